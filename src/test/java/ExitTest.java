import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    /**
     * The last item asks "是否确定结束游戏？"; no goes back to the menu, yes ends the MIDlet.
     */
    @Test
    public void exitAsksThenEnds() {
        Emulator.start();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, MainMenu.state);
        assertEquals("是否确定结束游戏？", GameController.choiceLines[0]);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, MainMenu.state);

        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Emulator.loopStopped());
    }
}
