import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start, pausing, and the main menu's items without a save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /**
     * The splash pages read /tt, /option/init.txt and /help before the menu shows.
     */
    @Test
    public void startReadsTheSettingsThenShowsTheMenu() {
        assertTrue(GameController.instance == null);
        assertEquals("zhongkui", SaveManager.recordPrefix);
        assertEquals("/option/about.txt", GameController.aboutPath);
        assertEquals("/option/help.txt", GameController.helpPath);
        assertEquals("/option/strengthen.txt", GameController.strengthenPath);
        assertEquals(3, GameController.loadTips.length);
        assertTrue(ShopPurchase.configLoaded);
        assertEquals("http://localhost/games", ShopPurchase.serverUrl);
        assertFalse(GameCanvas.isActive);
    }

    /**
     * Hiding the canvas pauses the loop; the right soft key resumes it.
     */
    @Test
    public void hidingPausesAndTheRightSoftKeyResumes() {
        GameCanvas.instance.hideNotify();
        assertTrue(Emulator.loopStopped());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(Emulator.loopStopped());
    }

    /**
     * Down moves to help and then about; up goes back; each text screen scrolls
     * and the right soft key returns.
     */
    @Test
    public void menuItemsOpenHelpAndAbout() {
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, MainMenu.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, MainMenu.state);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals(4, MainMenu.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        assertEquals(0, MainMenu.state);
    }

    /**
     * Continue without a save: "游戏没有存档", which up and down scroll and any other key closes.
     */
    @Test
    public void continueWithoutSaveSaysSo() {
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(11, GameController.state);
        assertEquals("游戏没有存档", GameController.choiceLines[0]);
        Emulator.press(Emulator.DOWN);
        assertEquals(11, GameController.state);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameController.state);
        assertEquals(0, MainMenu.state);
        Emulator.press(Emulator.UP);
    }

    /**
     * Without a save the first item starts the game scene at once.
     */
    @Test
    public void zNewGameWithoutSaveStartsTheGame() {
        Emulator.newGame();
        assertNotNull(GameController.instance.map);
        assertEquals("/map/m1", GameController.mapPath);
    }
}
