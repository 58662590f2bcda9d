/*
 * Runs one round of the word game as a custom view that draws each frame from shared fields and
 * moves through numbered states held in gs. Touches advance the states: start message (1), grid
 * preview (2), count-in and play (3), end image (4), and results (5 and up). Background threads
 * wait for grid data, run the count-in and the one-second clock, animate the timer and end image,
 * and watch for stats requests. These threads and the UI thread read and write the same fields
 * directly. Every loop exits once runGame turns false, and empty_variables then releases the
 * helpers.
 */
package com.jalrilor.wordbrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.pfx.ParticleManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.SoundInterface;
import com.jalrilor.functions.TextureManager;

import java.util.ArrayList;

/**
 * Owns the per-round helpers, built in the constructor and after layout. Hands them to the
 * preview, brain, grid manager, result and stats objects it creates as the state changes.
 */
public class Game extends View {
	
	/**
	 * Cleared by end_game and empty_variables. Every background loop here checks it to exit, and
	 * onDraw and onTouchEvent do nothing once it is false.
	 */
	public boolean runGame = true;
	/**
	 * Set through changeStatus; while true, the clock thread holds in its wait loop and keeps the
	 * remaining seconds.
	 */
	public boolean pauseGame = false;
	/**
	 * Copied from result.doReplay() when the results screen stops, and read by the owner through
	 * doReplay().
	 */
	public boolean playAgain = false;
	/**
	 * Game state: touches are ignored at 0; 1 shows the start message, 2 the preview, 3 the
	 * count-in and play, 4 the end image, and 5 and up belong to the results (only 7 also takes
	 * move and up events). Both touch handling and background threads write it.
	 */
	int gs = 0;
	/**
	 * Set when the clock reaches zero and cleared when the end image finishes growing, so a tap
	 * cannot jump to results during that animation.
	 */
	boolean disableInput = false;
	Paint paint;
	Context ctx;
	UserPackage usp;
	Measurements m;
	BitmapManager bmp;
	ButtonManager btn;
	Functions f;
	ParticleManager pManager;
	
	/**
	 * Passed to the result and stats objects and placed in the stats links.
	 */
	String versionName = "_unknown";
	/**
	 * Together with layoutProcessing, this lets onLayout start initialize only once; onDraw and
	 * onTouchEvent wait for it to be true.
	 */
	boolean layoutDone = false;
	boolean layoutProcessing = false;
	
	Functions.Coordinate crdPoints;
	GameGridInfo giPreview;
	GameGridInfo giResult;
	GameGridHolder gridHolder;
	
	public boolean btnSaveScore = false;
	/**
	 * True while the step thread shows 3, 2, 1, GO!; touches in state 3 are ignored until the text
	 * reads GO!.
	 */
	boolean countInWait = false;
	String countInTime = "3";
	/**
	 * Fades from 255 once per count-in step; onDraw uses it both as the text alpha and to derive
	 * the scale.
	 */
	int countInAlpha = 255;
	Brain brain;
	GameGridManager gridManager;
	ColorFilter colorFilter;
	RectF paintFullRect;
	LinearGradient paintBGLinearGradient;
	/**
	 * Seconds left in the round. 180 matches the "3:00" initial text, and values below 10 turn on
	 * the red tint.
	 */
	public int gameTime = 180;
	/**
	 * Copied from preview.playgridID once the player confirms a grid.
	 */
	double gridID = 0;
	GamePoints points;
	
	/**
	 * Clock text in M:SS form, rebuilt on every tick by updateTime.
	 */
	String strTime = "3:00";
	boolean inputWait = false;
	boolean inputWaitCancel = false;
	double inputWaitTime = 0;
	SoundInterface sound;
	
	AchievementInterface ai; //Achievement interface to connect to googleApiClient
	GoogleApiClient google; //Google client for Achievement progress
	
	int adHeight = 0;
	GamePreview preview;
	GameResult result;
	/**
	 * Both sizes start at m.textSize25; only textSizeTimer changes later, when tweenTimer grows
	 * and shrinks it.
	 */
	float textSizeScore = 0;
	float textSizeTimer = 0;
	TextureManager t;
	Stats stats;
	/**
	 * While true, onDraw draws the stats overlay on top and onTouchEvent gives it every down touch
	 * after the exit and audio buttons.
	 */
	boolean statsShow = false;
	String statsPlayerName = "";
	/**
	 * A value of 0.0 makes the stats links use the player's own ID from usp instead.
	 */
	double statsPlayerID = 0.0;
	Functions.ColorRGBA colorRGBA;
	/**
	 * Timer text colour, rewritten by tweenTimer while it fades toward red and back.
	 */
	int colorTime;
	
	/**
	 * Current timer position; tweenTimer moves it from crdtimerStart to crdtimerEnd and back.
	 */
	Functions.Coordinate crdtimer;
	Functions.Coordinate crdtimerStart;
	Functions.Coordinate crdtimerEnd;
	
	/**
	 * Sets up the helpers that do not depend on screen size: functions, sound, bitmaps, textures,
	 * buttons, grid holder and particles. Everything sized from measurements waits for onLayout.
	 */
	public Game(Context cntx, UserPackage usrp, AchievementInterface achievement_interface, GoogleApiClient google_api_client, int adheight, boolean dbg, String ver) {
		super(cntx);
		this.ctx = cntx;
		this.usp = usrp;
		this.ai = achievement_interface;
		this.google = google_api_client;
		this.versionName = ver;
		
		f = new Functions();
		f.setDebug(dbg);
		f.setupFunctions(ctx);
		// Vibration follows the stored user setting; touch handlers call f.vibrate on every button
		// press.
		f.setVibrate(usp.getVibrate());
		f.startTextRotator();
		
		//Initialize the soundmanager.
		sound = new SoundInterface(ctx);
		// Sound effects start muted or enabled according to the stored setting; the audio button
		// changes this later.
		sound.audio = usp.getAudioSFX();
		sound.loadAudio(4);
		
		bmp = new BitmapManager();
		bmp.setupBitmaps();
		t = new TextureManager();
		t.initialize();
		
		btn = new ButtonManager();
		btn.setupButtons();
		
		points = new GamePoints();
		adHeight = adheight;
		giPreview = new GameGridInfo();
		giResult = new GameGridInfo();
		gridHolder = new GameGridHolder();
		// The grid holder needs f and the context before stepManager can ask it for grid data.
		gridHolder.initialize(ctx, f);
		pManager = new ParticleManager();
		
		// Starts the stats watcher thread here, so it polls for the whole life of the view until
		// runGame is cleared.
		displayStatsChecker();
	}
	
	/**
	 * Starts initialize on the first layout only. Layouts that arrive while the setup thread runs,
	 * or after it has set layoutDone, are ignored, and super.onLayout is not called for them
	 * either.
	 */
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		if (!layoutDone) {
			if (!layoutProcessing) {
				layoutProcessing = true;
				initialize();
				super.onLayout(changed, left, top, right, bottom);
			}
		}
	}
	
	/**
	 * Builds everything that depends on screen measurements on a background thread. layoutDone is
	 * set last, so onDraw and onTouchEvent, which check it, skip their work until paint, bitmaps,
	 * buttons and coordinates exist.
	 */
	void initialize() {
		new Thread(new Runnable() {
			public void run() {
				m = new Measurements();
				m.loadMeasurements(Game.this);
				paint = new Paint();
				paint.setAntiAlias(true);
				colorFilter = new ColorFilter();
				colorRGBA = f.new ColorRGBA();
				colorTime = Color.argb(255, 78, 116, 156);
				
				// addCoordinates reads textSizeScore, so it has to be assigned before that call.
				textSizeScore = m.textSize25;
				textSizeTimer = m.textSize25;
				pManager.initialize(ctx, m);
				// Order matters: addButtons sets the output bounds of bitmaps that addBitmaps
				// loads, and addCoordinates reads the brain bitmap's bounds.
				addBitmaps();
				addButtons();
				addCoordinates();
				
				// Vertical gradient spanning the full screen height with four stops; onDraw fills
				// paintFullRect with it as the background.
				paintBGLinearGradient = new LinearGradient(0, 0, 0, m.height, new int[] { Color.rgb(199, 199, 199), Color.WHITE, Color.WHITE, Color.rgb(164, 164, 164) }, new float[] { 0, 0.32F, 0.59F, 1 }, Shader.TileMode.CLAMP);
				paintFullRect = new RectF(0, 0, m.width, m.height);
				
				layoutDone = true;
				layoutProcessing = false;
			}
		}).start();
	}
	
	/**
	 * Loads each texture into the bitmap manager and stores the returned IDs on the texture
	 * manager; drawing code refers to images only by these IDs. Block images and the end image
	 * pass xMDPI for both scales. The star particles load unscaled and are then given a fixed
	 * square output.
	 */
	private void addBitmaps() {
		t.game_ctrl_audio_on_ID = bmp.addBitmap(getContext(), t.game_ctrl_audio_on, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.game_ctrl_audio_off_ID = bmp.addBitmap(getContext(), t.game_ctrl_audio_off, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.game_ctrl_exit_ID = bmp.addBitmap(getContext(), t.game_ctrl_exit, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.menu_msg_ID = bmp.addBitmap(getContext(), t.menu_msg, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.game_end_ID = bmp.addBitmap(getContext(), t.game_end, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_brain_ID = bmp.addBitmap(getContext(), t.game_brain, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		
		t.game_bk_grn_ID = bmp.addBitmap(getContext(), t.game_bk_grn, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_grn_on_ID = bmp.addBitmap(getContext(), t.game_bk_grn_on, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_grn_s1_ID = bmp.addBitmap(getContext(), t.game_bk_grn_s1, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_grn_s2_ID = bmp.addBitmap(getContext(), t.game_bk_grn_s2, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_grn_on_s1_ID = bmp.addBitmap(getContext(), t.game_bk_grn_on_s1, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_grn_on_s2_ID = bmp.addBitmap(getContext(), t.game_bk_grn_on_s2, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_correct_ID = bmp.addBitmap(getContext(), t.game_block_correct, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		t.game_bk_wrong_ID = bmp.addBitmap(getContext(), t.game_block_wrong, m.xMDPI, m.xMDPI, 1.0F, 0, 0, true, false);
		
		t.game_txt_bar_ID = bmp.addBitmap(getContext(), t.game_txt_bar, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.game_txt_bar_cancel_ID = bmp.addBitmap(getContext(), t.game_txt_bar_cancel, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.game_split_notifier_ID = bmp.addBitmap(getContext(), t.game_split_notifier, m.xMDPI, m.yMDPI, 1.0F, 0, 0, true, false);
		t.pfx_star_ID = bmp.addBitmap(getContext(), t.pfx_star, 1.0F, 1.0F, 1.0F, 0, 0, true, false);
		t.pfx_star_silver_ID = bmp.addBitmap(getContext(), t.pfx_star_silver, 1.0F, 1.0F, 1.0F, 0, 0, true, false);
		t.pfx_star_bronze_ID = bmp.addBitmap(getContext(), t.pfx_star_bronze, 1.0F, 1.0F, 1.0F, 0, 0, true, false);
		t.pfx_star_red_ID = bmp.addBitmap(getContext(), t.pfx_star_red, 1.0F, 1.0F, 1.0F, 0, 0, true, false);
		t.pfx_star_purple_ID = bmp.addBitmap(getContext(), t.pfx_star_purple, 1.0F, 1.0F, 1.0F, 0, 0, true, false);
		
		// Each star colour draws into the same square, STEP_HORIZONTAL_50 on each side, at the
		// origin.
		bmp.setBoundsOut(t.pfx_star_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_silver_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_bronze_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_red_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_purple_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		
		// The end image starts at 1% size around the screen centre, so it can grow from there in
		// animateGameEndImage. For example, a width of 400 gives 400 / 2 = 200, times 0.01 = 2, so
		// the box spans centerX ± 2.
		bmp.setBoundsOut(t.game_end_ID, (int)(m.centerX - bmp.getWidth(t.game_end_ID) / 2 * 0.01F), (int)(m.centerY - bmp.getHeight(t.game_end_ID) / 2 * 0.01F), (int)(m.centerX + bmp.getWidth(t.game_end_ID) / 2 * 0.01F), (int)(m.centerY + bmp.getHeight(t.game_end_ID) / 2 * 0.01F));
	}
	
	/**
	 * Defines the exit and audio touch areas in design coordinates scaled by xMDPI and yMDPI. The
	 * control images copy those bounds, so the drawn icon and the hit area always match.
	 */
	private void addButtons() {
		btn.GAME_EXIT = btn.addButton(0, 40, 224, 157, 4, m.xMDPI, m.yMDPI);
		btn.GAME_AUDIO = btn.addButton(736, 40, 960, 157, 4, m.xMDPI, m.yMDPI);
		
		bmp.setBoundsOut(t.game_ctrl_exit_ID, btn.getBounds(btn.GAME_EXIT));
		bmp.setBoundsOut(t.game_ctrl_audio_on_ID, btn.getBounds(btn.GAME_AUDIO));
		// The on and off audio images share one box; onDraw draws only the one that matches the
		// current setting.
		bmp.setBoundsOut(t.game_ctrl_audio_off_ID, btn.getBounds(btn.GAME_AUDIO));
	}
	
	/**
	 * The timer starts horizontally centred, with its baseline 1.5 text sizes from the top. Its
	 * end point keeps the same x and sits half a text size below the brain image's vertical
	 * centre.
	 */
	private void addCoordinates() {
		crdPoints = f.new Coordinate((125.0F * m.xMDPI), (240.0F * m.yMDPI));
		crdtimer = f.new Coordinate(m.centerX, (textSizeScore * 1.5F));
		crdtimerStart = f.new Coordinate(m.centerX, (textSizeScore * 1.5F));
		crdtimerEnd = f.new Coordinate(m.centerX, (bmp.getBoundsOut(t.game_brain_ID).exactCenterY() + (textSizeScore / 2)));
	}
	
	/**
	 * Background thread started when the player leaves state 1. It waits in state 2 until the
	 * preview reports a chosen grid, requests that grid's data and moves to state 3, then waits
	 * until the data is ready or the request fails. On failure it returns to the preview and the
	 * outer loop repeats. Once the grid is ready, it frees the preview, builds the brain and grid
	 * manager, and runs the 3-2-1-GO count-in that starts the clock.
	 */
	private void stepManager() {
		new Thread(new Runnable() {
			public void run() {
				//Check if the grid is initiliazes
				//Wait to get grid information if not
				//Continue when retrieved
				while (!gridHolder.gridReady && runGame) {
					f.logCat("stateMananger", "Grid Initiliazed");
					//Is grid selected
					//Wait if not while controlling
					while (gs == 2 && runGame) {
						// Only a confirmed preview with a positive grid ID triggers the request;
						// otherwise the loop polls every 10 ms.
						if (preview.readyToPlay) {
							if (preview.playgridID > 0) {
								if (f != null) {
									f.logCat("Game State Change", "Preview>Play");
								}
								
								gridID = preview.playgridID;
								gridHolder.getGridData(gridID);
								gs = 3;
							}
						}
						
						if (f != null) {
							f.sleep(10);
						}
						
						//Check if game is still running
						if (!runGame) {
							return;
						}
					}
					
					f.logCat("stateMananger", "Grid Selected");
					//Is crid ready
					//Wait if not
					//Continue if processing is done
					while (!gridHolder.gridReady) {
						// A response state of 3 marks a failed retrieval and ends the wait early.
						if (gridHolder.response.state == 3 || !runGame) {
							break;
						}
						
						if (f != null) {
							f.sleep(10);
						}
						
						//Check if game is still running
						if (!runGame) {
							return;
						}
					}
					
					f.logCat("stateMananger", "Grid Retrieval process complete");
					//Check for errors;
					if (gridHolder.response.state == 3) {
						//Sleep before retrying
						f.sleep(3000);
						
						//Check if game is still running
						if (!runGame) {
							return;
						}
						
						// The response state is reset so the next request is not seen as failed at
						// once. readyToPlay is cleared so the player must confirm a grid in the
						// preview again.
						gridHolder.response.state = 0;
						
						//Go to preview window
						preview.readyToPlay = false;
						gs = 2;
					}
					
					f.logCat("stateMananger", "Grid state processed");
					
					//Check if game is still running
					if (!runGame) {
						return;
					}
				}
				
				//Start grid and timer.
				f.logCat("stateMananger", "Grid Retrieval ready!");
				
				// The preview is no longer needed once the grid data has arrived;
				// displayStatsChecker copies the field into a local for this reason.
				preview.emptyVariables();
				preview = null;
				
				// The brain receives gs as it stands now, which is 3 at this point.
				brain = new Brain(getContext(), gs, bmp, btn, f, m, t);
				gridManager = new GameGridManager(getContext(), bmp, btn, f, m, pManager, t, ai);
				gridManager.adHeight = adHeight;
				gridManager.offsetX = (m.width / 2);
				gridManager.offsetY = (m.height / 3.0F);
				// Grid blocks need the brain, points, grid data and sound in place before
				// brain.setGrid links the two objects.
				gridManager.loadGridBlocks(brain, points, gridHolder, sound);
				
				brain.setGrid(gridManager);
				
				countInWait = true;
				
				// Counts i from 3 to 0, and shows GO! when i is 0. At GO! the brain is unpaused
				// and updateTime starts the clock thread, so play and the clock begin together.
				// Each step sleeps 256 × 3 ms, about 0.77 s, while countInAlpha falls.
				for (int i = 3; i >= 0; i--) {
					countInTime = Integer.toString(i);
					
					if (countInTime.equals("0")) {
						countInTime = "GO!";
						brain.pauseBrain(false);
						updateTime();
					}
					
					countInAlpha = 255;
					
					for (int j = 255; j >= 0; j--) {
						countInAlpha--;
						
						if (f != null) {
							f.sleep(3);
						}
					}
					
					//Check if game is still running
					if (!runGame) {
						return;
					}
				}
				
				// Cleared only after GO! has faded, but touches are already accepted while GO!
				// shows.
				countInWait = false;
			}
		}).start();
	}
	
	/**
	 * Draws layers from back to front according to gs, reading fields that other threads change as
	 * it runs. A null pointer or illegal state exception ends the frame at that point, and nothing
	 * after it is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (runGame && layoutDone) {
			try {
				//Draw background
				paint.setShader(paintBGLinearGradient);
				canvas.drawRect(paintFullRect, paint);
				paint.setShader(null);
				//==
				
				//Draw particles
				pManager.engine.drawEffects(canvas, paint, false);
				//==
				
				//Draw buttons
				canvas.drawBitmap(bmp.getBitmap(t.game_ctrl_exit_ID), bmp.getBoundsIn(t.game_ctrl_exit_ID), bmp.getBoundsOut(t.game_ctrl_exit_ID), paint);
				
				if (usp.getAudioSFX()) {
					canvas.drawBitmap(bmp.getBitmap(t.game_ctrl_audio_on_ID), bmp.getBoundsIn(t.game_ctrl_audio_on_ID), bmp.getBoundsOut(t.game_ctrl_audio_on_ID), paint);
				}
				
				if (!usp.getAudioSFX()) {
					canvas.drawBitmap(bmp.getBitmap(t.game_ctrl_audio_off_ID), bmp.getBoundsIn(t.game_ctrl_audio_off_ID), bmp.getBoundsOut(t.game_ctrl_audio_off_ID), paint);
				}
				
				//Tint screen red when under 10sec.
				if (gameTime < 10 && gameTime >= 0 && gs == 3) {
					canvas.drawColor(Color.argb(((10 - gameTime) * 10), 255, 0, 0));
				}
				//==
				
				//Draw brain
				if (gs <= 4 && brain != null && runGame) {
					brain.drawBrain(canvas, paint);
				}
				//==
				
				if (gs == 3 && gridHolder.gridWaiting) {
					paint.setTextSize(m.textSize20);
					paint.setColor(colorTime);
					f.drawTextAt(canvas, paint, (f.repeatString(" ", f.textRot) + "Retrieving grid data" + f.repeatString(".", f.textRot)), m.centerX, m.centerY, 2, false, false);
					return;
				}
				else if (gs == 3) {
					// Shown during the three-second pause before stepManager sends the player back
					// to the preview.
					if (gridHolder.response.state == 3) {
						paint.setTextSize(m.textSize20);
						paint.setColor(colorTime);
						f.drawTextAt(canvas, paint, "Error", m.centerX, (m.centerY - (paint.getTextSize() * 2)), 2, false, false);
						f.drawTextAt(canvas, paint, "Could not retrieve game grid!", m.centerX, m.centerY, 2, false, false);
						f.drawTextAt(canvas, paint, "Please try again", m.centerX, (m.centerY + (paint.getTextSize() * 2)), 2, false, false);
						return;
					}
				}
				
				//Draw GameGrid
				if ((gs == 3 || gs == 4) && gridManager != null && runGame) {
					gridManager.drawGrid(canvas, paint);
				}
				//==
				
				//Show timer
				if (gs >= 3 && gs <= 4) {
					paint.setTextSkewX(-0.10F);
					paint.setTextSize(textSizeTimer);
					paint.setColor(colorTime);
					
					canvas.drawText(strTime, (crdtimer.x - (paint.measureText(strTime) / 2)), crdtimer.y, paint);
					
					paint.setTextSize(textSizeScore);
					paint.setColor(Color.rgb(78, 116, 156));
					paint.setTextSkewX(0);
				}
				//==
				
				if (gs == 3 && gridManager.splitWordNotifier) {
					f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.game_split_notifier_ID), m.centerX, bmp.getBoundsOut(t.game_txt_bar_ID).centerY(), 2);
				}
				
				//Show count-in timer
				if (gs == 3 && countInWait) {
					canvas.save();
					
					if (!countInTime.equals("GO!")) {
						paint.setTextSize(m.textSize2);
						canvas.scale((1.0F + (0.5F - countInAlpha / 255F / 2)), (1.0F + (0.5F - countInAlpha / 255F / 2)), m.centerX, m.centerY - m.STEP_HORIZONTAL_30);
					}
					else {
						paint.setTextSize(m.textSize5);
						canvas.scale((1.5F - ((1.0F - countInAlpha / 255F)) * 0.5F), (1.5F - ((1.0F - countInAlpha / 255F)) * 0.5F), m.centerX, m.centerY - m.STEP_HORIZONTAL_30);
					}
					
					paint.setAlpha(countInAlpha);
					
					if (countInTime.equals("3")) {
						paint.setColor(AppSettings.COLOR_TEXT_CD3);
					}
					
					if (countInTime.equals("2")) {
						paint.setColor(AppSettings.COLOR_TEXT_CD2);
					}
					
					if (countInTime.equals("1")) {
						paint.setColor(AppSettings.COLOR_TEXT_CD1);
					}
					
					if (countInTime.equals("GO!")) {
						paint.setColor(AppSettings.COLOR_TEXT_CD0);
					}
					
					// setColor replaces the alpha as well, so the fade alpha is applied again
					// after the colour is chosen.
					paint.setAlpha(countInAlpha);
					f.drawTextAt(canvas, paint, countInTime, m.centerX, m.centerY - m.STEP_HORIZONTAL_30, 2, false, false);
					
					// Resets the colour and full alpha so layers drawn after this do not inherit
					// the fade.
					paint.setColor(colorTime);
					paint.setAlpha(255);
					canvas.restore();
				}
				
				if (gs == 2 && runGame) {
					preview.drawPreview(canvas, paint);
				}
				
				if (gs == 4 && runGame) {
					canvas.drawBitmap(bmp.getBitmap(t.game_end_ID), bmp.getBoundsIn(t.game_end_ID), bmp.getBoundsOut(t.game_end_ID), paint);
				}
				
				// Results are drawn only after the result object reports it has loaded.
				if (result != null && gs >= 5) {
					if (result.loaded && runGame) {
						result.DrawResults(canvas, paint);
					}
				}
				
				if (gs == 1) {
					canvas.drawBitmap(bmp.getBitmap(t.menu_msg_ID), ((m.width - bmp.getWidth(t.menu_msg_ID)) / 2), ((m.height - bmp.getHeight(t.menu_msg_ID)) / 2), paint);
				}
				
				// Drawn last, so the stats overlay covers every other layer.
				if (statsShow) {
					stats.drawStats(canvas, paint);
				}
			}
			catch (NullPointerException e) {
				
			}
			catch (IllegalStateException e) {
				
			}
			
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Rejects touches before layout, during disableInput, in state 0, or after the game has ended.
	 * A down event is first tested against the exit and audio buttons, then against the stats
	 * overlay, then dispatched by state. Move and up events reach only the results, in state 7.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!runGame) {
			return false;
		}
		
		if (!layoutDone) {
			return false;
		}
		
		if (disableInput) {
			return false;
		}
		
		if (gs == 0) {
			return false;
		}
		
		if (btn == null) {
			return false;
		}
		
		if (f == null) {
			return false;
		}
		
		float x = event.getX();
		float y = event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (btn.contains(btn.GAME_EXIT, x, y)) {
				f.vibrate(30);
				// Exit ends the round at once; end_game clears runGame and releases every helper.
				end_game();
				return true;
			}
			
			// Toggles sound effects and music together, and keeps sound.audio in step with the
			// stored setting.
			if (btn.contains(btn.GAME_AUDIO, x, y)) {
				f.vibrate(30);
				
				if (usp.getAudioSFX() && sound != null) {
					usp.setAudioSFX(false);
					usp.setAudioMusic(false);
					sound.pauseMusic(true);
					sound.audio = false;
					sound.stopSound();
				}
				else if (!usp.getAudioSFX() && sound != null) {
					usp.setAudioSFX(true);
					usp.setAudioMusic(true);
					sound.pauseMusic(false);
					sound.audio = true;
				}
				
				return true;
			}
			
			if (statsShow) {
				if (btn.contains(btn.STATS_SCORES, x, y)) {
					f.vibrate(20);
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the browser start from any Context, not only an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					
					try {
						// Math.round turns the double player ID into a whole number for the query.
						// With no selected player (0.0), the player's own ID is used.
						if (statsPlayerID != 0.0) {
							intent.setData(Uri.parse("http://www.games-host.example/word_brain/stats.asp?v=" + versionName + "&u=" + Math.round(statsPlayerID) + "&p=" + Boolean.toString(usp.isPremium()) + "#" + Math.round(statsPlayerID)));
						}
						
						if (statsPlayerID == 0.0) {
							intent.setData(Uri.parse("http://www.games-host.example/word_brain/stats.asp?v=" + versionName + "&u=" + usp.getPID() + "&p=" + Boolean.toString(usp.isPremium()) + "#" + usp.getPID()));
						}
						
						ctx.startActivity(intent);
					}
					catch (NullPointerException e) {
						
					};
					
					return true;
				}
				
				if (btn.contains(btn.STATS_RANKS, x, y)) {
					f.vibrate(20);
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					
					try {
						if (statsPlayerID != 0.0) {
							intent.setData(Uri.parse("http://www.games-host.example/word_brain/ranks.asp?v=" + versionName + "&u=" + Math.round(statsPlayerID) + "&p=" + Boolean.toString(usp.isPremium()) + "#" + Math.round(statsPlayerID)));
						}
						
						if (statsPlayerID == 0.0) {
							intent.setData(Uri.parse("http://www.games-host.example/word_brain/ranks.asp?v=" + versionName + "&u=" + usp.getPID() + "&p=" + Boolean.toString(usp.isPremium()) + "#" + usp.getPID()));
						}
						
						ctx.startActivity(intent);
					}
					catch (NullPointerException e) {
						
					};
					
					return true;
				}
				
				if (btn.contains(btn.STATS_CLOSE, x, y)) {
					f.vibrate(20);
					
					// Closing frees the stats object, and displayStatsChecker can then open a new
					// one.
					if (f.isLoaded(stats)) {
						stats.emptyVariables();
						stats = null;
					}
					
					statsShow = false;
					
					return true;
				}
				
				// Any other down touch while the overlay shows is consumed, so nothing underneath
				// reacts.
				return true;
			}
			
			if (gs == 1) {
				preview = new GamePreview();
				// giPreview goes to the preview and is later compared with giResult to set the
				// record flags.
				preview.initialize(ctx, bmp, btn, f, m, t, points, giPreview, gs);
				gs = 2;
				
				//Start state manager thread
				stepManager();
				//============
				
				return true;
			}
			
			if (gs == 2) {
				preview.touchHandler(event, x, y);
				return true;
			}
			
			// Play input is accepted once the count-in shows GO! and the grid is ready. A touch
			// goes first to the letter input, then to the cancel control.
			if (gs == 3 && (!countInWait || countInTime.equals("GO!"))) {
				if (!f.isLoaded(gridManager)) {
					return false;
				}
				
				if (!gridHolder.gridReady) {
					return false;
				}
				
				if (gridManager.getInput((int)x, (int)y)) {
					return true;
				}
				
				if (gridManager.getCancel((int)x, (int)y)) {
					f.vibrate(30);
					return true;
				}
			}
			
			// Reached only after the end animation clears disableInput. The result object takes
			// the found words before the grid manager is freed, and from state 5 it manages the
			// state itself.
			if (gs == 4) {
				sound.stopMusic();
				sound.music = false;
				
				result = new GameResult(getContext(), usp, sound, bmp, btn, f, m, t, gridManager, giPreview, giResult, gs, versionName);
				result.loadResults(gridManager.words);
				
				gridManager.emptyVariables();
				gridManager = null;
				gs = 5;
				result.setGameState(gs);
				
				return true;
			}
			
			if (gs >= 5) {
				result.touchHandler(x, y, event);
				// The result may change the state on any tap, so gs is read back each time. When
				// the results stop, the replay choice is kept and everything is released.
				gs = result.getGameState();
				
				if (!result.runResults) {
					playAgain = result.doReplay();
					empty_variables();
				}
				
				return true;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (gs == 7) {
				if (result == null) {
					return false;
				}
				else {
					return result.touchHandler(x, y, event);
				}
			}
			else {
				return false;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (gs == 7) {
				if (result == null) {
					return false;
				}
				else {
					return result.touchHandler(x, y, event);
				}
			}
			else {
				return false;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Clock thread started at GO!. It waits for the brain, starts the background music and pauses
	 * it at once if music is off. It then lowers gameTime once a second, holding while paused. At
	 * 10 seconds left it starts tweenTimer, and at 120 and 60 it shuffles the letters. At zero it
	 * freezes play, starts the end animation, enters state 4, fills giResult, counts the game and,
	 * if connected, submits leaderboard scores and checks achievements.
	 */
	void updateTime() {
		new Thread(new Runnable() {
			public void run() {
				while (brain == null && runGame) {
					if (f != null) {
						f.sleep(100);
					}
				}
				
				if (runGame) {
					sound.playMusic(R.raw.sfx_bg_loop);
					
					if (!usp.getAudioMusic()) {
						sound.pauseMusic(true);
					}
				}
				
				while (runGame && gameTime > 0) {
					while (pauseGame && runGame) {
						if (f != null) {
							f.sleep(100);
						}
					}
					
					gameTime--;
					// The text is in M:SS form: for example, gameTime 125 gives 2 and 5, shown as
					// "2:05".
					int timeMin = gameTime / 60;
					int timeSec = gameTime % 60;
					
					if (timeSec < 10) {
						strTime = timeMin + ":0" + timeSec;
					}
					
					if (timeSec >= 10) {
						strTime = timeMin + ":" + timeSec;
					}
					
					if (gameTime == 10) {
						tweenTimer();
					}
					
					if (gameTime == 60 || gameTime == 120) {
						if (gridManager != null) {
							gridManager.shuffleLetters();
						}
					}
					
					timeMin = gameTime / 60;
					timeSec = gameTime % 60;
					
					if (timeSec < 10) {
						strTime = timeMin + ":0" + timeSec;
					}
					
					if (timeSec >= 10) {
						strTime = timeMin + ":" + timeSec;
					}
					
					if (f != null) {
						f.sleep(1000);
					}
				}
				
				// Skipped when the loop ended because runGame was cleared, so an abandoned round
				// records nothing.
				if (runGame) {
					brain.pauseBrain = true;
					disableInput = true;
					animateGameEndImage();
					
					if (runGame) {
						gs = 4;
					}
					
					giResult.score = (long) brain.iq;
					giResult.wordCount = gridManager.words.size();
					
					// With no words found, the longest word is the empty string, with length 0.
					giResult.longestWord = getLongestWord(gridManager.words);
					giResult.longestWordPoints = points.getPoints(giResult.longestWord);
					
					if (giResult.wordCount > 0) {
						giResult.bestScoringWord = getBestWord(gridManager.words);
					}
					
					if (giResult.wordCount > 0) {
						giResult.bestScoringWordPoints = points.getPoints(giResult.bestScoringWord);
					}
					
					if (giResult.wordCount == 0) {
						giResult.bestScoringWord = "";
					}
					
					if (giResult.wordCount == 0) {
						giResult.bestScoringWordPoints = 0;
					}
					
					// The average is kept only with at least 20 words and rounded to three
					// decimals, for example 97 / 20 = 4.85, formatted as "4.850". Locales that
					// format with a comma decimal are handled by the replace, so parseFloat can
					// read the text.
					if (giResult.wordCount >= 20) {
						giResult.pointAverage = ((float)gridManager.wordPointsTotal / (float)gridManager.words.size());
						giResult.pointAverage = Float.parseFloat(String.format("%.3f", giResult.pointAverage).replace(",", "."));
					}
					
					if (giResult.wordCount < 20) {
						giResult.pointAverage = 0;
					}
					
					// Each record flag needs a strict improvement over giPreview, so a tie is not
					// a record.
					if (giResult.score > giPreview.score) {
						giResult.bestWordTotalPoints = true;
					}
					
					if (giResult.longestWord.length() > giPreview.longestWord.length()) {
						giResult.bestWordLength = true;
					}
					
					if (giResult.bestScoringWordPoints > giPreview.bestScoringWordPoints) {
						giResult.bestWordScore = true;
					}
					
					if (giResult.wordCount > giPreview.wordCount) {
						giResult.bestWordCount = true;
					}
					
					if (giResult.pointAverage > giPreview.pointAverage) {
						giResult.bestWordPointAvg = true;
					}
					
					giResult.setNewRecord();
					
					giPreview.gridPlayCount++;
					
					usp.setGamesPlayed(usp.getGamesPlayed() +1);
					usp.saveSettings("Play_Count", usp.getGamesPlayed());
					
					// Scores and achievements are sent only while the Play Games client is
					// connected. The average is sent as a whole number times 1000, so 4.85 becomes
					// 4850.
					if (google.isConnected()) {
						long wpa = (long)(giResult.pointAverage * 1000);
						
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_top_score), giResult.score);
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_word_count), giResult.wordCount);
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_word_value), giResult.bestScoringWordPoints);
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_word_length), giResult.longestWord.length());
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_word_point_average), wpa);
						Games.Leaderboards.submitScore(google, ctx.getString(R.string.leaderboard_games_played), usp.getGamesPlayed());
						
						achievementChecker(giResult.wordCount, giResult.score, giResult.pointAverage, usp.getGamesPlayed());
					}
				}
			}
		}).start();
	}
	
	/**
	 * A later word replaces the current one only if strictly longer, so the first of equal-length
	 * words wins. An empty list returns "".
	 */
	String getLongestWord(ArrayList<String> w) {
		String tmpWord = "";
		
		for (int i = 0; i < w.size(); i++ ) {
			if (w.get(i).length() > tmpWord.length()) {
				tmpWord = w.get(i);
			}
		}
		
		return tmpWord;
	}
	
	/**
	 * Keeps the first word with the highest points; a word replaces the current one only if it
	 * scores strictly more. Starting from "", a word must score more than the empty string to be
	 * chosen, and an empty list returns "".
	 */
	String getBestWord(ArrayList<String> w) {
		String tmpWord = "";
		
		for (int i = 0; i < w.size(); i++) {
			if (points.getPoints(w.get(i)) > points.getPoints(tmpWord)) {
				tmpWord = w.get(i);
			}
		}
		
		return tmpWord;
	}
	
	/**
	 * Runs on its own thread and, for each measure, sets every tier at or below the value. A
	 * 45-word game sets the 10, 20, 30 and 40 word achievements each time, including ones already
	 * earned.
	 */
	private void achievementChecker(final int count, final long score, final float wpa, final long gamesPlayed) {
		if (ai != null) {
			new Thread(new Runnable() {
				public void run() {
					
					//Check words found
					if (count >= 10) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_10_words));
					}
					
					if (count >= 20) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_20_words));
					}
					
					if (count >= 30) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_30_words));
					}
					
					if (count >= 40) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_40_words));
					}
					
					if (count >= 50) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_50_words));
					}
					
					if (count >= 60) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_60_words));
					}
					
					if (count >= 70) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_70_words));
					}
					
					if (count >= 80) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_80_words));
					}
					
					if (count >= 90) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_90_words));
					}
					
					if (count >= 100) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_100_words));
					}
					
					if (count >= 125) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_125_words));
					}
					
					if (count >= 150) {
						ai.setAchievement(ctx.getString(R.string.achievement_find_150_words));
					}
					//==
					
					//Check Score
					if (score >= 100) {
						ai.setAchievement(ctx.getString(R.string.achievement_score_100_points));
					}
					
					if (score >= 125) {
						ai.setAchievement(ctx.getString(R.string.achievement_score_125_points));
					}
					
					if (score >= 150) {
						ai.setAchievement(ctx.getString(R.string.achievement_score_150_points));
					}
					
					if (score >= 175) {
						ai.setAchievement(ctx.getString(R.string.achievement_score_175_points));
					}
					
					if (score >= 200) {
						ai.setAchievement(ctx.getString(R.string.achievement_score_200_points));
					}
					//==
					
					//Check word average
					if (wpa >= 3) {
						ai.setAchievement(ctx.getString(R.string.achievement_3_w_p_a_));
					}
					
					if (wpa >= 4) {
						ai.setAchievement(ctx.getString(R.string.achievement_4_w_p_a));
					}
					
					if (wpa >= 5) {
						ai.setAchievement(ctx.getString(R.string.achievement_5_w_p_a));
					}
					
					if (wpa >= 6) {
						ai.setAchievement(ctx.getString(R.string.achievement_6_w_p_a));
					}
					
					if (wpa >= 7) {
						ai.setAchievement(ctx.getString(R.string.achievement_7_w_p_a));
					}
					
					if (wpa >= 8) {
						ai.setAchievement(ctx.getString(R.string.achievement_8_w_p_a));
					}
					
					if (wpa >= 10) {
						ai.setAchievement(ctx.getString(R.string.achievement_10_w_p_a));
					}
					
					if (wpa >= 15) {
						ai.setAchievement(ctx.getString(R.string.achievement_15_w_p_a));
					}
					
					if (wpa >= 20) {
						ai.setAchievement(ctx.getString(R.string.achievement_20_w_p_a));
					}
					//==
					
					//Check Games Played
					if (gamesPlayed >= 10) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_10_games));
					}
					
					if (gamesPlayed >= 50) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_50_games));
					}
					
					if (gamesPlayed >= 100) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_100_games));
					}
					
					if (gamesPlayed >= 250) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_250_games));
					}
					
					if (gamesPlayed >= 500) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_500_games));
					}
					
					if (gamesPlayed >= 1000) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_1000_games));
					}
					
					if (gamesPlayed >= 2500) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_2500_games));
					}
					
					if (gamesPlayed >= 5000) {
						ai.setAchievement(ctx.getString(R.string.achievement_play_5000_games));
					}
					//==
				}
			}).start();
		}
	}
	
	/**
	 * Starts at 10 seconds left. It moves the timer to crdtimerEnd in 500 steps of 10 ms, about 5
	 * s, while fading the colour and growing the text. The text keeps growing until the state
	 * leaves 3. It then takes 500 steps of 2 ms back to the start point, reversing the colour and
	 * shrinking the text to m.textSizeLarge.
	 */
	private void tweenTimer() {
		new Thread(new Runnable() {
			public void run() {
				float frameCount = 500.0F;
				// Both points share centerX, so xIt is 0 and only y moves. For a 500 px drop, yIt
				// is 1 px per step.
				float xIt = (crdtimerEnd.x - crdtimer.x) / frameCount;
				float yIt = (crdtimerEnd.y - crdtimer.y) / frameCount;
				
				Functions.ColorRGBA colTime = f.new ColorRGBA();
				colTime.setRGBAValue(255, 78, 116, 156);
				// The colour steps from the timer colour toward full red over the same 500 frames;
				// the return loop subtracts the same steps.
				colTime.setIterationValue(255F, 78F, 116F, 156F, 255F, 255F, 0F, 0F, frameCount);
				
				f.logCat("timer iterations", "x:" + xIt + ", y:" + yIt);
				f.logCat("Color iterations", "a:" + colTime.alphaIteration + ", r:" + colTime.redIteration + ", g:" + colTime.greenIteration + ", b:" + colTime.blueIteration);
				
				// The loop ends when y reaches the end point, so the end must lie lower on screen
				// than the start.
				while (crdtimer.y < crdtimerEnd.y && runGame) {
					crdtimer.x += xIt;
					crdtimer.y += yIt;
					
					// The text grows by the view height / 15000 each step: on a 1920 px view, that
					// is 0.128 px every 10 ms.
					textSizeTimer += ((float)getHeight() / 15000F);
					
					colTime.setValue((colTime.alpha + colTime.alphaIteration), (colTime.red + colTime.redIteration), (colTime.green + colTime.greenIteration), (colTime.blue + colTime.blueIteration));
					colorTime = Color.argb((int)(colTime.alpha * 255F), (int)(colTime.red * 255F), (int)(colTime.green * 255F), (int)(colTime.blue * 255F));
					
					// Snaps to the end point once it is within one step, so the timer does not
					// overshoot.
					if (xIt > 0) {
						if ((crdtimerEnd.x - crdtimer.x) <= xIt) {
							crdtimer.x = crdtimerEnd.x;
						}
					}
					
					if (xIt < 0) {
						if (crdtimerEnd.x - crdtimer.x >= xIt) {
							crdtimer.x = crdtimerEnd.x;
						}
					}
					
					if (yIt > 0) {
						if ((crdtimerEnd.y - crdtimer.y) <= yIt) {
							crdtimer.y = crdtimerEnd.y;
						}
					}
					
					if (yIt < 0) {
						if (crdtimerEnd.y - crdtimer.y >= yIt) {
							crdtimer.y = crdtimerEnd.y;
						}
					}
					
					if (f != null) {
						f.sleep(10);
					}
					
					if (!runGame) {
						break;
					}
					
				}
				
				// Holds at the end point while play continues; the clock moves the state to 4 when
				// time runs out.
				while (gs == 3 && runGame) {
					textSizeTimer += ((float)getHeight() / 15000F);
					
					if (f != null) {
						f.sleep(10);
					}
					
					if (!runGame) {
						return;
					}
				}
				
				if (!runGame) {
					return;
				}
				
				// The shrink step is chosen so that after 500 steps the size equals
				// m.textSizeLarge, whatever size the text reached while growing.
				float tIt = (textSizeTimer - m.textSizeLarge) / frameCount;
				
				for (int i = 1; i <= frameCount; i++) {
					if (!runGame) {
						return;
					}
					
					crdtimer.x -= xIt;
					crdtimer.y -= yIt;
					
					textSizeTimer -= tIt;
					
					colTime.setValue((colTime.alpha - colTime.alphaIteration), (colTime.red - colTime.redIteration), (colTime.green - colTime.greenIteration), (colTime.blue - colTime.blueIteration));
					colorTime = Color.argb((int)(colTime.alpha * 255F), (int)(colTime.red * 255F), (int)(colTime.green * 255F), (int)(colTime.blue * 255F));
					
					// Clamps at the start point in case the reversed steps pass it.
					if (crdtimer.x > crdtimerStart.x) {
						crdtimer.x = crdtimerStart.x;
					}
					
					if (crdtimer.y < crdtimerStart.y) {
						crdtimer.y = crdtimerStart.y;
					}
					
					if (f != null) {
						f.sleep(2);
					}
					
				}
			}
		}).start();
	}
	
	/**
	 * Grows the end image about the screen centre, raising the ratio from 0.01 by 0.01 every 10 ms
	 * until it reaches 1.0, about one second. Input is enabled again only after it has reached
	 * full size.
	 */
	void animateGameEndImage() {
		new Thread(new Runnable() {
			public void run() {
				float ratio = 0.01F;
				
				while (ratio < 1.0F) {
					bmp.setBoundsOut(t.game_end_ID, (int)(m.centerX - bmp.getWidth(t.game_end_ID) / 2 * ratio), (int)(m.centerY - bmp.getHeight(t.game_end_ID) / 2 * ratio), (int)(m.centerX + bmp.getWidth(t.game_end_ID) / 2 * ratio), (int)(m.centerY + bmp.getHeight(t.game_end_ID) / 2 * ratio));
					ratio += 0.01F;
					
					if (f != null) {
						f.sleep(10);
					}
				}
				
				disableInput = false;
			}
		}).start();
	}
	
	/**
	 * Pauses or resumes the round: the clock loop reads pauseGame, and the sound, brain and grid
	 * manager get the same flag. Playing sound effects are stopped in both directions.
	 */
	public void changeStatus(boolean state) {
		pauseGame = state;
		
		if (sound != null) {
			sound.stopSound();
			sound.pauseMusic(state);
		}
		
		if (brain != null) {
			brain.pauseBrain = state;
		}
		
		if (gridManager != null) {
			gridManager.pauseGame = state;
		}
	}
	
	/**
	 * When the advert is no longer visible, the view enters state 1, which shows the start message
	 * and begins accepting touches.
	 */
	public void setInterstitialAdvertState(boolean adVisible) {
		if (!adVisible) {
			gs = 1;
		}
	}
	
	/**
	 * Polls every 100 ms while runGame is true. When no overlay is shown, it checks the preview
	 * and then the result for a stats request, clears that request, builds a Stats object for the
	 * requested player, and sets statsShow.
	 */
	void displayStatsChecker() {
		new Thread(new Runnable() {
			public void run() {
				while (runGame) {
					if (!statsShow) {
						// Read once, since the step thread nulls preview when the grid data arrives.
						GamePreview shown = preview;
						if (shown != null) {
							if (shown.getStatsShow()) {
								shown.setStatsShow(false);
								statsShow = true;
								statsPlayerName = shown.getStatsName();
								statsPlayerID = shown.getStatsID();
								
								stats = new Stats(getContext(), usp, bmp, btn, f, m, t, statsPlayerName, statsPlayerID, versionName);
								stats.setResultsMode();
								stats.loadSettings();
								statsShow = true;
							}
						}
						
						if (result != null) {
							if (result.getStatsShow()) {
								result.setStatsShow(false);
								statsPlayerName = result.getStatsName();
								statsPlayerID = result.getStatsID();
								
								stats = new Stats(getContext(), usp, bmp, btn, f, m, t, statsPlayerName, statsPlayerID, versionName);
								stats.setResultsMode();
								stats.loadSettings();
								statsShow = true;
							}
						}
					}
					
					if (f != null) {
						f.sleep(100);
					}
				}
			}
		}).start();
	}
	
	public boolean getLoadState() {
		return layoutDone;
	}
	
	public boolean getRunState() {
		return runGame;
	}
	
	public int getGameState() {
		return gs;
	}
	
	/**
	 * Read by the owner after the round; empty_variables sets giResult to null, so these values
	 * must be read before it runs.
	 */
	public long getScore() {
		return giResult.score;
	}
	
	public int getWordCount() {
		return giResult.wordCount;
	}
	
	public boolean doReplay() {
		return playAgain;
	}
	
	public void end_game() {
		runGame = false;
		empty_variables();
	}
	
	/**
	 * Clears runGame first so every thread loop exits. It then runs each helper's own cleanup and
	 * drops the references, all inside the f check because isLoaded belongs to f. f itself is
	 * released last, since it performs those checks. After this the view draws nothing and rejects
	 * every touch.
	 */
	public void empty_variables() {
		runGame = false;
		
		if (f != null) {
			if (f.isLoaded(stats)) {
				stats.emptyVariables();
				stats = null;
			}
			
			if (f.isLoaded(preview)) {
				preview.emptyVariables();
				preview = null;
			}
			
			if (f.isLoaded(pManager)) {
				pManager.empty_variables();
				pManager = null;
			}
			
			if (f.isLoaded(brain)) {
				brain.emptyVariables();
				brain = null;
			}
			
			if (f.isLoaded(gridManager)) {
				gridManager.emptyVariables();
				gridManager = null;
			}
			
			if (f.isLoaded(sound)) {
				sound.emptyVariables();
				sound = null;
			}
			
			if (f.isLoaded(gridHolder)) {
				gridHolder.emptyVariables();
				gridHolder = null;
			}
			
			if (f.isLoaded(giPreview)) {
				giPreview = null;
			}
			
			if (f.isLoaded(giResult)) {
				giResult = null;
			}
			
			if (f.isLoaded(result)) {
				result.emptyVariables();
				result = null;
			}
			
			if (f.isLoaded(points)) {
				points = null;
			}
			
			if (google != null) {
				google = null;
			}
			
			if (f.isLoaded(m)) {
				m = null;
			}
			
			if (f.isLoaded(bmp)) {
				bmp.emptyVariables();
				bmp = null;
			}
			
			if (f.isLoaded(btn)) {
				btn.emptyVariables();
				btn = null;
			}
			
			if (f.isLoaded(t)) {
				t.emptyVariables();
				t = null;
			}
			
			crdtimer = null;
			
			crdPoints = null;
			
			ai = null;
			
			f.empty_variables();
			f = null;
			ctx = null;
			usp = null;
			paint = null;
			colorFilter = null;
			colorRGBA = null;
			paintBGLinearGradient = null;
			paintFullRect = null;
			
			System.gc();
		}
	}
}
