/**
 * A rectangle in world pixels. A rect built with an offset (a frame's box, which Animation gives
 * relative to the sprite's anchor) keeps that offset, so setPosition places the anchor and the
 * box follows it.
 */
public final class Rect {
    public int x, y, width, height;
    public int type;
    private int anchorX, anchorY;

    public Rect() {
    }

    public Rect(int type, int x, int y, int width, int height) {
        this.type = type;
        this.x = anchorX = x;
        this.y = anchorY = y;
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x + anchorX;
        this.y = y + anchorY;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
