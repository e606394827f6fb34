import javax.microedition.lcdui.Graphics;

/**
 * Something in the world that is updated and drawn once per frame.
 */
public interface Drawable {
    void draw(Graphics g);

    void update();
}
