/*
 * Draws a game's main menu as a custom Android View and turns touches on it into flags and overlay
 * changes. The constructor only stores collaborators; the first onLayout starts a background
 * thread that measures the view and builds buttons, paints, bitmaps, the setup and dictionary
 * panels, an optional house advert and the gradients. That thread sets layoutDone only at the very
 * end, and until then onDraw paints plain white and onTouchEvent ignores input. Two more threads,
 * animBrain and detectRankChange, loop while runMenu is true and write fields that the UI thread
 * reads when drawing. A tap goes first to whichever overlay is open (sign-in box, advert,
 * dictionary, setup, stats, account, help, Google box, rank banner) and only then to the main-menu
 * buttons. Results such as the Google requests and account edits are exposed through getter/setter
 * pairs, and empty_variables stops the loops and releases everything.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.pfx.ParticleManager;
import com.zaldedex.lib.pfx.ParticleSetup;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.HouseAdvert;
import com.jalrilor.functions.TextureManager;

public class Menu extends View
{
	//objects
	Context ctx;
	/**
	 * Created by the layout thread, so it is null until that thread runs; most drawing and
	 * hit-testing values come from it.
	 */
	Measurements m;
	BitmapManager bmp;	
	ButtonManager btn;
	TextureManager t;
	Paint paint;
	ParticleManager pManager;
	ParticleSetup ps;
	/**
	 * Used here only by setWordoftheDay to score the word of the day.
	 */
	GamePoints points;
	Dictionary dict;
	Account acct;
	AchievementInterface ai;
	/**
	 * Assigned only when amz is false, and read in onDraw only under the same condition.
	 */
	BillingInterface billing;
	/**
	 * Exists only when showHouseAd was true; onTouchEvent drops it once it is dismissed or no
	 * longer active.
	 */
	HouseAdvert adBox;
	Functions f;
	/**
	 * Source of the player data, settings and Google sign-in state that this view shows and edits.
	 */
	UserPackage usp;
	Setup setup;
	Stats stats;
	
	//booleans
	public volatile boolean runMenu = true;
	public boolean pauseMenu = false;
	/**
	 * Set through setFullVersion; while true, a tap on the upgrade button is consumed without
	 * raising getUpgrade.
	 */
	boolean fullVersion = false;
	int appID = 0;
	String versionName = "_unknown";
	/**
	 * When true, the upgrade button and price are not drawn, upgrade and Google-button taps are
	 * ignored, and billing stays null.
	 */
	boolean amazon = false;
	
	/**
	 * layoutDone gates all drawing and touch handling; layoutProcessing stops a second layout pass
	 * from starting another initialisation thread while the first is still running.
	 */
	boolean layoutDone = false;
	boolean layoutProcessing = false;
	
	/**
	 * Overlay and request flags; the public ones can be read or changed from outside this class,
	 * the rest only here.
	 */
	public boolean showPrivacy = false;
	public boolean showHelp = false;
	public boolean showHelp2 = false;
	public boolean showScores = false;
	boolean showResults = false;
	public boolean showStats = false;
	public boolean showAccount = false;
	/**
	 * Raised when the upgrade button is tapped while fullVersion is false and amazon is false.
	 */
	public boolean getUpgrade = false;
	
	boolean showSetup = false;
	/**
	 * Set by the account overlay's buttons and exposed through the getAccount.../setAccount...
	 * pairs further down.
	 */
	boolean acctEdit = false;
	boolean acctEditUsername = false;
	boolean acctEditEmail = false;
	boolean acctRecover = false;
	boolean acctImport = false;
	
	/**
	 * Only ever set to true in this class, by the play and exit buttons.
	 */
	boolean playGame = false;
	boolean exitGame = false;
	
	/**
	 * Each request flag is set by a tap and cleared only by its matching no-argument setter, so
	 * every request stays raised until that setter is called.
	 */
	boolean googleLogin = false;
	boolean googleLogout = false;
	boolean googleAchievements = false;
	boolean googleLeaderboard = false;
	boolean googleProfile = false;
	boolean showGoogle = false;
	/**
	 * Starts true so the sign-in box covers the menu; the constructor clears it unless usp reports
	 * a first run, and either sign-in button also clears it.
	 */
	boolean googleSignIn = true;
	
	//strings
	String strWOD = "";
	
	//integers
	int intWODPoints = 0;
	
	//coordinates
	Functions.Coordinate crdBrain;
	/**
	 * Anchor for the alias, points and rank lines and for the crown above the player panel.
	 */
	Functions.Coordinate crdPlayerLevel;
	Functions.Coordinate crdtimer;
	Functions.Coordinate crdPoints;
	/**
	 * Centre point of the whole word-of-the-day line.
	 */
	Functions.Coordinate crdWOD;
	/**
	 * Where the Google username is drawn inside the Google box; addBitmaps shifts it by the same
	 * offset as that box's buttons.
	 */
	Functions.Coordinate crdachPlayerName;
	
	boolean showHouseAdvert = false;
	long adBoxTimer = 0L;
	
	//rank
	boolean showRankUp = false;
	boolean showRankDown = false;
	double rankChange = 0;

	//paints
		//background
	LinearGradient paintBGLinearGradient;
	RectF paintFullRect;
		//words
	Paint paintWOD;
	Paint paintWODP;
		//player
	Paint paintPlayerAlias;
	Paint paintPlayer;
		//achievement
	Paint paintAchBG;
		//rank change
	Paint paintRankChange;	
	//rect
	RectF rctAvatar;
	LinearGradient paintPlayerBG;
	
	/**
	 * Copied into m.adHeight; the Google box and its buttons are raised by this amount.
	 */
	int adHeight = 0;
	byte anim_bg_version = 0;
	/**
	 * Counts ACTION_DOWN taps that reach no overlay or main-menu button; it is public and is not
	 * read in this class.
	 */
	public int pfxTapCount = 0;
			
	/**
	 * Only objects that need no screen size are built here; everything sized from the view waits
	 * for onLayout, because a View has no measured size during construction.
	 */
	public Menu(Context context, UserPackage up, AchievementInterface achievementInterface, int appUID, int advert_height, boolean dbg, boolean showHouseAd, BillingInterface billingInterface, String ver, boolean amz)
	{
		super(context);	
		ctx = context;	
		usp = up;
		ai = achievementInterface;
		// On any run after the first, the sign-in prompt is switched off before it is ever drawn.
		if(!usp.getFirstRun()){googleSignIn = false;}
		
		versionName = ver;
		amazon = amz;
		
		if(!amazon)
			billing = billingInterface;
		
		//functions
		f = new Functions();
		// The debug flag is stored in f and later handed to the house advert through f.getDebug().
		f.setDebug(dbg);
		f.setupFunctions(ctx);
		
		//vibrate
		f.setVibrate(usp.getVibrate());
			
		//bitmaps
		bmp = new BitmapManager();
		bmp.setupBitmaps();
			
		//buttons
		btn = new ButtonManager();
		btn.setupButtons();		
			
		//textures
		t = new TextureManager();
		t.initialize();
		
		//particles
		pManager = new ParticleManager();
		
		//points
		points = new GamePoints();

		adHeight = advert_height;
		appID = appUID;
		showHouseAdvert = showHouseAd;		
	}
	
	 @Override
	 protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	 {
		// Only the first call starts initialisation; calls that come while it is running, or after
		// it has finished, do nothing, and that includes the super call.
		if(layoutDone == false && layoutProcessing == false)
		{
			layoutProcessing = true;
			 
			// Loading runs off the UI thread; onDraw and onTouchEvent check layoutDone, which is
			// set last, so they never see half-built fields.
			new Thread(new Runnable()
			{
				public void run()
				{
					//measurements
					m = new Measurements();
					// Measurements takes its sizes from this view, which by now has been laid out.
					m.loadMeasurements(Menu.this);
					m.setTextSizes(50f, 30f, 20f, 10f);
					m.adHeight = adHeight;
					
					//coordinates
					crdBrain = f.new Coordinate(m.centerX*0.667f, 585*m.yMDPI);
					crdPoints = f.new Coordinate(260*m.xMDPI, 0*m.yMDPI);
					crdtimer = f.new Coordinate(700*m.xMDPI, 0*m.yMDPI);
					crdWOD = f.new Coordinate(484*m.xMDPI, 828*m.yMDPI);
					crdPlayerLevel = f.new Coordinate(m.centerX * 1.55f, 525*m.yMDPI);
					crdachPlayerName = f.new Coordinate(427*m.xMDPI, 209*m.yMDPI);
					// The side is twice STEP_HORIZONTAL_40, with the square centred on 0,0 so that
					// onDraw can place it with translate.
					rctAvatar = new RectF(-m.STEP_HORIZONTAL_40, -m.STEP_HORIZONTAL_40, m.STEP_HORIZONTAL_40, m.STEP_HORIZONTAL_40);
							
					//particle engines
					pManager.initialize(ctx, m);	
					
					//buttons
					addButtons();
			
					//paint
					paint = f.setupPaint(m.textSizeMedium, Color.BLACK, true, false, false);
					paintWOD = f.setupPaint(m.textSizeSmall, Color.BLACK, true, true, false, Typeface.DEFAULT_BOLD);
					paintWODP = f.setupPaint(m.textSizeTiny, Color.RED, true, true, false, Typeface.DEFAULT_BOLD);
					
					paintPlayerAlias= f.setupPaint(m.textSize30, Color.BLACK, true, false, false, Typeface.DEFAULT_BOLD);
					paintPlayer = f.setupPaint(m.textSize40, Color.BLACK, true, false, false, Typeface.DEFAULT_BOLD);
		
					paintRankChange = f.setupPaint(m.textSize25, Color.WHITE, true, true, false, Typeface.DEFAULT_BOLD);
					paintAchBG = f.setupPaint(m.textSize25, Color.argb(150, 0, 0, 0), true, true, false, Typeface.DEFAULT_BOLD);
			
					//bitmaps
					addBitmaps();
					
					//setup
					setup = new Setup(getContext(), usp, bmp, btn, m, t);
					setup.loadSettings();
							
					// Started only after addBitmaps, because the loop reads the brain, star and
					// title bitmap IDs and bounds on its first pass.
					animBrain();
					
					//dictionary
					dict = new Dictionary(ctx, f, m, bmp, t, btn);
					dict.initialize();
					
					//house ad setup
					if(showHouseAdvert)
						{
							adBox = new HouseAdvert(ctx, appID, f, m, t, bmp, versionName, amazon, f.getDebug());
							adBox.initialize();
						}
					
					//backgrounds
					paintBGLinearGradient = new LinearGradient(
							0, 0, 0, m.height,
							new int[] { Color.rgb(199, 199, 199), Color.WHITE, Color.WHITE, Color.rgb(164, 164, 164) },
							new float[] { 0, 0.32f, 0.59f, 1f },
							Shader.TileMode.CLAMP);
					paintFullRect = new RectF(0, 0, m.width, m.height);
					
					// All three stops share one colour, so the player panel is filled with that
					// solid colour, starting from half of centerX.
					paintPlayerBG = new LinearGradient(
							m.centerX/2, 0, 
							m.width, 0, 
							new int[] { Color.argb(255, 70, 115, 163), Color.argb(255, 70, 115, 163), Color.argb(255, 70, 115, 163) },
							null, 
							Shader.TileMode.CLAMP);
					
					//trigger rank change detector
					detectRankChange();

					// Set only after every field above is assigned, and this is what lets onDraw
					// and onTouchEvent proceed.
					layoutDone = true;
					layoutProcessing = false;
				}
				}
			).start();
				// Called right after the thread starts, without waiting for it to finish.
				super.onLayout(changed, left, top, right, bottom);
		}
	 }
			
	/**
	 * Registers each hit rectangle with btn, passing its four coordinates and the scale factors,
	 * and stores the returned ID in a named field of btn.
	 */
	private void addButtons()
	{
		btn.MENU_EXIT = btn.addButton(0, 40, 224, 157, 0, m.xMDPI, m.yMDPI);
		btn.MENU_SETUP = btn.addButton(736, 40, 960, 157, 0, m.xMDPI, m.yMDPI);	
		btn.MENU_PLAY = btn.addButton(78, 876, 454, 1051, 0, m.xMDPI, m.yMDPI);
		btn.MENU_HELP = btn.addButton(503, 876, 880, 1051, 0, m.xMDPI, m.yMDPI);
		btn.MENU_STATS = btn.addButton(78, 1060, 454, 1235, 0, m.xMDPI, m.yMDPI);	
		// The player panel's area: onDraw fills it as a rounded panel, and a tap on it opens stats
		// just like the stats button.
		btn.MENU_STATS_RANK = btn.addButton(480, 485, 1060, 685, 0, m.xMDPI, m.yMDPI);
		btn.MENU_RESULTS = btn.addButton(503, 1060, 880, 1235, 0, m.xMDPI, m.yMDPI);	
		btn.MENU_ACCOUNT = btn.addButton(78, 1246, 454, 1421, 0, m.xMDPI, m.yMDPI);
		btn.MENU_UPGRADE = btn.addButton(503, 1246, 880, 1421, 0, m.xMDPI, m.yMDPI);
		// Strip across the full design width, around the word-of-the-day line; a tap looks the
		// word up in the dictionary.
		btn.MENU_WOTD = btn.addButton(0, 780, 960, 856, 0, m.xMDPI, m.yMDPI);
		btn.MENU_LINK = btn.addButton(754, 213, 904, 329, 0, m.xMDPI, m.yMDPI);
		// These two use m.xMDPI on both axes, like the sign-in bitmap they sit on, and their
		// coordinates are relative to that bitmap's top-left corner until addBitmaps offsets them.
		btn.MENU_GOOGLE_SI = btn.addButton(44, 250, 632, 400, 0, m.xMDPI, m.xMDPI);
		btn.MENU_GOOGLE_SI_CLOSE = btn.addButton(542, -50, 750, 146, 0, m.xMDPI, m.xMDPI);
		btn.MENU_GOOGLE = btn.addButton(20, 200, 240, 400, 0, m.xMDPI, m.yMDPI);
		
		// The Google box buttons likewise use m.xMDPI on both axes and are relative to the box
		// bitmap until addBitmaps moves them.
		btn.GOOGLE_ACH = btn.addButton(53, 386, 398, 731, 0, m.xMDPI, m.xMDPI);
		btn.GOOGLE_PROFILE = btn.addButton(257, 4, 606, 259, 0, m.xMDPI, m.xMDPI);
		btn.GOOGLE_LEADER = btn.addButton(459, 386, 804, 731, 0, m.xMDPI, m.xMDPI);
		btn.GOOGLE_SIGNOUT = btn.addButton(317, 260, 553, 392, 0, m.xMDPI, m.xMDPI);
	}
	
	/**
	 * Loads each texture into bmp, keeps the returned ID in a field of t, and sets destination
	 * bounds, often taken from a button so the art and its hit area match.
	 */
	private void addBitmaps()
	{
		t.menu_logo_ID = bmp.addBitmap(getContext(), t.menu_logo, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
			bmp.setBoundsOut(t.menu_logo_ID, btn.getBounds(btn.MENU_LINK));
		t.menu_title_ID = bmp.addBitmap(getContext(), t.menu_title, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
			bmp.setBoundsOut(t.menu_title_ID, (int)(245*m.xMDPI), (int)(45*m.yMDPI), (int)(711*m.xMDPI), (int)(396*m.yMDPI));
		t.menu_control_exit_ID = bmp.addBitmap(getContext(), t.menu_control_exit, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.menu_control_settings_ID = bmp.addBitmap(getContext(), t.menu_control_settings, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);			
			bmp.setBoundsOut(t.menu_control_exit_ID, btn.getBounds(btn.MENU_EXIT));
			bmp.setBoundsOut(t.menu_control_settings_ID, btn.getBounds(btn.MENU_SETUP));
		t.menu_button_play_ID = bmp.addBitmap(getContext(), t.menu_button_play, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);	
		t.menu_button_stats_ID = bmp.addBitmap(getContext(), t.menu_button_stats, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.menu_button_tutorial_ID = bmp.addBitmap(getContext(), t.menu_button_tutorial, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.menu_button_account_ID = bmp.addBitmap(getContext(), t.menu_button_account, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.menu_button_leaders_ID = bmp.addBitmap(getContext(), t.menu_button_leaders, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		// Premium players get a different image in the upgrade button's slot.
		if(usp.isPremium())
			t.menu_button_upgrade_ID = bmp.addBitmap(getContext(), t.menu_button_premium, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		else
			t.menu_button_upgrade_ID = bmp.addBitmap(getContext(), t.menu_button_upgrade, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.trophies_crown_ID = bmp.addBitmap(getContext(), t.trophies_crown, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
	
		t.pfx_star_ID = bmp.addBitmap(getContext(), t.pfx_star, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.pfx_star_silver_ID = bmp.addBitmap(getContext(), t.pfx_star_silver, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.pfx_star_bronze_ID = bmp.addBitmap(getContext(), t.pfx_star_bronze, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.pfx_star_red_ID = bmp.addBitmap(getContext(), t.pfx_star_red, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		t.pfx_star_purple_ID = bmp.addBitmap(getContext(), t.pfx_star_purple, m.xMDPI, m.yMDPI, 1f,0, 0, true, false);
		// The star bounds start at the origin with a side of STEP_HORIZONTAL_50; animBrain passes
		// them into each particle effect.
		bmp.setBoundsOut(t.pfx_star_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_silver_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_bronze_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_red_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
		bmp.setBoundsOut(t.pfx_star_purple_ID, 0, 0, m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50);
				
			bmp.setBoundsOut(t.menu_button_play_ID, btn.getBounds(btn.MENU_PLAY));
			bmp.setBoundsOut(t.menu_button_stats_ID, btn.getBounds(btn.MENU_STATS));
			bmp.setBoundsOut(t.menu_button_tutorial_ID, btn.getBounds(btn.MENU_HELP));
			bmp.setBoundsOut(t.menu_button_account_ID, btn.getBounds(btn.MENU_ACCOUNT));
			bmp.setBoundsOut(t.menu_button_leaders_ID, btn.getBounds(btn.MENU_RESULTS));
			bmp.setBoundsOut(t.menu_button_upgrade_ID, btn.getBounds(btn.MENU_UPGRADE));
			
		// No destination bounds are set here, because animBrain sets them on every frame as the
		// brain scales.
		t.menu_brain_ID = bmp.addBitmap(getContext(), t.game_brain, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		
		// No bounds are set; drawPlayerData positions this icon from the width and height of the
		// rank text.
		t.menu_rank_ID = bmp.addBitmap(getContext(), t.menu_rank, m.xMDPI, m.xMDPI, 1f);
		
		t.setup_bg_ID = bmp.addBitmap(getContext(), t.setup_bg, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		t.setup_tick_ID = bmp.addBitmap(getContext(), t.setup_tick, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		
		// Help pages are loaded without scale factors and stretched over the whole view.
		t.menu_help_ID = bmp.addBitmap(getContext(), t.menu_help);
		t.menu_help2_ID = bmp.addBitmap(getContext(), t.menu_help2);
			bmp.setBoundsOut(t.menu_help_ID, 0, 0, m.width, m.height);
			bmp.setBoundsOut(t.menu_help2_ID, 0, 0, m.width, m.height);
		
		t.menu_rank_up_ID = bmp.addBitmap(getContext(), t.menu_rank_up, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.menu_rank_down_ID = bmp.addBitmap(getContext(), t.menu_rank_down, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
			bmp.setBoundsOut(t.menu_rank_up_ID, 0, m, false);
			bmp.setBoundsOut(t.menu_rank_down_ID, 0, m, false);

		t.menu_google_signin_ID = bmp.addBitmap(getContext(), t.menu_google_signin, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.menu_google_button_ID = bmp.addBitmap(getContext(), t.menu_google_button, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.menu_google_login_ID = bmp.addBitmap(getContext(), t.menu_google_login, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
	
		t.google_play_box_ID = bmp.addBitmap(getContext(), t.google_play_box, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
			bmp.setBoundsOut(t.menu_google_button_ID, btn.getBounds(btn.MENU_GOOGLE));
			bmp.setBoundsOut(t.menu_google_login_ID, btn.getBounds(btn.MENU_GOOGLE));
		
			
		// The offset moves the sign-in buttons so they line up with the sign-in bitmap once it is
		// centred; for example, with centerX 540 and a half-width of 300, buttons shift right by
		// 240.
		int gOffsetX = (m.centerX)-(bmp.getWidthHalf(t.menu_google_signin_ID));
		int gOffsetY = (m.centerY)-(bmp.getHeightHalf(t.menu_google_signin_ID));
			
		btn.offsetButton(btn.MENU_GOOGLE_SI, gOffsetX, gOffsetY);
		btn.offsetButton(btn.MENU_GOOGLE_SI_CLOSE, gOffsetX, gOffsetY);
			
		gOffsetX = (m.centerX)-(bmp.getWidthHalf(t.google_play_box_ID));
		// The Google box is centred and then raised by adHeight, which matches how onDraw draws it
		// at centerY minus adHeight.
		gOffsetY = (m.centerY)-(bmp.getHeightHalf(t.google_play_box_ID)) - m.adHeight;
		
		btn.offsetButton(btn.GOOGLE_ACH, gOffsetX, gOffsetY);
		btn.offsetButton(btn.GOOGLE_PROFILE, gOffsetX, gOffsetY);
		btn.offsetButton(btn.GOOGLE_LEADER, gOffsetX, gOffsetY);
		btn.offsetButton(btn.GOOGLE_SIGNOUT, gOffsetX, gOffsetY);
		
		// The username position shares the box offset so it stays inside the box.
		crdachPlayerName.adjustBy(gOffsetX, gOffsetY);
	}
	
	/**
	 * Layers are drawn back to front: background, player panel, buttons, particles, title, brain,
	 * Google button, word of the day, player data, rank banners, then the overlays, with the
	 * sign-in box last so it covers everything.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{	
		// Until the layout thread finishes, or after runMenu is cleared, only a white screen is
		// drawn.
		if(layoutDone && runMenu)
		{
			// The shared paint carries the shader only for this draw, and it is cleared so later
			// draws with paint are not filled with the gradient.
			paint.setShader(paintBGLinearGradient);
			canvas.drawRect(paintFullRect, paint);
			paint.setShader(null);
			
			if(!showHelp)
			{
				paint.setShader(paintPlayerBG);
				canvas.drawRoundRect(btn.getBoundsF(btn.MENU_STATS_RANK), m.STEP_HORIZONTAL_50, m.STEP_HORIZONTAL_50, paint);		
				paint.setShader(null);
				
				// The crown is placed at the player panel's horizontal anchor, straddling the
				// panel's top edge and lowered by STEP_HORIZONTAL_10.
				f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.trophies_crown_ID), crdPlayerLevel.x, btn.getBoundsF(btn.MENU_STATS_RANK).top - bmp.getHeightHalf(t.trophies_crown_ID) + m.STEP_HORIZONTAL_10, 2);
			}
			
			if(!showHelp)
			{
				//main menu
				canvas.drawBitmap(bmp.getBitmap(t.menu_control_exit_ID), bmp.getBoundsIn(t.menu_control_exit_ID), bmp.getBoundsOut(t.menu_control_exit_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_control_settings_ID), bmp.getBoundsIn(t.menu_control_settings_ID), bmp.getBoundsOut(t.menu_control_settings_ID), paint);
		        
		        //menu
		        canvas.drawBitmap(bmp.getBitmap(t.menu_button_play_ID), bmp.getBoundsIn(t.menu_button_play_ID), bmp.getBoundsOut(t.menu_button_play_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_button_stats_ID), bmp.getBoundsIn(t.menu_button_stats_ID), bmp.getBoundsOut(t.menu_button_stats_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_button_tutorial_ID), bmp.getBoundsIn(t.menu_button_tutorial_ID), bmp.getBoundsOut(t.menu_button_tutorial_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_button_account_ID), bmp.getBoundsIn(t.menu_button_account_ID), bmp.getBoundsOut(t.menu_button_account_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_button_leaders_ID), bmp.getBoundsIn(t.menu_button_leaders_ID), bmp.getBoundsOut(t.menu_button_leaders_ID), paint);
		        if(!amazon)
		        	canvas.drawBitmap(bmp.getBitmap(t.menu_button_upgrade_ID), bmp.getBoundsIn(t.menu_button_upgrade_ID), bmp.getBoundsOut(t.menu_button_upgrade_ID), paint);
		        
		        // The price comes from billing, which is assigned only when amazon is false, the
		        // same condition checked here.
		        if(usp.isPremium() == false && amazon == false)
		        {
		        	paint.setColor(Color.WHITE);
		        	paint.setTextSize(m.textSize50);
		        	canvas.drawText("Just " + billing.getItemValue("premium"), btn.getLeft(btn.MENU_UPGRADE) + m.STEP_HORIZONTAL_30, btn.getBottom(btn.MENU_UPGRADE)-m.STEP_HORIZONTAL_20, paint);
		        }
		        
		        //particles
		        pManager.engine.drawEffects(canvas, paint, false);
		        
		        //banner
		        canvas.drawBitmap(bmp.getBitmap(t.menu_title_ID), bmp.getBoundsIn(t.menu_title_ID), bmp.getBoundsOut(t.menu_title_ID), paint);
		        canvas.drawBitmap(bmp.getBitmap(t.menu_logo_ID), bmp.getBoundsIn(t.menu_logo_ID), bmp.getBoundsOut(t.menu_logo_ID), paint);
		        
		        //brain
		        canvas.drawBitmap(bmp.getBitmap(t.menu_brain_ID), bmp.getBoundsIn(t.menu_brain_ID), bmp.getBoundsOut(t.menu_brain_ID), paint);
		        
				// Which image is shown depends on whether usp reports a Google login; both are
				// centred on the Google button.
				if(usp.getGoogleLoginState())
					f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.menu_google_button_ID), btn.getCenterX(btn.MENU_GOOGLE), btn.getCenterY(btn.MENU_GOOGLE), 2);
				else
					f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.menu_google_login_ID), btn.getCenterX(btn.MENU_GOOGLE), btn.getCenterY(btn.MENU_GOOGLE), 2);
				
				//words of the day
				drawWordOfTheDay(canvas);
				
				//draw player level
				drawPlayerData(canvas);
				
				//rank change
				if(showRankUp)
				{
					// A half-transparent black strip runs across the full width, reaching
					// STEP_VERTICAL_20 above and below the banner bitmap.
					paintRankChange.setColor(Color.argb(125, 0, 0, 0));
					canvas.drawRect(0, bmp.getBoundsOut(t.menu_rank_up_ID).top-m.STEP_VERTICAL_20, m.width, bmp.getBoundsOut(t.menu_rank_up_ID).bottom+m.STEP_VERTICAL_20, paintRankChange);
					paintRankChange.setColor(Color.WHITE);
					canvas.drawBitmap(bmp.getBitmap(t.menu_rank_up_ID), bmp.getBoundsIn(t.menu_rank_up_ID), bmp.getBoundsOut(t.menu_rank_up_ID), paintRankChange);
					// The plus sign is added because a positive double prints without one;
					// rankChange holds a whole number as a double, so 5 shows as "+5.0" and -3 as
					// "-3.0".
					f.drawTextAt(canvas, paintRankChange, "+" + rankChange, bmp.getBoundsOut(t.menu_rank_up_ID).centerX(), bmp.getBoundsOut(t.menu_rank_up_ID).bottom-m.STEP_VERTICAL_30, 2, false, false);
				}
				
				if(showRankDown)
				{
					paintRankChange.setColor(Color.argb(125, 0, 0, 0));
					canvas.drawRect(0, bmp.getBoundsOut(t.menu_rank_up_ID).top-m.STEP_VERTICAL_20, m.width, bmp.getBoundsOut(t.menu_rank_up_ID).bottom+m.STEP_VERTICAL_20, paintRankChange);
					paintRankChange.setColor(Color.WHITE);
					canvas.drawBitmap(bmp.getBitmap(t.menu_rank_down_ID), bmp.getBoundsIn(t.menu_rank_down_ID), bmp.getBoundsOut(t.menu_rank_down_ID), paintRankChange);
					f.drawTextAt(canvas, paintRankChange, rankChange + "", bmp.getBoundsOut(t.menu_rank_down_ID).centerX(), bmp.getBoundsOut(t.menu_rank_down_ID).top + m.STEP_VERTICAL_30, 2, false, false);
				}				
				
				//google play games box
				if(showGoogle)
				{
					// Dims the whole menu before drawing the box, its username on a tinted backing
					// rectangle, and the avatar when one is available.
					canvas.drawColor(Color.argb(200, 0, 0, 0));
					f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.google_play_box_ID), m.centerX, m.centerY - m.adHeight, 2);

					paintPlayerAlias.setColor(AppSettings.COLOR_NORMAL);
					paintPlayerAlias.setAlpha(175);
					canvas.drawRect(f.drawTextsBoundF(paintPlayerAlias, usp.getGoogleUsername(), crdachPlayerName.x, crdachPlayerName.y, 2, m.STEP_HORIZONTAL_5), paintPlayerAlias);
					paintPlayerAlias.setColor(Color.WHITE);
					paintPlayerAlias.setAlpha(255);
					f.drawTextAt(canvas, paintPlayerAlias, usp.getGoogleUsername(), crdachPlayerName.x, crdachPlayerName.y - m.STEP_VERTICAL_3, 2, false, false);
					
					if(usp.getGoogleIcon() != null && usp.getGoogleIconBounds() != null)
					{
						// Save and restore surround the translate so the origin-centred avatar
						// rectangle lands at centerX, above the username, without shifting
						// anything drawn afterwards.
						canvas.save();
							canvas.translate(m.centerX, crdachPlayerName.y - rctAvatar.height()/2 - paintPlayerAlias.getTextSize());
							canvas.drawBitmap(usp.getGoogleIcon(), usp.getGoogleIconBounds(), rctAvatar, paint);
						canvas.restore();
					}
				}
				
				//options
				if(showSetup && setup != null)
				{
					setup.drawSetup(canvas, paint);
				}
				
				//stats
				if(showStats && stats != null)
				{
					stats.drawStats(canvas, paint);
				}
				
				//account
				if(showAccount && acct != null)
				{
					acct.drawAccount(canvas, paint);
				}
				
				//Dictionary
				if(dictionaryIsVisible() && dict != null)
				{
					dict.drawDictionary(canvas, paint);
				}
				
				//active message
				if(adBox != null)
					if(adBox.active)
						adBox.drawMessage(canvas, paint);
				
				//sign in box
				if(googleSignIn)
				{
					canvas.drawColor(Color.argb(230, 70, 115, 163));
					f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.menu_google_signin_ID), m.centerX, m.centerY, 2);
				}
				
				super.onDraw(canvas);
			}
			//help
			else
			{
				// The first help page is shown until a tap sets showHelp2, and then the second
				// page replaces it.
				if(t.menu_help_ID != 0)
				{
					if(!showHelp2)
						canvas.drawBitmap(bmp.getBitmap(t.menu_help_ID), bmp.getBoundsIn(t.menu_help_ID), bmp.getBoundsOut(t.menu_help_ID), paint);
					
					if(showHelp2)
						canvas.drawBitmap(bmp.getBitmap(t.menu_help2_ID), bmp.getBoundsIn(t.menu_help2_ID), bmp.getBoundsOut(t.menu_help2_ID), paint);
				}
			}
		}
		else
		{
			canvas.drawColor(Color.WHITE);
		}
	}
	
	/**
	 * Stacks three lines under crdPlayerLevel, at 0, 1.05 and 2.1 times the alias text size:
	 * alias, points, and the rank coloured by tier (1, 2, 3, then up to 10, 50, 100, then white
	 * beyond).
	 */
	private void drawPlayerData(Canvas canvas)
	{
		paintPlayerAlias.setColor(Color.WHITE);
		f.drawTextAt(canvas, paintPlayerAlias, usp.getAlias(), crdPlayerLevel.x, crdPlayerLevel.y, 2, false, false);
				
		paintPlayer.setColor(Color.BLACK);
		f.drawTextAt(canvas, paintPlayer, "Points " + Math.round(usp.getPlayerPoints()), crdPlayerLevel.x, crdPlayerLevel.y + paintPlayerAlias.getTextSize()*1.05f, 2, false, false);
		
		if(usp.getPlayerRank() == 1)
			paintPlayer.setColor(Color.rgb(255, 242, 157));
		else if(usp.getPlayerRank() == 2)
			paintPlayer.setColor(Color.rgb(230, 230, 230));
		else if(usp.getPlayerRank() == 3)
			paintPlayer.setColor(Color.rgb(255, 209, 129));
		else if(usp.getPlayerRank() <= 10)
			paintPlayer.setColor(Color.rgb(242, 240, 85));
		else if(usp.getPlayerRank() <= 50)
			paintPlayer.setColor(Color.rgb(200, 200, 200));
		else if(usp.getPlayerRank() <= 100)
			paintPlayer.setColor(Color.rgb(218, 170, 85));
		else
			paintPlayer.setColor(Color.WHITE);
		
		// The rank text's x and the icon's left edge are both moved left by half the icon width;
		// the icon then sits half the text width plus STEP_HORIZONTAL_5 to the right of that
		// point, vertically centred on the text's y.
		f.drawTextAt(canvas, paintPlayer, "Rank " + Math.round(usp.getPlayerRank()) + f.getNumberRank(Long.toString(Math.round(usp.getPlayerRank()))), crdPlayerLevel.x-(bmp.getWidth(t.menu_rank_ID)/2), crdPlayerLevel.y + paintPlayerAlias.getTextSize()*2.1f, 2, false, false);
		canvas.drawBitmap(
				bmp.getBitmap(t.menu_rank_ID), 
				crdPlayerLevel.x + paintPlayer.measureText("Rank " + Math.round(usp.getPlayerRank()) + f.getNumberRank(Long.toString(Math.round(usp.getPlayerRank()))))/2 + m.STEP_HORIZONTAL_5 - (bmp.getWidth(t.menu_rank_ID)/2), 
				crdPlayerLevel.y + paintPlayerAlias.getTextSize()*2.1f - (bmp.getHeight(t.menu_rank_ID)/2), 
				paint);
	}
		
	/**
	 * Draws nothing while the word is null or empty. Otherwise it draws label, word and points in
	 * sequence, starting at crdWOD.x minus half of (label+word width) and half of the points width
	 * so the whole line is centred; for example, with 300 and 60 the line starts 180 left of
	 * centre, and the points begin 300 further right.
	 */
	private void drawWordOfTheDay(Canvas canvas)
	{
		//words of the day
		if(strWOD != null && strWOD.length() > 0)
		{
			// Reset on every call because paintWOD is reused for all the label drawing.
			paintWOD.setFakeBoldText(false);
			paintWOD.setColor(Color.BLACK);
			canvas.drawText(
					"Word of the day: ", 
					crdWOD.x - paintWOD.measureText("Word of the day: " + strWOD)/2 - paintWODP.measureText("(Pts " + intWODPoints + ")")/2, 
					crdWOD.y, 
					paintWOD);
			
			paintWOD.setColor(Color.BLUE);
			paintWOD.setUnderlineText(true);
			canvas.drawText(
					strWOD, 
					crdWOD.x - paintWOD.measureText("Word of the day: " + strWOD)/2 - paintWODP.measureText("(Pts " + intWODPoints + ")")/2 + paintWOD.measureText("Word of the day: "), 
					crdWOD.y, 
					paintWOD);
			
			// Cleared now so the label drawn with paintWOD on the next frame is not underlined;
			// the points text uses paintWODP and sits half a text size higher.
			paintWOD.setUnderlineText(false);
			canvas.drawText(
					"(Pts " + intWODPoints + ")", 
					crdWOD.x - paintWOD.measureText("Word of the day: " + strWOD)/2 - paintWODP.measureText("(Pts " + intWODPoints + ")")/2 + paintWOD.measureText("Word of the day: " + strWOD), 
					crdWOD.y - paintWOD.getTextSize()/2, 
					paintWODP);
		}
	}
	
	/**
	 * Only ACTION_DOWN is handled, in priority order: each open overlay consumes the tap so the
	 * buttons beneath it never see it. Before layout finishes, ret stays true and every event is
	 * swallowed.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean ret = true;
		
		if(layoutDone && runMenu)
		{
			float eventX = event.getX();
			float eventY = event.getY();
					
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{   
				//signin btn
				if(googleSignIn)
				{
					if(btn.contains(btn.MENU_GOOGLE_SI, eventX, eventY))
					{
						f.vibrate();
						googleLogin = true;
						googleSignIn = false;
						usp.setFirstRun();
					}
					else if(btn.contains(btn.MENU_GOOGLE_SI_CLOSE, eventX, eventY))
					{
						f.vibrate();
						googleLogin = false;
						googleSignIn = false;
						usp.setFirstRun();
					}
					else
						return false;
					
					return true;
				}
				
				//Advert
				if(adBox != null)
				{
					if(adBox.active)
					{
						if(adBox.buttonHandler(eventX, eventY, event))
						{
							adBox.emptyVariables();
							adBox = null;
							return true;
						}
					}
					else
					{
						adBox = null;
					}
					
					if(adBox != null)
						return true;
				}
				
				//dict
				if(dictionaryIsVisible())
				{
					dict.touchDictionary(eventX, eventY);
					return true;
				}
				
				//setup touch
				if(showSetup && setup != null)
				{
					if(btn.contains(btn.SETUP_VIBRATE, eventX, eventY))
					{
						f.vibrate();
						usp.setVibrate(!usp.getVibrate());
						// f keeps its own vibrate setting, so it is updated to match usp.
						f.setVibrate(usp.getVibrate());
					}
					else if(btn.contains(btn.SETUP_AUDIO, eventX, eventY))
					{
						f.vibrate();
						usp.setAudioSFX(!usp.getAudioSFX());
					}
					else if(btn.contains(btn.SETUP_MUSIC, eventX, eventY))
					{
						f.vibrate();
						usp.setAudioMusic(!usp.getAudioMusic());
					}
					else if(btn.contains(btn.SETUP_EXIT, eventX, eventY))
					{
						f.vibrate();
						showSetup = false;
					}
					
					return true;
				}
				
				//stats touch
				if(showStats && stats != null)
				{
					// Opens a web page in an external activity, with the version and premium flag
					// as query parameters; a NullPointerException while starting it is swallowed,
					// and showScores is set either way.
					if(btn.contains(btn.STATS_SCORES, eventX, eventY))
					{
						f.vibrate();
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							intent.setData(Uri.parse("http://www.wordgamestudio.example/word_brain/stats.asp?v=" + versionName + "&p=" + Boolean.toString(usp.isPremium())));
							ctx.startActivity(intent);
						} catch (NullPointerException e) {}
						
						showScores = true;
					}
					else if(btn.contains(btn.STATS_RANKS, eventX, eventY))
					{
						f.vibrate();
						
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							intent.setData(Uri.parse("http://www.wordgamestudio.example/word_brain/ranks.asp?u=" + usp.getPID() + "&v=" + versionName + "&p=" + Boolean.toString(usp.isPremium()) + "#" + usp.getPID()));
							ctx.startActivity(intent);
						} catch (NullPointerException e) {}

						showScores = true;
					}
					else if(btn.contains(btn.GAME_STATS_LW_DEF, eventX, eventY))
					{
						// Word lookups from the stats panel are ignored while the old stats tab is
						// shown.
						if(stats.drawOldStats)
							return true;
						
						f.vibrate();						
						dict.getDataResponse(stats.statsLongestWord);
					}
					else if(btn.contains(btn.GAME_STATS_BSW_DEF, eventX, eventY))
					{
						if(stats.drawOldStats)
							return true;
						
						f.vibrate();						
						dict.getDataResponse(stats.statsBestSW);
					}
					else if(usp.oldStatsGamesPlayed > 0 && btn.contains(btn.STATS_OLD_TAB, eventX, eventY))
					{
						f.vibrate();
						
						if(f.isLoaded(stats))
							stats.drawOldStats = !stats.drawOldStats;
					}
					else if(btn.contains(btn.STATS_CLOSE, eventX, eventY))
					{
						// Closing releases the stats object; the next tap on the stats button
						// builds a new one.
						f.vibrate();
						
						if(f.isLoaded(stats))
						{
							stats.emptyVariables();
							stats = null;
						}
						
						showStats = false;
					}
					
					return true;
				}
				
				//account touch
				if(showAccount && acct != null)
				{
					if(btn.contains(btn.ACCT_PRIVACY, eventX, eventY))
					{
						f.vibrate();
						showPrivacy = true;
						return true;
					}
					else if(btn.contains(btn.ACCT_EDITNAME, eventX, eventY))
					{
						f.vibrate();
						acctEditUsername = true;
						return true;
					}
					else if(btn.contains(btn.ACCT_EDITEMAIL, eventX, eventY))
					{
						f.vibrate();
						acctEditEmail = true;
						return true;
					}
					else if(btn.contains(btn.ACCT_RECOVER, eventX, eventY))
					{
						f.vibrate();
						acctRecover = true;
						return true;
					}
					else if(btn.contains(btn.ACCT_IMPORT, eventX, eventY))
					{
						f.vibrate();
						acctImport = true;
					}
					
					//the import button does not end the touch handling
					if(btn.contains(btn.ACCT_HELP_NAME, eventX, eventY))
					{
						f.vibrate();
						acct.setHelpName(true);
					}
					else if(btn.contains(btn.ACCT_HELP_EMAIL, eventX, eventY))
					{
						f.vibrate();
						acct.setHelpEmail(true);
					}
					else if(btn.contains(btn.ACCT_HELP_UIDC, eventX, eventY))
					{
						f.vibrate();
						acct.setHelpUID(true);
					}
					else if(btn.contains(btn.ACCT_HELP_IMPORT, eventX, eventY))
					{
						f.vibrate();
						acct.setHelpImport(true);
					}
					else if(btn.contains(btn.ACCT_HELP_RECOVER, eventX, eventY))
					{
						f.vibrate();
						acct.setHelpRecover(true);
					}
					else if(btn.contains(btn.STATS_CLOSE, eventX, eventY))
					{
						f.vibrate();
						
						if(f.isLoaded(acct))
						{
							acct.emptyVariables();
							acct = null;
						}
						
						showAccount = false;
					}
					
					return true;
				}
				
				//help
				if(showHelp)
				{
					// The first tap on the help screen moves to page two, and the second closes
					// help; both taps are consumed.
					if(showHelp && !showHelp2)
					{
						showHelp2 = true;
						return true;
					}
					else
					{
						showHelp = false;
						showHelp2 = false;
					}
					
					return true;
				}
				
				//google play games box
				if(showGoogle)
				{
					if(btn.contains(btn.GOOGLE_PROFILE, eventX, eventY))
					{
						googleProfile = true;
					}
					else if(btn.contains(btn.GOOGLE_SIGNOUT, eventX, eventY))
					{
						showGoogle = false;
						googleLogout = true;
					}
					else if(btn.contains(btn.GOOGLE_ACH, eventX, eventY))
					{
						googleAchievements = true;
					}
					else if(btn.contains(btn.GOOGLE_LEADER, eventX, eventY))
					{
						googleLeaderboard = true;
					}
					else
					{
						showGoogle = false;
					}
						
					return true;
				}
				
				//rank change
				if(showRankDown || showRankUp)
				{
					showRankDown = false;
					showRankUp = false;
					return true;
				}
				
				//main menu
				if(btn.contains(btn.MENU_EXIT, eventX, eventY))
				{
					f.vibrate();
					exitGame = true;
					return true;
				}
		
				if(btn.contains(btn.MENU_PLAY, eventX, eventY))
				{
					f.vibrate();
					playGame = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_HELP, eventX, eventY))
				{
					f.vibrate();
					showHelp = true;
					return true;
				}
				
				// With fullVersion set, the tap is consumed but no upgrade request is raised.
				if(btn.contains(btn.MENU_UPGRADE, eventX, eventY) && !amazon)
				{
					if(fullVersion == true)
						return true;
					
					f.vibrate();
					getUpgrade = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_GOOGLE, eventX, eventY) && !amazon)
				{
					f.vibrate();
					googleLogin = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_SETUP, eventX, eventY))
				{
					f.vibrate();
					showSetup = true;
					return true;
				}
				
				// A new Stats is built and loaded each time the panel opens, from either the stats
				// button or the player panel.
				if(btn.contains(btn.MENU_STATS, eventX, eventY) || btn.contains(btn.MENU_STATS_RANK, eventX, eventY))
				{
					f.vibrate();
					stats = new Stats(getContext(), usp, bmp, btn, f, m, t, usp.getAlias(), usp.getPID(), versionName);
					stats.loadSettings();
	
					showStats = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_RESULTS, eventX, eventY))
				{
					showResults = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_ACCOUNT, eventX, eventY))
				{
					f.vibrate();
					acct = new Account(getContext(), usp, bmp, btn, f, m, t);
					acct.loadSettings();
					showAccount = true;
					return true;
				}
				
				if(btn.contains(btn.MENU_WOTD, eventX, eventY))
				{
					f.vibrate();
					dict.getDataResponse(strWOD);
					return true;
				}
				
				if(btn.contains(btn.MENU_LINK, eventX, eventY))
				{
					f.vibrate();
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						intent.setData(Uri.parse("http://www.wordgamestudio.example/"));
						ctx.startActivity(intent);
					} catch (NullPointerException e) {}

					return true;
				}
				
				// Reached only by an ACTION_DOWN that no overlay or button took.
				pfxTapCount++;
			}
			
			// Other actions, and taps that hit nothing, go to the default View handling, whose
			// result is returned.
			ret = super.onTouchEvent(event);
		}
					
		return ret;
	}
	
	/**
	 * Pulses the brain between scale 1.0 and 0.8 in steps of 0.0025, which is about 80 steps of
	 * roughly 33 ms each way (about 2.6 s), pausing 500 ms at each end. Every 60 steps it also
	 * launches a 30-star burst from the title's centre.
	 */
	private void animBrain()
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				float sbSize = 1.0f;
				float sbAdjust = 0.0025f;
                float sbMax = 1.0f;
                float sbMin = 0.8f;
                // Used as a direction flag, holding only 0 or 1.
                float sbDirection = 0; //0 = decreasing, 1 = increasing
				
				int pfxCount = 0;
				int pfxMatch = 60;
				
				while(runMenu)
				{
					if(sbDirection == 0)
					{
						sbSize = sbSize - sbAdjust;
					}
					if(sbDirection == 1)
					{
						sbSize = sbSize + sbAdjust;
					}
					
					bmp.setBoundsOut(t.menu_brain_ID, crdBrain.x, crdBrain.y, sbSize);
		            	                	                
		            // The pauses are skipped once runMenu is false, so shutdown does not wait on
		            // them.
		            if(sbSize >= sbMax && sbDirection == 1)
	            	{
		            	if(runMenu)
		            		f.sleep(500);
		            	sbDirection = 0;
	            	}
	            	
	            	if(sbSize <= sbMin && sbDirection == 0)
	            	{
	            		if(runMenu)
	            			f.sleep(500);
		            	sbDirection = 1;
	            	}
	            	
	            	pfxCount++;
	            	if(pfxCount == pfxMatch)
	            	{
	            		pfxCount = 0;
					
	            		int bitmapStar = 0;
	            		// Math.random() is below 1, so rnd is 0 to 4 and picks one of the five
	            		// star colours.
	            		int rnd = (int)(Math.random() * 5.0d);

					switch(rnd)
					{
						case 0: bitmapStar = t.pfx_star_ID;
							break;
						case 1: bitmapStar = t.pfx_star_silver_ID;
							break;
						case 2: bitmapStar = t.pfx_star_bronze_ID;
							break;
						case 3: bitmapStar = t.pfx_star_red_ID;
							break;
						case 4: bitmapStar = t.pfx_star_purple_ID;
							break;
						default: bitmapStar = t.pfx_star_ID;
							break;
					}
	          
					ps = new ParticleSetup();
					ps.setParticleType(0);
					ps.setParticleCount(30);
					ps.setBitmap(bmp.getBitmap(bitmapStar));
	            	ps.setBitmapBoundsIn(bmp.getBoundsIn(bitmapStar));
	            	ps.setBitmapBoundsOut(bmp.getBoundsOut(bitmapStar));
	            	ps.setLocationStart(bmp.getBoundsOut(t.menu_title_ID).centerX(), bmp.getBoundsOut(t.menu_title_ID).centerY());
	            	ps.setLocationEnd(bmp.getBoundsOut(t.menu_title_ID).centerX(), bmp.getBoundsOut(t.menu_title_ID).centerY());
	            	ps.setDrawingBounds(m.width, m.height);
	            	ps.setParticleMass(new float[] { 1f });
	            	ps.setParticleVelocity(m.STEP_VERTICAL_80);
	            	ps.setRandomVelocity(true);
	            	ps.setEffectVelocity(m.STEP_VERTICAL_80);
	            	ps.setParticleDecayTime(1000);
	            	ps.setRandomRotation(true);
	            	ps.setScale(new float[] {0.5f, 1.5f});
	            	ps.setAngleStart(270);
	            	ps.setAngleEnd(180);
	            	// The effect is built into pManager.holder and then added from there to the
	            	// running effects that onDraw renders.
	            	pManager.holder = pManager.makeParticleEffect(ps);
	            	pManager.addParticleEffect(pManager.holder);
	            	}
	            			            	
					// The 33 ms sleep gives roughly 30 updates per second.
					if(runMenu)
						f.sleep(33);
				}
			}
		}).start();
	}
	
	/**
	 * Checks usp every 100 ms. When the rank is nonzero, getPlayerRankChange() is false and no
	 * banner is showing, it rounds the difference, calls updatePlayerRankLast(), and raises the up
	 * banner for a positive value or the down banner for zero or less; for example, a difference
	 * of 2.6 becomes 3.
	 */
	void detectRankChange()
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				while(runMenu)
				{
					// The null checks on usp and f cover the loop's last pass after
					// empty_variables has cleared them.
					if(usp != null)
					{
						if(usp.getPlayerRank() != 0 && usp.getPlayerRankChange() == false && showRankDown == false && showRankUp == false)
						{
							rankChange = Math.round(usp.getPlayerRankDifference());
							usp.updatePlayerRankLast();
							f.logCat("Rank Change", rankChange + "");
							if(rankChange > 0)
							{
								showRankUp = true;
								showRankDown = false;
							}
							else
							{
								showRankDown = true;
								showRankUp = false;
							}
						}
					}
					
					if(f != null)
						f.sleep(100);
				}
			}
		}).start();
	}
	
	/**
	 * Returns false whenever there is no dictionary yet, such as before layout has finished.
	 */
	private boolean dictionaryIsVisible()
	{
		if(dict != null)
			return dict.showDictionary;
		else
			return false;
	}
	
	public boolean getAccountEditUsername(){return acctEditUsername;}
	public boolean getAccountEditEmail(){return acctEditEmail;}
	public void setAccountEditUsername(boolean state){acctEditUsername = state;}
	public void setAccountEditEmail(boolean state){acctEditEmail = state;}

	public boolean getAccountRecovery(){return acctRecover;}
	public void setAccountRecovery(boolean state){acctRecover = state;}
	
	public boolean getAccountImport(){return acctImport;}
	public void setAccountImport(boolean state){acctImport = state;}
	
	/**
	 * Returns the help text for the first raised help flag, in the order name, email, UID, import,
	 * recover; it returns "" when none is raised or no account panel exists.
	 */
	public String getAccountHelp()
	{
		if(acct != null)
		{
			if(acct.getHelpName())
				return "Your Player Alias is the name shown to other players on the global statistics and high scores screens. You can change your name by clicking the pen symbol.";
			else if(acct.getHelpEmail())
				return "Your email address is used to recover your Unique Identification Code. This allows you to recover your unique code to play with one account on new devices. You can change your email address by clicking the pen symbol.";
			else if(acct.getHelpUID())
				return "The Unique Account ID is your account code. You should write this code down or add your email address if you wish to recover it at a later date. You can input this code on new devices to synchronize your account.";
			else if(acct.getHelpImport())
				return "To synchronize an existing account to this device please tap the 'Import' button and enter your previous Unique Account ID. Please note: this will overwrite your existing account on this device unless you make a record of the current ID.";
			else if(acct.getHelpRecover())
				return "Tap 'Recover Account ID by Email' to request all Unique Account IDs associated with your email address. Please note: you must have previously entered your email address.";
		}
		
		return "";
	}
	/**
	 * Clears all five help flags and expects acct to be non-null.
	 */
	public void setAccountHelp()
	{
		acct.setHelpName(false);
		acct.setHelpEmail(false);
		acct.setHelpUID(false);
		acct.setHelpImport(false);
		acct.setHelpRecover(false);
	}
	
	public boolean getGoogleLogin()
	{
		return googleLogin;
	}
	
	public boolean getGoogleLogout()
	{
		return googleLogout;
	}
	
	public boolean getGoogleAchievements()
	{
		return googleAchievements;
	}
	
	public boolean getGoogleLeaderboard()
	{
		return googleLeaderboard;
	}
	
	public boolean getGoogleProfile()
	{
		return googleProfile;
	}
	
	/**
	 * These setters take no argument and only clear their flag, which ends a request raised by a
	 * tap.
	 */
	public void setGoogleLogin()
	{
		googleLogin = false;
	}
	
	public void setGoogleLogout()
	{
		googleLogout = false;
	}
	
	public void setGoogleAchievements()
	{
		googleAchievements = false;
	}
	
	public void setGoogleLeaderboard()
	{
		googleLeaderboard = false;
	}
	
	public void setGoogleProfile()
	{
		googleProfile = false;
	}
	
	/**
	 * Opens or closes the Google box from outside; inside, taps close it.
	 */
	public void setGoogleMenuShow(boolean state)
	{
		showGoogle = state;
	}
	
	//word of the day
	public void setWordoftheDay(String wod)
	{
		// The word and its GamePoints score are both picked up by the next onDraw.
		strWOD = wod;
		intWODPoints = points.getPoints(strWOD);
	}
	
	public void setFullVersion(Boolean state)
	{
		fullVersion = state;
	}
	
	/**
	 * Clears runMenu first so both background loops stop at their next check, then releases each
	 * object that f.isLoaded reports as loaded. f itself is released last, because every check
	 * above goes through it.
	 */
	public void empty_variables()
	{
		runMenu = false;
		
		if(f.isLoaded(adBox))
		{
			adBox.emptyVariables();
			adBox = null;
		}
		
		if(f.isLoaded(setup))
		{
			setup.emptyVariables();
			setup = null;
		}
		
		if(f.isLoaded(stats))
		{
			stats.emptyVariables();
			stats = null;
		}
		
		if(f.isLoaded(pManager))
		{
			pManager.empty_variables();
			pManager = null;
		}
		
		if(f.isLoaded(m))
            m = null;
		
		if(f.isLoaded(bmp))
		{
			bmp.emptyVariables();
			bmp = null;
		}

		if(f.isLoaded(btn))
		{
			btn.emptyVariables();
			btn = null;
		}
		
		if(f.isLoaded(t))
		{
			t.emptyVariables();
			t = null;
		}
		
		if(f.isLoaded(dict))
		{
			dict.emptyVariables();
			dict = null;
		}
		
		if(f.isLoaded(points))
		{
			points = null;
		}
		
		if(f.isLoaded(acct))
		{
			acct.emptyVariables();
			acct = null;
		}
		
		//coordinates
		crdBrain = null;
		crdtimer = null;		
		crdPoints = null;
		crdWOD = null;
		crdPlayerLevel = null;
		
		//paints
		paintBGLinearGradient = null;
		paintFullRect = null;
		paint = null;
		paintWOD = null;
		paintWODP = null;
		paintPlayerAlias = null;
		paintPlayer = null;
		
		ai = null;
		
		f.empty_variables();
		f = null;
		usp = null;
		ctx = null;
	}
}
