/*
 * Exercises the first level as loaded through the emulator, then the level and frame readers on
 * their own. The emulator and the game's statics are shared by every test here, so state left by
 * one test carries into the next. Tests run in name order, which lets the load checks see the hero
 * before another test moves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game scene loads the first level, its stage script and the hero; and the rules of
 * the level and frame file readers it rests on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    /**
     * Runs once for the class, so every test sees the same game that newGame left past its opening
     * phases.
     */
    @BeforeClass
    public static void start() {
        Emulator.start();
        Emulator.newGame();
    }

    /**
     * The leading "a" sorts this first, before cameraFollowsTheHero moves the hero to x 600.
     */
    @Test
    public void aNewGameLoadsTheFirstLevel() {
        GameController scene = GameController.instance;
        assertEquals(960, scene.map.width);
        assertEquals(240, scene.map.height);
        assertNotNull(scene.map.tileSets[0].image);
        assertEquals(2, scene.map.regions.length);
        assertEquals(160, scene.map.regions[1][0].y);
        assertEquals(6, Stage.triggers.size());
        assertEquals(1, Stage.hazards.size());
        assertEquals(2, Stage.instance.bonuses.size());
        assertEquals(1, Stage.instance.boxes.size());
        assertEquals(6, scene.enemies.size());
        Enemy first = (Enemy) scene.enemies.elementAt(0);
        assertEquals(3, first.kind);
        assertTrue(first.alive);
        assertEquals(208, first.posY);
        assertEquals(208, GameController.hero.y);
        assertTrue(GameController.hero.onGround);
        assertEquals(0, GameController.cameraX);
    }

    @Test
    public void cameraFollowsTheHero() {
        // Keeps enemies from interrupting the hero during the 90 frames the camera is given to
        // settle.
        GameController.hero.canBeAttacked = false;
        GameController.hero.x = 600;
        Emulator.frames(90);
        assertEquals(600 - GameCanvas.screenWidth / 2, GameController.cameraX);
        // The camera sits at the map's bottom edge: with the map 240 high, cameraY is 240 minus
        // the screen height.
        assertEquals(240 - GameCanvas.screenHeight, GameController.cameraY);
    }

    /**
     * Cells are base-36 tile ids at their grid place, '.' is empty; regions come in groups.
     */
    @Test
    public void levelFileReadsInItsFixedOrder() {
        LevelLoader loader = new LevelLoader();
        loader.load("/map/m1.map");
        // The read calls follow the order of the file's sections, as the test's name states.
        loader.readTileSets();
        loader.readTileDefs();
        loader.readRegions();
        loader.readCells();
        assertEquals("/map/tiles.png", loader.tileSets[0].label);
        assertEquals(2, loader.tileDefs[1].tileId);
        assertEquals(16, loader.tileDefs[1].offsetX);
        assertEquals(96, loader.regions[1][0].width);
        assertEquals(1, loader.cells.length);
        assertEquals(2 * 60 + 6, loader.cells[0].length);
        Record platform = loader.cells[0][0];
        assertEquals(2, platform.tileId);
        assertEquals(19, platform.gridX);
        assertEquals(10, platform.gridY);
    }

    /**
     * A mirrored frame's boxes flip about the anchor; an enemy facing left attacks on its left.
     */
    @Test
    public void frameBoxesMirrorAboutTheAnchor() {
        Animation enemy = new Animation("/enemy/e4.ani");
        assertEquals(6, Animation.getFrameCount(enemy, 0));
        assertEquals(4, Animation.getFrameCount(enemy, 1));
        Rect body = Animation.getBodyRect(enemy, 0, 0, true);
        assertEquals(-33, body.x);
        assertEquals(-28, body.y);
        Rect attack = Animation.getAttackRect(enemy, 1, 1, false);
        assertEquals(-12, attack.x);
        assertEquals(14, attack.width);
        attack.setPosition(100, 50);
        // setPosition adds the stored offset to the anchor: 100 + (-12) = 88 and 50 + (-28) = 22.
        assertEquals(88, attack.x);
        assertEquals(22, attack.y);
        // Mirroring flips the box about the anchor: -(-12 + 14) = -2.
        assertEquals(-2, Animation.getAttackRect(enemy, 1, 1, true).x);
        // Frame 0 is not a hitting frame, so its attack box has no width.
        assertEquals(0, Animation.getAttackRect(enemy, 1, 0, false).width);
        assertEquals(0, Animation.getFrameCount(null, 0));
    }
}
