import javax.microedition.lcdui.Graphics;

/**
 * A one-shot effect an enemy sends out (kind 5 sends index 9). It plays state 0 of its shared
 * frame file once, and while active its attack box can hurt the hero.
 */
public final class Effect {
    /** Only index 9 is sent: enemy kind 5's blast. */
    public static String[] effectNames = new String[10];
    public static Animation[] effectSprites = new Animation[10];
    public boolean active;
    public byte effectId;
    private byte index;
    private int posX, posY, frame;
    private boolean mirrored;

    static {
        effectNames[9] = "/effect/e9.ani";
    }

    public Effect(byte index) {
        this.index = index;
    }

    public void start(int x, int y, byte effectId, boolean mirror) {
        posX = x;
        posY = y;
        this.effectId = effectId;
        mirrored = mirror;
        frame = 0;
        active = true;
    }

    public void update() {
        if (active && ++frame >= Animation.getFrameCount(effectSprites[index], 0)) {
            active = false;
        }
    }

    public void draw(Graphics g) {
        if (active) {
            Animation.drawFrame(g, effectSprites[index], posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
        }
    }

    /**
     * The attack box of the current frame, in the world.
     */
    public Rect getTarget() {
        Rect target = Animation.getAttackRect(effectSprites[index], 0, frame, mirrored);
        target.setPosition(posX, posY);
        return target;
    }
}
