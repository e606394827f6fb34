import javax.microedition.lcdui.Graphics;

/**
 * A scene of GameCanvas: load when it becomes current, update and render every frame, release
 * when another scene replaces it. onShow runs when the canvas is hidden and shown again.
 */
public interface GameScreen {
    void onShow();

    void load();

    void update();

    void render(Graphics g);

    void release();
}
