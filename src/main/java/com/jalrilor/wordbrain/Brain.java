package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.ColorSettings;
import com.jalrilor.functions.TextureManager;

public class Brain {
	BitmapManager bmp;
	ButtonManager buttons;
	Measurements measurements;
	TextureManager textureManager;
	Functions functions;
	GameGridManager grid;
	
	public boolean runBrain=true;//flag to run bacground threads
	public boolean pauseBrain=true;//flag to pause bacground threads
	boolean layoutDone=false; //flag to determine whether the layout has been completed
	public boolean loaded=false; //flag to determine whether the brain has been loaded
	float iq=0f; // a value loosely tied to the scale to increment score
	float iqBeforeAdd=0f;
	String iqText=""; //iq at two decimes for display
	
	private boolean loaded_rects=false;
	/** THREAD FOR OUTPUTING STRINGS PROPERLY **/
	String strBuffer[];
	String outString="";
	int strBufferCount=-1;
	int strBufferCurrent=0;
	/** SUPPORT CLASS TO HOLD AND UPDATE SCALES FOR THE BRAIN TEXTURE**/
	class Scale{
		public float width=0;
		public float height=0;
		public float scale=0;
		public float min=.05f;
		public float max=1f;
		public float step=0;
	}
	Scale scale;
	int gameState;
	public Brain(Context context,int gameState,BitmapManager bmp, ButtonManager buttons, Functions functions, Measurements measurements, TextureManager textureManager){
		this.gameState=gameState;
		this.bmp=bmp;
		this.buttons=buttons;
		this.functions=functions;
		this.measurements=measurements;
		this.textureManager=textureManager;
		loadGFX();
		// loadGFX must run first, because the threads started here read scale, dimBrain,
		// rctBrainOut and strBuffer.
		loadBrain(true);
	}
	public void loadBrain(boolean all) {
		updateRectOut(); // start the main rect updating thread
		this.animateBrain();//begin the animating brain
		readTexttoScreen();
		loaded=true; // drawing may start now
	}
	protected void loadGFX() {
		if (!layoutDone){
			//all screen measurements are taken from the Measurements class as these have been scaled to the screen size
			iq=100f;
			iqText=iq+"";
			if (iqText.length()>6){
				iqText=iqText.substring(0,5);
			}
			
			scale = new Scale();
			scale.min=0.05f;
			scale.max=1.0f;
			// Starts halfway between min and max: 0.05 + 0.95/2 = 0.525.
			scale.scale = (scale.min + ((scale.max-scale.min)/2.0f));
			// The step is chosen so that one animateScale call (30 steps) lowers scale by about
			// 0.00176. That drops iq by about 0.37 (100/8100 per step).
			scale.step=((scale.scale-scale.min)/90.0f)/90.0f;
			crdBrainSource= functions.new Coordinate(measurements.centerX, measurements.centerY/3);//brain source from center of screen
			crdBrainOut= functions.new Coordinate(0, 0);//brain out rect
			
			dimBrain= functions.new Dimensions(bmp.getWidth(textureManager.game_brain_ID), bmp.getHeight(textureManager.game_brain_ID));
			
			// Offsets by half the scaled size so the brain stays centred on crdBrainSource. For
			// example, a width of 400 at scale 0.525 gives an offset of 105.
			crdBrainOut.x=crdBrainSource.x-(dimBrain.width*scale.scale/2.0f); //center scale on source
			crdBrainOut.y=crdBrainSource.y-(dimBrain.height*scale.scale/2.0f); //center scale on source
			//text buffer
			strBuffer = new String[1000];
			for (int a=0;a<1000;a++)
				strBuffer[a]="";
			rctBrainOut = new RectF();
			rctBrainOut.set(crdBrainSource.x-(dimBrain.width*scale.scale/2.0f),
			crdBrainSource.y-(dimBrain.height*scale.scale/2.0f),
			crdBrainSource.x+(dimBrain.width*scale.scale/2.0f),
			crdBrainSource.y+(dimBrain.height*scale.scale/2.0f));
			loaded_rects=true; //Safe to start rect drawing now
			layoutDone=true; //Safe to start rect drawing now
		};
	}
	RectF rctBrainOut;
	Functions.Coordinate crdBrainOut,crdBrainSource;
	Functions.Dimensions dimBrain;

	/** THREAD FOR SCALE UPDATING **/
	/* Thread for updating brainout rect. Runs until runBrain=false;*/
	void updateRectOut(){
		new Thread(new Runnable() {
			public void run() {
				while(runBrain){
					float old=-1f;
					// pauseBrain starts as true, so every worker thread idles here until
					// pauseBrain(false) is called.
					while(pauseBrain && runBrain){
						if (functions!=null)
							functions.sleep(100);
					}
					if (!runBrain){
						break;
					}
					if (old!=scale.scale){
						old=scale.scale;
						rctBrainOut.set(crdBrainSource.x-(dimBrain.width*scale.scale/2.0f),
								crdBrainSource.y-(dimBrain.height*scale.scale/2.0f),
								crdBrainSource.x+(dimBrain.width*scale.scale/2.0f),
								crdBrainSource.y+(dimBrain.height*scale.scale/2.0f));
					}
					loaded_rects=true;
					if (functions!=null)	
						functions.sleep(33);
				}
				//TERMINATE
			}
		}).start();
	}
	
	
	// Draw the brain, text and score
	public void drawBrain(Canvas canvas, Paint paint) {
		// Skips drawing until the layout and threads are set up, and after emptyVariables.
		if (loaded && runBrain && loaded_rects && layoutDone){
			//save old paint settings before altering
			try{
			// Text size and colour are restored at the end. Style and stroke width are left at
			// FILL and 0.
			float ts_old=paint.getTextSize();
			int col_old=paint.getColor();
			paint.setTextSize(measurements.textSizeSmall);
			// Measured at the small size so the score bubble can be centred on x = width/5, where
			// the line from the brain ends.
			Float strLengthIQ=paint.measureText( "Score: " + iqText);

			//draw brain texture
			canvas.drawBitmap(bmp.getBitmap(textureManager.game_brain_ID), bmp.getBoundsIn(textureManager.game_brain_ID), rctBrainOut, paint);
			//draw a ring at the center of the brain
			paint.setColor(Color.rgb(0, 0, 0));
			paint.setFakeBoldText(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(measurements.STEP_VERTICAL_3);				
			canvas.drawCircle(rctBrainOut.centerX(), rctBrainOut.centerY(), measurements.STEP_HORIZONTAL_10, paint);
			paint.setStyle(Paint.Style.FILL);
			
			//Draw the line from score bubble to center of brain
			paint.setStrokeWidth(1f);				
			canvas.drawLine(rctBrainOut.centerX(), rctBrainOut.centerY(), measurements.width/5,rctBrainOut.centerY(), paint);
			paint.setStrokeWidth(0);				
			paint.setTextSize(measurements.textSizeSmall);
			
			//draw drop shadow behind score bubble
			canvas.drawRoundRect(new RectF(measurements.width/5-(strLengthIQ/2.0f)-measurements.STEP_HORIZONTAL_5-2,
					rctBrainOut.centerY()-(paint.getTextSize()/2.0f)-measurements.STEP_VERTICAL_5-2,
					measurements.width/5+(strLengthIQ/2.0f)+measurements.STEP_HORIZONTAL_5+2,
					rctBrainOut.centerY()+(paint.getTextSize()/2.0f)+measurements.STEP_VERTICAL_5+2),
					measurements.STEP_HORIZONTAL_10,measurements.STEP_HORIZONTAL_10,paint
			);
			//draw score bubble
			paint.setColor(ColorSettings.BUTTON_DARK);
			canvas.drawRoundRect(new RectF(measurements.width/5-(strLengthIQ/2.0f)-measurements.STEP_HORIZONTAL_5,
					rctBrainOut.centerY()-(paint.getTextSize()/2.0f)-measurements.STEP_VERTICAL_5,
					measurements.width/5+(strLengthIQ/2.0f)+measurements.STEP_HORIZONTAL_5,
					rctBrainOut.centerY()+(paint.getTextSize()/2.0f)+measurements.STEP_VERTICAL_5),
					measurements.STEP_HORIZONTAL_10,measurements.STEP_HORIZONTAL_10,paint
					);
			//draw the string in bubble
			paint.setColor(Color.WHITE);
			canvas.drawText("Score: "+iqText, measurements.width/5-(strLengthIQ/2.0f), rctBrainOut.centerY()+(paint.getTextSize()/2.0f)-measurements.STEP_VERTICAL_3, paint);
			
			//DRAW OUT STRING
			paint.setColor(Color.BLACK);
			paint.setTextSize(measurements.textSizeLarge);
			if (outString.length()>0){
				// Draws a translucent band (alpha 100 of 255) behind the spelled text.
				paint.setColor(Color.argb(100, 0, 0, 0));
				canvas.drawRect(0,
						rctBrainOut.centerY()-measurements.textSizeLarge,
						measurements.width,
						rctBrainOut.centerY()+measurements.textSizeLarge,
						paint);
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				paint.setTextSize(measurements.textSizeLarge);
				canvas.drawText(outString, measurements.width/2-(paint.measureText(outString)/2.0f),
						rctBrainOut.centerY()+(paint.getTextSize()/2.0f), paint);
			}
			paint.setFakeBoldText(false);			
			paint.setColor(col_old);
			paint.setTextSize(ts_old);
			}
			catch (NullPointerException e) {Log.e("Error", e.getMessage());};
		}
	}
	
	/** THREAD FOR BRAIN ANIMATING **/
	void animateBrain() {
		new Thread(new Runnable() {
			public void run() {
				while (runBrain){
					while(pauseBrain && runBrain){
						if (functions!=null)
							functions.sleep(100);
					} 
					if (!runBrain){
						break;
					}
					//shrink the brain only while no text is being shown
					if (!(outString!="")){
						// Each call starts its own thread and runs for about one second, matching
						// the sleep below.
						animateScale();
					}
					//sleep thread to give brain time to scale
					if (functions!=null)
						functions.sleep(1000);
					if (!runBrain){
						break;
					}
				}
			}
		}).start(); 
	}
	
	void animateScale(){
		new Thread(new Runnable() {
			public void run() {
				for (int i=1; (i<=30 && runBrain); i++) {
					try{
					// Locked with updateIQ, so neither change to the scale is lost.
					synchronized(Brain.this){
						scale.scale=scale.scale-scale.step;
					}
					// scale.min maps to an iq of 0 and scale.max maps to 200. The starting scale
					// of 0.525 gives 100. Nothing clamps scale, so iq can leave that range.
					iq=(scale.scale - scale.min)/((scale.max-scale.min)/2.0f)*100f;
					iqText=String.format("%.2f", iq);
					crdBrainOut.x=crdBrainSource.x-(dimBrain.width*scale.scale/2.0f); //center scale on source
					crdBrainOut.y=crdBrainSource.y-(dimBrain.height*scale.scale/2.0f); //center scale on source
					if (functions!=null)
							functions.sleep(33);
					}
					catch (NullPointerException e) {};
				}
			}
		}).start();
		
	}
	void animate_direction(){
		
	}




	public void updateIQ(float addValue){
		iqBeforeAdd=iq;
		// addValue is in scale units, so 0.0475 raises iq by 10. It is not clamped to scale.min or
		// scale.max.
		synchronized(this){
			scale.scale=scale.scale+addValue;
		}
		/* THE IQ VALUE GOES FROM O (SMALL BRAIN) TO 200 (BIG BRAIN) */
		iq= ((scale.scale - scale.min)/((scale.max-scale.min)/2.0f))*100f;
		iqText=String.format("%.2f", iq);
		functions.logCat("IQ Add",iq-iqBeforeAdd+"");
	}
	protected void setGrid(GameGridManager grid){
		this.grid=grid;
	}
	/**
	 * The first call fills slot 0. Slots are never reused, so one Brain takes at most 1000 texts.
	 */
	public void setText(String s){
		strBufferCount++;
		strBuffer[strBufferCount]=s;
	}
	
	/**
	 * Spells each buffered word one letter at a time, 500 ms apart, with a dash after every letter
	 * but the last. "CAT" shows "C-", then "C-A-", then "C-A-T" for one second. The thread then
	 * moves to the next slot and clears outString.
	 */
	void readTexttoScreen(){
		new Thread(new Runnable() {
			public void run() {
				while (runBrain){
					while(pauseBrain && runBrain){
						if (functions!=null)
							functions.sleep(100);
					}
					if (!runBrain){
						break;
					}
					if (strBuffer[strBufferCurrent]!=""){
						if (strBuffer[strBufferCurrent].length()>1){
							outString=outString+strBuffer[strBufferCurrent].charAt(0)+"-";
							strBuffer[strBufferCurrent]=strBuffer[strBufferCurrent].substring(1, strBuffer[strBufferCurrent].length());
							if (functions!=null)
								functions.sleep(500);
						}else
						if (strBuffer[strBufferCurrent].length()==1){
							outString=outString+strBuffer[strBufferCurrent].charAt(0);
							strBuffer[strBufferCurrent]="";
							if (functions!=null)
								functions.sleep(1000);
							strBufferCurrent++;
							outString="";
						}
					}else{
						outString="";
					}
					if (!runBrain){
						break;
					}
					if (functions!=null)
						functions.sleep(50);
				}
			}
		}).start();
	}
	void pauseBrain(boolean paused){
		pauseBrain=paused;
	}
	private float getIQWordValue(){
		return iqBeforeAdd;
	}
	/**
	 * Clearing runBrain makes all three loops exit after their current sleep. They may still run
	 * briefly after the fields below are nulled, which is why they check functions for null.
	 */
	public void emptyVariables() {
		runBrain=false;
		while(!layoutDone){
			if (functions!=null)
				functions.sleep(100);
		}
		bmp=null; //Bitmap manager
		buttons=null; //ButtonManager
		measurements=null; //Measurements
		textureManager=null; //TextureManager
		functions=null; //Functions
		for (String s:strBuffer){
		}
		strBuffer=null; //String Buffer
		scale=null; //Scale helper class
		grid=null; //GameGridManager
		System.gc();		
	}
}
