/*
 * A control strip with PREV, EXIT and NEXT labels that turns taps into a page number and an exit
 * flag, which a caller polls through getCurrentPage and getExitState. The caller must supply the
 * screen width with setDisplayWidth and the total result count with setPageCount. Touches are
 * split into thirds of that width, and paging is clamped between 1 and the page count. Each tap
 * starts a short thread that shrinks and restores the tapped label through pushScale, which onDraw
 * applies.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.AppSettings;

class ResultsInterface extends View {
	boolean runResults = true;
	boolean layoutDone = false;
	boolean doExit = false;
	int displayWidth = 0;
	int pageCount = 0;
	int currentPage = 1;
	boolean pushPrev = false;
	boolean pushExit = false;
	boolean pushNext = false;
	
	float pushScale = 1.0f;
 	Functions f = new Functions();
 	Measurements m;
 	Paint paint;
 	
	public ResultsInterface(Context ctx) {
		super(ctx);
		f.setupFunctions(ctx);
		m = new Measurements();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		m.loadMeasurements(ResultsInterface.this);
		paint = f.setupPaint(m.textSize3, Color.WHITE, true, false, false);
		layoutDone = true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		float x;
		if(layoutDone && runResults){
			x = event.getX();
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// While displayWidth is still 0, neither bound is met, so every tap takes the NEXT
				// branch.
				if(x<displayWidth/3){
					pushPrev = true;
					scaleButton();
					currentPage = Math.max(currentPage-1, 1);
				}else if(x<displayWidth*0.667f){
					pushExit = true;
					scaleButton();
					doExit = true;
				}else{
					pushNext = true;
					scaleButton();
					currentPage = Math.min(currentPage+1, pageCount);
					Log.e("Results","ResultsView CurrentPage: "+currentPage);
					Log.e("Results","ResultsView MaxPage: "+pageCount);
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if(layoutDone && runResults){
			canvas.drawColor(AppSettings.COLOR_NORMAL);
			canvas.save();
				// The labels sit at one fifth, one half and four fifths of the width, all on the
				// same line just above the vertical centre.
				canvas.translate(m.width / 5, m.centerY - m.STEP_VERTICAL_3);
				if(pushPrev)
					canvas.scale(pushScale, pushScale);
				f.drawTextAt(canvas, paint, "PREV", 0, 0, 2, false, false);
			canvas.restore();

			canvas.save();
				canvas.translate(m.centerX, m.centerY - m.STEP_VERTICAL_3);
				if(pushExit)
					canvas.scale(pushScale, pushScale);
				f.drawTextAt(canvas, paint, "EXIT", 0, 0, 2, false, false);
			canvas.restore();
			
			canvas.save();
				canvas.translate(m.width*0.8f, m.centerY - m.STEP_VERTICAL_3);
				if(pushNext)
					canvas.scale(pushScale, pushScale);
				f.drawTextAt(canvas, paint, "NEXT", 0, 0, 2, false, false);
			canvas.restore();
		}
	}
	
	void scaleButton(){
		new Thread(new Runnable(){
			public void run(){
				// Read once: emptyVariables may null f while this runs.
				Functions fs = f;
				// Steps the scale from 1.00 down to 0.76, then from 0.75 back up to 1.00. That is
				// 51 steps of 5 ms each, roughly a quarter of a second, before the pressed flags
				// clear.
				for(int i=100;i>75;i--){
					pushScale = (float)i/100;
					if(fs!=null)
						fs.sleep(5);
				}
				for(int i=75;i<=100;i++){
					pushScale = (float)i/100;
					if(fs!=null)
						fs.sleep(5);
				}
				pushExit = false;
				pushPrev = false;
				pushNext = false;
			}
		}).start();
	}
	
	void setPageCount(long resultsCount){
		// Ceiling division by 25 results per page, with a floor of one page. For example, 51 gives
		// 2 plus 1 for the remainder, so 3 pages, and 0 gives 1 page.
		pageCount = (int)resultsCount / 25;
		if(resultsCount % 25 > 0)
			pageCount++;
		
		if(pageCount==0)
			pageCount=1;
	}
	
	void setDisplayWidth(int d){
		displayWidth = d;
	}
	
	int getCurrentPage(){
		return currentPage;
	}
	
	boolean getExitState(){
		return doExit;
	}
	
	void emptyVariables(){
		runResults = false;
		f.empty_variables();
		f = null;
		m = null;
		paint = null;
	}
}
