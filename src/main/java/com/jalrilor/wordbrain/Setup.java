/*
 * Draws the settings panel onto a canvas supplied by the caller: a centred background image, plus
 * a tick over each of the audio, music and vibrate buttons whose setting is on in the user
 * package. It owns no bitmaps or buttons of its own. The constructor registers four buttons with
 * the shared button manager and shifts them by the same offset used to centre the background, so
 * their hit areas and ticks line up with the panel.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.TextureManager;

public class Setup {
	public boolean runSettings = true;
	public boolean drawSetup = false;
	public boolean audio = false;
	public boolean music = false;
	public boolean vibrate = false;
	boolean layoutDone = false;
	
	public int offsetX = 0;
	public int offsetY = 0;
	
	UserPackage usp;
	BitmapManager bmp;
	ButtonManager btn;
	Measurements m;
	TextureManager t;
	
	public Setup(Context ctx, UserPackage usp, BitmapManager bmp, ButtonManager btn, Measurements m, TextureManager t){
		this.usp = usp;
		this.bmp = bmp;
		this.btn = btn;
		this.m = m;
		this.t = t;
		loadSettings();
	}
	
	public void loadSettings(){
		btn.SETUP_EXIT = btn.addButton(685, 0, 802, 122, 1, m.xMDPI, m.yMDPI);
		btn.SETUP_AUDIO = btn.addButton(635, 206, 761, 332, 1, m.xMDPI, m.yMDPI);
		btn.SETUP_MUSIC = btn.addButton(635, 398, 761, 524, 1, m.xMDPI, m.yMDPI);
		btn.SETUP_VIBRATE = btn.addButton(635, 590, 761, 716, 1, m.xMDPI, m.yMDPI);

		// Centring offset: for example, a 1080-wide screen and an 800-wide background give (1080 -
		// 800) / 2 = 140. The background must already be registered in bmp, because its size is
		// read here.
		offsetX = (m.width - bmp.getWidth(t.setup_bg_ID)) /2;
		offsetY = (m.height - bmp.getHeight(t.setup_bg_ID)) / 2;
		
		btn.offsetButton(btn.SETUP_AUDIO, offsetX, offsetY);
		btn.offsetButton(btn.SETUP_EXIT, offsetX, offsetY);
		btn.offsetButton(btn.SETUP_MUSIC, offsetX, offsetY);
		btn.offsetButton(btn.SETUP_VIBRATE, offsetX, offsetY);
		
		layoutDone = true;
	}
	
	public void drawSetup(Canvas canvas, Paint paint){
		if(layoutDone && runSettings){
			canvas.drawBitmap(bmp.getBitmap(t.setup_bg_ID), offsetX, offsetY, paint);
			// Each tick is centred on its button by subtracting half the tick's width and height
			// from the button centre.
			if(usp.getAudioSFX())
				canvas.drawBitmap(bmp.getBitmap(t.setup_tick_ID),
						btn.getCenterX(btn.SETUP_AUDIO) - bmp.getWidth(t.setup_tick_ID)/2,
						btn.getCenterY(btn.SETUP_AUDIO) - bmp.getHeight(t.setup_tick_ID)/2, paint);
			
			if(usp.getAudioMusic())
				canvas.drawBitmap(bmp.getBitmap(t.setup_tick_ID),
						btn.getCenterX(btn.SETUP_MUSIC) - bmp.getWidth(t.setup_tick_ID)/2,
						btn.getCenterY(btn.SETUP_MUSIC) - bmp.getHeight(t.setup_tick_ID)/2, paint);
			
			if(usp.getVibrate())
				canvas.drawBitmap(bmp.getBitmap(t.setup_tick_ID),
						btn.getCenterX(btn.SETUP_VIBRATE) - bmp.getWidth(t.setup_tick_ID)/2,
						btn.getCenterY(btn.SETUP_VIBRATE) - bmp.getHeight(t.setup_tick_ID)/2, paint);
		}
	}
	
	public void emptyVariables(){
		// The guard makes a second call do nothing. Once runSettings is false, drawSetup stops
		// drawing.
		if(runSettings){
			runSettings = false;
			usp = null;
			bmp = null;
			btn = null;
			m = null;
			t = null;
		}
	}
}
