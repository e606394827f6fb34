import javax.microedition.lcdui.Graphics;

/**
 * A weapon lying on the map: kind is the weapon the hero gets on touching it. It glides by its
 * offset from where it was placed, and plays its animation state in a loop.
 */
public final class Bonus {
    public int id;
    public int kind;
    public int state;
    public int objectId;
    public Animation animation;
    public int posX, posY;
    private int destX, destY, frame;

    public Bonus(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public void setPosition(int x, int y) {
        posX = destX = x;
        posY = destY = y;
    }

    public void setOffset(int dx, int dy) {
        destX = posX + dx;
        destY = posY + dy;
    }

    public void update() {
        posX += Math.max(-4, Math.min(4, destX - posX));
        posY += Math.max(-4, Math.min(4, destY - posY));
        frame = (frame + 1) % Animation.getFrameCount(animation, state);
    }

    public Rect getBounds() {
        Rect bounds = Animation.getBodyRect(animation, state, frame, false);
        bounds.setPosition(posX, posY);
        return bounds;
    }

    public void draw(Graphics g) {
        Animation.drawFrame(g, animation, posX - GameController.cameraX, posY - GameController.cameraY, state, frame, false);
    }
}
