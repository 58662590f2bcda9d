/*
 * Draws a slide-in panel that shows paged word definitions fetched over the network, and handles
 * its close, previous and next touches. initialize must run once before drawing: it builds the
 * paints, centres the panel rectangles, registers the bitmaps and button areas, then parks the
 * panel just off the left edge. getDataResponse shows a wait message, slides the panel in and
 * fetches on a background thread, which replaces layoutMessage with the first definition or an
 * error. drawDictionary, touchDictionary and the two slide threads share rectBackground,
 * layoutMessage and the page indices, and touchLocked keeps touches off while a slide runs.
 * emptyVariables stops the slide loops and drops every helper reference.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.ColorSettings;
import com.jalrilor.functions.TextureManager;

public class Dictionary {
	Context ctx;
	
	BitmapManager bmp;
	TextureManager t;
	Functions f;
	Measurements m;
	ButtonManager btn;
	
	DataHandler data;
	DataResponse response;
	
	/**
	 * Read by the slide threads on each step and before the final snap; only emptyVariables clears
	 * it, which ends those loops early.
	 */
	public volatile boolean runDictionary = true;
	/**
	 * Set true when a lookup starts and false once the slide-out thread finishes.
	 */
	public boolean showDictionary = false;
	/**
	 * Starts true, so touches are ignored until the first slide-in finishes; each slide thread
	 * sets it true while it moves the panel and false at the end.
	 */
	public boolean touchLocked = true;
	
	Paint paintTitle;
	TextPaint paintDescription;
	Paint paintCitation;
	Paint paintBG;
	Paint paintBGSmall;
	
	StaticLayout layoutMessage;
	
	RectF rectBackground;
	RectF rectBackgroundSmall;
	
	float canvasOffsetX = 0;
	
	int offsetY;
	
	/**
	 * Guards drawDictionary, which draws nothing until initialize has built the paints, rectangles
	 * and layout.
	 */
	boolean initialized = false;
	
	/**
	 * Definition pages from the last accepted reply, split on the separator and indexed by
	 * strDefIndex.
	 */
	String[] strDef;
	String strDefWord;
	/**
	 * strDefIndex runs from 0 to strDefLastIndex inclusive, so strDefLastIndex is the highest page
	 * index, not the number of pages.
	 */
	int strDefIndex = 0;
	int strDefLastIndex = 0;
	
	/**
	 * Only stores the helpers; nothing is built, drawn or fetched until initialize runs.
	 */
	public Dictionary(Context context, Functions functions, Measurements measurements, BitmapManager bitmapManager, TextureManager textures, ButtonManager buttons) {
		ctx = context;
		
		bmp = bitmapManager;
		t = textures;
		f = functions;
		m = measurements;
		btn = buttons;
	}
	
	public void initialize() {
		data = new DataHandler();
		data.initialiseInternet("http://www.wordgame.example/word_brain", "Wordgame network");
		response = new DataResponse();

		paintTitle = f.setupPaint(m.textSize25, Color.BLACK, true, true, false, Typeface.DEFAULT_BOLD);
		paintDescription = f.setupTextPaint(m.textSize35, Color.BLACK, true, false, false);
		paintCitation = f.setupPaint(m.textSize60, Color.BLACK, true, false, false);
		paintBG = f.setupPaint(m.textSize25, ColorSettings.BUTTON_STANDARD, false, false, false);
		paintBGSmall = f.setupPaint(m.textSize25, Color.WHITE, false, false, false);

		if (f != null)
			f.logCat("Dict text size:", ""+m.textSizeMedium);
		
		rectBackground = new RectF(0,0,834*m.xMDPI,808*m.yMDPI);
		// Centres the frame horizontally, and vertically within the height left above the ad
		// strip. For example, a scaled width of 834 on a 1080 screen gives left 123 and right 957.
		rectBackground.set((m.width - rectBackground.width())/2, (m.height - rectBackground.height() - m.adHeight)/2, (m.width - rectBackground.width())/2 + rectBackground.width(),(m.height - rectBackground.height() - m.adHeight)/2 + rectBackground.height());
		
		// A copy inset by one step on each side becomes the white inner card drawn over the
		// coloured frame.
		rectBackgroundSmall = new RectF(rectBackground);
		rectBackgroundSmall.inset(m.STEP_HORIZONTAL_5, m.STEP_VERTICAL_5);
		
		// Bitmaps and buttons are placed while the frame is still centred. The button hit areas
		// keep that centred position, because the parking move below does not shift them.
		addBitmaps();
		addButtons();
		
		// Parks the frame fully left of the screen, the start point for slideDictionaryIn.
		rectBackground.offsetTo(0 - rectBackground.width(), rectBackground.top);
		
		// Moves the bitmap bounds so they follow the parked frame.
		animButtonsOut();
		
		// Wait message built up front so drawDictionary has a layout before any lookup.
		layoutMessage = new StaticLayout("Retrieving Definition\n\nPlease wait...", paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_CENTER, 0.8f, 0.0f, false);
		
		initialized = true;
	}
	
	private void addBitmaps() {
		t.dictionary_def_ID = bmp.addBitmap(ctx, t.dictionary_def, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		
		t.dictionary_close_ID = bmp.addBitmap(ctx, t.dictionary_close, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		
		// The pager bitmap spans the frame width along its bottom, and the close bitmap sits in
		// the top-right corner; animButtonsOut later replaces these bounds.
		bmp.setBoundsOut(t.dictionary_def_ID, (int)rectBackground.left, (int)(rectBackground.bottom - bmp.getHeight(t.dictionary_def_ID)), (int)rectBackground.right, (int)rectBackground.bottom);
		bmp.setBoundsOut(t.dictionary_close_ID, (int)rectBackground.right - bmp.getWidth(t.dictionary_close_ID), (int)rectBackground.top, (int)rectBackground.right, (int)(rectBackground.top + bmp.getHeight(t.dictionary_close_ID)));
	}
	
	private void addButtons() {
		// Hit areas are in design units measured from the centred frame. Close is the top-right
		// corner, 144 by 150. Previous and next split the bottom strip, 650 to 808, at 417, half
		// of 834.
		btn.DICT_CLOSE = btn.addButton((int)(687*m.xMDPI+rectBackground.left),(int)(0*m.yMDPI+rectBackground.top), (int)(831*m.xMDPI+rectBackground.left), (int)(150*m.yMDPI+rectBackground.top), 5);
		btn.DICT_PREV = btn.addButton((int)(0*m.xMDPI+rectBackground.left),(int)(650*m.yMDPI+rectBackground.top), (int)(417*m.xMDPI+rectBackground.left), (int)(808*m.yMDPI+rectBackground.top), 5);
		btn.DICT_NEXT = btn.addButton((int)(417*m.xMDPI+rectBackground.left),(int)(650*m.yMDPI+rectBackground.top), (int)(834*m.xMDPI+rectBackground.left), (int)(808*m.yMDPI+rectBackground.top), 5);
	}
	
	public void drawDictionary(Canvas canvas, Paint paintDef) {
		if (initialized) {
			canvasOffsetX = rectBackground.left;
			canvas.drawRoundRect(rectBackground, m.STEP_HORIZONTAL_40, m.STEP_HORIZONTAL_40, paintBG);
			canvas.drawRoundRect(rectBackgroundSmall, m.STEP_HORIZONTAL_30+m.STEP_HORIZONTAL_5, m.STEP_HORIZONTAL_30+m.STEP_HORIZONTAL_5, paintBGSmall);
			
			canvas.drawBitmap(bmp.getBitmap(t.dictionary_close_ID), bmp.getBoundsIn(t.dictionary_close_ID), bmp.getBoundsOut(t.dictionary_close_ID), paintDef);
			
			// The pager bitmap appears only when there are at least two pages.
			if (strDefLastIndex > 0) {
				canvas.drawBitmap(bmp.getBitmap(t.dictionary_def_ID), bmp.getBoundsIn(t.dictionary_def_ID), bmp.getBoundsOut(t.dictionary_def_ID), paintDef);
			}
			
			canvas.save();
			// The clip keeps long definition text above the pager strip. save and restore stop the
			// clip and translate from affecting the later draws.
			canvas.clipRect(rectBackground.left, rectBackground.top, rectBackground.right, rectBackground.bottom - bmp.getHeight(t.dictionary_def_ID) - m.STEP_VERTICAL_20);
			// Centres the layout horizontally in the frame and starts it a tenth of the screen
			// width below the frame top.
			canvas.translate((rectBackground.centerX() - layoutMessage.getWidth()/2), rectBackground.top + (int)(m.width * 0.1f));
			layoutMessage.draw(canvas);
			canvas.restore();
			
			if (strDefLastIndex > 0) {
				// Both numbers are shown one-based: index 0 with strDefLastIndex 2 reads "1/3".
				f.drawTextAt(canvas, paintDescription, ""+(strDefIndex+1)+"/"+(strDefLastIndex+1), bmp.getBoundsOut(t.dictionary_def_ID).centerX(), bmp.getBoundsOut(t.dictionary_def_ID).centerY(), 2, false, false);
			}
			
			// The citation sits one and a half text sizes above the frame bottom, inside the
			// clip-free area.
			f.drawTextAt(canvas, paintCitation, "Powered by WordNet\u00ae Princeton University", rectBackground.centerX(), rectBackground.bottom - paintCitation.getTextSize() * 1.5f, 2, false, false);
		}
	}
	
	public void touchDictionary(float x, float y) {
		if (touchLocked == false) {
			// Close works even with no pages, while previous and next also need strDefLastIndex
			// above 0.
			if (btn.contains(btn.DICT_CLOSE, x, y)){
				slideDictionaryOut();
			} else if (btn.contains(btn.DICT_PREV, x, y) && strDefLastIndex > 0) {
				// Paging wraps. Previous from page 0 goes to strDefLastIndex, and next from
				// strDefLastIndex goes back to 0.
				if (strDefIndex == 0) {
					strDefIndex = strDefLastIndex;
				} else {
					strDefIndex -= 1;
				}
				// Rebuilds the layout as the word, a superscript one-based page number, then that
				// page's text; page index 1 shows superscript 2.
				layoutMessage = new StaticLayout(strDefWord+f.superscript(""+(strDefIndex+1))+":\n\n"+strDef[strDefIndex], paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			} else if (btn.contains(btn.DICT_NEXT, x, y) && strDefLastIndex > 0) {
				if (strDefIndex == strDefLastIndex) {
					strDefIndex = 0;
				} else {
					strDefIndex += 1;
				}
				layoutMessage = new StaticLayout(strDefWord+f.superscript(""+(strDefIndex+1))+":\n\n"+strDef[strDefIndex], paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			}
		}
	}
	
	public void getDataResponse(String defWord) {
		strDefWord = defWord;
		
		// An empty word does nothing: there is no slide and no fetch.
		if (!"".equals(strDefWord)) {
			layoutMessage = new StaticLayout("Retrieving Definition\n\nPlease wait...", paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_CENTER, 0.8f, 0.0f, false);
			// The pager stays off until this word's definitions arrive.
			strDefLastIndex = 0;
			
			showDictionary = true;
			slideDictionaryIn();
			
			// The fetch runs off the calling thread. Its result reaches the screen only by
			// replacing layoutMessage, which drawDictionary reads on its next call.
			new Thread(new Runnable() {
		        public void run() { 
		        	if (data.isConnected(ctx)) {
		        		f.logCat("Webstring", "d.asp?w="+strDefWord);
		        		response = data.getResponse("d.asp?w="+strDefWord, 2, f.getDebug());
		        		// No response at all is a failed request.
		        		if (response == null) {
		        			response = new DataResponse();
		        			response.state = 3;
		        		}

		    			if (response != null) {
		    				if (response.state == 3) {
		    					layoutMessage = new StaticLayout("Error: Could not retrieve the word definition!\n\nOur server may be experiencing problems. Please also check your network or wifi connection.", paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		    				} else {
		    					// Definitions are separated by "¬"
		    					if (response.dataString.contains("Could not") || (response.dataString.contains("¬") == false
		    							&& response.dataString.contains("No definition") == false) || response.dataString.contains("HTTP/")
		    							|| response.dataString.split("¬").length == 0) {
			            			// A reply is rejected if it holds "Could not" or "HTTP/", or
			            			// if it lacks the separator without saying "No definition".
			            			// Such a reply shows the same error as a failed request.
			            			response.state = 3;
			            			layoutMessage = new StaticLayout("Error: Could not retrieve the word definition!\n\nOur server may be experiencing problems. Please also check your network or wifi connection.", paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		    					} else {
		    						strDef = response.dataString.split("¬");
		    						strDefIndex = 0;
		    						// With 4 pieces, strDefLastIndex is 2 and pages 0 to 2 are shown,
		    						// so the last piece is never paged to. With 2 pieces it is 0,
		    						// and the counter and pager bitmap stay hidden. A "No
		    						// definition" reply without a separator gives -1.
		    						strDefLastIndex = strDef.length - 2;
		    						
		    						f.logCat("Number of definitions",""+strDefLastIndex);
		    						
		    						// The first page replaces the wait message only when the reply
		    						// state is 2. Other states keep the pages but leave the
		    						// current message in place.
		    						if (response.state == 2)
		    							layoutMessage = new StaticLayout(strDefWord+f.superscript(""+(strDefIndex+1))+":\n\n"+strDef[strDefIndex], paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		    						// State is reset to 0 once the reply has been used.
		    						response.state = 0;
		    					}
		       				}
		    			}
		        	} else {
		        		Log.e("Internet", "Not Connected: Word Definition");				
		            			
						// The offline error leaves out the server sentence, since no request was
						// made.
						response.state = 3;
						layoutMessage = new StaticLayout("Error: Could not retrieve the word definition!\n\nPlease also check your network or wifi connection.", paintDescription, (int)(m.width * 0.8f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					}   			
		        }
			}).start();
		}
	}
	
	public void slideDictionaryIn() {
		new Thread(new Runnable() {
	        public void run() {
	        	touchLocked = true;
	        	// emptyVariables may clear the panel and managers in the middle of a step.
	        	try {
	        	// The target is the centred left edge, and the travel from minus the width to that
	        	// edge is split into 100 steps. With width 834 on a 1080 screen, the target is 123
	        	// and each step is (123 + 834) / 100 = 9.57.
	        	int finalXPos = (int)((m.width - rectBackground.width())/2);
	        	float stepX = (finalXPos + rectBackground.width())/100;
	        	
	    		// Each step moves the frame, the inner card and the bitmaps together, then pauses
	    		// through f.sleep(2) before the next one.
	    		while(runDictionary == true && rectBackground.left < finalXPos) {	
	    			// Update the dictionary canvas 
		        	rectBackground.offset(stepX, 0);
		        	rectBackgroundSmall.offsetTo(rectBackground.left + m.STEP_HORIZONTAL_5, rectBackground.top + m.STEP_VERTICAL_5);
		        	
		        	animButtonsOut();
		        	
		        	if (f != null)
		        		f.sleep(2);
	        	}		 	
	        	// Snaps to the exact centre because the last step can overshoot it. Skipped once
	        	// emptyVariables has released the panel.
	        	if (runDictionary == true) {
	        		rectBackground.offsetTo((m.width - rectBackground.width())/2, rectBackground.top);
	        		rectBackgroundSmall.offsetTo(rectBackground.left + m.STEP_HORIZONTAL_5, rectBackground.top + m.STEP_VERTICAL_5);
	        	}
	        	} catch (NullPointerException e) {}
            	
	        	touchLocked = false;				
			}
	    }).start();
	}
	
	public void slideDictionaryOut() {
		new Thread(new Runnable() {
	        public void run() {
	        	touchLocked = true;
	        	// emptyVariables may clear the panel and managers in the middle of a step.
	        	try {
	        	int finalXPos = (int)(0 - rectBackground.width());
	        	// The step is negative, covering the travel from the centre to minus the width in
	        	// 100 steps: (-834 - 123) / 100 = -9.57 for the example above.
	        	float stepX = (finalXPos - (m.width - rectBackground.width())/2)/100;
	        	
	    		// The loop starts from wherever the frame is and stops once left reaches minus the
	    		// width, so it overshoots by less than one step; no snap is needed off screen.
	    		while(runDictionary == true && rectBackground.left > 0 - rectBackground.width()) {	
	    			// Update the dictionary canvas 
		        	rectBackground.offset(stepX, 0);
		        	rectBackgroundSmall.offsetTo(rectBackground.left + m.STEP_HORIZONTAL_5, rectBackground.top + m.STEP_VERTICAL_5);
		        	
		        	animButtonsOut();
		        	
		        	if (f != null)
		        		f.sleep(2);
	        	}	 
	        	} catch (NullPointerException e) {}
	    		
	    		// Cleared even when emptyVariables cuts the slide short.
	    		showDictionary = false;
				
	        	touchLocked = false;
			}
	    }).start();
	}
	
	/**
	 * Pins the pager bitmap to the frame bottom, lifted by STEP_VERTICAL_20, and the close bitmap
	 * to the top-right corner. The slide threads call it on every step so the bitmaps follow the
	 * frame.
	 */
	private void animButtonsOut() {
    	bmp.setBoundsOut(t.dictionary_def_ID, (int)rectBackground.left, (int)(rectBackground.bottom - bmp.getHeight(t.dictionary_def_ID) - m.STEP_VERTICAL_20), (int)rectBackground.right, (int)(rectBackground.bottom - m.STEP_VERTICAL_20));
    	bmp.setBoundsOut(t.dictionary_close_ID, (int)rectBackground.right - bmp.getWidth(t.dictionary_close_ID), (int)rectBackground.top, (int)rectBackground.right, (int)(rectBackground.top + bmp.getHeight(t.dictionary_close_ID)));
    }	
	
	public void emptyVariables() {
		// Clearing this first lets running slide loops stop at their next check. A step that still
		// reaches a nulled field ends in their caught NullPointerException.
		runDictionary = false;
	
		if (data != null) {
			data.emptyVariables();
			data = null;
		}
		if (response != null)
			response = null;
		
		if (btn != null)
			btn = null;
		if (bmp != null)
			bmp = null;
		if (t != null)
			t = null;
		if (m != null)
			m = null;
		if (f != null)
			f = null;
		if (ctx != null)
			ctx = null;
		
		if (paintDescription != null)
			paintDescription = null;
		if (paintTitle != null)
			paintTitle = null;
		if (paintCitation != null)
			paintCitation = null;
		if (paintBG != null)
			paintBG = null;
		if (paintBGSmall != null)
			paintBGSmall = null;
		
		if (rectBackground != null)
			rectBackground = null;
		if (rectBackgroundSmall != null)
			rectBackgroundSmall = null;
	}
}
