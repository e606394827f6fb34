/*
 * Reads the startup text files and logo images, then shows the logos one by one before setting
 * pendingSceneId to 1. load fills SaveManager's record prefix, GameController's about and help
 * paths, and GameCanvas.isActive. update and render need pages, which load creates only after /tt
 * has been read.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements GameScreen 
{
	private Vector pages;
	
	private int pageIndex;
	
	/**
	 * Frames left on the current page: 20 at the start, and 20 more added for each later page.
	 */
	private int delay = 20;
	
	private static SplashScreen instance;
	
	public static SplashScreen getInstance(GameCanvas canvas)
	{
		if(instance == null)
		{
			instance = new SplashScreen(canvas);
		}
		return instance;
	}
	
	private SplashScreen(GameCanvas canvas)
	{
		
	}

	public void onShow() 
	{
		GameCanvas.instance.pause();
	}
	
	public void load()
	{		
		ShopPurchase.loadConfig();
		
		String[] hints = {"是否开启音乐？", "是", "默认否", "否", "关闭声音运", "行会更流畅"};
		
		String gameInfo = MathUtil.loadText("/tt");
		if(gameInfo == null || gameInfo.equals(""))
		{
			return;
		}
		int index1, index2;
		index1 = gameInfo.indexOf("@gamename=");
		index1 = gameInfo.indexOf("=", index1);
		index2 = gameInfo.indexOf("\r\n", index1);
		SaveManager.recordPrefix = gameInfo.substring(index1 + 1, index2);
		SaveManager.setRecordPrefix(SaveManager.recordPrefix);
		
		// @about
		index1 = gameInfo.indexOf("@about");
		index1 = gameInfo.indexOf("=", index1);
		index2 = gameInfo.indexOf("\r\n", index1);
		GameController.aboutPath = gameInfo.substring(index1 + 1, index2);
		
		// The logo list is the text after "@logo=" (6 characters) up to CRLF. Each search starts 6
		// past the previous ".png", so names must be split by two characters: "a.png, b.png" loads
		// /a.png and /b.png.
		index1 = gameInfo.indexOf("@logo=");
		index2 = gameInfo.indexOf("\r\n", index1);
		gameInfo = gameInfo.substring(index1 + 6, index2);
		
		pages = new Vector();
		for (int i = 0; (index1 = gameInfo.indexOf(".png", i)) != -1; i = index1 + 6)
		{
			pages.addElement(MathUtil.loadImage("/" + gameInfo.substring(i, index1) + ".png"));
		}
		
		String initData = MathUtil.loadText("/option/init.txt");
		if(initData == null || initData.equals(""))
		{
			return;
		}
		//@isDebug=
		index1 = initData.indexOf("@isDebug", 0);
		index1 = initData.indexOf("=", index1);
		index2 = initData.indexOf("\r\n", index1);
		String temp = initData.substring(index1 + 1, index2);
		// Any other value leaves GameCanvas.isActive unchanged.
		if(temp.equals("true"))
		{
			GameCanvas.isActive = true;
		}
		else if(temp.equals("false"))
		{
			GameCanvas.isActive = false;
		}
		String helpData = MathUtil.loadText("/help");
		
		//@helpo=
		index1 = helpData.indexOf("@helpo");
		index1 = helpData.indexOf("=", index1);
		index2 = helpData.indexOf("\r\n", index1);
		GameController.helpPath = helpData.substring(index1 + 1, index2);
		//@helpp=
		index1 = helpData.indexOf("@helpp");
		index1 = helpData.indexOf("=", index1);
		index2 = helpData.indexOf("\r\n", index1);
		GameController.controlsPath = helpData.substring(index1 + 1, index2);
		//@helpq=
		index1 = helpData.indexOf("@helpq");
		index1 = helpData.indexOf("=", index1);
		index2 = helpData.indexOf("\r\n", index1);
		GameController.strengthenPath = helpData.substring(index1 + 1, index2);
	}
	
	public void render(Graphics graphics) 
	{
		// Once pageIndex reaches the page count, nothing is drawn while the scene change is
		// pending.
		if(pageIndex < pages.size())
		{
			if(pageIndex == 0)
			{
				MathUtil.fillScreen(graphics, 0xffffff);
			}
			else
			{
				MathUtil.fillScreen(graphics, 0x98cb02);
			}
			graphics.drawImage((Image)pages.elementAt(pageIndex), GameCanvas.screenWidth >> 1, 
													 GameCanvas.screenHeight >> 1, 
													 Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public void release() 
	{
		pages    = null;
		instance = null;
		System.gc();
	}
	
	public void update()
	{
		// Starting from delay 20, the 21st call moves to the next page, so each page lasts 21
		// updates. Leaving the last page requests scene 1 instead of adding more delay.
		if(delay > 0)
		{
			--delay;
			return;
		}
		if(this.pageIndex < pages.size())
		{
			++pageIndex;
			if(pageIndex != pages.size())
			{
				delay += 20;
			}
			else
			{
				GameCanvas.pendingSceneId = 1;
			}
		}
	}
}
