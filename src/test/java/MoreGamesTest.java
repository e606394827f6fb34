import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest {
    /**
     * With a url in /tt the fifth item asks the platform to open it, and the game ends.
     */
    @Test
    public void moreGamesEndsTheGame() {
        Emulator.start();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.loopStopped());
    }
}
