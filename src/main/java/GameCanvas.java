/*
 * Runs the game loop on its own thread. Each pass latches input; unless paused, it applies any
 * pending scene change and updates the current scene; then it paints synchronously and sleeps out
 * the rest of frameDelay milliseconds. Key and pointer callbacks only set pending or released bits
 * under the object lock, and updateInput turns them into keyState (presses since the last latch)
 * and pressedKeys (keys still held). While paused, the loop only watches for key mask 64, then
 * clears every input field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static boolean isActive;
    /**
     * Defaults only; replaced from getWidth and getHeight in the constructor and on every unpaused
     * frame.
     */
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static Font font;
    public static int fontHeight;
    public static int charWidth;
    public static int keyState = 0;
    private static int pressedKeys = 0;
    public int pendingKeys = 0;
    private int releasedKeys = 0;
    private boolean running = true;
    private boolean paused = true;
    public static int frameDelay = 20;
    /**
     * -1 means no change is requested; run switches scenes at the start of the next unpaused
     * frame.
     */
    public static byte pendingSceneId;
    private GameScreen currentScene;
    private int buttonSize = 50;
    public static boolean altInput;
    private static int altKeyState;
    private static int altKeyLatch;
    private int altPending = 0;
    private int altReleased = 0;
    /**
     * Counts unpaused frames and wraps to 0 instead of reaching 1001; enemies read it modulo their
     * speed level.
     */
    public static int frameCounter;
    public static GameCanvas instance;
    private int timer;
    public static int pointerX;
    public static int pointerY;

    static { font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); charWidth = font.stringWidth("我"); fontHeight = font.getHeight();}

    /**
     * Loads scene 0 before the loop thread starts, so currentScene is set when run first uses it.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        instance = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        running = true;
        paused = false;
        setScene((byte) 0);
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            long tick = System.currentTimeMillis();
            updateInput();
            if (!paused) {
                screenWidth  = getWidth();
                screenHeight = getHeight();
                frameCounter++;
                if (frameCounter > 1000) {
                    frameCounter = 0;
                }
                if (pendingSceneId != -1) {
                    setScene(pendingSceneId);
                }
                currentScene.update();
            } else if (isKeyDown(64, false, false)) {
                paused       = false;
                keyState     = 0;
                pendingKeys  = 0;
                pressedKeys  = 0;
                releasedKeys = 0;
                altKeyState  = 0;
                altKeyLatch  = 0;
                altPending   = 0;
                altReleased  = 0;
                updateInput();
            }
            refresh();
            long elapsed = System.currentTimeMillis() - tick;
            // Sleeps only for the remainder: an 8 ms frame with frameDelay 20 sleeps 12 ms, and
            // longer frames skip the sleep.
            if (elapsed < frameDelay) {
                try {
                    Thread.sleep(frameDelay - elapsed);
                } catch (InterruptedException ignored) {
                }
            }
        }
        GameMidlet.quit();
    }

    public final void paint(Graphics graphics) {
        MathUtil.resetClip(graphics);
        graphics.setFont(font);
        if (!paused) {
            currentScene.render(graphics);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("游戏暂停", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("返回", screenWidth - 5, screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * serviceRepaints blocks until paint has run, so rendering finishes before the loop measures
     * time or updates again.
     */
    public static void refresh() {
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * Releases the old scene before loading the new one, then clears the pending request.
     */
    private void setScene(byte sceneId) {
        if (currentScene != null) {
            currentScene.release();
        }
        switch (sceneId) {
            case 0:
                currentScene = SplashScreen.getInstance(this);
                break;
            case 1:
                currentScene = MainMenu.getInstance(this);
                break;
            case 2:
                currentScene = GameController.getInstance(this);
        }
        currentScene.load();
        pendingSceneId = -1;
    }

    /**
     * Reports any press since the last latch and clears it, so only the first caller in a frame
     * sees it.
     */
    public static boolean consumeKeyInput() {
        boolean hasInput = keyState != 0 || altKeyState != 0;
        if (hasInput) {
            keyState = 0;
            altKeyState = 0;
        }
        return hasInput;
    }

    public static boolean isIdle(boolean disabled) {
        return !disabled && keyState == 0 && pressedKeys == 0 && altKeyState == 0 && altKeyLatch == 0;
    }

    public static boolean isKeyHeld(int key, boolean disabled) {
        if (disabled) {
            return false;
        } else if (!altInput) {
            return (pressedKeys & key) != 0;
        } else {
            return (altKeyLatch & key) != 0;
        }
    }

    public static boolean consumeKey(int key, boolean disabled) {
        if (disabled) {
            return false;
        }
        if (!altInput) {
            // Tests held bit 0x10. Unless GameMidlet.holdFireKey is set, it clears the mask for
            // key code -5 so a held press is reported once. In alt mode it always returns false.
            boolean consumed = (pressedKeys & 0x10) != 0;
            if (consumed) {
                if (!GameMidlet.holdFireKey) {
                    pressedKeys &= ~MathUtil.keyMask(-5);
                }
            }
            return consumed;
        }
        return false;
    }

    public final boolean checkKey(int key) {
        // A held key triggers an extra latch, which replaces keyState with any presses queued
        // since the last latch.
        boolean pressed = (pressedKeys & key) != 0;
        if (pressed) {
            updateInput();
        }
        return pressed;
    }

    public static boolean isKeyDown(int key, boolean useAlt, boolean disabled) {
        if (disabled) {
            return false;
        }
        if (useAlt && altInput) {
            return (altKeyState & key) != 0;
        } else {
            return (keyState & key) != 0;
        }
    }

    /**
     * Synchronized with updateInput, so a press that arrives during a latch is kept for the next
     * one.
     */
    protected final synchronized void keyPressed(int keyCode) {
        pendingKeys |= MathUtil.keyMask(keyCode);
    }

    protected final synchronized void keyReleased(int keyCode) {
        releasedKeys |= MathUtil.keyMask(keyCode);
    }

    private synchronized void updateInput() {
        // A press and release within one frame still shows in keyState for that frame, while
        // pressedKeys ends with the bit cleared.
        keyState = pendingKeys;
        pressedKeys = pressedKeys | pendingKeys;
        pressedKeys &= ~releasedKeys;
        pendingKeys = 0;
        releasedKeys = 0;
        if (altInput) {
            altKeyState = altPending;
            altKeyLatch = altKeyLatch | altKeyState;
            altKeyLatch &= ~altReleased;
            altPending = 0;
            altReleased = 0;
            // The alt state is dropped on the latch where timer counts down to 0.
            if (timer > 0 && --timer == 0) {
                altKeyState = 0;
                altKeyLatch = 0;
            }
        }
    }

    /**
     * Stores the touch in world coordinates by adding the camera offset. A buttonSize square in
     * the bottom-left corner maps to key code -6 and one in the bottom-right to -7, both with
     * strict edges.
     */
    protected final void pointerPressed(int x, int y) {
        pointerX = x + GameController.cameraX;
        pointerY = y + GameController.cameraY;
        if (x > 0 && x < buttonSize && y < screenHeight && y > screenHeight - buttonSize) {
            keyPressed(-6);
        } else if (x > screenWidth - buttonSize && x < screenWidth && y < screenHeight && y > screenHeight - buttonSize) {
            keyPressed(-7);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (x > 0 && x < buttonSize && y < screenHeight && y > screenHeight - buttonSize) {
            keyReleased(-6);
        } else if (x > screenWidth - buttonSize && x < screenWidth && y < screenHeight && y > screenHeight - buttonSize) {
            keyReleased(-7);
        }
    }

    /**
     * Clears all key state and lets the current scene react; hideNotify calls it when the canvas
     * is hidden.
     */
    public final void resetInput() {
        keyState = 0;
        pressedKeys = 0;
        pendingKeys = 0;
        releasedKeys = 0;
        altKeyState = 0;
        altKeyLatch = 0;
        altPending = 0;
        altReleased = 0;
        currentScene.onShow();
    }

    protected final void hideNotify() {
        resetInput();
    }

    protected final void showNotify() {
    }

    public final void pause() {
        paused = true;
    }

    public final void stop() {
        running = false;
    }
}
