/*
 * Runs the title menu as a state machine kept in the static state byte: 0 is the item list, 1
 * passes input to a GameController popup, 3 and 4 show a text screen, 5 asks before a save is
 * overwritten, and 6 is a help submenu. load must run before update or render, because it fills
 * GameController.loadTips, loads the three images and asks SaveManager whether a main save exists.
 * update reads keys and either changes state or sets GameCanvas.pendingSceneId to 2, with
 * isNewGame set first to tell a fresh start from a continue.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu implements GameScreen 
{
	/**
	 * Set just before pendingSceneId becomes 2: true for a fresh start, including after state 5
	 * clears the save, and false for continuing.
	 */
	public static boolean isNewGame;
	
	public static byte state;
	
	private String[] menuItems;
	
	/**
	 * Index into menuItems. When ShopPurchase.configLoaded is false, only 0 to length-2 can be
	 * reached, and index 4 then acts as the exit item.
	 */
	private int selected;
	
	private Image coverImage;
	
	private Image bigImage;
	
	private Image smallImage;
	
	private boolean hasSave;
	
	private static MainMenu instance;
	
	/**
	 * Creates the menu lazily. release clears instance, so the next call builds a new menu that
	 * needs load again.
	 */
	public static MainMenu getInstance(GameCanvas canvas)
	{
		if(instance == null)
		{
			instance = new MainMenu(canvas);
		}
		return instance;
	}
	
	private MainMenu(GameCanvas canvas)
	{
		
	}

	public void onShow() 
	{
		GameCanvas.instance.pause();
	}
	
	public void load()
	{		
		GameController.loadBorderImages();
		GameController.loadCursor();
		
		// Each field is the text between its '=' and the next \r\n, so the file needs CRLF line
		// ends. @count sizes loadTips, and that many @hinttxt entries are then read in file order,
		// each search starting where the last one stopped.
		String hintData = MathUtil.loadText("/option/hint.txt");
		int index1, index2;
		
		// @count=
		int num;
		index1 = hintData.indexOf("@count=", 0);
		index1 = hintData.indexOf("=", index1);
		index2 = hintData.indexOf("\r\n", index1);
		String s = hintData.substring(index1 + 1, index2);
		num = Integer.parseInt(s);
		GameController.loadTips = new String[num];
		for(int i = 0; i < num; i++)
		{
			//@hinttxt=
			index1 = hintData.indexOf("@hinttxt=", index1);
			index1 = hintData.indexOf("=", index1);
			index2 = hintData.indexOf("\r\n", index1);
			String txt = hintData.substring(index1 + 1, index2);
			GameController.loadTips[i] = txt;
		}
		
		coverImage  = MathUtil.loadImage("/mainMenu/cover.png");
		bigImage    = MathUtil.loadImage("/mainMenu/big.png");
		smallImage  = MathUtil.loadImage("/mainMenu/small.png");
		
		menuItems = new String[]{"开始游戏", "继续游戏", "游戏帮助", "关于我们", "更多游戏", "退出游戏"};
		
		state = 0;
		
		hasSave = SaveManager.getInstance().hasMainRecord();
		SaveManager.getInstance().hasSendRecord();
		SaveManager.getInstance().hasDramaRecord();
		SaveManager.getInstance().hasDefRecord();
		
		// With a save, the cursor starts on index 1, the item that resumes it.
		if(hasSave)
		{
			selected = 1;
		}
	}
	
	public void update()
	{
		switch(state)
		{
			case 0:
				{
					// While GameController.state is 11, keys only scroll the popup's lines, and
					// any other consumed key sets that state to 1; the menu items get no input
					// meanwhile.
					if(GameController.state == 11)
					{
						if(GameCanvas.isKeyDown(1, false, false))
						{
							GameController.choiceCursor--;
							if(GameController.choiceCursor < 0)
							{
								GameController.choiceCursor = 0;
							}
						}
						else if(GameCanvas.isKeyDown(2, false, false))
						{
							// The cursor stops once the last visibleChoices lines are in view:
							// with 10 lines and 4 visible it goes no higher than 6.
							if(GameController.choiceCursor + GameController.visibleChoices < GameController.choiceLines.length)
							{
								GameController.choiceCursor++;
							}
						}
						else if(GameCanvas.consumeKeyInput())
						{
							GameController.state = 1;
						}
						return;
					}
					// Key 5 steps back and key 10 steps forward, both wrapping. Example with no
					// shop config: from selected 4, key 10 gives 5, which is past length-2, so the
					// cursor goes to 0.
					if(GameCanvas.isKeyDown(5, false, false))
					{
						selected--;
						if(selected < 0)
						{
							if(!ShopPurchase.configLoaded)
							{
								selected = menuItems.length - 2;
							}
							else
							{
								selected = menuItems.length - 1;
							}
						}
					}
					else if(GameCanvas.isKeyDown(10, false, false))
					{
						selected++;
						if(!ShopPurchase.configLoaded)
						{
							if(selected > menuItems.length - 2)
							{
								selected = 0;
							}
						}
						else
						{
							if(selected > menuItems.length - 1)
							{
								selected = 0;
							}
						}
					}
					else if(GameCanvas.isKeyDown(48, false, false))
					{
						if(selected == 1)
						{
							if(!hasSave)
							{
								GameController.showChoicePopup("游戏没有存档");
							}
							else
							{
								isNewGame = false;
								GameCanvas.pendingSceneId = 2;
							}
						}
						else if(selected == 0)
						{
							// A new game over an existing save goes through the state 5
							// confirmation first.
							if(hasSave)
							{
								state = 5;
							}
							else
							{
								isNewGame = true;
								GameCanvas.pendingSceneId = 2;
							}
						}
						else if(selected == 2)
						{
							state = 3;
							GameController.showTextScreen(GameController.helpPath);
						}
						else if(selected == 3)
						{
							GameController.showAboutScreen();
							state = 4;
						}
						else if(selected == 4)
						{
							// Without a shop config, index 4 asks for exit confirmation like index
							// 5. With one, it opens ShopPurchase.serverUrl through the platform
							// and stops the canvas, even if the request threw.
							if(!ShopPurchase.configLoaded)
							{
								state = 1;
								String msg = "是否确定结束游戏？";
								GameController.showOptionPopup(msg);
							}
							else
							{
								String url = ShopPurchase.serverUrl;
								if(url != null)
								{
									try 
									{
										GameMidlet.instance.platformRequest(url);
									} 
									catch (ConnectionNotFoundException e)
									{
										e.printStackTrace();
									}
									GameCanvas.instance.stop();
								}
							}
						}
						else if(selected == 5)
						{
							state = 1;
							String msg = "是否确定结束游戏？";
							GameController.showOptionPopup(msg);
						}
					}
				}
				break;
			case 1:
				{
					GameController.handleListInput();
				}
				break;
			case 2:
				break;
			case 3:
			case 4:
				{
					if(GameCanvas.isKeyDown(64, false, false))
					{
						state = 0;
						GameController.closeTextScreen();
					}
					else
					{
						GameController.scrollCursor();
					}
				}
				break;
			case 5:
				{
					// Key 32 clears the main record before the new game scene is requested; key 64
					// returns to the list and leaves the save untouched.
					if(GameCanvas.isKeyDown(32, false, false))
					{
						isNewGame = true;
						SaveManager.clearMainRecord();
						GameCanvas.pendingSceneId = 2;
					}
					else if(GameCanvas.isKeyDown(64, false, false))
					{
						state = 0;
					}
				}
				break;
			case 6:
				{
					if(GameCanvas.isKeyDown(64, false, false))
					{
						state = 0;
					}
					else if(GameCanvas.isKeyDown(32, false, false))
					{
						state = 3;
						// GameController.cursor picks one of three help texts; any other value
						// still moves to state 3 without opening one.
						switch(GameController.cursor)
						{
							case 0:
								GameController.showTextScreen(GameController.helpPath);
								break;
							case 1:
								GameController.showTextScreen(GameController.controlsPath);
								break;
							case 2:
								GameController.showTextScreen(GameController.strengthenPath);
								break;
						}
					}
					else
					{
						GameController.cycleCursor();
					}
				}
		}
	}
	
	public void render(Graphics graphics) 
	{		
		switch(state)
		{
			case 0:
				{
					if(GameController.state == 11)
					{
						GameController.drawPopup(graphics);
					}
					else
					{
						MathUtil.fillScreen(graphics, 0x000000);
						int x = (GameCanvas.screenWidth - coverImage.getWidth()) >> 1;
						int y = (GameCanvas.screenHeight - coverImage.getHeight()) >> 1;
						graphics.drawImage(coverImage, x, y, Graphics.TOP | Graphics.LEFT);
						// With no shop config, index 4 is drawn with frame 5 so that it shows the
						// last item's graphic.
						int focus = selected;
						if(!ShopPurchase.configLoaded)
						{
							if(selected == (menuItems.length - 2))
							{
								focus = menuItems.length - 1;
							}
						}
						MathUtil.drawFrame(graphics, bigImage, 
									  (GameCanvas.screenWidth - bigImage.getWidth()) >> 1,
									  y + coverImage.getHeight() - 34, 
									  bigImage.getWidth(), 29, focus);
						// The small frame shows the item before the focused one. With no config,
						// selected 4 gives 5 - 2 = 3, and selected 0 gives -1, which wraps to 5,
						// the frame index 4 uses.
						int f = 0;
						if(!ShopPurchase.configLoaded)
						{
							if(selected == (menuItems.length - 2))
							{
								f = focus - 2;
							}
							else
							{
								f = selected - 1;
							}
						}
						else
						{
							f = selected - 1;
						}
						if(f < 0)
						{
							f = menuItems.length - 1;
						}
						MathUtil.drawFrame(graphics, smallImage, (GameCanvas.screenWidth - smallImage.getWidth()) >> 1,
								         y + coverImage.getHeight() - 54,
								         smallImage.getWidth(), 17, f);
						MathUtil.drawOverlay(graphics);
					}
				}
				break;
			case 1:
				{
					GameController.drawPopup(graphics);
				}
				break;
			case 2:
				{
					GameController.drawSoftKeys(graphics, GameController.softKeys[0], GameController.softKeys[1]);
					graphics.setColor(0x000000);
				}
				break;
			case 3:
			case 4:
				{
					GameController.drawTextScreen(graphics);
				}
				break;
			case 5:
				{
					graphics.setColor(0x000000);
					graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					graphics.setColor(0xffffff);
					graphics.drawString("确定", 3, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString("返回", GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
					String[] txt = {"以前的存档将会被清除", "是否确定？"};
					for(byte i = 0; i < txt.length; i++)
					{
						// The lines are centred as a block: on a 320-pixel screen with a 16-pixel
						// font they start at y 144 and 160.
						graphics.drawString(txt[i], GameCanvas.screenWidth >> 1, 
								(GameCanvas.screenHeight - GameCanvas.font.getHeight() * txt.length) / 2 +  i * GameCanvas.font.getHeight(),
								Graphics.TOP | Graphics.HCENTER);
					}
				}
				break;
			case 6:
				{
					GameController.drawMenuScreen(graphics);
				}
				break;
		}
	}

	/**
	 * state is static and survives this; only the next load resets it.
	 */
	public void release() 
	{
		coverImage = null;
		bigImage   = null;
		smallImage = null;
		menuItems  = null;
		instance   = null;
		System.gc();
	}
}
