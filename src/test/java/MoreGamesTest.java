import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoreGamesTest {
    /**
     * Job 8: with a url in /tt the fifth item asks the platform to open it, and the game ends.
     */
    @Test
    public void moreGamesEndsTheGame() {
        Emulator.start();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(5);
        int frame = GameCanvas.frameCounter;
        Emulator.frames(10);
        assertEquals(frame, GameCanvas.frameCounter);
    }
}
