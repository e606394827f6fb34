import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. x is the centre and y the feet, in world pixels. stages holds a WeaponTable per
 * weapon owned and the armour table (tier 4) last; the stats come from the level and from the
 * held weapon's and the armour's EnhanceStat bonuses. The statics are the bought multipliers and
 * boost and the screen shake.
 */
public final class Player {
    public int x, y, level = 1, hp, mp, exp, totalHealed, totalMpGained, gold, score, kills;
    public byte weaponType, weaponTier, moveType = 4;
    public short rageLevel, rageValue;
    public boolean visible = true, inputLocked, canAct = true, canBeAttacked = true;
    public Vector stages = new Vector();
    public boolean[] activeSkills = new boolean[4];
    public int maxHp, maxMp, attack, skill, critRate, critMultiplier, defence, lifeRegen, manaRegen;
    public int vy, speed = 4, action, frame;
    public boolean onGround, playing, squat;
    private int vx, stunFrames, pushX, flashFrames, regenTimer;
    private Animation animation;

    public static int shakeOffset;
    private static int shakePower, shakeFrames;
    public static int expMultiplier = 1;
    public static int goldMultiplier = 1;
    public static int instanceTotal;
    public static boolean isBoosted;
    public static int stepCount, stepTimer, stepLimit;

    /**
     * A new hero holds the first weapon and the armour.
     */
    public Player() {
        animation = AnimationManager.getInstance().get("/hero/hero.ani");
        stages.addElement(newTable(0));
        stages.addElement(newTable(4));
        activeSkills[0] = true;
        setLevel(stages);
        hp = maxHp;
        mp = maxMp;
    }

    /**
     * A weapon table holds stat types 0..3; the armour table, tier 4, holds 4..8.
     */
    private static WeaponTable newTable(int tier) {
        WeaponTable table = new WeaponTable(tier);
        for (int type = tier < 4 ? 0 : 4; type < (tier < 4 ? 4 : 9); type++) {
            table.addEntry(new EnhanceStat((byte) type, tier));
        }
        return table;
    }

    public static void shake(int power, int frames) {
        shakePower = power;
        shakeFrames = frames;
    }

    public void setLevel(int newLevel) {
        level = newLevel;
        setLevel(stages);
    }

    /**
     * Recomputes the stats from the level and the tables: the held weapon's and the armour's
     * bonuses, and half again of everything while the stage boost lasts.
     */
    public void setLevel(Vector stages) {
        maxHp = 200 + 30 * level;
        maxMp = 50 + 10 * level;
        attack = 20 + 6 * level;
        skill = critMultiplier = defence = lifeRegen = manaRegen = 0;
        critRate = 5;
        for (int i = 0; i < stages.size(); i++) {
            WeaponTable table = (WeaponTable) stages.elementAt(i);
            if (table.tier != weaponType && table.tier != 4) {
                continue;
            }
            for (int j = 0; j < table.entries.size(); j++) {
                EnhanceStat stat = (EnhanceStat) table.entries.elementAt(j);
                switch (stat.statType) {
                    case 0: attack += stat.bonus; break;
                    case 1: critRate += stat.bonus; break;
                    case 2: critMultiplier += stat.bonus; break;
                    case 3: skill += stat.bonus; break;
                    case 4: defence += stat.bonus; break;
                    case 5: maxHp += stat.bonus; break;
                    case 6: maxMp += stat.bonus; break;
                    case 7: lifeRegen += stat.bonus; break;
                    case 8: manaRegen += stat.bonus; break;
                }
            }
        }
        if (isBoosted) {
            maxHp = maxHp * 3 / 2;
            maxMp = maxMp * 3 / 2;
            attack = attack * 3 / 2;
            defence = defence * 3 / 2;
        }
        hp = Math.min(hp, maxHp);
        mp = Math.min(mp, maxMp);
    }

    /**
     * Gives the weapon (a new table before the armour) and holds it.
     */
    public void takeWeapon(int kind) {
        if (!activeSkills[kind]) {
            activeSkills[kind] = true;
            stages.insertElementAt(newTable(kind), stages.size() - 1);
        }
        weaponType = weaponTier = (byte) kind;
        setLevel(stages);
    }

    public boolean isFacingLeft() {
        return moveType == 3;
    }

    public Rect getBodyBox() {
        Rect body = Animation.getBodyRect(animation, 0, 0, !isFacingLeft());
        body.setPosition(x, y);
        return body;
    }

    /**
     * The attack box of the current frame; it has a size only on the hitting frame of an attack.
     */
    public Rect getAttackBox() {
        Rect box = Animation.getAttackRect(animation, action, frame, !isFacingLeft());
        box.setPosition(x, y);
        return box;
    }

    public int getHitX() {
        Rect body = getBodyBox();
        return body.x + body.width / 2;
    }

    public int getHitY() {
        Rect body = getBodyBox();
        return body.y + body.height / 2;
    }

    public int getHitWidth() {
        return getBodyBox().width;
    }

    public int getHitHeight() {
        return getBodyBox().height;
    }

    /**
     * True while the hero can be hit: alive, shown, not flashing and not made safe by the script.
     */
    public boolean isActionReady() {
        return hp > 0 && visible && flashFrames == 0 && canBeAttacked;
    }

    /**
     * Hurt for frames, pushed back push pixels a frame and thrown up by lift.
     */
    public void stun(int frames, int push, int lift) {
        stunFrames = frames;
        pushX = push;
        if (lift > 0) {
            vy = -lift;
        }
    }

    /**
     * Takes an attack less the defence, at least 1; a hit of a fifth of the life shakes the
     * screen. The hero then flashes and cannot be hit for a moment.
     */
    public void applyDefense(int enemyAttack) {
        int damage = Math.max(1, enemyAttack - defence);
        hp = Math.max(0, hp - damage);
        GameController.effectList.addElement(new FloatingText((byte) 2, x, y - 50, damage));
        flashFrames = hp > 0 ? 30 : 0;
        if (damage * 5 >= maxHp) {
            shake(3, 10);
        }
    }

    /**
     * Faces the side a hit comes from (3 left, 4 right) and is knocked back from it.
     */
    public void turnToward(int side) {
        moveType = (byte) side;
        stun(8, 3, 0);
    }

    /**
     * Revives: full life and mana, flashing.
     */
    public void startFlash() {
        hp = maxHp;
        mp = maxMp;
        flashFrames = 60;
        action = 0;
        playing = false;
    }

    public void gainExp(int amount) {
        exp += amount * expMultiplier;
        score += amount;
        while (exp >= level * 100) {
            exp -= level * 100;
            setLevel(level + 1);
            hp = maxHp;
            mp = maxMp;
            GameController.effectList.addElement(new FloatingText((byte) 3, x, y - 60));
        }
    }

    /**
     * A drop: kind 0 heals, kind 1 gives mana, kind 2 gives purple souls.
     */
    public void applyPickup(int kind, int count) {
        if (kind == 0) {
            int healed = Math.min(maxHp - hp, 10 * count);
            hp += healed;
            totalHealed += healed;
        } else if (kind == 1) {
            int gained = Math.min(maxMp - mp, 10 * count);
            mp += gained;
            totalMpGained += gained;
        } else {
            gold += 10 * count * goldMultiplier;
        }
    }

    public void walk(int dir) {
        moveType = (byte) dir;
        vx = dir == 3 ? -speed : speed;
    }

    /**
     * 1 straight up, 5 up to the left, 6 up to the right.
     */
    public void jump(int jumpDir) {
        if (onGround) {
            vy = -12;
            onGround = false;
            if (jumpDir != 1) {
                walk(jumpDir == 5 ? 3 : 4);
            }
        }
    }

    /**
     * Plays an animation state once.
     */
    public void play(int state) {
        action = state;
        frame = 0;
        playing = true;
    }

    /**
     * Swings the held weapon, with its effect (Entity type 3 on the ground, 7 in the air).
     */
    public void attack() {
        if (!playing) {
            play(3);
            Entity effect = AnimationManager.getInstance().spawnEntity(onGround ? 3 : 7, 0);
            effect.start(x, y, false, !isFacingLeft());
        }
    }

    /**
     * The keys: left and right walk, up jumps, fire attacks, down squats.
     */
    public void control() {
        if (GameCanvas.isKeyHeld(4, false)) {
            walk(3);
        } else if (GameCanvas.isKeyHeld(8, false)) {
            walk(4);
        }
        if (GameCanvas.isKeyDown(1, true, false)) {
            jump(1);
        }
        if (GameCanvas.isKeyDown(16, true, false)) {
            attack();
        }
        squat = onGround && GameCanvas.isKeyHeld(2, false);
    }

    /**
     * Moves, falls onto the ground regions, regenerates and picks the animation.
     */
    public void update(TileMap map) {
        if (shakeFrames > 0) {
            shakeOffset = --shakeFrames % 2 == 0 ? shakePower : -shakePower;
        } else {
            shakeOffset = 0;
        }
        if (flashFrames > 0) {
            flashFrames--;
        }
        if (hp <= 0) {
            action = 6;
            frame = 0;
            return;
        }
        if (++regenTimer >= 50) {
            regenTimer = 0;
            hp = Math.min(maxHp, hp + lifeRegen / 10);
            mp = Math.min(maxMp, mp + 1 + manaRegen / 10);
        }
        if (stunFrames > 0) {
            stunFrames--;
            vx = isFacingLeft() ? pushX : -pushX;
        }
        x = Math.max(10, Math.min(map.width - 10, x + (squat ? 0 : vx)));
        int oldY = y;
        vy = Math.min(vy + 1, 12);
        y += vy;
        onGround = false;
        for (int i = 0; vy >= 0 && i < map.regions.length; i++) {
            for (int j = 0; j < map.regions[i].length; j++) {
                Rect r = map.regions[i][j];
                if (x >= r.x && x <= r.x + r.width && oldY <= r.y && y >= r.y) {
                    y = r.y;
                    vy = 0;
                    onGround = true;
                }
            }
        }
        if (y > map.height + 60) {
            hp = 0;
        }
        if (playing) {
            if (++frame >= Animation.getFrameCount(animation, action)) {
                playing = false;
            }
        }
        if (!playing) {
            int state = stunFrames > 0 ? 4 : !onGround ? 2 : squat ? 5 : vx != 0 ? 1 : 0;
            frame = state == action ? (frame + 1) % Animation.getFrameCount(animation, state) : 0;
            action = state;
        }
        vx = 0;
    }

    public void draw(Graphics g) {
        if (visible && (flashFrames & 2) == 0) {
            Animation.drawFrame(g, animation, x - GameController.cameraX, y - GameController.cameraY + shakeOffset,
                    action, frame, !isFacingLeft());
        }
    }
}
