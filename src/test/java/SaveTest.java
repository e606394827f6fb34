import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The map change saves; with a save, the main menu's continue restores it and a new game asks first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * The hero takes the box and the bonus, walks out to the boss map (which saves) and goes back
     * to the menu; continue brings back the map, the place, the weapons and the taken objects.
     */
    @Test
    public void aContinueRestoresTheSave() {
        Emulator.start();
        Emulator.newGame();
        Player hero = GameController.hero;
        hero.canBeAttacked = false;
        hero.x = 470;
        hero.moveType = 4;
        Emulator.press(Emulator.FIRE);
        hero.x = 330;
        hero.y = 160;
        Emulator.frames(60);
        hero.x = 945;
        passBossIntro();
        Emulator.backToMenu();

        Emulator.press(Emulator.FIRE);
        Emulator.waitForGame();
        hero = GameController.hero;
        assertEquals("/map/m2", GameController.mapPath);
        assertEquals(40, hero.x);
        assertEquals(1, hero.kills);
        assertEquals(1, hero.weaponType);
        assertEquals(3, hero.stages.size());
        assertTrue(hero.activeSkills[1]);
        assertTrue(Stage.isBoxOpened("201") && Stage.isBonusTaken("101"));
        assertTrue(Stage.isEventEnded("2") && Stage.isEventEnded("actor1"));
        passBossIntro();
        Emulator.backToMenu();
    }

    /**
     * Ends the boss map's must phases, which open no menu while they run.
     */
    private static void passBossIntro() {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance.boss != null && GameController.instance.currentEvent instanceof TextNode;
            }
        }, 5000);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForPhaseEnd(5000);
    }

    /**
     * With a save, a new game asks first: the right soft key goes back, the left clears the save
     * and starts the first map with a new hero.
     */
    @Test
    public void bNewGameOverASaveAsksFirst() {
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, MainMenu.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, MainMenu.state);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForGame();
        assertEquals("/map/m1", GameController.mapPath);
        assertEquals(2, GameController.hero.stages.size());
        assertFalse(SaveManager.hasMainRecord());
    }

    /**
     * Every saved field comes back, armour levels and ended events included.
     */
    @Test
    public void cSaveRoundTrip() {
        Player hero = GameController.hero;
        hero.gold = 1234;
        hero.level = 7;
        hero.moveType = 3;
        hero.takeWeapon(2);
        ((EnhanceStat) ((WeaponTable) hero.stages.lastElement()).entries.elementAt(1)).setLevel((byte) 4);
        GameController.instance.stepFlags[3] = true;
        GameController.endedEvents = "actor1,9,";
        SaveManager.getInstance().saveMain(hero);
        GameController.endedEvents = "";
        Player loaded = new Player();
        SaveManager.getInstance().loadMain(loaded);
        assertEquals(1234, loaded.gold);
        assertEquals(7, loaded.level);
        assertEquals(3, GameController.hero.moveType);
        assertEquals(2, loaded.weaponType);
        assertEquals(3, loaded.stages.size());
        assertTrue(loaded.activeSkills[2]);
        assertEquals(4, ((EnhanceStat) ((WeaponTable) loaded.stages.lastElement()).entries.elementAt(1)).level);
        assertTrue(GameController.instance.stepFlags[3]);
        assertTrue(Stage.isEventEnded("9"));
    }
}
