/*
 * A full-screen view that plays particle effects: each touch-down launches a star firework, and
 * each drawn frame paints a dark blue background, the active effects and a frames-per-second
 * readout. Resources are built once in the first qualifying onLayout, and drawing waits for that.
 * A background thread started by the constructor turns the per-frame counter into a once-a-second
 * figure. empty_variables releases the helpers and, by nulling f, lets that thread end.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.pfx.ParticleManager;
import com.zaldedex.lib.pfx.ParticleType;
import com.jalrilor.functions.TextureManager;

import java.util.Random;

public class Particles extends View {
	Context ctx = null;
	Functions f = null;
	Measurements m = null;
	BitmapManager bmp = null;
	TextureManager t = null;
	Random rand = null;
	ParticleManager pManager = null;
	
	
	boolean runParticles = true;
	boolean layoutProcessing = false;
	boolean layoutDone = false;
	/**
	 * Counts the frames drawn in the current one-second window. fpsCounter copies it into
	 * fpsTotal, the value shown on screen, and then resets it.
	 */
	long fps = 0;
	long fpsTotal = 0;
	Paint paint = null;
	public Particles(Context c){
		super(c);
		ctx=c;
		f=new Functions();
		f.setupFunctions(c);
		m = new Measurements();
		bmp = new BitmapManager();
		bmp.setupBitmaps();
		t = new TextureManager();
		t.initialize();
		rand = new Random();
		pManager = new ParticleManager();
		fpsCounter();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int top, int r, int b) {
		// The setup runs only once: layoutDone blocks later layouts, and layoutProcessing blocks a
		// re-entrant call made while setup is under way.
		if(!layoutDone && !layoutProcessing && runParticles){
			layoutProcessing = true;
			m.loadMeasurements(Particles.this);
			pManager.initialize(ctx, m);
			
			paint = f.setupPaint(m.textSizeSmall, Color.WHITE, true, false, false);
			
			t.pfx_star_ID = bmp.addBitmap(getContext(), t.pfx_star, 1.0f, 1.0f, 1.0f, 0, 0, true, false);
			bmp.setBoundsOut(t.pfx_star_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
			t.pfx_bubble_ID = bmp.addBitmap(getContext(), t.pfx_bubble, 1.0f, 1.0f, 1.0f, 0, 0, true, false);
			bmp.setBoundsOut(t.pfx_bubble_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
			
			layoutDone = true;
			layoutProcessing=false;
			super.onLayout(changed, l, top, r, b);
		}	
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn before layout has built the paint and bitmaps, or after empty_variables
		// has nulled f.
		if(layoutDone && f!=null){
			canvas.drawColor(Color.rgb(0, 20, 50));
			
			pManager.engine.drawEffects(canvas,paint, false);
			canvas.drawText("fps: "+fpsTotal, 0, paint.getTextSize()*3 , paint);
			fps++;
			super.onDraw(canvas);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
			// The star bitmap and its in and out bounds come from the IDs registered in onLayout.
			// The touch x, the view height and the touch y are passed in as positions.
			pManager.holder = pManager.makeParticleEffect(ParticleType.PARTICLE_TYPE_FIREWORK,100,bmp.getBitmap(t.pfx_star_ID),bmp.getBoundsIn(t.pfx_star_ID),bmp.getBoundsOut(t.pfx_star_ID), event.getX(), m.height, 0.0f, event.getY(), m.width, m.height, new float[] {1.0f}, m.STEP_VERTICAL_5,m.STEP_VERTICAL_5, 1000, false, false, new int[1], 0.0f, false);
			pManager.addParticleEffect(pManager.holder);
			// Consuming the down event keeps the rest of the gesture coming to this view.
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	void fpsCounter(){
		new Thread(new Runnable(){
			public void run(){
				// Loops until empty_variables sets f to null, so the thread outlives the view
				// until then. f is read once a pass, as it may be nulled at any moment.
				Functions fs;
				while((fs=f)!=null){
					fs.sleep(1000);
					fpsTotal = fps;
					fps=0;
				}
			}
		}).start();
	}
	
	public void empty_variables(){
		if(pManager!=null){
			pManager.empty_variables();
			pManager = null;
		}
		m = null;
		rand = null;
		f.empty_variables();
		f= null;
		ctx = null;
		
	}
}
