/*
 * Shows one of three fixed messages in a rounded panel that zooms in from the screen centre and
 * zooms out when tapped. initialize builds the paints and must come first. loadText then picks the
 * text, wraps it into centred layouts and starts the zoom-in thread. A worker thread steps the
 * volatile canvasScale between 0 and 1, and draw applies it on each frame. While sliding is set,
 * onTouchEvent swallows touches until the animation ends. emptyVariables stops the animation loops
 * and drops the layouts and paints.
 */
package com.jalrilor.functions;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

public class InfoBox
{
	volatile boolean runInfoBox = true;
	volatile boolean drawInfoBox = false;
	volatile boolean sliding = false;
	
	/**
	 * Codes for loadText; they are constant final fields, so the switch can use them as case
	 * labels.
	 */
	public final int BOX_INTRO = 0;
	public final int BOX_HEALTH = 1;
	public final int BOX_SPONSOR = 2;
	
	String BOX_TITLE;
	String BOX_BODY;
	
	/**
	 * Current zoom, from 0 (hidden) to 1 (full size); the slide threads write it and draw reads
	 * it.
	 */
	volatile float canvasScale = 0;
	RectF tmpRectF;
	
	DynamicLayout titleLayout;
	DynamicLayout descLayout;
	TextPaint titlePaint;
	TextPaint descPaint;
	
	Functions f;
	
	public void initialize(Measurements m, Functions _f)
	{
		titlePaint = new TextPaint();
		titlePaint.setTextSize(m.textSizeMedium * 1.1f);
		titlePaint.setFakeBoldText(true);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setAntiAlias(true);
						
		descPaint = new TextPaint();
		descPaint.setTextSize(m.textSizeMedium * .9f);
		descPaint.setFakeBoldText(false);
		descPaint.setColor(Color.WHITE);
		descPaint.setAntiAlias(true);
		
		f = _f;
	}//end intialize
	
	/**
	 * Any code other than the three BOX values keeps the text from the previous call.
	 */
	public void loadText(Measurements m, int infoBox)
	{
		switch(infoBox)
		{
			case BOX_INTRO:
			{
				BOX_TITLE = "Welcome to Vapor Trail";
				BOX_BODY = "I hope you find this app useful in recording your electronic cigarette usage."
						+ "\n\n"
						+ "If you are trying to quit traditional cigarettes you can also record both your health and financial savings."
						+ "\n\n" 
						+ "To get started please click the 'Setup' gear icon to enter your smoking and vaping details."
						+ "\n\n" 
						+ "Alex Sample"
						+ "\n"
						+ "info@studio.example";
				
				break;
			}
			
			case BOX_HEALTH:
			{
				BOX_TITLE = "Health Disclaimer:";
				BOX_BODY = "Although I personally believe in the benefits of electronic cigarettes in comparison to regular tobacco products, research is still on-going."
						+ "\n\n"
						+ "The health guidlines on this page refer to approximate physiological benefits from stopping traditional cigarettes only. Not for vaping."
						+ "\n\n"
						+ "Please use caution when using these figures as a guideline for your own health. If in doubt ask a doctor.";
				
				break;
			}
			
			case BOX_SPONSOR:
			{
				BOX_TITLE = "Shop/Sponsor Opportunities:";
				BOX_BODY = "Vapor Trail is a new app aimed at providing information and support for electronic cigarette usage. We are currently looking for companies, institutions, individuals or regional product suppliers to sponsor our app."
						+ "\n\n"
						+ "We have branding and in-app shopping opportunities. If you would like to know more please contact us at info@studio.example.";
				
				break;
			}
		}//end switch
		
		titleLayout = null;
		// Both layouts wrap at 70% of the screen width and centre each line; the body adds 0.5 px
		// of extra line spacing.
		titleLayout = new DynamicLayout(
				BOX_TITLE,
				titlePaint, 
				(int)(m.width * .7f), 
				Layout.Alignment.ALIGN_CENTER,
				1.0f,
				0.0f,
				false);
		
		descLayout = null;
		descLayout = new DynamicLayout(
				BOX_BODY,
				descPaint, 
				(int)(m.width * .7f), 
				Layout.Alignment.ALIGN_CENTER,
				1.0f,
				0.5f,
				false);
		
		drawInfoBox = true;
		
		slideBoxIn();
		
	}//end loadText
	
	/**
	 * Returns true when the touch was used: always while sliding, and when a shown box starts
	 * closing. It returns false only when nothing is shown.
	 */
	public boolean onTouchEvent()
	{
		if(!sliding)
		{
			if(drawInfoBox)
			{
				slideBoxOut();
				return true;
			}
			
			return false;
		}//end sliding
		
		return true;
	}//end onTouchEvent
	
	public void draw(Canvas canvas, Paint paint)
	{
		if(drawInfoBox)
		{
			float radius = canvas.getWidth() * .1f;
			
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			
			paint.setColor(ColorSettings.BGColor);
			paint.setAlpha(255);
			canvas.save();
			// Translating by half the size times (1 − scale) before scaling keeps the centre
			// fixed: with width 1000 and scale 0.5 the shift is 250, so x 500 maps to 250 + 500 ×
			// 0.5 = 500.
			canvas.translate(canvas.getWidth() / 2 * (1-canvasScale), canvas.getHeight() / 2 * (1-canvasScale));
			canvas.scale(canvasScale, canvasScale);
			canvas.save();
			// Draw box background
			tmpRectF = new RectF(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.9f);
			// Only the panel casts a shadow; the layer is cleared straight after so later shapes
			// drawn with this paint don't.
			paint.setShadowLayer(
					canvas.getWidth() * .05f, //blur amount 
					canvas.getWidth() * .025f, //x offset
					canvas.getWidth() * .025f, //y offset
					Color.argb(170, 0, 0, 0)); //shadow color
				
			canvas.drawRoundRect(tmpRectF, radius, radius, paint);
			paint.setShadowLayer(0, 0, 0, 0);
			
			// Draw box button background
			tmpRectF = new RectF(width * 0.1f, height * 0.6f, width * 0.9f, height * 0.9f);
			paint.setColor(ColorSettings.ForeColor);
			canvas.drawRoundRect(tmpRectF, radius, radius, paint);
			tmpRectF = new RectF(width * 0.1f, height * 0.6f, width * 0.9f, height * 0.8f);
			paint.setColor(ColorSettings.BGColor);
			canvas.drawRect(tmpRectF, paint);
			
			canvas.restore();
			
			canvas.save();
			// Draw box title
			canvas.translate(
					width/2 - (descLayout.getWidth()/2),
					height * .125f);
			
			titleLayout.draw(canvas);
			
			canvas.restore();
			
			// The body starts at 15% of the height plus the title's height, so a taller title
			// pushes it down.
			canvas.save();
			// Draw box body
			canvas.translate(
					(width/2) - (descLayout.getWidth()/2),
					height * .15f + (titleLayout.getHeight())
					);
			
			descLayout.draw(canvas);
			
			canvas.restore();
			
			canvas.save();			
			// Draw box button
			float tmpTextSize = paint.getTextSize();
			paint.setTextSize(tmpTextSize*1.25f);
			canvas.drawText(
					"Tap to continue...", 
					width/2 - (paint.measureText("Tap to continue...")/2), 
					(height * .85f) + (paint.getTextSize()/3), 
					paint);
			paint.setTextSize(tmpTextSize);
			
			canvas.restore();

			// Pops the translate and scale set at the start of draw.
			canvas.restore();
		}//end drawInfoBox
	}//end draw
	
	private void slideBoxIn()
	{
		sliding = true;
		canvasScale = 0;
		// Read once here, so emptyVariables clearing f cannot fail the running slide.
		final Functions fn = f;
		
		new Thread(new Runnable(){
			@Override
			public void run()
			{				
				// About 50 steps of 0.02, each followed by fn.sleep(5). The value is set to
				// exactly 1 after the loop, whatever float error has built up or wherever it
				// stopped when runInfoBox was cleared.
				while(runInfoBox && canvasScale < 1)
				{
					canvasScale += 0.02f;
					fn.sleep(5);
				}
				canvasScale = 1;
				sliding = false;
			}
		}).start();
	}
	
	private void slideBoxOut()
	{
		sliding = true;
		canvasScale = 1;
		final Functions fn = f;
		
		new Thread(new Runnable(){
			@Override
			public void run()
			{				
				// Same stepping downwards. drawInfoBox is cleared only at the end, so the panel
				// stays drawn while it shrinks.
				while(runInfoBox && canvasScale > 0)
				{
					canvasScale -= 0.02f;
					fn.sleep(5);
				}
				canvasScale = 0;
				drawInfoBox = false;
				sliding = false;
			}
		}).start();
	}
	
	public void emptyVariables()
	{
		// The slide loops see runInfoBox false on their next check and stop.
		runInfoBox = false;
		drawInfoBox = false;
		f = null;
		titleLayout = null;
		descLayout = null;
		titlePaint = null;
		descPaint = null;
	}

}//end class
