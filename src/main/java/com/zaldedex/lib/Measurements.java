package com.zaldedex.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

/**************************************************************
 * Measurements
 * Class that deals with handling all measurements of the screen and
 * converting to specific measurements for each implementation.
 **************************************************************/

public class Measurements {
	
	/**
	 * Pixel size of the measured area. loadMeasurements derives every other field from these two
	 * values.
	 */
	public int width, height;
	
	//Screen measurements as fractions of the width
	public float STEP_HORIZONTAL_1;
	public float STEP_HORIZONTAL_2;
	public int STEP_HORIZONTAL_3;
	public int STEP_HORIZONTAL_5;
	public int STEP_HORIZONTAL_10;
	public int STEP_HORIZONTAL_15;
	public int STEP_HORIZONTAL_20;
	public int STEP_HORIZONTAL_30;
	public int STEP_HORIZONTAL_40;
	public int STEP_HORIZONTAL_50;
	public int STEP_HORIZONTAL_60;
	public int STEP_HORIZONTAL_70;
	public int STEP_HORIZONTAL_80;
	public int STEP_HORIZONTAL_90;
	public int STEP_HORIZONTAL_100;
	
	//Screen measurements as fractions of the height
	public float STEP_VERTICAL_1;
	public float STEP_VERTICAL_2;
	public int STEP_VERTICAL_3;
	public int STEP_VERTICAL_5;
	public int STEP_VERTICAL_10;
	public int STEP_VERTICAL_15;
	public int STEP_VERTICAL_20;
	public int STEP_VERTICAL_30;
	public int STEP_VERTICAL_40;
	public int STEP_VERTICAL_50;
	public int STEP_VERTICAL_60;
	public int STEP_VERTICAL_70;
	public int STEP_VERTICAL_80;
	public int STEP_VERTICAL_90;
	public int STEP_VERTICAL_100;
	
	//Reference screen sizes used for comparison to determine DPI
	public final float widthLDPI = 480;
	public final float widthMDPI = 960;
	public final float widthHDPI = 1080;
	public final float widthXDPI = 1440;
	public final float heightLDPI = 800;
	public final float heightMDPI = 1600;
	public final float heightHDPI = 1920;
	public final float heightXDPI = 2560;
	
	//Ratio of the screen to each reference size
	public float xLDPI = 1, xMDPI = 1, xHDPI = 1, xXDPI = 1;
	public float yLDPI = 1, yMDPI = 1, yHDPI = 1, yXDPI = 1;
	
	//Coordinates
	public int centerX = 0;
	public int centerY = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	
	//Text sizes
	//setRatios() sets each size to the height over its divisor; the divisors are kept apart so
	//that every load divides by them
	private float divisorTiny = 60, divisorSmall = 45, divisorMedium = 30, divisorLarge = 20;
	/**
	 * Smallest default text size
	 */
	public float textSizeTiny = 60;
	/**
	 * Default text size for body text
	 */
	public float textSizeSmall = 45;
	/**
	 * Default text size for headings
	 */
	public float textSizeMedium = 30;
	/**
	 * Default text size for banners and titles
	 */
	public float textSizeLarge = 20;
	//Text sizes as fractions of the height
	public float textSize2, textSize3, textSize5, textSize10;
	public float textSize15, textSize20, textSize25, textSize30;
	public float textSize35, textSize40, textSize45, textSize50;
	public float textSize55, textSize60, textSize65, textSize70;
	public float textSize75, textSize80, textSize90;
	
	//Blocks and Adverts
	/**
	 * Block width for main menu buttons, advertising and other screen areas.
	 */
	public int blockWidth = 0;
	/**
	 * Block height for main menu buttons, advertising and other screen areas.
	 */
	public int blockHeight = 0;
	/**
	 * Advert height for in-game advertising or other banners.
	 */
	public int adHeight = 0;
	
	public Measurements(){
		
	}
	
	/**
	 * Loads the measurements, then converts them to ratios, steps and text sizes. The order
	 * matters because each step reads the fields the previous one set.
	 */
	public void loadMeasurements(View v){
		getDimensions(v);
		setRatios();
		setMeasurements();
	}
	public void loadMeasurements(View v, boolean reverseAxis){
		getDimensions(v);
		setRatios();
		// reverseAxis must follow setRatios because it overwrites the ratios that setRatios has
		// just computed.
		if (reverseAxis == true){
			reverseAxis();			
		}
		setMeasurements();
	}
	public void loadMeasurements(Context c, int orientation){
		getDimensions(c, orientation);
		setRatios();
		setMeasurements();
	}
	
	/**
	 * getWidth and getHeight return 0 until the view has been laid out, and that would make every
	 * derived measurement 0.
	 */
	private void getDimensions(View v){
		width = v.getWidth();
		height = v.getHeight();
	}
	
	private void getDimensions(Context c, int orientation){
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Swap the two sizes when the reported metrics disagree with the requested orientation.
		// For example, 1080x1920 with landscape gives width 1920 and height 1080. Any other
		// orientation value keeps the metrics as reported.
		if((orientation == Configuration.ORIENTATION_PORTRAIT && width > height) || (orientation == Configuration.ORIENTATION_LANDSCAPE && height > width)){
			int tmpHeight = height;
			height = width;
			width = tmpHeight;
		}
	}	
	
	/**
	 * The four text sizes are the height over their divisors. With height 1920, the tiny divisor
	 * 60 gives 32, and a second load divides by 60 again.
	 */
	private void setRatios(){
		// Integer halves, so width 1081 gives centerX 540.
		centerX = width/2;
		centerY = height/2;
		
		textSizeTiny = height/divisorTiny;
		textSizeSmall	= height/divisorSmall;
		textSizeMedium	= height/divisorMedium;
		textSizeLarge	= height/divisorLarge;
		
		// Each ratio is the screen size over a reference size. For example, width 720 against 1080
		// gives xHDPI 0.667.
		xXDPI = width/widthXDPI;
		yXDPI = height/heightXDPI;
		
		xHDPI = width/widthHDPI;
		yHDPI = height/heightHDPI;
		
		xMDPI = width/widthMDPI;
		yMDPI = height/heightMDPI;
		
		xLDPI = width/widthLDPI;
		yLDPI = height/heightLDPI;
	}

	private void setMeasurements(){
		// Horizontal step n is width * n / 480, so width 1080 gives STEP_HORIZONTAL_10 = (int)22.5
		// = 22. Steps 1 and 2 stay float because on narrow screens they fall under one pixel and
		// would truncate to 0.
		STEP_HORIZONTAL_1 = width*0.0020833334f;
		STEP_HORIZONTAL_2 = width*0.004166667f;
		STEP_HORIZONTAL_3 = (int)(width*0.00625f);
		STEP_HORIZONTAL_5 = (int)(width*0.0104166666f);
		STEP_HORIZONTAL_10 = (int)(width*0.020833334f);
		STEP_HORIZONTAL_15 = (int)(width*0.03125f);
		STEP_HORIZONTAL_20 = (int)(width*0.041666668f);
		STEP_HORIZONTAL_30 = (int)(width*0.0625f);
		STEP_HORIZONTAL_40 = (int)(width*0.083333336f);
		STEP_HORIZONTAL_50 = (int)(width*0.104166664f);
		STEP_HORIZONTAL_60 = (int)(width*0.125f);
		STEP_HORIZONTAL_70 = (int)(width*0.14583333f);
		STEP_HORIZONTAL_80 = (int)(width*0.16666667f);
		STEP_HORIZONTAL_90 = (int)(width*0.1875f);
		STEP_HORIZONTAL_100 = (int)(width*0.20833333f);

		// Vertical step n is height * n / 800, so height 1920 gives STEP_VERTICAL_10 = 24.
		STEP_VERTICAL_1 = height*0.00125f;
		STEP_VERTICAL_2 = height*0.0025f;
		STEP_VERTICAL_3 = (int)(height*0.00375f);
		STEP_VERTICAL_5 = (int)(height*0.00625f);
		STEP_VERTICAL_10 = (int)(height*0.0125f);
		STEP_VERTICAL_15 = (int)(height*0.01875f);
		STEP_VERTICAL_20 = (int)(height*0.025f);
		STEP_VERTICAL_30 = (int)(height*0.0375f);
		STEP_VERTICAL_40 = (int)(height*0.05f);
		STEP_VERTICAL_50 = (int)(height*0.0625f);
		STEP_VERTICAL_60 = (int)(height*0.075f);
		STEP_VERTICAL_70 = (int)(height*0.0875f);
		STEP_VERTICAL_80 = (int)(height*0.1f);
		STEP_VERTICAL_90 = (int)(height*0.1125f);
		STEP_VERTICAL_100 = (int)(height*0.125f);
		
		// Size n is height / n, so height 1920 gives textSize30 = 64.
		textSize2 = height/2.0f;
		textSize3 = height/3.0f;
		textSize5 = height/5.0f;
		textSize10 = height/10.0f;
		textSize15 = height/15.0f;
		textSize20 = height/20.0f;
		textSize25 = height/25.0f;
		textSize30 = height/30.0f;
		textSize35 = height/35.0f;
		textSize40 = height/40.0f;
		textSize45 = height/45.0f;
		textSize50 = height/50.0f;
		textSize55 = height/55.0f;
		textSize60 = height/60.0f;
		textSize65 = height/65.0f;
		textSize70 = height/70.0f;
		textSize75 = height/75.0f;
		textSize80 = height/80.0f;
		textSize90 = height/90.0f;
	}
	
	private void reverseAxis(){
		//Compare against the reference sizes with width and height swapped
		xXDPI = width/heightXDPI;
		yXDPI = height/widthXDPI;
		
		xHDPI = width/heightHDPI;
		yHDPI = height/widthHDPI;
		
		xMDPI = width/heightMDPI;
		yMDPI = height/widthMDPI;
		
		xLDPI = width/heightLDPI;
		yLDPI = height/widthLDPI;
	}
	
	/**
	 * Arguments are divisors of the current height, kept for later loads. Zero or negative leaves
	 * that size unchanged and avoids dividing by zero. Before loadMeasurements the height is 0, so
	 * every accepted size is 0 until a load.
	 */
	public void setTextSizes(float tiny, float small, float medium, float large){
		if (tiny > 0){
			divisorTiny = tiny;
			textSizeTiny = height/tiny;
		}
		if (small > 0){
			divisorSmall = small;
			textSizeSmall	= height/small;
		}
		if (medium > 0){
			divisorMedium = medium;
			textSizeMedium	= height/medium;
		}
		if (large > 0){
			divisorLarge = large;
			textSizeLarge	= height/large;
		}
	}
}
