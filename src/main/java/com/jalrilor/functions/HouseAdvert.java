/*
 * Shows one full-screen advert for other apps. initialize lays out a square box on a worker
 * thread. It then calls getHouseAd, which asks the ad server on a second thread for an image name
 * and a link, downloads the image into the app's data directory and hands it to loadAdvert to
 * decode, scale and show. While the download runs, drawMessage paints the bundled loading image
 * under a dimmed screen, with an exit button in the top-right corner. buttonHandler turns taps
 * into the button_exit or button_url flags. emptyVariables tears everything down once; because it
 * clears runMessage and sets finished, no later layout, draw or load takes effect.
 */
package com.jalrilor.functions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.zaldedex.libs.R;

/*
   full screen house advert, fetched from the ad server
   and drawn over the app with an exit button
*/

public class HouseAdvert {
	/**
	 * Collaborators passed to the constructor; emptyVariables nulls ctx, bmp, f, m and t, so
	 * nothing may use them after teardown.
	 */
	Context ctx;
	BitmapManager bmp;
	Functions f;
	Measurements m;
	TextureManager t;
	DataHandler data;
	DataResponse response;
	
	/**
	 * Numbers sent as the ID query parameter so the server can tell which app is asking.
	 */
	public static class AppUniqueID {
		public static final int SCRATCH_KINGS_ID = 1;
		public static final int WORD_BASH_ID = 2;
		public static final int SMA_FULL_ID = 3;
		public static final int SMA_LITE_ID = 3;
		public static final int VAPOR_TRAIL_ID = 4;
		public static final int RIDDLE_TOWERS_ID = 5;
		public static final int ZOMBIE_WB_ID = 6;
	}
	
	int appID = 0;
	
	/**
	 * Master switch, true until emptyVariables runs; initialize, drawMessage and emptyVariables
	 * all check it.
	 */
	public boolean runMessage = true;
	boolean layoutDone = false;
	/**
	 * layoutProcessing stops a second initialize call from starting another layout thread;
	 * layoutDone gates drawing.
	 */
	boolean layoutProcessing = false;
	boolean debug = false;
	
	public int showCount = 0;
	/**
	 * Set when there is no connection or on teardown; loadAdvert refuses to load once it is true.
	 */
	public boolean finished = false;
	
	String versionName = "x";
	boolean amazon = false;
	
	/**
	 * Image file name and click link as returned by the server in getHouseAd.
	 */
	String AdImg = "";
	String AdUrl = "";
	
	protected int adWidth = 0;
	protected int adHeight = 0;
	protected int border = 0;
	protected int boxOffsetY = 0;
	protected int boxOffsetYStep = 0;
	protected int offsetX = 0;
	protected int offsetY = 0;
	
	public boolean visible = false;
	public boolean active = false;
	
	public String name = "";
	public String url = "";
	
	/**
	 * The In rectangles cover the whole source bitmap and the Out rectangles are where it lands on
	 * screen, so drawBitmap scales one onto the other.
	 */
	protected Bitmap bmpImg;
	protected Bitmap bmpExit;
	protected Rect boundsImageIn;
	protected RectF boundsImageOut;
	protected RectF boundsBackground;
	protected Rect boundsExitIn;
	protected Rect boundsExitOut;
	protected int bgColor = Color.GRAY;
	
	/**
	 * Once either flag is set, buttonHandler stops handling touches.
	 */
	public boolean button_exit = false;
	public boolean button_url = false;
	
    public HouseAdvert(Context c, int appUID, Functions fn, Measurements measurements, TextureManager textureManager, BitmapManager bitmapManager, String versionName, boolean amazon, boolean debug)
    {
    	appID = appUID;
    	ctx = c;
    	bmp = bitmapManager;
    	f = fn;
    	m = measurements;
    	t = textureManager;
    	this.versionName = versionName;
    	this.amazon = amazon;
    	this.debug = debug;
    	
    	data = new DataHandler();
    	data.initialiseInternet("https://www.adserver.example/word_brain", "Studio network", 7500, 7500);
    	response = new DataResponse();
    }//end constructor house ad
	
    public void initialize()
    {
    	if(!layoutDone && !layoutProcessing && runMessage)
    	{
	    	layoutProcessing = true;
        		
			new Thread(new Runnable() {
				public void run() {
					// emptyVariables may clear the fields below when the screen closes during layout.
					try {
					// Square box at 90% of screen width: with m.width 1000 and centerX 500,
					// adWidth is 900 and the background runs from x 50 to 950, with the image
					// inset by border on every side.
					adWidth = (int) (m.width *.9);
					adHeight = adWidth;
					border = m.STEP_HORIZONTAL_5;
					boundsBackground = new RectF();
					boundsImageIn = new Rect();
					boundsImageOut = new RectF();
					boundsExitIn = new Rect();
					boundsExitOut = new Rect();
					offsetX = 0;
					offsetY = 0;
					
		            bmpExit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.house_advert_exit);
		            // 128 px scaled by m.xMDPI, so with xMDPI 2 the exit button is 256 px square.
		            bmpExit = Bitmap.createScaledBitmap(bmpExit, (int)(128 * m.xMDPI), (int)(128 * m.xMDPI), true);
		            
					bmpImg = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.house_advert_loading);
					// The placeholder is scaled to the inset size, the same size loadAdvert uses
					// for the downloaded image, so boundsImageIn fits both.
					bmpImg = Bitmap.createScaledBitmap(bmpImg, adWidth - border * 2, adHeight - border * 2, true);
					
					boxOffsetYStep = border;
					
					boundsBackground.set(
										 	m.centerX - adWidth/2, 
										 	m.centerY - adHeight/2,  
										 	m.centerX + adWidth/2, 
										 	m.centerY + adHeight/2);
					
					
					boundsImageIn.set(
										0,
										0,
										adWidth- border*2,
										adHeight - border*2);
					
					boundsImageOut.set(
										m.centerX - adWidth/2 + border,
										m.centerY - adHeight/2 + border,
										m.centerX + adWidth/2 - border,
										m.centerY + adHeight/2 - border);
					
					boundsExitIn.set(0, 0, bmpExit.getWidth(), bmpExit.getHeight());
					// Pins the exit button to the background's top-right corner; its height also
					// uses the bitmap width, which matches because the bitmap is square.
					boundsExitOut.set((int)boundsBackground.right - bmpExit.getWidth(), (int)boundsBackground.top, (int)boundsBackground.right, (int) boundsBackground.top + bmpExit.getWidth());
					
		            // getHouseAd starts its own thread and returns at once, so layoutDone is set
		            // while the download is still running and the placeholder is drawn meanwhile.
		            getHouseAd();
					
		            layoutDone = true;
					} catch (NullPointerException e) {}
				}//end run
			}).start();
    	} 		
    }//end initialize
    
    public void drawMessage(Canvas canvas, Paint paint)
    {
    	if(layoutDone && active && runMessage)
    	{
    		// Dims the whole screen with black at alpha 155 of 255 before the box is drawn.
    		canvas.drawColor(Color.argb(155, 0, 0, 0));
    		paint.setColor(bgColor);
    		
    		if(bmpImg != null && boundsImageIn != null && boundsImageOut != null) canvas.drawBitmap(bmpImg, boundsImageIn, boundsImageOut, paint);
    		if(bmpExit != null && boundsExitIn != null && boundsExitOut != null) canvas.drawBitmap(bmpExit, boundsExitIn, boundsExitOut, paint);
    	}
    }//end drawMessage
	
    public boolean buttonHandler(float touchX, float touchY, MotionEvent event)
    {
    	// Returns true when the touch was used; false lets the caller pass it on.
    	boolean handled = true;
    	
    	if(!button_url && !button_exit && active)
    	{	
	    	// Only ACTION_DOWN counts. The exit button is tested first, so a tap where it overlaps
	    	// the image exits rather than opening the link.
	    	if(event.getAction() == MotionEvent.ACTION_DOWN && !button_exit && boundsExitOut.contains((int)touchX, (int)touchY))
			{
	     			button_exit = true;
			}else if(event.getAction() == MotionEvent.ACTION_DOWN && !button_url && boundsImageOut.contains((int)touchX, (int)touchY))
			{
				// With no link from a loaded advert, tapping the image closes it just like the
				// exit button.
				if("".equals(url))
				{
					button_exit = true;
				}else
				{
					button_url = true;
					
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed to start an activity from a non-activity context. A null
					// context, or no app able to view the link, is swallowed with button_url still
					// set.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

					try {
					    intent.setData(Uri.parse(AdUrl));
					    ctx.startActivity(intent);
					} catch (NullPointerException e) {} 
					catch (ActivityNotFoundException e){}

				}
			}else
			{
				handled = false;
			}
    	}else
    	{
    		handled = false;
    	}
    		
    	return handled;
    }//end buttonHandler
    
	public void setVisiblity(boolean vis)
	{
		// Showing only sets active; hiding is final, since emptyVariables clears runMessage and
		// sets finished.
		visible = vis;
		if(vis)
		{
			active = true;
		}else
		{
			emptyVariables();
		}
	}
	
	public void loadAdvert(String filename, String path, String link)
	{
		// Needs all three strings non-empty. It does nothing before layout has set adWidth and
		// adHeight, or after teardown.
		if(!"".equals(filename) && !"".equals(path) && !"".equals(link) && !finished)
		{			
			if(adWidth > 0 && adHeight > 0)
			{
				// path and filename are joined without a separator, so path must end with one, as
				// saveDir does.
				bmpImg = BitmapFactory.decodeFile(path + filename);
				
				if(bmpImg != null)
				{
					url = link;
					name = filename;
					
					bmpImg = Bitmap.createScaledBitmap(bmpImg, adWidth - border*2, adHeight - border*2, true);
					setVisiblity(true);
				}else
				{
					Log.e("House Advert", "Bitmap couldn't be found");
					
					// A file that fails to decode ends the advert for good.
					setVisiblity(false);
				}
			}
		}
	}
	
	private void getHouseAd()
	{		
		new Thread(new Runnable() {
			public void run() {
				
				// With no connection, the response is marked as an error and the advert finishes
				// without the placeholder ever becoming active.
				if(!data.isConnected(ctx))
				{
					if(f != null) f.logCat("adBox", "House Ad: Not Connected");
					response.state = data.STATE_ERROR;
					response.info = "Not connected";
					active = false;
					finished = true;
				}else
				{
					// Makes the placeholder active while the request runs.
					setVisiblity(true);
					if(f != null) f.logCat("adBox", "Getting response...");
					// With versionName "1.2", appID 4 and amazon false, the path becomes
					// /adBox/code.asp?v=1.2&ID=4&a=0.
					String outputURL = "/adBox/code.asp?v=" + versionName + "&ID=" + appID;
					
					if(amazon) outputURL += "&a=1";
					if(!amazon) outputURL += "&a=0";
							
					response = data.getResponse("https://www.adserver.example", outputURL, data.TYPE_STRING_ARRAY, debug);
										
					// Everything below, including the image download, runs only when f is set.
					if(f != null )
					{
						if(f != null) f.logCat("House Ad", "Response received!");
						
						// state 2: response carries data
						if(response.state == data.STATE_READY)
						{
							if(f != null) f.logCat("House Ad","Downloading Image...");
							
							try{
								// Entry 0 is the image file name on the server and entry 1 is the
								// click link; fewer than two entries ends the advert.
								AdImg = response.dataStringArray[0];
								AdUrl = response.dataStringArray[1];
							}catch(ArrayIndexOutOfBoundsException e)
							{
								response.state = data.STATE_NOTHING;
								if(f != null) f.logCat("House Ad","ArrayIndexOutOfBoundsException");
								
								setVisiblity(false);
								return;
							}
							
							String saveDir = Environment.getDataDirectory().getAbsolutePath() + "/data/" + ctx.getPackageName() + "/";
							// Downloads /adBox/ plus the image name into saveDir, passing a
							// seven-day span in milliseconds; loadAdvert opens the returned name.
							String remoteFileName = data.DownloadFileFromURL(ctx, saveDir, "https://www.adserver.example", "/adBox/" + AdImg, AdImg, false, DateUtils.DAY_IN_MILLIS * 7, debug);
							
							if(f != null)
							{
								if(f != null) f.logCat("House Ad", "remote filename: " + remoteFileName);
								if(f != null) f.logCat("House Ad", "save directory: " + saveDir);
								
								loadAdvert(remoteFileName, saveDir, AdUrl);
								if(f != null) f.logCat("House Ad", "Image Downloaded: " + AdImg);
							}
						}else
						{
							// Any response state other than ready ends the advert.
							setVisiblity(false);
							if(f != null) f.logCat("House Ad", "Connection failed!");
						}
					}
				}		
			}//end run in thread
		}).start();//end thread
    }//end getHouseAd
	
	/**
	 * True once a tap on the image has tried to open the link.
	 */
	boolean houseAdClicked()
	{
		return button_url;
	}

	public void emptyVariables()
	{
		// Guarded by runMessage so the teardown, including stopping f's text rotator, happens only
		// once.
		if(runMessage)
		{
			runMessage = false;
			finished = true;
			active = false;
			visible = false;
			bmp = null;
			m = null;
			t = null;
			if(f != null) f.stopTextRotator();
			f = null;
			ctx = null;
			bmpImg = null;
			bmpExit = null;
			boundsBackground = null;
			boundsImageIn = null;
			boundsImageOut = null;
		}
	}
}//end house advert
