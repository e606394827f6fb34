import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: resources, drawing, key masks, hit tests and random numbers.
 */
public final class MathUtil {
    private static Random random = new Random();

    /**
     * Reads a UTF-8 resource, or returns null when it is missing.
     */
    public static String loadText(String path) {
        InputStream in = MathUtil.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whitespace-separated words of a text resource, as the level and frame files hold them.
     */
    public static String[] readWords(String path) {
        String text = loadText(path);
        Vector words = new Vector();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean space = i == text.length() || text.charAt(i) <= ' ';
            if (space && start >= 0) {
                words.addElement(text.substring(start, i));
                start = -1;
            } else if (!space && start < 0) {
                start = i;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void fillScreen(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws frame index of a vertical strip whose frames are frameW by frameH.
     */
    public static void drawFrame(Graphics g, Image img, int x, int y, int frameW, int frameH, int index) {
        g.drawRegion(img, 0, index * frameH, frameW, frameH, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The main menu's soft-key label.
     */
    public static void drawOverlay(Graphics g) {
        GameController.drawSoftKeys(g, "确定", null);
    }

    /**
     * Sine of 0..90 degrees, scaled so that sin(90) is 256.
     */
    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 256 + 0.5);
    }

    public static boolean intersects(Rect a, Rect b) {
        return a.width > 0 && a.height > 0 && b.width > 0 && b.height > 0
                && a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }

    /**
     * 0..n-1.
     */
    public static int random(int n) {
        return Math.abs(random.nextInt()) % n;
    }

    /**
     * UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 16, left soft key 32, right soft key 64; the number keys
     * 2, 8, 4, 6 and 5 act as the arrows and fire.
     */
    public static int keyMask(int keyCode) {
        switch (keyCode) {
            case -1:
            case '2':
                return 1;
            case -2:
            case '8':
                return 2;
            case -3:
            case '4':
                return 4;
            case -4:
            case '6':
                return 8;
            case -5:
            case '5':
                return 16;
            case -6:
                return 32;
            case -7:
                return 64;
            default:
                return 0;
        }
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform,
            int x, int y, int anchor) {
        g.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Outlines a world rect on the screen.
     */
    public static void drawBox(Graphics g, Rect rect) {
        g.drawRect(rect.x - GameController.cameraX, rect.y - GameController.cameraY, rect.width, rect.height);
    }

    /**
     * Non-zero when the two boxes meet.
     */
    public static int rollHit(Rect body, Rect target) {
        return intersects(body, target) ? 1 : 0;
    }

    /**
     * The side a hit comes from: 3 when the target's centre is left of the body's, else 4.
     */
    public static int rollDamage(Rect body, Rect target) {
        return target.x * 2 + target.width < body.x * 2 + body.width ? 3 : 4;
    }
}
