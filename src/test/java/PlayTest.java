import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hero walks, jumps and fights; damage areas hurt; boxes and bonuses are
 * taken. And the rules of damage, criticals, levels and pickups.
 */
public class PlayTest {
    private Player hero;

    @BeforeClass
    public static void start() {
        Emulator.start();
        Emulator.newGame();
    }

    @Before
    public void safeHero() {
        hero = GameController.hero;
        hero.canBeAttacked = false;
        hero.x = 600;
        Emulator.frames(3);
    }

    /**
     * Stands the hero just left of the enemy, facing it, and swings once.
     */
    private void strike(Enemy enemy) {
        hero.x = enemy.getBounds().x - 30;
        hero.y = enemy.posY;
        hero.moveType = 4;
        Emulator.press(Emulator.FIRE);
    }

    private Enemy enemy(int kind) {
        for (int i = 0; i < GameController.instance.enemies.size(); i++) {
            Enemy enemy = (Enemy) GameController.instance.enemies.elementAt(i);
            if (enemy.kind == kind) {
                return enemy;
            }
        }
        return null;
    }

    @Test
    public void heroWalksAndJumps() {
        Emulator.hold(Emulator.RIGHT, 10);
        assertTrue(hero.x > 620);
        assertFalse(hero.isFacingLeft());
        Emulator.hold(Emulator.LEFT, 3);
        assertTrue(hero.isFacingLeft());
        Emulator.press(Emulator.UP);
        assertTrue(hero.y < 200);
        Emulator.frames(30);
        assertEquals(208, hero.y);
    }

    /**
     * A weapon effect whose column the hero's weapon row lacks has no frames and ends at once.
     */
    @Test
    public void effectWithoutItsColumnEnds() {
        Entity effect = new Entity((byte) 6);
        effect.start(hero.x, hero.y, false, false);
        effect.update();
        assertFalse(effect.active);
    }

    /**
     * Hits show floating numbers; a critical deals the critical multiplier; the kill gives
     * experience, which levels the hero up.
     */
    @Test
    public void heroFightsAnEnemyToDeath() {
        Enemy enemy = enemy(6);
        enemy.posX = 650;
        int health = enemy.health;
        GameController.effectList.removeAllElements();
        hero.critRate = 0;
        strike(enemy);
        assertEquals(health - hero.attack, enemy.health);
        assertFalse(GameController.effectList.isEmpty());

        hero.critRate = 100;
        health = enemy.health;
        Emulator.frames(4);
        strike(enemy);
        assertEquals(health - hero.attack * (150 + 10 * hero.critMultiplier) / 100, enemy.health);

        hero.exp = 90;
        while (enemy.alive) {
            Emulator.frames(4);
            strike(enemy);
        }
        assertEquals(2, hero.level);
        assertEquals(90 + enemy.scoreValue - 100, hero.exp);
    }

    @Test
    public void damageAreaHurtsAndTheHeroCanDie() {
        hero.canBeAttacked = true;
        int hp = hero.hp;
        hero.x = 740;
        Emulator.frames(4);
        assertEquals(hp - (30 - hero.defence), hero.hp);
        hero.canBeAttacked = false;
        hero.x = 600;
        hero.hp = 0;
        Emulator.frames(3);
        assertEquals(16, GameController.state);
        assertEquals(6, hero.action);
        hero.startFlash();
        GameController.state = 1;
    }

    /**
     * A broken box sends a magic stone to the hero; a bonus gives its weapon; both are
     * recorded as taken.
     */
    @Test
    public void boxGivesAStoneAndBonusAWeapon() {
        hero.x = 470;
        hero.moveType = 4;
        Emulator.press(Emulator.FIRE);
        assertEquals(0, Stage.instance.boxes.size());
        Emulator.frames(60);
        assertEquals(1, hero.kills);
        hero.x = 330;
        hero.y = 160;
        Emulator.frames(3);
        assertEquals(1, Stage.instance.bonuses.size());
        assertEquals(1, hero.weaponType);
        assertEquals(3, hero.stages.size());
        assertEquals(4, ((WeaponTable) hero.stages.lastElement()).tier);
        assertTrue(GameController.removedBoxes.indexOf("201,") != -1 && GameController.removedBoxes.indexOf("101,") != -1);
    }

    /**
     * Defence takes off the attack, never below 1; a fifth of the life shakes the screen; drops
     * heal, give mana or purple souls times the multiplier.
     */
    @Test
    public void damageAndPickupRules() {
        Player player = new Player();
        assertEquals(10, player.defence);
        player.applyDefense(5);
        assertEquals(player.maxHp - 1, player.hp);
        player.applyDefense(player.maxHp / 5 + 10);
        player.update(GameController.instance.map);
        assertTrue(Player.shakeOffset != 0);
        int hp = player.hp;
        player.applyPickup(0, 2);
        assertEquals(hp + 20, player.hp);
        Player.goldMultiplier = 2;
        player.applyPickup(2, 3);
        Player.goldMultiplier = 1;
        assertEquals(60, player.gold);
        assertFalse(player.isActionReady());
    }
}
