/*
 * Each updateSprite call runs up to three motion phases in order, then steps the animation and
 * checks for a hit. startMoveTo and startDropTo set moving: the sprite closes on the start point
 * with shrinking steps, eases to the end point, waits 26 frames and then calls startSlide itself.
 * The slide rises to 30 pixels above targetY and then steps in 30 pixels at a time, setting done.
 * startSwipe sets active for a sweep to a camera edge, after which finished moves the sprite 10
 * pixels per frame.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Boss-owned sprite run by updateSprite once per frame. It can glide to a start point, ease to an
 * end point, rise and drop onto a target, and sweep to a screen edge.
 */
public final class SlidingSprite extends Enemy 
{
	/**
	 * Slide destination. The constructor sets it to the spawn point, and the slide phase reads it.
	 */
	public int targetX;
	
	public int targetY;
	
	private Rect attackBox;
	
	private Rect bodyBox;
	
	private boolean toRight;
	
	private int leftX;
	
	private int rightX;
	
	private int edgeY;
	
	private int startX;
	
	private int startY;
	
	private int endX;
	
	private int endY;
	
	private byte round;
	
	private boolean moving;
	
	private boolean arrived;
	
	private int timer;
	
	private int speed;
	
	private boolean sliding;
	
	private boolean slideDown;
	
	private boolean slideBack;
	
	private boolean active;
	
	/**
	 * Set when the sweep ends. No method of this class clears it, so the sprite keeps drifting and
	 * its touch keeps stunning.
	 */
	public boolean finished;
	
	public boolean done;
	
	private BossStore owner;
	
	private boolean landed;
	
	public static Animation sheet;
	
	public SlidingSprite(BossStore owner, byte round, byte unused, int x, int y, boolean left)
	{
		this.timer = 0;
		this.owner = owner;
		this.round = round;
		this.movingLeft = left;
		this.alive = true;
		this.animState = 1;
		this.animFrame = 0;
		this.posX = x;
		this.posY = y;
		this.targetX = posX;
		this.targetY = posY;
		// The sheet is static and shared by every SlidingSprite, built once from
		// Enemy.nameTable[10].
		if(SlidingSprite.sheet == null)
		{
			SlidingSprite.sheet = new Animation(Enemy.nameTable[10]);
		}
	}
	
	public void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}
	
	public Rect getHitBox()
	{
		// The box comes from the current animation state, frame and facing and is then moved to
		// world coordinates. The field is overwritten on every call.
		this.attackBox = Animation.getAttackRect(sheet, animState, animFrame, movingLeft);
		attackBox.translate(posX, posY);
		return attackBox;
	}
	
	public Rect getBounds()
	{
		this.bodyBox = Animation.getBodyRect(sheet, animState, animFrame, movingLeft);
		bodyBox.translate(posX, posY);
		return bodyBox;
	}
	
	public void startDropTo(int endX, int startY, int endY)
	{
		// startX takes endX, so the approach goes straight to the drop column at startY and the
		// eased part is purely vertical.
		this.startX = endX;
		this.startY = startY;
		this.endX   = endX;
		this.endY   = endY;
		moving      = true;
		slideDown   = true;
		arrived     = false;
	}
	
	public void startMoveTo(int startX, int startY, int endX, int endY)
	{
		this.startX = startX;
		this.startY = startY;
		this.endX   = endX;
		this.endY   = endY;
		moving      = true;
		slideDown   = false;
		arrived     = false;
	}
	
	public void updateSprite()
	{
		if(!alive)
		{
			return;
		}
		if(moving)
		{
			if(!arrived)
			{
				// Approach step is 20 when more than 30 away, 15 when more than 15, 4 when more
				// than 4, and otherwise 1. Each step is clamped so it never passes the point. From
				// 50 away the steps are 20, 15, 4, 4, 4, 1, 1, 1.
				if(posX != startX)
				{
					int moveSpeedX;
					if(Math.abs(startX - posX) > 30)
					{
						moveSpeedX = 20;
					}
					else if(Math.abs(startX - posX) > 15)
					{
						moveSpeedX = 15;
					}
					else if(Math.abs(startX - posX) > 4)
					{
						moveSpeedX = 4;
					}
					else 
					{
						moveSpeedX = 1;
					}
					if(startX - posX > 0)
					{
						posX += moveSpeedX;
						if(posX >= startX)
						{
							posX = startX;
						}
					}
					else
					{
						posX -= moveSpeedX;
						if(posX <= startX)
						{
							posX = startX;
						}
					}
				}
				if(posY != startY)
				{
					int moveSpeedY;
					if(Math.abs(startY - posY) > 30)
					{
						moveSpeedY = 20;
					}
					else if(Math.abs(startY - posY) > 15)
					{
						moveSpeedY = 15;
					}
					else if(Math.abs(startY - posY) > 4)
					{
						moveSpeedY = 4;
					}
					else 
					{
						moveSpeedY = 1;
					}
					if(startY - posY > 0)
					{
						posY += moveSpeedY;
						if(posY >= startY)
						{
							posY = startY;
						}
					}
					else
					{
						posY -= moveSpeedY;
						if(posY <= startY)
						{
							posY = startY;
						}
					}
				}
				if(posX == startX && posY == startY)
				{
					// Resetting timer here makes the easing below start from 0.
					arrived = true;
					timer   = 0;
				}
			}
			if(arrived)
			{
				if(slideDown)
				{
					// The eased drop is clamped only when it passes endY going down. On landing,
					// speed and timer reset and the screen shakes, and later frames count timer to
					// 26 before the slide begins.
					if(posY != endY)
					{
						// Speed grows by 5 up to 20, and timer rises 5, 15, 30, 50, 70, 90, then
						// stays at 90. The offset is the distance times MathUtil.sin(timer),
						// shifted right by 8.
						speed += 5;
						if(speed > 20)
						{
							speed = 20;
						}
						if(timer < 90)
						{
							timer += speed;
						}
						else
						{
							timer = 90;
						}
						posY = startY + (((endY - startY) * MathUtil.sin(timer)) >> 8);
						if(posY > endY)
						{
							posY = endY;
						}
						if(posY == endY)
						{
							speed = 0;
							timer = 0;
							landed = true;
							Player.shake(2, 10);
						}
					}
					else
					{
						++timer;
						if(timer >= 26)
						{
							arrived     = false;
							moving      = false;
							timer       = 0;
							startSlide();
						}
					}
				}
				else
				{
					if(posX == endX && posY == endY)
					{
						++timer;
						if(timer >= 26)
						{
							arrived     = false;
							moving      = false;
							timer       = 0;
							startSlide();
						}
					}
					else
					{
						// Uses the drop's easing on both axes with one shared timer, so x and y
						// reach the end together; an axis already at its end is left alone.
						speed += 5;
						if(speed > 20)
						{
							speed = 20;
						}
						if(timer < 90)
						{
							timer += speed;
						}
						else
						{
							timer = 90;
						}
						if(posX != endX)
						{
							posX = startX + (((endX - startX) * MathUtil.sin(timer)) >> 8);
						}
						if(posY != endY)
						{
							posY = startY + (((endY - startY) * MathUtil.sin(timer)) >> 8);
						}
						if(posX == endX && posY == endY)
						{
							speed = 0;
							timer = 0;
							landed = true;
							Player.shake(2, 10);
						}
					}
				}
			}
		}
		if(sliding)
		{
			if(!slideBack)
			{
				// The rise aims 30 pixels above targetY, with steps of 15 when more than 30 away,
				// 5 when more than 10, and otherwise 1.
				if(posX != targetX)
				{
					int moveSpeedX;
					if(Math.abs(targetX - posX) > 30)
					{
						moveSpeedX = 15;
					}
					else if(Math.abs(targetX - posX) > 10)
					{
						moveSpeedX = 5;
					}
					else
					{
						moveSpeedX = 1;
					}
					if(targetX - posX > 0)
					{
						posX += moveSpeedX;
						if(posX >= targetX)
						{
							posX = targetX;
						}
					}
					else
					{
						posX -= moveSpeedX;
						if(posX <= targetX)
						{
							posX = targetX;
						}
					}
				}
				if(posY != targetY - 30)
				{
					int moveSpeedY;
					if(Math.abs((targetY - 30) - posY) > 30)
					{
						moveSpeedY = 15;
					}
					else if(Math.abs((targetY - 30) - posY) > 10)
					{
						moveSpeedY = 5;
					}
					else
					{
						moveSpeedY = 1;
					}
					if(((targetY - 30) - posY) > 0)
					{
						posY += moveSpeedY;
						if(posY >= targetY - 30)
						{
							posY = targetY - 30;
						}
					}
					else
					{
						posY -= moveSpeedY;
						if(posY <= targetY - 30)
						{
							posY = targetY - 30;
						}
					}
				}
				if(posX == targetX && posY == targetY - 30)
				{
					slideBack = true;
				}
			}
			else
			{
				// After a drop only y moves, 30 pixels per frame; otherwise both axes move.
				// Reaching the target sets done and shakes the screen.
				if(slideDown)
				{
					if(posY != targetY)
					{
						if(targetY - posY > 0)
						{
							posY += 30;
							if(posY >= targetY)
							{
								posY = targetY;
							}
						}
						else
						{
							posY -= 30;
							if(posY <= targetY)
							{
								posY = targetY;
							}
						}
						if(posY == targetY)
						{
							slideBack = false;
							sliding   = false;
							done      = true;
							Player.shake(2, 5);
						}
					}
				}
				else
				{
					if(posX != targetX)
					{
						if(targetX - posX > 0)
						{
							posX += 30;
							if(posX >= targetX)
							{
								posX = targetX;
							}
						}
						else
						{
							posX -= 30;
							if(posX <= targetX)
							{
								posX = targetX;
							}
						}
					}
					if(posY != targetY)
					{
						if(targetY - posY > 0)
						{
							posY += 30;
							if(posY >= targetY)
							{
								posY = targetY;
							}
						}
						else
						{
							posY -= 30;
							if(posY <= targetY)
							{
								posY = targetY;
							}
						}
					}
					if(posX == targetX && posY == targetY)
					{
						slideBack = false;
						sliding   = false;
						done      = true;
						Player.shake(2, 5);
					}
				}
			}
		}
		if(active)
		{
			if(toRight)
			{
				if(posX != rightX)
				{
					int moveSpeedX;
					// A sweep step is 20 while more than 100 away and 25 once closer. The y steps
					// toward edgeY are 20, 8 and then 6.
					if(Math.abs(rightX - posX) > 100)
					{
						moveSpeedX = 20;
					}
					else
					{
						moveSpeedX = 25;
					}
					if(rightX - posX > 0)
					{
						posX += moveSpeedX;
						if(posX >= rightX)
						{
							posX = rightX;
						}
					}
					else
					{
						posX -= moveSpeedX;
						if(posX <= rightX)
						{
							posX = rightX;
						}
					}
				}
			}
			else
			{
				if(posX != leftX)
				{
					int moveSpeedX;
					if(Math.abs(leftX - posX) > 100)
					{
						moveSpeedX = 20;
					}
					else
					{
						moveSpeedX = 25;
					}
					if(leftX - posX > 0)
					{
						posX += moveSpeedX;
						if(posX >= leftX)
						{
							posX = leftX;
						}
					}
					else
					{
						posX -= moveSpeedX;
						if(posX <= leftX)
						{
							posX = leftX;
						}
					}
				}
			}
			if(posY != edgeY)
			{
				int moveSpeedY;
				if(Math.abs(edgeY - posY) > 30)
				{
					moveSpeedY = 20;
				}
				else if(Math.abs(edgeY - posY) > 10)
				{
					moveSpeedY = 8;
				}
				else
				{
					moveSpeedY = 6;
				}
				if(edgeY - posY > 0)
				{
					posY += moveSpeedY;
					if(posY >= edgeY)
					{
						posY = edgeY;
					}
				}
				else
				{
					posY -= moveSpeedY;
					if(posY <= edgeY)
					{
						posY = edgeY;
					}
				}
			}
			if(toRight)
			{
				if(posX == rightX && posY == edgeY)
				{
					active = false;
					finished = true;
				}
			}
			else
			{
				if(posX == leftX && posY == edgeY)
				{
					active = false;
					finished = true;
				}
			}
		}
		if(finished)
		{
			if(toRight)
			{
				posX += 10;
			}
			else
			{
				posX -= 10;
			}
		}
		if(animFrame < (Animation.getFrameCount(sheet, animState) - 1))
		{
			++animFrame;
		}
		else
		{
			animFrame = 0;
		}
		if(GameController.hero.isActionReady())
		{
			if(MathUtil.intersects(this.getHitBox(), GameController.hero.getBodyBox()))
			{
				// Harms the hero only in two phases: during an eased move or drop (arrived and not
				// yet at endY), with a stun of 5, or after the sweep, with a stun of 1. Both pass
				// the owner's attack to applyDefense.
				if((arrived && posY != endY) || finished)
				{
					if(finished)
					{
						GameController.hero.stun(15, 1, 0);
					}
					else
					{
						GameController.hero.stun(15, 5, 0);
					}
					GameController.hero.applyDefense(this.owner.attack);
				}
			}
		}
	}
	
	public void startSlide()
	{
		this.sliding    = true;
		this.slideBack  = false;
	}
	
	public void startSwipe(boolean toRight, int y)
	{
		this.toRight = toRight;
		if(this.toRight)
		{
			// The end point uses cameraX at the time of this call, so later camera moves don't
			// shift it.
			this.rightX = GameController.cameraX;
		}
		else
		{
			this.leftX = GameController.cameraX + GameCanvas.screenWidth;
		}
		this.edgeY  = y;
		active      = true;
	}
	
	public void draw(Graphics graphics)
	{
		if(!alive)
		{
			return;
		}
		// Screen position is the world position minus the camera offset.
		Animation.drawFrame(graphics, sheet, posX - GameController.cameraX, posY - GameController.cameraY, animState, animFrame, movingLeft);
	}


}
