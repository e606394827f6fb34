import org.microemu.app.Headless;

/**
 * Starts GameMidlet once in MicroEmulator's headless mode (records kept in memory) and drives it
 * with keys, frame by frame, as a player would.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    static synchronized void start() {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
            waitFor(new Condition() {
                public boolean holds() {
                    return MainMenu.state == 0 && GameCanvas.pendingSceneId == -1 && GameController.loadTips != null;
                }
            }, 10000);
        }
    }

    /**
     * From the main menu's first item: a new game, past the opening line and the hero's actor
     * phases (which end by giving 100 purple souls).
     */
    static void newGame() {
        press(FIRE);
        waitForGame();
        frames(5);
        press(FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return GameController.hero.gold >= 100 && GameController.instance.currentEvent == null;
            }
        }, 5000);
    }

    /**
     * Waits until the game scene has loaded.
     */
    static void waitForGame() {
        waitFor(new Condition() {
            public boolean holds() {
                return GameController.instance != null && GameCanvas.pendingSceneId == -1 && GameController.hero != null;
            }
        }, 10000);
    }

    /**
     * From the game, the menu's last item goes back to the main menu.
     */
    static void backToMenu() {
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return GameController.instance == null && MainMenu.state == 0 && GameCanvas.pendingSceneId == -1;
            }
        }, 5000);
    }

    /**
     * Waits until a speech line waits for its key.
     */
    static void waitForLine(long millis) {
        waitFor(new Condition() {
            public boolean holds() {
                return GameController.instance.currentEvent instanceof TextNode;
            }
        }, millis);
    }

    /**
     * Waits until no phase runs.
     */
    static void waitForPhaseEnd(long millis) {
        waitFor(new Condition() {
            public boolean holds() {
                return GameController.instance.currentEvent == null;
            }
        }, millis);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    static void frames(int count) {
        sleep(count * 25L);
    }

    /**
     * True when the frame loop has stopped counting frames (paused or ended).
     */
    static boolean loopStopped() {
        frames(4);
        int frame = GameCanvas.frameCounter;
        frames(10);
        return frame == GameCanvas.frameCounter;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Presses and releases a key, leaving the game a few frames to see it.
     */
    static void press(int keyCode) {
        GameCanvas.instance.keyPressed(keyCode);
        frames(2);
        GameCanvas.instance.keyReleased(keyCode);
        frames(2);
    }

    static void hold(int keyCode, int count) {
        GameCanvas.instance.keyPressed(keyCode);
        frames(count);
        GameCanvas.instance.keyReleased(keyCode);
        frames(2);
    }
}
