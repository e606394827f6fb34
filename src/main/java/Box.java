import javax.microedition.lcdui.Graphics;

/**
 * A box on the map; the hero's attack breaks it and it sends out a magic stone.
 */
public final class Box {
    public static String[] images = {"/map/box/box.ani"};
    public int imageIndex;
    public int objectId;
    public int posX, posY;
    public Animation animation;

    public Rect getBounds() {
        Rect bounds = Animation.getBodyRect(animation, 0, 0, false);
        bounds.setPosition(posX, posY);
        return bounds;
    }

    public void draw(Graphics g) {
        Animation.drawFrame(g, animation, posX - GameController.cameraX, posY - GameController.cameraY, 0, 0, false);
    }
}
