import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The boss a script's appear command brings: the hero hits it like an enemy, the script moves it,
 * and once its AI starts it fights by sending out a SlidingSprite after another: one that glides
 * up and eases down onto the hero, one that drops on him, one that swipes across the screen.
 * bossEvents, filled by the stage script, play when it dies.
 */
public final class BossStore extends Enemy {
    public static Vector bossEvents;
    public int id;
    public int attack;
    public boolean moving;
    public boolean aiOn;
    private int speed, destX, destY, round, timer;
    private SlidingSprite sprite;

    public BossStore(int id, int aniId, int level, int x, int y, int speed) {
        super(GameController.instance, (byte) 9);
        this.id = id;
        this.speed = speed;
        setSprite(AnimationManager.getInstance().get(nameTable[aniId]));
        health = 300 + 200 * level;
        attack = attackPower = 20 + 10 * level;
        scoreValue = 100 * level;
        dropCount = 3;
        spawn(x, y, x, x, 0, 0);
    }

    public void moveTo(int x, int y) {
        destX = x;
        destY = y;
        moving = true;
    }

    public void updateBoss() {
        update();
        animFrame = (animFrame + 1) % Animation.getFrameCount(animation, animState);
        if (moving) {
            posX += Math.max(-speed, Math.min(speed, destX - posX));
            posY += Math.max(-speed, Math.min(speed, destY - posY));
            moving = posX != destX || posY != destY;
        }
        if (aiOn && alive) {
            if (sprite == null || sprite.done || sprite.finished && ++timer > 30) {
                nextAttack();
            }
            sprite.updateSprite();
        }
    }

    private void nextAttack() {
        Player hero = GameController.hero;
        timer = 0;
        sprite = new SlidingSprite(this, (byte) round, (byte) 0, posX, posY - 30, movingLeft);
        switch (round++ % 3) {
            case 0:
                sprite.startMoveTo(posX, posY - 90, hero.x, hero.y);
                break;
            case 1:
                sprite.startDropTo(hero.x, hero.y - 100, hero.y);
                sprite.targetX = posX;
                sprite.targetY = posY - 30;
                break;
            default:
                sprite.startSwipe(hero.x < posX, hero.y - 10);
        }
    }

    public void draw(Graphics g) {
        super.draw(g);
        if (aiOn && sprite != null) {
            sprite.draw(g);
        }
    }
}
