/*
 * Drives short-lived red text drawn at a world position, chosen by a type byte: types 0 to 2 show
 * a number and type 3 shows a fixed label. The constructor sets the start point and activates it;
 * update, called once per frame, advances progress or a timer, and draw subtracts the camera
 * offset and, for rising types, progress from y. Nothing updates or draws once active turns false.
 */
import javax.microedition.lcdui.Graphics;

public final class FloatingText {
    private byte type;
    public boolean active;
    private int posX;
    private int posY;
    private int maxProgress;
    private int progress;
    private int step;
    private int value;
    private int timer;
    /**
     * Shown only by type 3.
     */
    private String label = "等级提升";

    public FloatingText(byte type, int x, int y) {
        this.type = type;
        posX = x;
        posY = y;
        active = true;
        step = 1;
        // Types 0, 1 and 3 rise up to 35 pixels, type 2 only 10, and step starts at 1 so the first
        // update moves one pixel.
        maxProgress = 35;
        if (type == 2) {
            maxProgress = 10;
        }
        progress = 0;
        timer = 0;
    }

    public FloatingText(byte type, int x, int y, int value) {
        this(type, x, y);
        this.value = value;
    }

    public final void update() {
        if (!active) return;
        switch (type) {
            case 0:
                if (progress < maxProgress) {
                    // Because step grows each update, progress runs 1, 3, 6, 10, 15, 21, 28, 36
                    // and the text vanishes on the eighth update.
                    progress += step;
                    step++;
                    if (progress >= maxProgress) {
                        active = false;
                    }
                }
                break;
            case 1:
                // Type 1 never moves; timer passes 10 on the eleventh update.
                timer++;
                if (timer > 10) {
                    timer = 0;
                    active = false;
                }
                break;
            case 2:
            case 3:
                if (progress < maxProgress) {
                    progress += step;
                    step++;
                    if (progress >= maxProgress) {
                        // The clamp matters, because the equality test below would never match an
                        // overshoot such as 36 against 35 and the text would stay active.
                        progress = maxProgress;
                    }
                }
                if (progress == maxProgress) {
                    timer++;
                    if (timer >= 10) {
                        timer = 0;
                        active = false;
                    }
                }
                break;
        }
    }

    public final void draw(Graphics g) {
        if (!active) return;
        MathUtil.resetClip(g);
        g.setColor(0xFF0000);
        switch (type) {
            case 0:
                g.drawString(String.valueOf(value), posX - GameController.cameraX, posY - progress - GameController.cameraY,
                        Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.drawString(String.valueOf(value), posX - GameController.cameraX, posY - GameController.cameraY,
                        Graphics.TOP | Graphics.HCENTER);
                break;
            case 2:
                g.drawString(String.valueOf(value), posX - GameController.cameraX, posY - progress - GameController.cameraY,
                        Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                g.drawString(label, posX - GameController.cameraX, posY - progress - GameController.cameraY,
                        Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }
}
