/*
 * Drives one enemy per instance. spawn places it and sets its patrol range, update runs once per
 * processed frame and picks a behaviour by kind, and draw renders the current animation frame.
 * Kinds 1 and 2 steer toward the hero directly. Kinds 0 and 3 to 8 share updateMovement, a walk,
 * attack and hurt state machine keyed on animState 0, 1 and 2 and tuned by geometry fields set on
 * the first update. takeDamage and triggerAttack only raise flags (hitFlag, attackRequested) that
 * a later update consumes.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy implements Drawable {
    /**
     * Shared by all enemies; while true, update returns before any counter or position changes.
     */
    public static boolean frozen;
    public boolean blocked;
    public Animation animation;
    public int kind;
    public int animState;
    public int animFrame;
    public int health;
    public int tickCount;
    public int attackPower;
    public int scoreValue;
    public int dropCount;
    public int dropKind;
    public boolean alive;
    public boolean movingLeft;
    public int posX;
    public int posY;
    /**
     * Set by update's camera check. draw skips the enemy while this is false, so a freshly spawned
     * enemy stays hidden until its first processed update.
     */
    private boolean onScreen;
    private Rect bounds;
    public Rect hitBox;
    public Rect spareBox;
    private int minX;
    private int maxX;
    /**
     * While positive, each update call only decrements it and does nothing else; isReady reports
     * true once it is 0.
     */
    private int cooldown;
    private int aiTicks;
    private int[] stepCosts;
    private boolean attackRequested;
    /**
     * The geometry fields from here down are set per kind on the first processed update, and
     * bodyWidth, pivotX and endX are derived from them there.
     */
    private int hitWidth;
    private int hitOffsetLeft;
    private int hitOffsetRight;
    private int bodyLeft;
    private int bodyTop;
    private int bodyHeight;
    private int pauseTicks;
    private int restTicks;
    private int bodyWidth;
    private int pivotX;
    private int endX;
    private int moveSpeed;
    /**
     * 0 means walking is never skipped.
     */
    private int walkThrottle;
    /**
     * Frame number that must be showing for a walker at its range end to turn: 1 for kinds 0 and
     * 3, 0 for the others.
     */
    private int phase;
    /**
     * True until the first processed update of a kind's branch copies that kind's geometry into
     * the fields.
     */
    private boolean firstRun;
    /**
     * When true, advanceFrame wraps to frame 1 instead of 0.
     */
    private boolean loopAnim;
    /**
     * Reused countdown: rest ticks while walking, the pause after an attack, the length of the
     * hurt blink, and kind 1's hurt pause.
     */
    private int stateTimer;
    /**
     * Raised by takeDamage and cleared only by the update code for kinds 0, 1 and 3, which switch
     * to the hurt state.
     */
    private boolean hitFlag;
    public static short[] widthTable;
    public static short[] heightTable;
    public static short[] offsetTable;
    public static byte[] typeTable;
    public static byte[] flagTable;
    public static int tableSize;
    public static String[] nameTable = {"/enemy/e0.ani", "/enemy/e1.ani", "/enemy/e2.ani", "/enemy/e3.ani", "/enemy/e4.ani",
            "/enemy/e5.ani", "/enemy/e6.ani", "/enemy/e7.ani", "/enemy/e8.ani", "/enemy/boss.ani", "/enemy/sheet.ani"};
    /**
     * Frame divisor recomputed each update: 1 processes every frame, 6 only every sixth.
     */
    byte speedLevel;
    private Effect attachment;
    /**
     * 0 or 1, added to the drawn y so a hurt enemy jitters by one pixel.
     */
    private int blinkPhase;
    private int invulnFrames;
    /**
     * Set to 10 by triggerAttack for kind 1 and counted down by kind 1's update.
     */
    public short stunTime;

    public Enemy() {
        this.stepCosts = new int[]{10, 7, 12, 7, 7, 7, 7, 7, 7, 7};
        this.firstRun = true;
        this.loopAnim = false;
    }

    /**
     * Creates the enemy dead with an empty hitBox, so update and draw do nothing until spawn marks
     * it alive.
     */
    public Enemy(GameController controller, byte kind) {
        this.stepCosts = new int[]{10, 7, 12, 7, 7, 7, 7, 7, 7, 7};
        this.firstRun = true;
        this.loopAnim = false;
        this.kind = kind;
        this.alive = false;
        this.hitBox = new Rect();
    }

    /**
     * Requesting the current state does nothing, so repeated requests during a state do not
     * restart its frame from 0.
     */
    public final void setAnimState(int newState) {
        if (this.animState == newState) {
            return;
        }
        this.animState = newState;
        this.animFrame = 0;
    }

    /**
     * Screen position subtracts the camera offsets. Nothing is drawn when the enemy is dead or the
     * last update found it off camera; any attached effect is drawn on top.
     */
    public void draw(Graphics graphics) {
        if (!this.alive) {
            return;
        }
        if (!this.onScreen) {
            return;
        }
        Animation.drawFrame(graphics, this.animation, this.screenX(), this.posY - GameController.cameraY + this.blinkPhase, this.animState, this.animFrame, this.movingLeft);
        if (this.attachment != null) {
            this.attachment.draw(graphics);
        }
    }

    /**
     * Per-frame entry that exits early when the enemy is dead, frozen or cooling down. With
     * speedBoost on, the AI runs only on frames where frameCounter is a multiple of 6: frames 6,
     * 12 and 18 run and the five frames between each pair are skipped.
     */
    public final void update() {
        if (!this.alive) {
            return;
        }
        if (frozen) {
            return;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
            return;
        }
        if (GameController.instance.speedBoost) {
            this.speedLevel = 6;
        } else {
            this.speedLevel = 1;
        }
        if (GameCanvas.frameCounter % this.speedLevel == 0) {
            // Enemies more than 32 pixels beyond either camera edge stop updating and drawing
            // until the camera brings them back. Example: cameraX 100 and viewWidth 240 keep posX
            // from 69 to 371 active.
            if (this.posX <= GameController.cameraX - 32 || this.posX >= GameController.cameraX + GameController.viewWidth + 32) {
                this.onScreen = false;
                return;
            }
            this.onScreen = true;
            // Counts processed ticks. With walkThrottle 1, walking is skipped on odd counts, which
            // halves the patrol speed.
            ++this.aiTicks;
            // The body rectangle is refreshed before behaviour runs, so kind 2 and turnAround read
            // this frame's size and position.
            this.hitBox = Animation.getBodyRect(this.animation, this.animState, this.animFrame, this.movingLeft);
            this.hitBox.setPosition(this.posX, this.posY);
            if (this.invulnFrames > 0) {
                --this.invulnFrames;
            }
            switch (this.kind) {
                case 0:
                case 3:
                    this.updateLoopingPatrol();
                    break;
                case 1:
                    // Kind 1 hurt pause: while the timer runs the enemy holds still, and it
                    // returns to state 0 when the timer expires.
                    if (this.stateTimer > 0) {
                        --this.stateTimer;
                        if (this.stateTimer <= 0) {
                            this.setAnimState(0);
                        }
                    } else {
                        if (this.stunTime > 0) {
                            --this.stunTime;
                        }
                        // When movingLeft is false x decreases, otherwise it increases. The enemy
                        // reverses once it is 20 pixels past either screen edge, and turnAround
                        // shifts x by the body width.
                        if (!this.movingLeft) {
                            this.posX -= 5;
                            if (this.screenX() < -20) {
                                this.turnAround();
                            }
                        } else {
                            this.posX += 5;
                            if (this.screenX() > GameCanvas.screenWidth + 20) {
                                this.turnAround();
                            }
                        }
                        // Keeps y inside a band relative to the hero: below hero.y - 40 it adds 4,
                        // above hero.y - 25 it subtracts 4. Example: hero.y 200 gives a resting
                        // band of 160 to 175.
                        if (this.posY < GameController.hero.y - 50 + 10) {
                            this.posY += 4;
                        } else if (this.posY > GameController.hero.y - 25) {
                            this.posY -= 4;
                        }
                        // As soon as the frame index reaches the last frame, the enemy returns to
                        // state 0, so that frame is not drawn. It then turns around when
                        // MathUtil.random(3) returns 1.
                        if (this.animState == 1) {
                            ++this.animFrame;
                            if (this.animFrame >= Animation.getFrameCount(this.animation, this.animState) - 1) {
                                this.setAnimState(0);
                                if (MathUtil.random(3) == 1) {
                                    this.turnAround();
                                }
                            }
                        } else {
                            this.advanceFrame();
                        }
                        // A requested attack starts state 1 and jumps 10 plus random(5) pixels: x
                        // decreases when movingLeft is true, otherwise it increases.
                        if (this.attackRequested) {
                            this.attackRequested = false;
                            this.setAnimState(1);
                            if (this.movingLeft) {
                                this.posX -= MathUtil.random(5) + 10;
                            } else {
                                this.posX += MathUtil.random(5) + 10;
                            }
                        }
                        // A hit sets a two-tick hurt pause, which is checked before any movement
                        // on the following updates.
                        if (this.hitFlag) {
                            this.hitFlag = false;
                            this.stateTimer = 2;
                            this.setAnimState(2);
                        }
                    }
                    break;
                case 2:
                    // Kind 2 closes on the hero's hit x by 1 pixel per tick. When
                    // MathUtil.random(4) returns 0, it also nudges its body y by 1 toward hero.y -
                    // 60.
                    int bodyX = this.hitBox.getX();
                    if (bodyX < GameController.hero.getHitX()) {
                        ++this.posX;
                    } else if (bodyX > GameController.hero.getHitX()) {
                        --this.posX;
                    }
                    if (MathUtil.random(4) == 0) {
                        int bodyY = this.hitBox.getY();
                        if (bodyY < GameController.hero.y - 50 - 10) {
                            ++this.posY;
                        } else if (bodyY > GameController.hero.y - 50 - 10) {
                            --this.posY;
                        }
                    }
                    this.advanceFrame();
                    break;
                case 4:
                    // The first processed tick copies this kind's geometry. Derived values:
                    // bodyWidth 8 + 25 = 33 (the x shift on a turn), pivotX 24 + 8 - 2 = 30 and
                    // endX 33 + 12 = 45, the inner and outer offsets of the zone behind the body.
                    if (this.firstRun) {
                        this.hitOffsetLeft = 2;
                        this.hitOffsetRight = 25;
                        this.bodyLeft = 8;
                        this.bodyTop = 24;
                        this.hitWidth = 12;
                        this.bodyHeight = 28;
                        this.pauseTicks = 4;
                        this.restTicks = 4;
                        this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
                        this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
                        this.endX = this.bodyWidth + this.hitWidth;
                        this.firstRun = false;
                        this.loopAnim = false;
                        this.walkThrottle = 1;
                        this.phase = 0;
                    }
                    // Speed is 0 while frame 5 shows, so the stride holds in place for that frame.
                    if (this.animFrame == 5) {
                        this.moveSpeed = 0;
                    } else {
                        this.moveSpeed = 2;
                    }
                    this.updateMovement();
                    break;
                case 5:
                    if (this.firstRun) {
                        this.hitOffsetLeft = 4;
                        this.hitOffsetRight = 24;
                        this.bodyLeft = 8;
                        this.bodyTop = 26;
                        this.hitWidth = 90;
                        this.bodyHeight = 16;
                        this.pauseTicks = 4;
                        this.restTicks = 4;
                        this.moveSpeed = 6;
                        this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
                        this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
                        this.endX = this.bodyWidth + this.hitWidth;
                        this.firstRun = false;
                        this.loopAnim = false;
                        this.walkThrottle = 1;
                        this.phase = 0;
                    }
                    this.updateMovement();
                    // On the first frame of an attack, a new Effect 9 starts 32 pixels above the
                    // enemy, and its shared sprite is loaded only if it is still null. The new
                    // effect replaces any previous attachment.
                    if (this.animState == 1 && this.animFrame == 0) {
                        this.attachment = new Effect((byte) 9);
                        if (Effect.effectSprites[9] == null) {
                            Effect.effectSprites[9] = new Animation(Effect.effectNames[9]);
                        }
                        this.attachment.start(this.posX, this.posY - 32, (byte) 109, this.movingLeft);
                    }
                    break;
                case 6:
                    if (this.firstRun) {
                        this.hitOffsetLeft = 1;
                        this.hitOffsetRight = 26;
                        this.bodyLeft = 10;
                        this.bodyTop = 26;
                        this.hitWidth = 23;
                        this.bodyHeight = 29;
                        this.pauseTicks = 4;
                        this.restTicks = 2;
                        this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
                        this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
                        this.endX = this.bodyWidth + this.hitWidth;
                        this.firstRun = false;
                        this.loopAnim = false;
                        this.walkThrottle = 1;
                        this.phase = 0;
                    }
                    if (this.animFrame == 5) {
                        this.moveSpeed = 0;
                    } else {
                        this.moveSpeed = 4;
                    }
                    // Together with the decrement earlier in update, invulnFrames falls by two per
                    // processed tick for this kind.
                    if (this.invulnFrames > 0) {
                        --this.invulnFrames;
                    }
                    this.updateMovement();
                    break;
                case 7:
                    if (this.firstRun) {
                        this.hitOffsetLeft = 11;
                        this.hitOffsetRight = 33;
                        this.bodyLeft = 16;
                        this.bodyTop = 32;
                        this.hitWidth = 16;
                        this.bodyHeight = 29;
                        this.pauseTicks = 4;
                        this.restTicks = 2;
                        this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
                        this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
                        this.endX = this.bodyWidth + this.hitWidth;
                        this.firstRun = false;
                        this.loopAnim = false;
                        this.walkThrottle = 1;
                        this.phase = 0;
                    }
                    if (this.animFrame == 5) {
                        this.moveSpeed = 0;
                    } else {
                        this.moveSpeed = 4;
                    }
                    this.updateMovement();
                    break;
                case 8:
                    if (this.firstRun) {
                        this.hitOffsetLeft = 24;
                        this.hitOffsetRight = 66;
                        this.bodyLeft = 30;
                        this.bodyTop = 69;
                        this.hitWidth = 20;
                        this.bodyHeight = 30;
                        this.pauseTicks = 4;
                        this.restTicks = 4;
                        this.moveSpeed = 4;
                        this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
                        this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
                        this.endX = this.bodyWidth + this.hitWidth;
                        this.firstRun = false;
                        this.loopAnim = false;
                        this.walkThrottle = 1;
                        this.phase = 0;
                    }
                    this.updateMovement();
                    break;
            }

            // An attached effect updates each processed tick. If it is active, the hero is
            // action-ready and the hit roll is nonzero (and the effect is not 106), the rolled
            // damage goes to hero.turnToward and attackPower to applyDefense. The effect is then
            // deactivated, so it lands only once.
            if (this.attachment != null) {
                this.attachment.update();
                if (this.attachment.active && GameController.hero.isActionReady()) {
                    int hit = MathUtil.rollHit(GameController.hero.getBodyBox(), this.attachment.getTarget());
                    if (this.attachment.effectId != 106 && hit != 0) {
                        int damage = MathUtil.rollDamage(GameController.hero.getBodyBox(), this.attachment.getTarget());
                        GameController.hero.turnToward(damage);
                        GameController.hero.applyDefense(this.attackPower);
                        if (this.attachment.effectId != 106) {
                            this.attachment.active = false;
                        }
                    }
                }
            }

        }
    }

    /**
     * Kinds 0 and 3 use a 55-pixel body with a 10-pixel reach and walk 4 pixels every tick.
     * Derived values: bodyWidth 55, pivotX 55, endX 65. Because loopAnim wraps frames to 1 and
     * phase is 1, turns happen while frame 1 shows, and frame 0 appears only in the first cycle.
     */
    private void updateLoopingPatrol() {
        if (this.firstRun) {
            this.hitOffsetLeft = 0;
            this.hitOffsetRight = 55;
            this.bodyLeft = 0;
            this.bodyTop = 55;
            this.hitWidth = 10;
            this.bodyHeight = 12;
            this.pauseTicks = 4;
            this.restTicks = 0;
            this.moveSpeed = 4;
            this.bodyWidth = this.bodyLeft + this.hitOffsetRight;
            this.pivotX = this.bodyTop + this.bodyLeft - this.hitOffsetLeft;
            this.endX = this.bodyWidth + this.hitWidth;
            this.firstRun = false;
            this.loopAnim = true;
            this.walkThrottle = 0;
            this.phase = 1;
        }
        // A hit shows the hurt state for 8 ticks: updateMovement blinks for 7 of them and returns
        // to walking on the 8th, starting on this same tick.
        if (this.hitFlag) {
            this.hitFlag = false;
            this.stateTimer = 8;
            this.setAnimState(2);
        }
        this.updateMovement();
    }

    /**
     * Shared state machine. State 0 walks between the range ends and checks two zones around the
     * body for the hero. State 1 plays the attack once and then sets a pause of pauseTicks. State
     * 2 blinks until stateTimer runs out. After switching to state 1 it returns at once, so the
     * attack's first frame shows for a full tick.
     */
    private void updateMovement() {
        boolean reached = false;
        if (this.animState == 0) {
            // Post-decrement, so a rest of N skips N ticks. Afterwards the counter keeps falling
            // below 0, which still means no rest.
            if (this.stateTimer-- > 0) {
                return;
            }

            if (!this.movingLeft) {
                // The span from posX - hitWidth to posX + hitOffsetLeft triggers an attack without
                // turning.
                if (this.isTouchingPlayer(this.posX - this.hitWidth, this.posX + this.hitOffsetLeft, this.bodyHeight)) {
                    this.setAnimState(1);
                    return;
                }

                // The span from posX + pivotX to posX + endX makes the enemy turn, attack and
                // shift x by bodyWidth. Example for kind 4 at posX 200: the span is 230 to 245.
                if (this.isTouchingPlayer(this.posX + this.pivotX, this.posX + this.endX, this.bodyHeight)) {
                    this.setAnimState(1);
                    this.movingLeft = true;
                    this.posX += this.bodyWidth;
                    return;
                }

                // Throttled ticks return before advanceFrame, so the animation slows along with
                // the walk.
                if (this.walkThrottle != 0 && (this.aiTicks & this.walkThrottle) != 0) {
                    return;
                }

                // Walks toward minX - bodyLeft and clamps on the last step. Example: minX 100,
                // bodyLeft 8, speed 2 and posX 95 give 93, then 92 by clamping.
                int targetX = this.minX - this.bodyLeft;
                if (this.posX == targetX) {
                    reached = true;
                } else {
                    if (this.posX > targetX + this.moveSpeed) {
                        this.posX -= this.moveSpeed;
                    } else {
                        this.posX = targetX;
                    }

                    reached = false;
                }

                // The turn waits until the end is reached and the frame equals phase.
                if (reached && this.animFrame == this.phase) {
                    this.movingLeft = true;
                    this.posX += this.bodyWidth;
                }
            } else {
                // Mirror of the branch above for movingLeft true: the zones use the opposite signs
                // and the target is maxX + bodyLeft.
                if (this.isTouchingPlayer(this.posX - this.hitOffsetLeft, this.posX + this.hitWidth, this.bodyHeight)) {
                    this.setAnimState(1);
                    return;
                }

                if (this.isTouchingPlayer(this.posX - this.endX, this.posX - this.pivotX, this.bodyHeight)) {
                    this.setAnimState(1);
                    this.movingLeft = false;
                    this.posX -= this.bodyWidth;
                    return;
                }

                if (this.walkThrottle != 0 && (this.aiTicks & this.walkThrottle) != 0) {
                    return;
                }

                int targetX = this.maxX + this.bodyLeft;
                if (this.posX == targetX) {
                    reached = true;
                } else {
                    if (this.posX < targetX - this.moveSpeed) {
                        this.posX += this.moveSpeed;
                    } else {
                        this.posX = targetX;
                    }

                    reached = false;
                }

                if (reached && this.animFrame == this.phase) {
                    this.movingLeft = false;
                    this.posX -= this.bodyWidth;
                }
            }

            this.advanceFrame();
            // A completed cycle (frame wrapped to 0) starts a rest of restTicks ticks; kinds with
            // loopAnim never wrap to 0.
            if (this.animFrame == 0) {
                this.stateTimer = this.restTicks;
                return;
            }
        } else {
            if (this.animState == 1) {
                // Attack frames advance one per tick, and the tick that finds the last frame
                // returns to state 0. pauseTicks is written on every attack tick, so only the last
                // write sets the pause before walking resumes.
                if (this.animFrame < Animation.getFrameCount(this.animation, this.animState) - 1) {
                    this.animFrame++;
                    reached = false;
                } else {
                    reached = true;
                }

                if (reached) {
                    this.setAnimState(0);
                }
                this.stateTimer = this.pauseTicks;
                return;
            }

            if (this.animState == 2) {
                // Pre-decrement, so a timer of 8 gives 7 blinking ticks and ends the state on the
                // 8th.
                if (--this.stateTimer > 0) {
                    if (this.blinkPhase == 0) {
                        this.blinkPhase = 1;
                    } else {
                        this.blinkPhase = 0;
                    }

                    reached = false;
                } else {
                    reached = true;
                }

                if (reached) {
                    this.blinkPhase = 0;
                    this.setAnimState(0);
                }
            }
        }

    }

    /**
     * True only when the hero is action-ready, posY - height lies from hero.y - hitHeight to
     * hero.y, and left to right overlaps the hero's hit x plus or minus half its width. Example:
     * hit x 150 and width 20 give 140 to 160, so the span 155 to 170 touches and 161 to 170 does
     * not.
     */
    private boolean isTouchingPlayer(int left, int right, int height) {
        if (!GameController.hero.isActionReady()) {
            return false;
        }
        int top = this.posY - height;
        if (top <= GameController.hero.y && top >= GameController.hero.y - GameController.hero.getHitHeight()) {
            if (left > GameController.hero.getHitX() + GameController.hero.getHitWidth() / 2) {
                return false;
            } else if (right < GameController.hero.getHitX() - GameController.hero.getHitWidth() / 2) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Flips the facing and shifts x by the current hitBox width: plus when movingLeft becomes
     * true, minus otherwise.
     */
    private void turnAround() {
        this.movingLeft = !this.movingLeft;
        this.posX += this.movingLeft ? this.hitBox.width : -this.hitBox.width;
    }

    /**
     * Places the enemy, sets the patrol ends read by updateMovement (minX while movingLeft is
     * false, maxX otherwise) and marks it alive. It stays undrawn until an update sees it on
     * camera.
     */
    public final void spawn(int spawnX, int spawnY, int minBound, int maxBound, int unusedA, int unusedB) {
        this.posX = spawnX;
        this.posY = spawnY;
        this.minX = minBound;
        this.maxX = maxBound;
        this.movingLeft = false;
        if (this.kind == 7) {
            this.stepCosts[0] = 50;
        }

        this.alive = true;
        this.onScreen = false;
    }

    private int screenX() {
        return this.posX - GameController.cameraX;
    }

    /**
     * Also creates the bounds rectangle if it is missing; getBounds and getHitBox later replace it
     * with a rectangle from the animation.
     */
    public void setSprite(Animation sprite) {
        this.animation = sprite;
        if (this.bounds == null) {
            this.bounds = new Rect();
        }

    }

    /**
     * Past the last frame it wraps to 1 when loopAnim is set, else to 0.
     */
    private void advanceFrame() {
        if (this.animFrame < Animation.getFrameCount(this.animation, this.animState) - 1) {
            ++this.animFrame;
        } else if (this.loopAnim) {
            this.animFrame = 1;
        } else {
            this.animFrame = 0;
        }

    }

    /**
     * Subtracts the damage and pushes a floating number, type 1 and 25 pixels higher when
     * critical. Death needs health below 0, so a blow that leaves exactly 0 keeps the enemy alive.
     * hitFlag is set even on a killing blow.
     */
    public final void takeDamage(Player player, int damage, boolean critical) {
        this.health -= damage;
        if (critical) {
            GameController.effectList.addElement(new FloatingText((byte) 1, this.getBounds().x + this.getBounds().width / 2, this.getBounds().y - 25, damage));
        } else {
            GameController.effectList.addElement(new FloatingText((byte) 0, this.getBounds().x + this.getBounds().width / 2, this.getBounds().y, damage));
        }

        if (this.health < 0) {
            this.health = 0;
            this.alive = false;
            // Killing a kind 6 enemy releases the player's input lock.
            if (this.kind == 6 && player.inputLocked) {
                player.inputLocked = false;
            }

            // Drop kind: a roll under 40 gives 0 if even and 1 if odd (17 gives 1), and higher
            // rolls give 2. The pickup is credited at once, then dropCount visible entities
            // follow, each delayed 5 more than the previous one.
            int roll = MathUtil.random(100);
            if (roll < 40) {
                if (roll % 2 == 0) {
                    this.dropKind = 0;
                } else {
                    this.dropKind = 1;
                }
            } else if (roll <= 100) {
                this.dropKind = 2;
            }

            player.applyPickup(this.dropKind, this.dropCount);

            for(int i = 0; i < this.dropCount; ++i) {
                Entity drop = AnimationManager.getInstance().spawnEntity(2, this.dropKind);
                drop.start(this.hitBox.getX() + MathUtil.random(10), this.hitBox.getY() + MathUtil.random(30) + 15, false, false);
                drop.setDelay(i * 5);
            }

            player.gainExp(this.scoreValue);
        }

        this.hitFlag = true;
    }

    public final boolean isReady() {
        return this.cooldown == 0;
    }

    /**
     * Stores the body rectangle of the current frame, positioned at posX and posY, in bounds, the
     * same field getHitBox writes.
     */
    public Rect getBounds() {
        this.bounds = Animation.getBodyRect(this.animation, this.animState, this.animFrame, this.movingLeft);
        this.bounds.setPosition(this.posX, this.posY);
        return this.bounds;
    }

    /**
     * Uses the current frame's attack rectangle instead of the body rectangle.
     */
    public Rect getHitBox() {
        this.bounds = Animation.getAttackRect(this.animation, this.animState, this.animFrame, this.movingLeft);
        this.bounds.setPosition(this.posX, this.posY);
        return this.bounds;
    }

    /**
     * Only kind 1's update reads attackRequested.
     */
    public final void triggerAttack() {
        this.attackRequested = true;
        if (this.kind == 1) {
            this.stunTime = 10;
        }

    }
}
