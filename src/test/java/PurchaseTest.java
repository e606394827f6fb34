import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each purchase from the game menu, with its SMS text (one unit message short of
 * the price) confirmed; and strengthening with purple souls.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    private static Player hero;

    @BeforeClass
    public static void start() {
        Emulator.start();
        Emulator.newGame();
        hero = GameController.hero;
        hero.canBeAttacked = false;
        hero.x = 600;
    }

    /**
     * Opens the game menu, goes down to the item and buys it: the SMS text shows, the left soft
     * key sends the last message and the popup tells the result.
     */
    private static void buy(int item) {
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(14, GameController.state);
        for (int i = 0; i < item; i++) {
            Emulator.press(Emulator.DOWN);
        }
        confirm();
    }

    private static void confirm() {
        Emulator.press(Emulator.FIRE);
        assertEquals(13, GameController.state);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(11, GameController.state);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameController.state);
    }

    @Test
    public void multipliersAndStones() {
        buy(1);
        assertEquals(2, Player.expMultiplier);
        buy(2);
        assertEquals(2, Player.goldMultiplier);
        int kills = hero.kills;
        buy(5);
        assertEquals(kills + 3, hero.kills);
    }

    @Test
    public void boostsAndLevels() {
        int attack = hero.attack;
        buy(3);
        assertTrue(Player.isBoosted);
        assertEquals(10, Player.stepCount);
        assertEquals(attack * 3 / 2, hero.attack);
        int level = hero.level;
        buy(4);
        assertEquals(level + 2, hero.level);
    }

    /**
     * The permanent top armour: every armour stat at level 10, and spikes no longer hurt.
     */
    @Test
    public void permanentArmour() {
        buy(6);
        WeaponTable armour = (WeaponTable) hero.stages.lastElement();
        for (int i = 0; i < armour.entries.size(); i++) {
            assertEquals(10, ((EnhanceStat) armour.entries.elementAt(i)).level);
        }
        hero.canBeAttacked = true;
        int hp = hero.hp;
        hero.x = 740;
        Emulator.frames(5);
        assertEquals(hp, hero.hp);
        hero.canBeAttacked = false;
        hero.x = 600;
    }

    /**
     * A dead hero is offered revive; going back on the SMS text buys nothing.
     */
    @Test
    public void reviveOnDeath() {
        hero.hp = 0;
        Emulator.frames(3);
        assertEquals(16, GameController.state);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(13, GameController.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.frames(2);
        assertEquals(16, GameController.state);
        assertEquals(0, ShopPurchase.sendCount);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(11, GameController.state);
        assertEquals(hero.maxHp, hero.hp);
        Emulator.press(Emulator.FIRE);
    }

    /**
     * The SMS area sends for the full game while it is not open, and plays the yes event once it
     * is; once open it asks no more.
     */
    @Test
    public void fullGameThroughTheSmsArea() {
        hero.x = 850;
        Emulator.frames(4);
        assertEquals(13, GameController.state);
        assertTrue(GameController.choiceLines[0].startsWith("开启完整游戏"));
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(11, GameController.state);
        assertEquals(2, SaveManager.readDramaByte());
        Emulator.press(Emulator.FIRE);
        Emulator.frames(2);
        assertTrue(((TextNode) GameController.instance.currentEvent).value.startsWith("完整游戏已开启"));
        Emulator.press(Emulator.FIRE);
        hero.x = 600;
        Emulator.frames(3);
        hero.x = 850;
        Emulator.frames(4);
        assertEquals(1, GameController.state);
        hero.x = 600;
    }

    /**
     * Purple souls fill the chosen stat to its cap and level it; level 10 tops out.
     */
    @Test
    public void strengthenPoursPurpleSouls() {
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press(Emulator.FIRE);
        assertEquals(15, GameController.state);
        int attack = hero.attack;
        hero.gold = 600;
        Emulator.press(Emulator.FIRE);
        EnhanceStat stat = (EnhanceStat) ((WeaponTable) hero.stages.firstElement()).entries.firstElement();
        assertEquals(1, stat.level);
        assertEquals(100, hero.gold);
        assertEquals(attack + (Player.isBoosted ? 90 : 60), hero.attack);
        hero.gold = 1000000;
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertEquals(10, stat.level);
        assertTrue(stat.maxed);
        assertEquals(stat.cap, stat.current);
        int gold = hero.gold;
        Emulator.press(Emulator.FIRE);
        assertEquals(gold, hero.gold);
        assertEquals(-1, stat.consume());
        assertEquals(10, stat.level);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(1, GameController.state);
    }

    /**
     * After a restart the bought multipliers, levels, stones, armour and full game are back.
     */
    @Test
    public void zPurchasesSurviveARestart() {
        int level = hero.level;
        int kills = hero.kills;
        Emulator.backToMenu();
        Player.expMultiplier = Player.goldMultiplier = 1;
        ShopPurchase.unlockStage = 0;
        Emulator.press(Emulator.FIRE);
        Emulator.waitForGame();
        assertEquals(2, Player.expMultiplier);
        assertEquals(2, Player.goldMultiplier);
        assertEquals(2, ShopPurchase.unlockStage);
        assertEquals(level, GameController.hero.level);
        assertEquals(kills, GameController.hero.kills);
        assertTrue(((EnhanceStat) ((WeaponTable) GameController.hero.stages.lastElement()).entries.firstElement()).maxed);
    }
}
