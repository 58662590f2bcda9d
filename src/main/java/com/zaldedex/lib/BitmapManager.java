package com.zaldedex.lib;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**************************************************************
 * BitmapManager
 * Keeps decoded drawables under int handles. Handles start at 1, so 0 means "not loaded", and
 * removing one leaves every other handle valid. Each bitmap has a source rectangle (the whole
 * bitmap) and a destination rectangle for canvas.drawBitmap.
 **************************************************************/

public class BitmapManager {
	
	private class Holder {
		Bitmap bitmap;
		Rect boundsIn;
		Rect boundsOut;
		float scale = 1f;
	}
	
	//Index is the handle; index 0 and removed handles hold null
	private ArrayList<Holder> bitmaps;
	
	public BitmapManager(){
		
	}
	
	public void setupBitmaps(){
		bitmaps = new ArrayList<Holder>();
		bitmaps.add(null);
	}
	
	/**
	 * Decodes the drawable at its pixel size. The destination starts as the bitmap at 0,0.
	 */
	public int addBitmap(Context c, int resource){
		return addBitmap(c, resource, 1f, 1f, 1f, 0, 0, false, false);
	}
	
	public int addBitmap(Context c, int resource, float scaleX, float scaleY, float scale){
		return addBitmap(c, resource, scaleX, scaleY, scale, 0, 0, true, false);
	}
	
	/**
	 * Art is made for the 960x1600 reference screen, so callers pass m.xMDPI and m.yMDPI: the
	 * bitmap is resized to its width * scaleX * scale by its height * scaleY * scale. For
	 * example, 200x100 art with xMDPI 1.125 and scale 1 becomes 225 wide. filter smooths the
	 * resize. The destination is the resized bitmap with its top-left at x,y, or centred on
	 * x,y when centred is true.
	 */
	public synchronized int addBitmap(Context c, int resource, float scaleX, float scaleY, float scale, int x, int y, boolean filter, boolean centred){
		// Density scaling is off, so the size is the art's own whatever the drawable folder.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(c.getResources(), resource, options);
		int width = Math.max(1, Math.round(b.getWidth() * scaleX * scale));
		int height = Math.max(1, Math.round(b.getHeight() * scaleY * scale));
		if (width != b.getWidth() || height != b.getHeight()){
			b = Bitmap.createScaledBitmap(b, width, height, filter);
		}
		
		Holder h = new Holder();
		h.bitmap = b;
		h.boundsIn = new Rect(0, 0, width, height);
		h.boundsOut = new Rect(x, y, x + width, y + height);
		if (centred){
			h.boundsOut.offset(-width / 2, -height / 2);
		}
		bitmaps.add(h);
		return bitmaps.size() - 1;
	}
	
	/**
	 * Frees the handle. Other handles keep their bitmaps. A screen may free its handles after
	 * the manager was emptied (Menu empties it before the Account screen).
	 */
	public synchronized void removeBitmap(int id){
		if (bitmaps != null) bitmaps.set(id, null);
	}
	
	public Bitmap getBitmap(int id){
		return bitmaps.get(id).bitmap;
	}
	
	/**
	 * The whole bitmap. Returns the live Rect.
	 */
	public Rect getBoundsIn(int id){
		return bitmaps.get(id).boundsIn;
	}
	
	/**
	 * Where the bitmap is drawn. Returns the live Rect, so later setBoundsOut calls show through.
	 */
	public Rect getBoundsOut(int id){
		return bitmaps.get(id).boundsOut;
	}
	
	/**
	 * Copies the values, so later changes to r do not move the bitmap.
	 */
	public void setBoundsOut(int id, Rect r){
		bitmaps.get(id).boundsOut.set(r);
	}
	
	public void setBoundsOut(int id, int left, int top, int right, int bottom){
		bitmaps.get(id).boundsOut.set(left, top, right, bottom);
	}
	
	/**
	 * The bitmap at scale times its size, centred on x,y. getScale returns the scale, so an
	 * animation can carry on from it. For example, a 200x100 bitmap at scale 0.5 on 480,800
	 * covers 430,775 to 530,825.
	 */
	public void setBoundsOut(int id, float x, float y, float scale){
		Holder h = bitmaps.get(id);
		h.scale = scale;
		float halfWidth = h.bitmap.getWidth() * scale / 2;
		float halfHeight = h.bitmap.getHeight() * scale / 2;
		h.boundsOut.set((int)(x - halfWidth), (int)(y - halfHeight), (int)(x + halfWidth), (int)(y + halfHeight));
	}
	
	/**
	 * The bitmap at its size, centred on the screen and moved down by offsetY pixels. With
	 * aboveAdvert it is raised by m.adHeight, as the other centred boxes are.
	 */
	public void setBoundsOut(int id, int offsetY, Measurements m, boolean aboveAdvert){
		float y = m.centerY + offsetY;
		if (aboveAdvert){
			y -= m.adHeight;
		}
		setBoundsOut(id, m.centerX, y, 1f);
	}
	
	/**
	 * Last scale given to the centred setBoundsOut; 1 until then.
	 */
	public float getScale(int id){
		return bitmaps.get(id).scale;
	}
	
	public int getWidth(int id){
		return bitmaps.get(id).bitmap.getWidth();
	}
	
	public int getHeight(int id){
		return bitmaps.get(id).bitmap.getHeight();
	}
	
	public int getWidthHalf(int id){
		return getWidth(id) / 2;
	}
	
	public int getHeightHalf(int id){
		return getHeight(id) / 2;
	}
	
	/**
	 * Top edge of the destination.
	 */
	public int getTop(int id){
		return bitmaps.get(id).boundsOut.top;
	}
	
	/**
	 * Horizontal centre of the destination.
	 */
	public int getCenterX(int id){
		return bitmaps.get(id).boundsOut.centerX();
	}
	
	/**
	 * Drops every bitmap. setupBitmaps must run again before the next addBitmap.
	 */
	public synchronized void emptyVariables(){
		bitmaps.clear();
		bitmaps = null;
	}
}
