import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stage script's phases play, a wipe changes the map, the boss fights with
 * its sprites and its death plays the after-boss phases.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
    private static Player hero() {
        return GameController.hero;
    }

    /**
     * The must phases play on entering the map (the opening line, with the keys locked), then the
     * hero's actor phases. The left soft key ends the line and opens no menu while a phase runs.
     */
    @Test
    public void aMustAndActorPhasesPlayOnEntering() {
        Emulator.start();
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance != null && GameController.instance.currentEvent instanceof TextNode;
            }
        }, 10000);
        assertEquals("钟馗", ((TextNode) GameController.instance.currentEvent).key);
        assertTrue(hero().inputLocked);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(1, GameController.state);
        Emulator.frames(30);
        assertFalse(hero().inputLocked);
        assertEquals(80, hero().x);
        assertEquals(100, hero().gold);
        assertEquals("actor1,", GameController.endedEvents);
    }

    /**
     * Walking into an area plays its phases once: a line, a camera move, a wait, the camera back,
     * and a phase of a turn and a squat that ends only when the squat does.
     */
    @Test
    public void bAreaPhasesPlayWhenTheHeroWalksIn() {
        hero().canBeAttacked = false;
        GameCanvas.instance.keyPressed(Emulator.RIGHT);
        Emulator.waitForLine(5000);
        GameCanvas.instance.keyReleased(Emulator.RIGHT);
        assertEquals("1,", GameController.endedEvents.substring("actor1,".length()));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.cameraX >= 120;
            }
        }, 3000);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return hero().squat;
            }
        }, 3000);
        assertTrue(hero().isFacingLeft());
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !hero().squat;
            }
        }, 3000);
        Emulator.frames(3);
        assertFalse(hero().isFacingLeft());
        assertEquals(hero().x - GameCanvas.screenWidth / 2, GameController.cameraX);
    }

    /**
     * The exit area wipes the screen and changes to the boss map, saving on the way; the boss
     * appears, moves, and once its AI starts its sprites hurt the hero.
     */
    @Test
    public void cBossAppearsAndFights() {
        hero().x = 945;
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return "/map/m2".equals(GameController.mapPath) && GameController.instance.boss != null;
            }
        }, 5000);
        assertTrue(GameController.gameSaved);
        assertEquals(1, GameController.chapter);
        assertNull(Stage.hazards);
        BossStore boss = GameController.instance.boss;
        Emulator.waitForLine(5000);
        assertEquals(360, boss.posX);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance.boss.aiOn;
            }
        }, 3000);
        final int hp = hero().hp;
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return hero().hp < hp;
            }
        }, 10000);
    }

    /**
     * Beaten, the boss plays the after-boss phases: purple souls, an opened stage and the way back
     * to the first map, where the ended areas do not come back.
     */
    @Test
    public void dBeatenBossPlaysTheAfterBossPhases() {
        final BossStore boss = GameController.instance.boss;
        hero().canBeAttacked = false;
        int gold = hero().gold;
        while (boss.alive) {
            hero().x = boss.getBounds().x - 30;
            hero().moveType = 4;
            Emulator.press(Emulator.FIRE);
            Emulator.frames(3);
        }
        Emulator.waitForLine(3000);
        assertTrue(GameController.endedEvents.indexOf("boss1,") != -1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return "/map/m1".equals(GameController.mapPath);
            }
        }, 5000);
        assertTrue(hero().gold >= gold + 500);
        assertTrue(GameController.instance.stepFlags[1]);
        assertEquals(4, Stage.triggers.size());
        assertNotNull(GameController.instance.map);
    }

    /**
     * Back on the first map, whose SMS record the second parse appended again, the SMS area asks
     * once; going back counts no message and plays the no event, which walks the hero back out
     * before he reaches the way to the boss map, into the must area, whose hint then shows. The
     * next entry asks again.
     */
    @Test
    public void eSmsAreaAsksOncePerEntry() {
        Emulator.frames(40);
        hero().x = 825;
        GameCanvas.instance.keyPressed(Emulator.RIGHT);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.state == 13;
            }
        }, 3000);
        GameCanvas.instance.keyReleased(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.frames(4);
        assertEquals(1, GameController.state);
        assertEquals(0, SaveManager.readDramaByte());
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.state == 11;
            }
        }, 3000);
        assertTrue(hero().x < 800);
        assertEquals("/map/m1", GameController.mapPath);
        Emulator.press(Emulator.FIRE);
        hero().x = 850;
        Emulator.frames(4);
        assertEquals(13, GameController.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.frames(30);
    }

    /**
     * A phase of a wipe and a wait, as the parser reads it from one line, ends once both do, and
     * the hero can walk again.
     */
    @Test
    public void fPhaseOfAWipeAndAnotherCommandEnds() {
        StageScriptParser.getInstance().parseStageScript("@phaseAllStart\r\n@areaStart\r\n@id=8\r\n@x=0\r\n@y=0\r\n"
                + "@width=960\r\n@height=240\r\n@dir=right\r\n@areaEnd\r\n@areaEventStart\r\n@id=8\r\n"
                + "@eid=SART_MOVIE_EVENT|@type=3|@isO=true|@playSpeed=8@eid=SET_ACTOR_WAIT_EVENT|@waitTime=5\r\n"
                + "@areaEventEnd\r\n@phaseAllEnd\r\n");
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameController.instance.currentEvent != null;
            }
        }, 3000);
        Emulator.waitForPhaseEnd(3000);
        int x = hero().x;
        Emulator.hold(Emulator.LEFT, 5);
        assertTrue(hero().x < x);
    }
}
