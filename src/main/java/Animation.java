import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A frame file: a sheet image, then per state its frames. The file holds the image path, the
 * number of states, and for each state its frame count followed by 14 numbers a frame: source
 * rectangle (x y w h), anchor offset (where the image's top-left sits from the position), body
 * box (x y w h) and attack box (x y w h, width 0 for none), both relative to the position. The art
 * faces left; a mirrored frame faces right and is flipped about the position. A null animation
 * has no frames and draws nothing.
 */
public final class Animation {
    private Image image;
    private int[][][] frames;

    public Animation(String name) {
        String[] words = MathUtil.readWords(name);
        image = MathUtil.loadImage(words[0]);
        int next = 1;
        frames = new int[Integer.parseInt(words[next++])][][];
        for (int state = 0; state < frames.length; state++) {
            frames[state] = new int[Integer.parseInt(words[next++])][14];
            for (int frame = 0; frame < frames[state].length; frame++) {
                for (int i = 0; i < 14; i++) {
                    frames[state][frame][i] = Integer.parseInt(words[next++]);
                }
            }
        }
    }

    public static int getFrameCount(Animation anim, int state) {
        return anim == null ? 0 : anim.frames[state].length;
    }

    public static void drawFrame(Graphics g, Animation anim, int x, int y, int state, int frame, boolean mirrored) {
        if (anim == null) {
            return;
        }
        int[] f = anim.frames[state][frame];
        int left = mirrored ? x - f[4] - f[2] : x + f[4];
        g.drawRegion(anim.image, f[0], f[1], f[2], f[3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                left, y + f[5], Graphics.TOP | Graphics.LEFT);
    }

    public static Rect getBodyRect(Animation anim, int state, int frame, boolean mirrored) {
        return box(anim, state, frame, mirrored, 6);
    }

    public static Rect getAttackRect(Animation anim, int state, int frame, boolean mirrored) {
        return box(anim, state, frame, mirrored, 10);
    }

    private static Rect box(Animation anim, int state, int frame, boolean mirrored, int at) {
        int[] f = anim.frames[state][frame];
        return new Rect(0, mirrored ? -f[at] - f[at + 2] : f[at], f[at + 1], f[at + 2], f[at + 3]);
    }
}
