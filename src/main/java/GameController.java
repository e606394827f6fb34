/*
 * Runs the play scene and the full-screen popups and text pages its menus share; the static state
 * byte picks what update and render do. load builds the hero and restores or starts a save, then
 * loadMap reads a map and its stage script, which fill Stage and queue event phases. Each play
 * frame updates the hero, enemies, boss, objects, entities and floating texts, settles hits and
 * pickups, and then runEvents plays queued phases one at a time. startCommand does a command's
 * instant part, runCommand ticks lasting ones until finishEvent marks them done, and advanceQueue
 * ends the phase. Camera, hero and popup fields are static, so the map objects can read the
 * camera.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene 2, the game, and the popups and text screens the menus share. state picks what update and
 * render do: 1 is play, 11 a choice popup, 12 a purchase waiting, 13 an SMS text, 14 the game
 * menu, 15 strengthening, 16 the hero dead, 17 game over, 18 the page list and 19 a page.
 */
public final class GameController implements GameScreen {
    /**
     * Starts at play, and load sets it back to 1; any value update does not list falls through to
     * play.
     */
    public static byte state = 1;
    /**
     * The popup text, wrapped to the popup width; drawPopup shows a window of it.
     */
    public static String[] choiceLines;
    /**
     * How many wrapped lines fit in the popup at once, and so how far choiceCursor can scroll.
     */
    public static int visibleChoices;
    /**
     * Index of the first line shown, kept between 0 and choiceLines.length - visibleChoices.
     */
    public static int choiceCursor;
    /**
     * Index into PAGES on the page list; it picks the path opened in state 18.
     */
    public static int cursor;
    /**
     * Left and right soft-key labels for drawPopup; null hides that key.
     */
    public static String[] softKeys = new String[2];
    /**
     * One tip is picked at random each time the load bar restarts, so it must hold at least one
     * tip before load runs.
     */
    public static String[] loadTips;
    public static String helpPath;
    public static String controlsPath;
    public static String strengthenPath;
    public static String aboutPath;
    /**
     * Set by getInstance and cleared by release, which makes the next getInstance build a new
     * controller.
     */
    public static GameController instance;

    public static Player hero;
    /**
     * Top-left of the view in world pixels; boxes, bonuses, effects and the script animation
     * subtract it when drawing.
     */
    public static int cameraX;
    public static int cameraY;
    public static int viewWidth;
    /**
     * Holds FloatingText objects, which play updates and drops once inactive.
     */
    public static Vector effectList = new Vector();
    public static Image magicStoneImage;
    public static boolean gameSaved;
    /**
     * Comma-separated log of played event sources: a room id, "actor" plus id, or "boss" plus id;
     * this class only appends to it.
     */
    public static String endedEvents = "";
    /**
     * Comma-separated objectIds of broken boxes and taken bonuses.
     */
    public static String removedBoxes = "";
    public static String mapPath;
    /**
     * Changed only by a map-change command whose fourthValue is 0 or more.
     */
    public static int chapter;
    /**
     * Counts map changes; changeMap adds one each time.
     */
    public static int mapIndex;
    /**
     * Set by command 36 and cleared by command 37, indexed by firstValue, which must be 0 to 7.
     */
    public boolean[] stepFlags = new boolean[8];
    /**
     * The command most recently started; cleared when its phase ends.
     */
    public Command currentEvent;
    public boolean speedBoost;
    public String pendingMessage;

    /**
     * A path without extension; loadMap appends ".map" and ".txt".
     */
    private static final String FIRST_MAP = "/map/m1";
    /**
     * Order matters to updateMenu: index 0 opens strengthening, 1 to 6 go to buy, 7 opens the page
     * list and 8 returns to scene 1.
     */
    private static final String[] MENU_ITEMS = {"强化", "经验翻倍", "紫魂翻倍", "属性加成", "等级提升", "购买魔石", "永久战甲", "游戏帮助", "返回主菜单"};
    /**
     * Same order as the paths chosen in update state 18: helpPath, controlsPath, strengthenPath.
     */
    private static final String[] PAGES = {"游戏帮助", "操作说明", "强化说明"};
    private static Image border;
    private static Image cursorImage;
    /**
     * The open page's wrapped lines; textCursor is the first one drawn.
     */
    private static String[] textLines;
    private static int textCursor;
    /**
     * Steps of the load bar; 12 steps fill it.
     */
    private static int loadStep;
    private static String loadTip;
    /**
     * While set, render draws only the load bar and tip.
     */
    private static boolean loading;

    public TileMap map;
    public Vector enemies = new Vector();
    public BossStore boss;
    /**
     * Phases waiting to play, first in first out; each is a Vector of Commands.
     */
    private Vector queue = new Vector();
    /**
     * The phase now playing; null means idle, so the hero takes input and the menu key works.
     */
    private Vector phase;
    private int menuCursor;
    /**
     * When set, followHero stops aiming at the hero but still clamps the target to the map and
     * glides to it.
     */
    private boolean cameraLocked;
    private int cameraTargetX, cameraTargetY;
    /**
     * The wipe style of the last command 20, reused by changeMap's opening wipe.
     */
    private int movieStyle;
    private Animation scriptAnimation;
    /**
     * The last SMS command; its firstValue and secondValue are the area ids played on yes and no.
     */
    private ActionCommand smsCommand;
    private int scriptX, scriptY, scriptFrame;

    /**
     * The canvas argument is not read; the single controller is built on first call.
     */
    public static GameController getInstance(GameCanvas canvas) {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    public void onShow() {
        GameCanvas.instance.pause();
    }

    /**
     * Creates the hero, restores the save when continuing, then loads the map and its script.
     */
    public void load() {
        loading = true;
        // A fresh bar and tip, repainted before the slow loading below.
        updateLoadBar(0, true);
        state = 1;
        hero = new Player();
        magicStoneImage = MathUtil.loadImage("/map/stone.png");
        // One single-animation row per weapon index, read from w0.ani to w3.ani through the shared
        // cache.
        Entity.frames = new Animation[4][];
        for (int i = 0; i < 4; i++) {
            Entity.frames[i] = new Animation[] {AnimationManager.getInstance().get("/hero/w" + i + ".ani")};
        }
        SaveManager.getInstance().setGameState(this);
        // Run state is reset before the save is read, so a continued game gets its saved values
        // over these.
        gameSaved = false;
        endedEvents = "";
        removedBoxes = "";
        mapPath = FIRST_MAP;
        // A default start x; loadMain can replace it when continuing.
        hero.x = 40;
        // A new game reads only the send record; a continued game reads the main save into the
        // hero.
        if (!MainMenu.isNewGame) {
            SaveManager.getInstance().loadMain(hero);
        } else {
            SaveManager.loadSendRecord();
        }
        // The saved unlock progress; enterAreas plays SMS records only while it is below 2.
        ShopPurchase.unlockStage = SaveManager.readDramaByte();
        // Applies the stats of the hero's weapon and armour tables.
        hero.setLevel(hero.stages);
        updateLoadBar(1, false);
        loadMap();
    }

    /**
     * Loads mapPath's level and stage script, sets the map's enemies and queues its must and actor
     * phases.
     */
    private void loadMap() {
        loading = true;
        // The previous map is unloaded before the new one is read.
        if (map != null) {
            map.unload();
        }
        map = new TileMap();
        map.load(mapPath + ".map");
        String script = MathUtil.loadText(mapPath + ".txt");
        updateLoadBar(1, false);
        // A fresh Stage and no hazards, so the script parse fills them from scratch.
        Stage.instance = new Stage();
        Stage.hazards = null;
        // Lists of the old map are emptied before the parse, which refills them for this map; the
        // boss goes too.
        enemies.removeAllElements();
        AnimationManager.getInstance().entities.removeAllElements();
        effectList.removeAllElements();
        queue.removeAllElements();
        boss = null;
        StageScriptParser.getInstance().parseStageScript(script);
        // Every element of the stage's pending events is a phase, so they are queued from index 0,
        // before the actor block.
        if (Stage.pendingEvents != null) {
            queuePhases(Stage.pendingEvents, 0);
            Stage.pendingEvents = null;
        }
        if (Actor.pendingEffects != null) {
            // Element 0 of the actor block is its id, logged here; the phases start at index 1.
            endedEvents += "actor" + Actor.pendingEffects.elementAt(0) + ",";
            queuePhases(Actor.pendingEffects, 1);
            Actor.pendingEffects = null;
        }
        updateLoadBar(1, false);
        // Snaps the camera to the hero so the map does not open with a pan.
        followHero(true);
        loading = false;
    }

    /**
     * Appends the phases themselves, not copies, so their commands' done flags are shared with
     * their source.
     */
    private void queuePhases(Vector phases, int from) {
        for (int i = from; i < phases.size(); i++) {
            queue.addElement(phases.elementAt(i));
        }
    }

    /**
     * A widget of the stage script: an enemy of that kind, patrolling the ground it stands on.
     */
    public void addEnemy(int kind, int x, int y) {
        // Stats grow with kind; for kind 2: health 120, attack 25, score 50 and 1 + 2 % 3 = 3
        // drops.
        Enemy enemy = new Enemy(this, (byte) kind);
        enemy.setSprite(AnimationManager.getInstance().get(Enemy.nameTable[kind]));
        enemy.health = 60 + 30 * kind;
        enemy.attackPower = 15 + 5 * kind;
        enemy.scoreValue = 30 + 10 * kind;
        enemy.dropCount = 1 + kind % 3;
        Rect ground = null;
        // Finds the highest region top at or below y whose span covers x: the first floor under
        // the point. At x 100, y 50, tops of 80 and 200 that both cover x give 80.
        for (int i = 0; i < map.regions.length; i++) {
            for (int j = 0; j < map.regions[i].length; j++) {
                Rect r = map.regions[i][j];
                if (x >= r.x && x <= r.x + r.width && r.y >= y && (ground == null || r.y < ground.y)) {
                    ground = r;
                }
            }
        }
        if (ground == null) {
            // With no floor below, the enemy patrols a zero-width range at x.
            enemy.spawn(x, y, x, x, 0, 0);
        } else {
            // Kinds 1 and 2 keep the script's y; the others stand on the floor's top. The patrol
            // range is the floor's left and right edges.
            enemy.spawn(x, kind == 1 || kind == 2 ? y : ground.y, ground.x, ground.x + ground.width, 0, 0);
        }
        enemies.addElement(enemy);
    }

    public void update() {
        // Each popup or screen state handles its keys and returns; states 1 and 12 and any other
        // value go on to play.
        switch (state) {
            case 11:
                if (GameCanvas.isKeyDown(1, false, false)) {
                    choiceCursor = Math.max(0, choiceCursor - 1);
                } else if (GameCanvas.isKeyDown(2, false, false)) {
                    // The top line can go no further than the last full window: 10 lines with 4
                    // visible stop at 6; fewer lines than visible keep it at 0.
                    choiceCursor = Math.min(choiceCursor + 1, Math.max(0, choiceLines.length - visibleChoices));
                } else if (GameCanvas.consumeKeyInput()) {
                    state = 1;
                }
                return;
            case 13:
                // Key 48 sends the next message of the pending purchase and key 64 drops it.
                if (GameCanvas.isKeyDown(48, false, false)) {
                    confirmSms();
                } else if (GameCanvas.isKeyDown(64, false, false)) {
                    cancelSms();
                }
                return;
            case 14:
                updateMenu();
                return;
            case 15:
                updateStrengthen();
                return;
            case 16:
                if (GameCanvas.isKeyDown(32, false, false)) {
                    // Index 7 reaches buy's default case, the revive purchase.
                    buy(7);
                } else if (GameCanvas.isKeyDown(64, false, false)) {
                    // Asks the canvas for scene 1; the switch happens there.
                    GameCanvas.pendingSceneId = 1;
                }
                return;
            case 17:
                if (GameCanvas.consumeKeyInput()) {
                    // Any key leaves game over for scene 1.
                    GameCanvas.pendingSceneId = 1;
                }
                return;
            case 18:
                if (GameCanvas.isKeyDown(64, false, false)) {
                    state = 14;
                } else if (GameCanvas.isKeyDown(48, false, false)) {
                    state = 19;
                    // cursor 0, 1 and 2 open the help, controls and strengthening pages.
                    showTextScreen(cursor == 0 ? helpPath : cursor == 1 ? controlsPath : strengthenPath);
                } else {
                    cycleCursor();
                }
                return;
            case 19:
                if (GameCanvas.isKeyDown(64, false, false)) {
                    // The page's lines are dropped before going back to the list.
                    closeTextScreen();
                    state = 18;
                } else {
                    scrollCursor();
                }
                return;
        }
        play();
    }

    private void play() {
        // Taken before events run, so the menu key below works only if no phase ran at the start
        // of the frame and none started during it.
        boolean idle = phase == null;
        // Player input only when idle, able to act, not locked by a script and alive; otherwise
        // scripts drive the hero.
        if (idle && hero.canAct && !hero.inputLocked && hero.hp > 0) {
            hero.control();
        }
        // Runs with or without input so physics and scripted moves go on.
        hero.update(map);
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).update();
        }
        if (boss != null) {
            boss.updateBoss();
        }
        // Fighting after all movement, so hits use this frame's positions.
        fight();
        takeObjects();
        for (int i = 0; i < Stage.instance.bonuses.size(); i++) {
            ((Bonus) Stage.instance.bonuses.elementAt(i)).update();
        }
        Vector entities = AnimationManager.getInstance().entities;
        // Walks backwards so removing an element does not skip the next one.
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity entity = (Entity) entities.elementAt(i);
            entity.update();
            if (!entity.active) {
                entities.removeElementAt(i);
                // Type 100 entities are the stones boxes give; when one ends the hero's kills
                // counter, shown on the status line, goes up.
                if (entity.type == 100) {
                    hero.kills++;
                }
            }
        }
        // Backwards for the same reason as the entity loop.
        for (int i = effectList.size() - 1; i >= 0; i--) {
            FloatingText text = (FloatingText) effectList.elementAt(i);
            text.update();
            if (!text.active) {
                effectList.removeElementAt(i);
            }
        }
        Transition.update();
        // Events run before rooms are checked, so a room entered this frame queues phases that
        // start in next frame's runEvents.
        runEvents();
        enterAreas();
        followHero(false);
        if (hero.hp <= 0) {
            // One more hero update after death, then the revive screen.
            hero.update(map);
            state = 16;
        } else if (state == 1 && idle && phase == null && GameCanvas.isKeyDown(32, false, false)) {
            // Key 32 opens the game menu from play only when no phase runs; the menu cursor starts
            // at the top.
            state = 14;
            menuCursor = 0;
        }
    }

    /**
     * The hero's swing hits enemies, the boss and boxes on its hitting frame; enemies' attacks and
     * the damage areas hurt the hero.
     */
    private void fight() {
        Rect swing = hero.getAttackBox();
        // The loop runs one past the enemy list so its last pass checks the boss; a null or dead
        // one is skipped.
        for (int i = 0; i <= enemies.size(); i++) {
            Enemy enemy = i < enemies.size() ? (Enemy) enemies.elementAt(i) : boss;
            if (enemy == null || !enemy.alive) {
                continue;
            }
            if (MathUtil.intersects(swing, enemy.getBounds())) {
                // critRate is a percent chance per hit.
                boolean critical = MathUtil.random(100) < hero.critRate;
                // In the air the skill value is added; attack 40 and skill 10 give 50, and
                // critMultiplier 2 makes a critical 50 * 170 / 100 = 85.
                int damage = hero.attack + (hero.onGround ? 0 : hero.skill);
                enemy.takeDamage(hero, critical ? damage * (150 + 10 * hero.critMultiplier) / 100 : damage, critical);
            }
            // A ready kind 1 enemy within 60 pixels of the hero has a 1 in 30 chance each frame to
            // start an attack.
            if (enemy.kind == 1 && enemy.isReady() && Math.abs(enemy.posX - hero.x) < 60 && MathUtil.random(30) == 0) {
                enemy.triggerAttack();
            }
            // An enemy in animation state 1 hurts the hero when its hit box meets the hero's body
            // and the hero can take a hit.
            if (enemy.animState == 1 && hero.isActionReady() && MathUtil.intersects(enemy.getHitBox(), hero.getBodyBox())) {
                hero.turnToward(MathUtil.rollDamage(hero.getBodyBox(), enemy.getBounds()));
                hero.applyDefense(enemy.attackPower);
            }
        }
        // Backwards so removal keeps the index right; each broken box is logged and starts a stone
        // 15 pixels above it.
        for (int i = Stage.instance.boxes.size() - 1; i >= 0; i--) {
            Box box = (Box) Stage.instance.boxes.elementAt(i);
            if (MathUtil.intersects(swing, box.getBounds())) {
                Stage.instance.boxes.removeElementAt(i);
                removedBoxes += box.objectId + ",";
                AnimationManager.getInstance().spawnEntity(100, 0).start(box.posX, box.posY - 15, false, false);
            }
        }
        // The armour is the last stage table; spikeProof stays true only if every one of its
        // entries is maxed, and an empty table also counts.
        WeaponTable armour = (WeaponTable) hero.stages.lastElement();
        boolean spikeProof = true;
        for (int i = 0; i < armour.entries.size(); i++) {
            spikeProof &= ((EnhanceStat) armour.entries.elementAt(i)).maxed;
        }
        // With full armour the hazards are not checked at all.
        for (int i = 0; Stage.hazards != null && !spikeProof && i < Stage.hazards.size(); i++) {
            Rect hazard = (Rect) Stage.hazards.elementAt(i);
            if (hero.isActionReady() && MathUtil.intersects(hazard, hero.getBodyBox())) {
                hero.stun(10, 2, 6);
                // Damage grows with the hazard's type: type 0 deals 30 and type 2 deals 90.
                hero.applyDefense(30 * (hazard.type + 1));
            }
        }
    }

    /**
     * Bonuses the hero touches give their weapon; taken ones are kept in removedBoxes.
     */
    private void takeObjects() {
        // Backwards so removing a taken bonus keeps the index right.
        for (int i = Stage.instance.bonuses.size() - 1; i >= 0; i--) {
            Bonus bonus = (Bonus) Stage.instance.bonuses.elementAt(i);
            if (MathUtil.intersects(bonus.getBounds(), hero.getBodyBox())) {
                Stage.instance.bonuses.removeElementAt(i);
                removedBoxes += bonus.objectId + ",";
                hero.takeWeapon(bonus.kind);
            }
        }
        if (boss != null && !boss.alive) {
            // Element 0 of bossEvents is the boss id, logged; the phases from index 1 are queued
            // once, since bossEvents is then cleared.
            if (BossStore.bossEvents != null) {
                endedEvents += "boss" + BossStore.bossEvents.elementAt(0) + ",";
                queuePhases(BossStore.bossEvents, 1);
                BossStore.bossEvents = null;
            }
            // The dead boss is dropped so fight, update and render stop using it.
            boss = null;
        }
    }

    /**
     * A room's phases play once when the hero first stands in it, and its id is then ended; an
     * SMS record with the room's id plays each time the hero walks in while the full game is not
     * open.
     */
    private void enterAreas() {
        for (int i = 0; Stage.triggers != null && i < Stage.triggers.size(); i++) {
            AreaTrigger room = (AreaTrigger) Stage.triggers.elementAt(i);
            boolean inside = MathUtil.intersects(room.bounds, hero.getBodyBox());
            // A room fires only when the hero is inside, it is armed and no phase runs.
            if (inside && room.active && phase == null) {
                // Disarmed until the hero leaves, so standing inside does not fire it each frame.
                room.active = false;
                if (room.eventPhases.size() > 0) {
                    // Only a room with phases is logged; its phases are swapped for an empty
                    // Vector so they play once.
                    endedEvents += room.id + ",";
                    queuePhases(room.eventPhases, 0);
                    room.eventPhases = new Vector();
                }
                // Each parse appends its records, so a map entered again holds its record twice.
                for (int j = 0; ShopPurchase.unlockStage < 2 && j < Stage.bossRecords.size(); j++) {
                    // A record holds the room id as an Integer at index 0 and phases after it;
                    // only the first match plays.
                    Vector record = (Vector) Stage.bossRecords.elementAt(j);
                    if (((Integer) record.elementAt(0)).intValue() == room.id) {
                        queuePhases(record, 1);
                        break;
                    }
                }
            } else if (!inside) {
                // Leaving the room arms it again.
                room.active = true;
            }
        }
    }

    /**
     * Queues the phases of the area whose id is given, each time it is asked; 0 plays nothing.
     */
    private void playEvent(int id) {
        // Each room with a matching id queues its current phases; a room that enterAreas has
        // already emptied queues nothing.
        for (int i = 0; id != 0 && i < Stage.triggers.size(); i++) {
            AreaTrigger room = (AreaTrigger) Stage.triggers.elementAt(i);
            if (room.id == id) {
                queuePhases(room.eventPhases, 0);
            }
        }
    }

    private void followHero(boolean now) {
        viewWidth = GameCanvas.screenWidth;
        if (!cameraLocked) {
            // Puts the hero at the horizontal centre and two-thirds down: on a 240 by 320 screen a
            // hero at 500, 400 aims the camera at 380, 187.
            cameraTargetX = hero.x - GameCanvas.screenWidth / 2;
            cameraTargetY = hero.y - GameCanvas.screenHeight * 2 / 3;
        }
        // Keeps the view inside the map; on a map narrower than the screen the upper bound is
        // negative and the Math.max gives 0.
        cameraTargetX = Math.max(0, Math.min(cameraTargetX, map.width - GameCanvas.screenWidth));
        cameraTargetY = Math.max(0, Math.min(cameraTargetY, map.height - GameCanvas.screenHeight));
        // now snaps to the target; otherwise the camera moves at most 8 pixels a frame on each
        // axis.
        cameraX = now ? cameraTargetX : cameraX + Math.max(-8, Math.min(8, cameraTargetX - cameraX));
        cameraY = now ? cameraTargetY : cameraY + Math.max(-8, Math.min(8, cameraTargetY - cameraY));
    }

    /**
     * Starts the next queued phase when none runs, and runs the commands of the current one.
     */
    private void runEvents() {
        // A new phase starts only when none runs; its commands start in order.
        if (phase == null && !queue.isEmpty()) {
            phase = (Vector) queue.elementAt(0);
            queue.removeElementAt(0);
            Vector starting = phase;
            for (int i = 0; i < starting.size(); i++) {
                startCommand((Command) starting.elementAt(i));
            }
            // Ends at once a phase whose commands all finished in startCommand.
            advanceQueue();
        }
        // Every unfinished command of the phase is ticked each frame, so a phase's commands run
        // side by side.
        for (int i = 0; phase != null && i < phase.size(); i++) {
            Command cmd = (Command) phase.elementAt(i);
            if (!cmd.done) {
                runCommand(cmd);
            }
        }
        // Ends the phase when the last command is done, so the next one can start next frame.
        advanceQueue();
    }

    public void finishEvent(Command cmd) {
        if (cmd != null) {
            cmd.done = true;
        }
    }

    /**
     * Ends the current phase once every command of it is done.
     */
    public void advanceQueue() {
        // A phase with no commands counts as done.
        for (int i = 0; phase != null && i < phase.size(); i++) {
            if (!((Command) phase.elementAt(i)).done) {
                return;
            }
        }
        phase = null;
        currentEvent = null;
    }

    /**
     * Does what a command does at once; a command that lasts is finished by runCommand, or by
     * Transition for a wipe.
     */
    private void startCommand(Command cmd) {
        currentEvent = cmd;
        // Clears done so a phase queued again, as playEvent does, plays its commands again.
        cmd.done = false;
        // Kind 2 commands are not ActionCommands; they only wait in runCommand for key 48.
        if (cmd.kind == 2) {
            return;
        }
        ActionCommand a = (ActionCommand) cmd;
        if (a.kind == 4 || a.kind == 6 || a.kind == 18 || a.kind == 34) {
            // extraValue counts down the distance, frames (or swings) the command lasts.
            a.extraValue = a.kind == 4 ? a.thirdValue : a.firstValue;
        }
        // Cases that return stay unfinished for runCommand, Transition or changeMap's wipe; cases
        // that break, and any kind not listed, fall through to finishEvent.
        switch (a.kind) {
            case 3:
                changeMap(a);
                return;
            case 5:
            case 19:
            case 27:
                // Ends in runCommand once the hero lands and stops falling.
                hero.jump(a.firstValue);
                return;
            case 6:
                hero.squat = a.flag;
                return;
            case 7:
                // Pans relative to where the camera is now; runCommand ends it when the camera
                // reaches the target.
                cameraLocked = true;
                cameraTargetX = cameraX + a.secondValue;
                cameraTargetY = cameraY + a.thirdValue;
                return;
            case 8:
                cameraLocked = false;
                // flag false snaps the camera back to the hero; true lets it glide there.
                followHero(!a.flag);
                return;
            case 10:
                hero.moveType = (byte) a.firstValue;
                break;
            case 14:
                // flag set stops the hero; otherwise the speed is 4.
                hero.speed = a.flag ? 0 : 4;
                break;
            case 17:
                // Gives the weapon only if its skill is already active.
                if (hero.activeSkills[a.firstValue]) {
                    hero.takeWeapon(a.firstValue);
                }
                break;
            case 20:
                movieStyle = a.firstValue;
                // The wipe finishes this command through Transition; its style is kept for
                // changeMap.
                Transition.start(a.flag, (byte) a.firstValue, a.secondValue);
                return;
            case 21:
                // The seven-int command: id, animation index, level, x, y and speed from
                // extraValue, which the countdown setup above leaves alone for kind 21.
                boss = new BossStore(a.firstValue, a.secondValue, a.thirdValue, a.fourthValue, a.fifthValue, a.extraValue);
                break;
            case 22:
                boss = null;
                break;
            case 23:
                boss.setAnimState(a.thirdValue);
                break;
            case 24:
                hero.speed = a.firstValue;
                break;
            case 25:
                // The boss's art faces left; movingLeft mirrors it to face right.
                boss.movingLeft = a.thirdValue == 4;
                break;
            case 28:
                hero.play(a.firstValue);
                return;
            case 29:
                // runCommand ends this once the boss stops or is gone.
                boss.moveTo(a.secondValue, a.thirdValue);
                return;
            case 30:
            case 31:
                // Kinds 30 and 31 show a script animation from firstValue, secondValue; runCommand
                // ends it.
                scriptAnimation = AnimationManager.getInstance().get(a.text);
                scriptX = a.firstValue;
                scriptY = a.secondValue;
                scriptFrame = 0;
                return;
            case 32:
                boss.aiOn = true;
                break;
            case 33:
                // Locked only when firstValue is 1.
                cameraLocked = a.firstValue == 1;
                break;
            case 35:
                hero.canBeAttacked = a.flag;
                break;
            case 36:
            case 37:
                // Kind 36 sets the flag and 37 clears it.
                stepFlags[a.firstValue] = a.kind == 36;
                break;
            case 42:
                hero.takeWeapon(a.firstValue);
                break;
            case 43:
                hero.x = a.secondValue;
                hero.y = a.thirdValue;
                break;
            case 44:
                // flag set gives the player input back.
                hero.inputLocked = !a.flag;
                break;
            case 47:
                // flag set ends the game; otherwise state stays as it is.
                state = a.flag ? 17 : state;
                break;
            case 48:
                hero.setLevel(a.firstValue);
                break;
            case 49:
                hero.gold += a.firstValue;
                break;
            case 51:
                showChoicePopup(a.text);
                break;
            case 52:
                // Messages to send are price over unit price with integer division: 400 over 200
                // gives 2.
                ShopPurchase.sendTotal = (byte) (a.thirdValue / ShopPurchase.unitPrice);
                pendingMessage = a.text;
                smsCommand = a;
                if (ShopPurchase.purchaseFullGame()) {
                    // If the full game is already bought, the yes event plays at once.
                    playEvent(a.firstValue);
                }
                break;
            case 4:
            case 18:
            case 34:
                return;
        }
        finishEvent(cmd);
    }

    /**
     * One frame of a lasting command.
     */
    private void runCommand(Command cmd) {
        // Kind 2 waits until key 48 is pressed.
        if (cmd.kind == 2) {
            if (GameCanvas.isKeyDown(48, false, false)) {
                finishEvent(cmd);
            }
            return;
        }
        ActionCommand a = (ActionCommand) cmd;
        switch (a.kind) {
            case 4:
                hero.walk(a.secondValue);
                // extraValue holds the distance left, less the hero's speed each frame: 30 at
                // speed 4 ends after 8 frames.
                a.extraValue -= hero.speed;
                if (a.extraValue <= 0) {
                    finishEvent(cmd);
                }
                break;
            case 5:
            case 19:
            case 27:
                // Kind 19 swings while airborne.
                if (a.kind == 19 && !hero.onGround) {
                    hero.attack();
                }
                if (hero.onGround && hero.vy == 0) {
                    // Kind 27 sets a new move type on landing.
                    if (a.kind == 27) {
                        hero.moveType = (byte) a.secondValue;
                    }
                    finishEvent(cmd);
                }
                break;
            case 6:
            case 34:
                // Counts frames down from firstValue, then stands the hero up for both 6 and 34.
                if (--a.extraValue <= 0) {
                    hero.squat = false;
                    finishEvent(cmd);
                }
                break;
            case 7:
            case 8:
                if (cameraX == cameraTargetX && cameraY == cameraTargetY) {
                    finishEvent(cmd);
                }
                break;
            case 18:
                // Starts a swing each time the last one ends while any remain: 2 swings play, and
                // the check at 0 finishes the command on the next idle frame.
                if (!hero.playing && a.extraValue-- > 0) {
                    hero.attack();
                } else if (!hero.playing) {
                    finishEvent(cmd);
                }
                break;
            case 28:
                if (!hero.playing) {
                    finishEvent(cmd);
                }
                break;
            case 29:
                // A missing boss also ends the move.
                if (boss == null || !boss.moving) {
                    finishEvent(cmd);
                }
                break;
            case 30:
            case 31:
                // Kind 30 plays one loop and ends when the frame wraps back to 0.
                scriptFrame = (scriptFrame + 1) % Animation.getFrameCount(scriptAnimation, 0);
                if (a.kind == 31) {
                    // Kind 31 moves fifthValue pixels a frame toward thirdValue, fourthValue and
                    // ends on arrival: speed 3 from 0 to 10 takes 4 frames.
                    scriptX += Math.max(-a.fifthValue, Math.min(a.fifthValue, a.thirdValue - scriptX));
                    scriptY += Math.max(-a.fifthValue, Math.min(a.fifthValue, a.fourthValue - scriptY));
                }
                if (a.kind == 30 ? scriptFrame == 0 : scriptX == a.thirdValue && scriptY == a.fourthValue) {
                    // With no animation set, render draws nothing for it.
                    scriptAnimation = null;
                    finishEvent(cmd);
                }
                break;
        }
    }

    /**
     * Goes to the map at x, y facing dir, ends a stage boost after its map changes, saves, and
     * opens the view with a wipe that finishes the command.
     */
    private void changeMap(ActionCommand a) {
        loading = true;
        updateLoadBar(0, true);
        mapPath = a.text;
        // A negative fourthValue keeps the chapter.
        if (a.fourthValue >= 0) {
            chapter = a.fourthValue;
        }
        mapIndex++;
        // A stage boost lasts a set count of map changes and ends when stepCount reaches 0.
        if (Player.isBoosted && --Player.stepCount <= 0) {
            Player.isBoosted = false;
        }
        // Stats are set again after a boost may have ended.
        hero.setLevel(hero.stages);
        loadMap();
        // The hero is placed after loadMap, whose camera snap used the old position, so the camera
        // snaps again below.
        hero.x = a.firstValue;
        hero.y = a.secondValue;
        hero.vy = 0;
        // A thirdValue of 7 keeps the current move type.
        if (a.thirdValue != 7) {
            hero.moveType = (byte) a.thirdValue;
        }
        followHero(true);
        gameSaved = true;
        // Saved on each map change, after the hero is placed.
        SaveManager.getInstance().saveMain(hero);
        Transition.start(true, (byte) movieStyle, 2);
    }

    private void updateMenu() {
        if (GameCanvas.isKeyDown(1, false, false)) {
            // Adding length minus 1 steps back without a negative remainder: from 0 it goes to 8.
            menuCursor = (menuCursor + MENU_ITEMS.length - 1) % MENU_ITEMS.length;
        } else if (GameCanvas.isKeyDown(2, false, false)) {
            menuCursor = (menuCursor + 1) % MENU_ITEMS.length;
        } else if (GameCanvas.isKeyDown(64, false, false)) {
            state = 1;
        } else if (GameCanvas.isKeyDown(48, false, false)) {
            // Play is the default; each item below may change it.
            state = 1;
            if (menuCursor == 0) {
                state = 15;
                menuCursor = 0;
            } else if (menuCursor == 7) {
                state = 18;
                cursor = 0;
            } else if (menuCursor == 8) {
                GameCanvas.pendingSceneId = 1;
            } else {
                buy(menuCursor);
            }
        }
    }

    /**
     * Runs a purchase by its menu index (7 is revive); each item costs basePrice, sent as
     * messages of unitPrice.
     */
    private void buy(int item) {
        state = 1;
        // Integer division: a base price of 600 at 200 a message is 3 messages.
        ShopPurchase.sendTotal = (byte) (ShopPurchase.basePrice / ShopPurchase.unitPrice);
        switch (item) {
            // Play is restored first; the purchase call runs after.
            case 1: ShopPurchase.purchaseExpBoost(); break;
            case 2: ShopPurchase.purchasePurpleSoulBoost(); break;
            case 3: ShopPurchase.purchaseStageBoost(); break;
            case 4: ShopPurchase.purchaseLevelBoost(); break;
            case 5: ShopPurchase.purchaseMagicStones(); break;
            case 6: ShopPurchase.purchasePermanentMax(); break;
            // Index 7 and any other index not listed buy a revive.
            default: ShopPurchase.purchaseRevive();
        }
    }

    /**
     * Confirming sends the next message of the purchase whose flag is pending (revive has none);
     * a completed full game plays the SMS command's yes event.
     */
    private void confirmSms() {
        state = 1;
        // The first set flag in this order decides which purchase goes on.
        if (ShopPurchase.awaitingConfirm) {
            ShopPurchase.purchaseExpBoost();
        } else if (ShopPurchase.purpleSoulDouble) {
            ShopPurchase.purchasePurpleSoulBoost();
        } else if (ShopPurchase.levelUpPending) {
            ShopPurchase.purchaseStageBoost();
        } else if (ShopPurchase.levelBoostPending) {
            ShopPurchase.purchaseLevelBoost();
        } else if (ShopPurchase.magicStonePending) {
            ShopPurchase.purchaseMagicStones();
        } else if (ShopPurchase.fullGameUnlocking) {
            if (ShopPurchase.purchaseFullGame()) {
                // A finished full-game purchase plays the yes area.
                playEvent(smsCommand.firstValue);
            }
        } else if (ShopPurchase.permanentBoostPending) {
            ShopPurchase.purchasePermanentMax();
        } else {
            ShopPurchase.purchaseRevive();
        }
    }

    /**
     * Going back drops the pending purchase and the messages counted for it (unlockStage for the
     * full game, which then plays the SMS command's no event).
     */
    private void cancelSms() {
        state = 1;
        if (ShopPurchase.fullGameUnlocking) {
            // Unlock progress goes back to 0 and is saved, then the no area plays.
            ShopPurchase.unlockStage = 0;
            SaveManager.saveDramaByte(ShopPurchase.unlockStage);
            playEvent(smsCommand.secondValue);
        }
        // Every pending flag and the sent count are cleared, and the send record is saved.
        ShopPurchase.awaitingConfirm = ShopPurchase.purpleSoulDouble = ShopPurchase.levelUpPending = false;
        ShopPurchase.levelBoostPending = ShopPurchase.magicStonePending = ShopPurchase.fullGameUnlocking = false;
        ShopPurchase.permanentBoostPending = ShopPurchase.purchasePending = false;
        ShopPurchase.sendCount = 0;
        SaveManager.saveSendRecord();
    }

    /**
     * The held weapon's stats, then the armour's.
     */
    private Vector strengthenStats() {
        Vector stats = new Vector();
        for (int i = 0; i < hero.stages.size(); i++) {
            WeaponTable table = (WeaponTable) hero.stages.elementAt(i);
            // Takes the tables of the held weapon's tier and tier 4; the loop test skips other
            // tables at once, and the order follows hero.stages.
            for (int j = 0; (table.tier == hero.weaponType || table.tier == 4) && j < table.entries.size(); j++) {
                stats.addElement(table.entries.elementAt(j));
            }
        }
        return stats;
    }

    /**
     * Pours purple souls into the chosen stat up to its cap; a full stat levels up.
     */
    private void updateStrengthen() {
        Vector stats = strengthenStats();
        if (GameCanvas.isKeyDown(1, false, false)) {
            menuCursor = (menuCursor + stats.size() - 1) % stats.size();
        } else if (GameCanvas.isKeyDown(2, false, false)) {
            menuCursor = (menuCursor + 1) % stats.size();
        } else if (GameCanvas.isKeyDown(64, false, false)) {
            state = 1;
        } else if (GameCanvas.isKeyDown(48, false, false)) {
            EnhanceStat stat = (EnhanceStat) stats.elementAt(menuCursor);
            if (!stat.maxed) {
                // Pours what the hero has, up to what the stat still needs: 50 gold for a need of
                // 80 pours 50, and 200 gold pours 80.
                int poured = Math.min(hero.gold, stat.cap - stat.current);
                stat.current += poured;
                hero.gold -= poured;
                // A result of 0 or more means the stat levelled up, so the hero's stats are set
                // again.
                if (stat.consume() >= 0) {
                    hero.setLevel(hero.stages);
                }
            }
        }
    }

    public void render(Graphics g) {
        if (loading) {
            MathUtil.fillScreen(g, 0);
            g.setColor(0xffffff);
            int width = GameCanvas.screenWidth - 40;
            g.drawRect(20, GameCanvas.screenHeight / 2, width, 8);
            // Filled width grows with loadStep over 12 and is capped at the full width: width 200
            // at step 3 fills 50.
            g.fillRect(20, GameCanvas.screenHeight / 2, Math.min(width, width * loadStep / 12), 8);
            drawLines(g, wrap(loadTip, width), 0, GameCanvas.screenHeight / 2 + 16);
            return;
        }
        // These states draw only themselves; the others draw the world with their overlays on top.
        switch (state) {
            case 11:
            case 13:
                drawPopup(g);
                return;
            case 14:
                drawList(g, "菜单", MENU_ITEMS);
                return;
            case 15:
                Vector stats = strengthenStats();
                String[] rows = new String[stats.size() + 1];
                for (int i = 0; i < stats.size(); i++) {
                    EnhanceStat stat = (EnhanceStat) stats.elementAt(i);
                    rows[i] = EnhanceStat.labels[stat.statType] + " Lv" + stat.level + " " + stat.current + "/" + stat.cap;
                }
                rows[stats.size()] = "紫魂 " + hero.gold;
                drawList(g, WeaponTable.getName(hero.weaponType) + "/" + WeaponTable.getName(4), rows);
                return;
            case 18:
                drawMenuScreen(g);
                return;
            case 19:
                drawTextScreen(g);
                return;
        }
        MathUtil.fillScreen(g, 0x203040);
        // Drawn in order, so later layers cover earlier ones: map, boxes, bonuses, enemies, boss,
        // hero, entities, texts, script animation.
        map.updateView();
        map.draw(g);
        for (int i = 0; i < Stage.instance.boxes.size(); i++) {
            ((Box) Stage.instance.boxes.elementAt(i)).draw(g);
        }
        for (int i = 0; i < Stage.instance.bonuses.size(); i++) {
            ((Bonus) Stage.instance.bonuses.elementAt(i)).draw(g);
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).draw(g);
        }
        if (boss != null) {
            boss.draw(g);
        }
        hero.draw(g);
        Vector entities = AnimationManager.getInstance().entities;
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.elementAt(i)).draw(g);
        }
        for (int i = 0; i < effectList.size(); i++) {
            ((FloatingText) effectList.elementAt(i)).draw(g);
        }
        // A null script animation draws nothing.
        Animation.drawFrame(g, scriptAnimation, scriptX - cameraX, scriptY - cameraY, 0, scriptFrame, false);
        g.setColor(0xffffff);
        g.drawString("Lv" + hero.level + " HP" + hero.hp + "/" + hero.maxHp + " MP" + hero.mp, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("紫魂" + hero.gold + " 魔石" + hero.kills, 2, 2 + GameCanvas.fontHeight, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; phase != null && i < phase.size(); i++) {
            // Each unfinished TextNode in the phase draws a box over the bottom four text rows,
            // its key in yellow and its value below.
            if (!(phase.elementAt(i) instanceof TextNode) || ((Command) phase.elementAt(i)).done) {
                continue;
            }
            TextNode talk = (TextNode) phase.elementAt(i);
            int top = GameCanvas.screenHeight - GameCanvas.fontHeight * 4;
            g.setColor(0);
            g.fillRect(0, top, GameCanvas.screenWidth, GameCanvas.screenHeight - top);
            g.setColor(0xffff00);
            g.drawString(talk.key, 4, top, Graphics.TOP | Graphics.LEFT);
            drawLines(g, wrap(talk.value, GameCanvas.screenWidth - 8), 0, top + GameCanvas.fontHeight);
        }
        // The wipe covers the world and the talk box but not the overlays drawn after it.
        Transition.render(g);
        if (state == 12) {
            ShopPurchase.drawWaiting(g);
        } else if (state == 16) {
            drawSoftKeys(g, "复活", "返回");
        } else if (state == 17) {
            g.setColor(0xffffff);
            g.drawString("游戏结束", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        } else if (phase == null) {
            drawSoftKeys(g, "菜单", null);
        }
    }

    public void release() {
        // Clearing instance makes the next getInstance build a new controller.
        map = null;
        enemies = null;
        boss = null;
        instance = null;
        System.gc();
    }

    /**
     * Breaks text into lines that fit width; '&' and line ends break too.
     */
    private static String[] wrap(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        // Runs one step past the end with a virtual '&' so the last line is flushed; "ab&cd" gives
        // "ab" and "cd", and an empty text gives one empty line.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '&';
            // A character that would overflow starts the next line; '\r' never breaks a line and
            // is never kept.
            if (c == '&' || c == '\n' || (c != '\r' && GameCanvas.font.stringWidth(line.toString() + c) > width)) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (c != '&' && c != '\n' && c != '\r') {
                line.append(c);
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void drawLines(Graphics g, String[] lines, int from, int top) {
        g.setColor(0xffffff);
        // Centred lines stop at the first one that would pass the bottom of the screen.
        for (int i = from; i < lines.length && top + GameCanvas.fontHeight <= GameCanvas.screenHeight; i++) {
            g.drawString(lines[i], GameCanvas.screenWidth >> 1, top, Graphics.TOP | Graphics.HCENTER);
            top += GameCanvas.fontHeight;
        }
    }

    private void drawList(Graphics g, String title, String[] items) {
        MathUtil.fillScreen(g, 0);
        g.setColor(0xffff00);
        g.drawString(title, GameCanvas.screenWidth >> 1, 4, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++) {
            // Rows start one font height below the title; the highlighted row follows menuCursor,
            // and the cursor image sits to its left.
            g.setColor(i == menuCursor ? 0xffff00 : 0xffffff);
            g.drawString(items[i], 20, 8 + (i + 1) * GameCanvas.fontHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(cursorImage, 4, 8 + (menuCursor + 1) * GameCanvas.fontHeight, Graphics.TOP | Graphics.LEFT);
        drawSoftKeys(g, "确定", "返回");
    }

    /**
     * Wraps msg into choiceLines and shows it until a key; up and down scroll it.
     */
    public static void showChoicePopup(String msg) {
        choiceLines = wrap(msg, GameCanvas.screenWidth - 40);
        choiceCursor = 0;
        // Rows in half the screen less 20 pixels, at least 1: a 320 pixel screen with a 20 pixel
        // font gives 7.
        visibleChoices = Math.max(1, (GameCanvas.screenHeight / 2 - 20) / GameCanvas.fontHeight);
        // No soft keys; any key that update sees in state 11 closes it.
        softKeys[0] = softKeys[1] = null;
        state = 11;
    }

    /**
     * A yes/no question; handleListInput takes the answer.
     */
    public static void showOptionPopup(String msg) {
        showChoicePopup(msg);
        // Back to state 1, so this scene's update does not treat it as a popup; handleListInput
        // reads the answer.
        state = 1;
        softKeys[0] = "是";
        softKeys[1] = "否";
    }

    /**
     * The main menu's exit question: yes ends the game, no goes back to the menu.
     */
    public static void handleListInput() {
        if (GameCanvas.isKeyDown(32, false, false)) {
            // Key 32 stops the canvas; key 64 sets the main menu back to state 0.
            GameCanvas.instance.stop();
        } else if (GameCanvas.isKeyDown(64, false, false)) {
            MainMenu.state = 0;
        }
    }

    /**
     * choiceLines in a bordered box over a black screen, with the soft keys.
     */
    public static void drawPopup(Graphics g) {
        MathUtil.fillScreen(g, 0);
        int width = GameCanvas.screenWidth - 24;
        // Height fits visibleChoices rows with 8 pixels of padding above and below, centred on the
        // screen.
        int height = visibleChoices * GameCanvas.fontHeight + 16;
        int top = (GameCanvas.screenHeight - height) / 2;
        g.setColor(0x404080);
        g.fillRect(12, top, width, height);
        // The border image is drawn at the top-left and bottom-right corners.
        g.drawImage(border, 12, top, Graphics.TOP | Graphics.LEFT);
        g.drawImage(border, 12 + width, top + height, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xffffff);
        g.drawRect(12, top, width, height);
        // Shows at most visibleChoices lines from choiceCursor on.
        String[] shown = new String[Math.min(visibleChoices, choiceLines.length - choiceCursor)];
        System.arraycopy(choiceLines, choiceCursor, shown, 0, shown.length);
        drawLines(g, shown, 0, top + 8);
        drawSoftKeys(g, softKeys[0], softKeys[1]);
    }

    public static void showTextScreen(String path) {
        // Wrapped with an 8 pixel margin on each side; reading starts at the first line.
        textLines = wrap(MathUtil.loadText(path), GameCanvas.screenWidth - 16);
        textCursor = 0;
    }

    /**
     * The about page, at the path /tt's @about names.
     */
    public static void showAboutScreen() {
        showTextScreen(aboutPath);
    }

    public static void drawTextScreen(Graphics g) {
        MathUtil.fillScreen(g, 0);
        drawLines(g, textLines, textCursor, 4);
        drawSoftKeys(g, null, "返回");
    }

    public static void scrollCursor() {
        if (GameCanvas.isKeyDown(1, false, false)) {
            textCursor = Math.max(0, textCursor - 1);
        } else if (GameCanvas.isKeyDown(2, false, false)) {
            // Scrolling stops with the last line at the top.
            textCursor = Math.min(textLines.length - 1, textCursor + 1);
        }
    }

    public static void closeTextScreen() {
        textLines = null;
    }

    public static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(0xffffff);
        if (left != null) {
            g.drawString(left, 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            g.drawString(right, GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * The page list: help, controls and strengthening.
     */
    public static void drawMenuScreen(Graphics g) {
        MathUtil.fillScreen(g, 0);
        for (int i = 0; i < PAGES.length; i++) {
            int top = GameCanvas.screenHeight / 3 + i * (GameCanvas.fontHeight + 4);
            g.setColor(i == cursor ? 0xffff00 : 0xffffff);
            g.drawString(PAGES[i], GameCanvas.screenWidth >> 1, top, Graphics.TOP | Graphics.HCENTER);
            if (i == cursor) {
                g.drawImage(cursorImage, GameCanvas.screenWidth / 4, top, Graphics.TOP | Graphics.LEFT);
            }
        }
        drawSoftKeys(g, "确定", "返回");
    }

    public static void cycleCursor() {
        // Keys 5 and 10 move this cursor, wrapping round the three pages.
        if (GameCanvas.isKeyDown(5, false, false)) {
            cursor = (cursor + PAGES.length - 1) % PAGES.length;
        } else if (GameCanvas.isKeyDown(10, false, false)) {
            cursor = (cursor + 1) % PAGES.length;
        }
    }

    public static void loadBorderImages() {
        border = MathUtil.loadImage("/ui/border.png");
    }

    public static void loadCursor() {
        cursorImage = MathUtil.loadImage("/ui/cursor.png");
    }

    /**
     * Moves the loading bar step steps on (a new bar with a new tip when restart is set) and
     * repaints at once.
     */
    public static void updateLoadBar(int step, boolean restart) {
        if (restart) {
            loadStep = 0;
            loadTip = loadTips[MathUtil.random(loadTips.length)];
        }
        loadStep += step;
        // Repaints at once so the bar shows while loading blocks the frame loop.
        GameCanvas.refresh();
    }

    /**
     * The SMS text of a purchase; confirming sends the next message, going back cancels.
     */
    public static void showSmsText(String msg, boolean unused) {
        showChoicePopup(msg);
        // Every line is visible, so the text does not scroll.
        visibleChoices = choiceLines.length;
        softKeys[0] = "确定";
        softKeys[1] = "返回";
        // State 13 sends the next message on key 48 and cancels on key 64.
        state = 13;
    }

    /**
     * Every armour stat to level (the permanent top armour), kept in the save at once.
     */
    public static void resetPhases(Player player, int level) {
        WeaponTable armour = (WeaponTable) player.stages.lastElement();
        // Each entry of the armour, the last stage table, is set to the level; stats are set again
        // and saved at once.
        for (int i = 0; i < armour.entries.size(); i++) {
            ((EnhanceStat) armour.entries.elementAt(i)).setLevel((byte) level);
        }
        player.setLevel(player.stages);
        SaveManager.getInstance().saveMain(player);
    }
}
