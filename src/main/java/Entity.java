/*
 * A pooled animated effect or projectile whose behaviour depends on the type byte. start resets
 * the state and picks a frame count from the static animation tables: the frames rows are chosen
 * by the hero's weaponType, and sprite3 serves type 13. Each update first counts down delay. After
 * that it either steps through the frames and deactivates after the last one, or, for type 100,
 * rises and then accelerates toward the hero's hit point until it touches the hero's body box.
 * draw renders at world position minus camera. start must run before update and draw give anything
 * useful, and the static animations must be assigned beforehand.
 */
import javax.microedition.lcdui.Graphics;

public final class Entity implements Drawable {
    /**
     * posX and posY are world pixel coordinates. targetY, speedX, speedY and acceleration are used
     * only by the type 100 movement.
     */
    private int tick, frame, frameCount, delay, posX, posY, speedX, speedY, acceleration, targetY;
    public boolean active;
    /**
     * start clears looping, so the frame animation ends after its last frame. firstStep and
     * arrived drive the two phases of type 100.
     */
    private boolean mirrored, looping, firstStep, arrived;
    public byte type, variant;
    private Rect hitBox;
    
    /**
     * A new entity stays inactive, so update and draw do nothing until start is called.
     */
    public Entity(byte type) {
        this.type = type;
        active = false;
        hitBox = new Rect();
    }
    
    /**
     * The number of update calls to skip before the entity animates or is drawn. With delay 3 it
     * stays hidden for three updates and advances its frame on the fourth.
     */
    public final void setDelay(int newDelay) {
        delay = newDelay;
    }
    
    /**
     * Resets every per-run field so a pooled entity can be reused. Types 2 and 14 keep whatever
     * frameCount the entity already had, which is 0 for a fresh entity.
     */
    public final void start(int startX, int startY, boolean objType, boolean mirror) {
        posX = startX;
        posY = startY;
        frame = 0;
        looping = false;
        firstStep = true;
        arrived = false;
        active = true;
        mirrored = mirror;
        tick = 0;
        
        switch (type) {
            case 0:
                frameCount = Animation.getFrameCount(null, 0);
                break;
                
            case 1:
                frameCount = Animation.getFrameCount(null, 0);
                break;
                
            case 2:
                break;
                
            case 3:
            case 7:
            case 10:
                // Types 3, 7 and 10 take column 0 of the hero's current weapon row. The two groups
                // below take columns 1 and 2, and type 6 takes column 3. A row without that
                // column gives no frames, as draw then draws nothing.
                frameCount = frames[GameController.hero.weaponType].length > 0 ? Animation.getFrameCount(frames[GameController.hero.weaponType][0], 0) : 0;
                break;
                
            case 4:
            case 8:
            case 11:
                frameCount = frames[GameController.hero.weaponType].length >= 2 ? Animation.getFrameCount(frames[GameController.hero.weaponType][1], 0) : 0;
                break;
                
            case 5:
            case 9:
            case 12:
                frameCount = frames[GameController.hero.weaponType].length >= 3 ? Animation.getFrameCount(frames[GameController.hero.weaponType][2], 0) : 0;
                break;
                
            case 6:
                frameCount = frames[GameController.hero.weaponType].length >= 4 ? Animation.getFrameCount(frames[GameController.hero.weaponType][3], 0) : 0;
                break;
                
            case 13:
                frameCount = Animation.getFrameCount(sprite3, 0);
                break;
                
            case 14:
                break;
                
            case 100:
                // Only type 100 gives its hit box a size here.
                hitBox.width = 11;
                hitBox.height = 15;
                // first rises 70 pixels, then homes in on the hero
                targetY = posY - 70;
                break;
        }
    }
    
    /**
     * Draws nothing while the entity is inactive or still delayed. Types 2 and 14 have no case
     * here, so only their hit box outline is drawn.
     */
    public final void draw(Graphics g) {
        if (!active) return;
        if (delay > 0) return;
        
        switch (type) {
            case 0:
                Animation.drawFrame(g, null, posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                break;
                
            case 1:
                Animation.drawFrame(g, null, posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                break;
                
            case 3:
            case 7:
            case 10:
                if (frames[GameController.hero.weaponType].length > 0) {
                    Animation.drawFrame(g, frames[GameController.hero.weaponType][0], posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                }
                break;
                
            case 4:
            case 8:
            case 11:
                if (frames[GameController.hero.weaponType].length >= 2) {
                    Animation.drawFrame(g, frames[GameController.hero.weaponType][1], posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                }
                break;
                
            case 5:
            case 9:
            case 12:
                if (frames[GameController.hero.weaponType].length >= 3) {
                    Animation.drawFrame(g, frames[GameController.hero.weaponType][2], posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                }
                break;
                
            case 6:
                if (frames[GameController.hero.weaponType].length >= 4) {
                    Animation.drawFrame(g, frames[GameController.hero.weaponType][3], posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                }
                break;
                
            case 13:
                Animation.drawFrame(g, sprite3, posX - GameController.cameraX, posY - GameController.cameraY, 0, frame, mirrored);
                break;
                
            case 100:
                // An anchor of 0 is treated by MIDP as top-left.
                g.drawImage(GameController.magicStoneImage, posX - GameController.cameraX, posY - GameController.cameraY, 0);
                break;
        }
        
        // Every active, undelayed entity gets its hit box outline in blue, drawn at the box's last
        // set position.
        g.setColor(0xFF);
        MathUtil.drawBox(g, hitBox);
    }
    
    public final void update() {
        if (!active) return;
        
        // The call that consumes a delay tick neither moves nor animates the entity.
        if (delay > 0) {
            delay--;
            return;
        }
        
        switch (type) {
            case 2:
                // Type 2 never advances or deactivates itself here.
                break;
                
            case 100:
                if (!active) return;
                
                // Rise phase: moves 2 pixels per update toward targetY and clamps at it, so an odd
                // distance cannot make it overshoot and oscillate.
                if (posY != targetY) {
                    if (targetY - posY > 0) {
                        posY += 2;
                        if (posY > targetY) {
                            posY = targetY;
                        }
                    } else {
                        posY -= 2;
                        if (posY < targetY) {
                            posY = targetY;
                        }
                    }
                    if (posY == targetY) {
                        arrived = true;
                    }
                }
                
                if (arrived) {
                    // Runs once, on the first update after arrival, so the homing speed starts
                    // from zero.
                    if (firstStep) {
                        speedY = 0;
                        speedX = 0;
                        acceleration = 1;
                        firstStep = false;
                    }
                    
                    // Speed grows by 1 each update. After n updates an axis has covered up to
                    // 1+2+…+n pixels, for example 15 after 5 updates. Each axis is clamped to the
                    // hero's hit point so it cannot overshoot.
                    speedX += acceleration;
                    speedY += acceleration;
                    
                    if (posY != GameController.hero.getHitY()) {
                        if (GameController.hero.getHitY() - posY > 0) {
                            posY += speedY;
                            if (posY > GameController.hero.getHitY()) {
                                posY = GameController.hero.getHitY();
                            }
                        } else {
                            posY -= speedY;
                            if (posY < GameController.hero.getHitY()) {
                                posY = GameController.hero.getHitY();
                            }
                        }
                    }
                    
                    if (posX != GameController.hero.getHitX()) {
                        if (GameController.hero.getHitX() - posX > 0) {
                            posX += speedX;
                            if (posX > GameController.hero.getHitX()) {
                                posX = GameController.hero.getHitX();
                            }
                        } else {
                            posX -= speedX;
                            if (posX < GameController.hero.getHitX()) {
                                posX = GameController.hero.getHitX();
                            }
                        }
                    }
                    
                    // The hit box follows the entity only during homing. During the rise it stays
                    // where it was last placed.
                    hitBox.setPosition(posX, posY);
                    
                    // The projectile disappears as soon as its box overlaps the hero's body box.
                    if (MathUtil.intersects(GameController.hero.getBodyBox(), hitBox)) {
                        active = false;
                    }
                }
                break;
                
            default:
                // Advances one frame per update. With frameCount 5, frames 0 to 4 show, and the
                // next update deactivates the entity. With frameCount 0 it deactivates on its
                // first undelayed update.
                if (frame < frameCount - 1) {
                    frame++;
                } else if (looping) {
                    frame = 0;
                } else {
                    active = false;
                }
                break;
        }
    }
    
    /**
     * Indexed as [weaponType][column]. Rows may have fewer than four columns, which start and draw
     * check before indexing.
     */
    public static Animation[][] frames;
    public static Animation sprite1;
    public static Animation sprite2;
    public static Animation sprite3;
}
