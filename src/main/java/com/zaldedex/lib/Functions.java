package com.zaldedex.lib;

import java.text.NumberFormat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.Log;

/**************************************************************
 * Functions
 * Shared helpers for drawing, text, logging, vibration and timing.
 * Alignment codes used by the draw methods: 0 starts at x, 1 ends at x, 2 is centred on x.
 * Texts and bitmaps are always centred vertically on y.
 **************************************************************/

public class Functions {
	
	/**
	 * Number of trailing dots (and leading spaces) for "Retrieving..." texts. Cycles 0..3 while
	 * the rotator runs and goes back to 0 once it stops.
	 */
	public volatile int textRot = 0;
	
	//Milliseconds between two textRot steps
	private static final int TEXT_ROT_STEP = 500;
	//Default length of vibrate()
	private static final int VIBRATE_DEFAULT = 30;
	
	private boolean debug = false;
	private boolean vibrate = true;
	private Vibrator vibrator;
	
	//Callers that started the rotator and have not stopped it yet
	private int textRotUsers = 0;
	private Thread textRotator;
	
	public Functions(){
		
	}
	
	/**
	 * Takes the device's vibrator from the context. Without this call vibrate does nothing.
	 */
	public void setupFunctions(Context c){
		vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	public boolean getDebug(){
		return debug;
	}
	
	/**
	 * Logs only in debug mode.
	 */
	public void logCat(String tag, String msg){
		if (debug){
			Log.d(tag, msg);
		}
	}
	
	public void sleep(long ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * When false, vibrate and vibrate(ms) do nothing.
	 */
	public void setVibrate(boolean vibrate){
		this.vibrate = vibrate;
	}
	
	public void vibrate(){
		vibrate(VIBRATE_DEFAULT);
	}
	
	public void vibrate(long ms){
		if (vibrate && vibrator != null){
			vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
		}
	}
	
	public boolean isLoaded(Object o){
		return o != null;
	}
	
	//////////////////////////////////////////
	///// ~~ PAINT
	
	/**
	 * Flags: anti-aliasing, fake bold and underline (links are underlined).
	 */
	public Paint setupPaint(float textSize, int color, boolean antiAlias, boolean bold, boolean underline){
		Paint p = new Paint();
		setupPaint(p, textSize, color, antiAlias, bold, underline);
		return p;
	}
	
	public Paint setupPaint(float textSize, int color, boolean antiAlias, boolean bold, boolean underline, Typeface typeface){
		Paint p = setupPaint(textSize, color, antiAlias, bold, underline);
		p.setTypeface(typeface);
		return p;
	}
	
	/**
	 * Same as setupPaint, for StaticLayout.
	 */
	public TextPaint setupTextPaint(float textSize, int color, boolean antiAlias, boolean bold, boolean underline){
		TextPaint p = new TextPaint();
		setupPaint(p, textSize, color, antiAlias, bold, underline);
		return p;
	}
	
	private void setupPaint(Paint p, float textSize, int color, boolean antiAlias, boolean bold, boolean underline){
		p.setTextSize(textSize);
		p.setColor(color);
		p.setAntiAlias(antiAlias);
		p.setFakeBoldText(bold);
		p.setUnderlineText(underline);
	}
	
	//////////////////////////////////////////
	///// ~~ DRAWING
	
	/**
	 * Draws text at x by align, centred on y: the baseline is half the text size below y.
	 * raise lifts the baseline by half the text size (onto y, like a superscript), lower drops
	 * it by as much.
	 */
	public void drawTextAt(Canvas c, Paint p, String text, float x, float y, int align, boolean raise, boolean lower){
		drawText(c, p, text, x, y, align, raise, lower, p.getTextSize());
	}
	
	/**
	 * Places text after word, where word is drawn centred on x with the size of wordPaint: x moves
	 * to the word's right end, so align 0 starts the text there. The baseline is the word's, and
	 * raise and lower move it by half the word's size. For example, " (5 letters)" beside
	 * "BRAIN", raised, sits like a superscript.
	 */
	public void drawTextAt(Canvas c, Paint p, String text, float x, float y, int align, boolean raise, boolean lower, String word, Paint wordPaint){
		drawText(c, p, text, x + wordPaint.measureText(word) / 2, y, align, raise, lower, wordPaint.getTextSize());
	}
	
	private void drawText(Canvas c, Paint p, String text, float x, float y, int align, boolean raise, boolean lower, float size){
		float baseline = y + size / 2;
		if (raise){
			baseline -= size / 2;
		}
		if (lower){
			baseline += size / 2;
		}
		c.drawText(text, alignLeft(x, p.measureText(text), align), baseline, p);
	}
	
	/**
	 * Draws the bitmap at its own size, at x by align and centred on y.
	 */
	public void drawBitmapAt(Canvas c, Paint p, Bitmap b, float x, float y, int align){
		c.drawBitmap(b, alignLeft(x, b.getWidth(), align), y - b.getHeight() / 2f, p);
	}
	
	/**
	 * The area that drawTextAt(p, text, x, y, align, false, false) covers, one text size high,
	 * widened by pad on every side. Used as a tap area.
	 */
	public RectF drawTextsBoundF(Paint p, String text, float x, float y, int align, int pad){
		float left = alignLeft(x, p.measureText(text), align);
		return new RectF(left - pad, y - p.getTextSize() / 2 - pad, left + p.measureText(text) + pad, y + p.getTextSize() / 2 + pad);
	}
	
	/**
	 * drawTextsBoundF rounded to whole pixels.
	 */
	public Rect drawTextsBound(Paint p, String text, float x, float y, int align, int pad){
		Rect r = new Rect();
		drawTextsBoundF(p, text, x, y, align, pad).round(r);
		return r;
	}
	
	//Left edge of something width wide placed at x by align
	private float alignLeft(float x, float width, int align){
		if (align == 1){
			return x - width;
		}
		if (align == 2){
			return x - width / 2;
		}
		return x;
	}
	
	public boolean isInside(float x, float y, float left, float top, float right, float bottom){
		return x >= left && x <= right && y >= top && y <= bottom;
	}
	
	//////////////////////////////////////////
	///// ~~ TEXT
	
	public String repeatString(String s, int count){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++){
			sb.append(s);
		}
		return sb.toString();
	}
	
	/**
	 * Groups the digits by the device's locale, so 12345 gives "12,345" in English.
	 */
	public String formatText(long number){
		return NumberFormat.getIntegerInstance().format(number);
	}
	
	/**
	 * Ordinal suffix of a number given as text: "1" gives "st", "2" "nd", "3" "rd", and
	 * "11", "12", "13" and everything else "th". "21" gives "st".
	 */
	public String getNumberRank(String number){
		if (number.endsWith("11") || number.endsWith("12") || number.endsWith("13")){
			return "th";
		}
		if (number.endsWith("1")){
			return "st";
		}
		if (number.endsWith("2")){
			return "nd";
		}
		if (number.endsWith("3")){
			return "rd";
		}
		return "th";
	}
	
	/**
	 * Turns the digits into superscript characters, so "12" gives "\u00b9\u00b2". Other characters
	 * stay as they are.
	 */
	public String superscript(String s){
		final String digits = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()){
			if (ch >= '0' && ch <= '9'){
				sb.append(digits.charAt(ch - '0'));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	//////////////////////////////////////////
	///// ~~ TEXT ROTATOR
	
	/**
	 * Each start must be paired with a stopTextRotator. textRot keeps cycling while at least one
	 * caller has started it and not stopped it.
	 */
	public synchronized void startTextRotator(){
		textRotUsers++;
		if (textRotator == null){
			textRotator = new Thread(new Runnable(){
				public void run(){
					while (true){
						sleep(TEXT_ROT_STEP);
						synchronized (Functions.this){
							if (textRotUsers == 0){
								textRotator = null;
								textRot = 0;
								return;
							}
							textRot = (textRot + 1) % 4;
						}
					}
				}
			});
			textRotator.setDaemon(true);
			textRotator.start();
		}
	}
	
	/**
	 * A stop without a start does nothing. The rotator ends at its next step once no caller is
	 * left.
	 */
	public synchronized void stopTextRotator(){
		if (textRotUsers > 0){
			textRotUsers--;
		}
	}
	
	//////////////////////////////////////////
	///// ~~ PHYSICS
	
	/**
	 * Horizontal part of a velocity at angle degrees.
	 */
	public static float angleVelocityToXVelocity(float angle, float velocity){
		return (float) (Math.cos(Math.toRadians(angle)) * velocity);
	}
	
	/**
	 * Vertical part of a velocity at angle degrees.
	 */
	public static float angleVelocityToYVelocity(float angle, float velocity){
		return (float) (Math.sin(Math.toRadians(angle)) * velocity);
	}
	
	/**
	 * Stops the text rotator for every caller and drops the vibrator.
	 */
	public synchronized void empty_variables(){
		textRotUsers = 0;
		vibrator = null;
	}
	
	//////////////////////////////////////////
	///// ~~ INNER CLASSES
	
	public class Coordinate {
		public float x, y;
		
		public Coordinate(float x, float y){
			this.x = x;
			this.y = y;
		}
		
		public void adjustBy(float dx, float dy){
			x += dx;
			y += dy;
		}
	}
	
	public class Dimensions {
		public int width, height;
		
		public Dimensions(int width, int height){
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * A colour with its channels in 0..1, and a per-frame step for each channel to tween it.
	 */
	public class ColorRGBA {
		public float alpha, red, green, blue;
		public float alphaIteration, redIteration, greenIteration, blueIteration;
		
		/**
		 * Channels in 0..255, in Color.argb order: alpha first.
		 */
		public void setRGBAValue(int a, int r, int g, int b){
			setValue(a / 255f, r / 255f, g / 255f, b / 255f);
		}
		
		/**
		 * Channels in 0..1; each is clamped to that range.
		 */
		public void setValue(float a, float r, float g, float b){
			alpha = clamp(a);
			red = clamp(r);
			green = clamp(g);
			blue = clamp(b);
		}
		
		/**
		 * Steps that go from the first colour to the second (both 0..255, alpha first) in frames
		 * steps. For example, red 78 to 255 over 500 frames gives a red step of 177 / 255 / 500.
		 */
		public void setIterationValue(float a1, float r1, float g1, float b1, float a2, float r2, float g2, float b2, float frames){
			alphaIteration = (a2 - a1) / 255f / frames;
			redIteration = (r2 - r1) / 255f / frames;
			greenIteration = (g2 - g1) / 255f / frames;
			blueIteration = (b2 - b1) / 255f / frames;
		}
		
		private float clamp(float v){
			return Math.max(0f, Math.min(1f, v));
		}
	}
}
