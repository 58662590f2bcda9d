/*
 * Builds and draws a player statistics panel on a Canvas, filled from a web service reply. The
 * constructor starts two background threads. One fetches and parses the stats; the other builds
 * the paints, coordinates, bitmaps and buttons and then sets layoutDone. drawStats draws nothing
 * until layoutDone is set. It then shows either the parsed values (once statsReady is set) or a
 * placeholder chosen from the dataNoStats and dataStatsError flags. loadData waits for layoutDone
 * before it sizes the word buttons, so the two threads may finish in either order. emptyVariables
 * waits for doConnection to clear, then releases the bitmaps and references; no other method may
 * be called after it.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.ColorSettings;
import com.jalrilor.functions.TextureManager;

/**
 * Its flags and stats are written by the worker threads and read by the drawing thread; only
 * layoutDone is volatile.
 */
public class Stats {
	/**
	 * drawStats draws only while this is true; emptyVariables clears it and nothing sets it back.
	 */
	public boolean runStats = true;
	public boolean drawSetup = false;
	/**
	 * Only picks the tab label in drawStats: true shows "New Scores", false shows "Old Scores".
	 */
	public boolean drawOldStats = false;
	/**
	 * Set by setResultsMode; while true the old-scores tab is not drawn.
	 */
	boolean resultsMode = false;
	/**
	 * Written by the layout thread and polled by loadData on the fetch thread and by drawStats, so
	 * it must be seen across threads.
	 */
	volatile boolean layoutDone = false;
	/**
	 * Set before the layout thread starts so a second loadSettings call cannot start another one;
	 * it is never reset.
	 */
	boolean layoutProcessing = false;
	/**
	 * True from the start of getPlayerStats until its thread finishes; emptyVariables spins on it.
	 */
	boolean doConnection = false;
	/**
	 * Set together with dataStatsError when the reply body is malformed; drawStats checks it
	 * first, so that case shows "No stats" rather than "No connection".
	 */
	boolean dataNoStats = false;
	/**
	 * Set when there is no network, the reply is null, or the reply has state 3.
	 */
	boolean dataStatsError = false;
	
	String playerName = "";
	/**
	 * Concatenated into the query string as a double, so an ID of 42 is sent as "42.0".
	 */
	double playerID = 0;
	/**
	 * Sent as the v parameter of the stats request.
	 */
	String versionName = "_unknown";
	
	//offsets
	public int offsetX = 0;
	/**
	 * Both offsets are set in addBitmaps and shift the panel, and the buttons drawn on it, from
	 * box-relative to screen coordinates.
	 */
	public int offsetY = 0;
	
	//Stat Data
	boolean statsReady = false;
	/**
	 * Set only at the end of a successful loadData; until then drawStats shows placeholders
	 * instead of values.
	 */
	long statsGamesPlayed = 0;
	String statsCurrentMonth = "";
	String statsLastUpdate = "";
	/**
	 * Display text: the rank digits plus the suffix returned by f.getNumberRank, or whatever
	 * setPlayerRank stores.
	 */
	String statsPlayerRank = "0";
	/**
	 * Numeric rank that picks the rank colour; it stays 0.0 until a rank key is parsed.
	 */
	Double statsPlayerRankDbl = 0.0;
	/**
	 * Seconds, worked out as games played times 180 in loadData.
	 */
	double statsPlayTime = 0.0;
	String statsPlayTimeStr = "1:00";
	long statsLastScore = 0;
	long statsBestScore = 0;
	/**
	 * Default value returned by getLongestWord until a reply supplies an lw key.
	 */
	String statsLongestWord = "test";
	/**
	 * Default value returned by getBestWord until a reply supplies a bsw key.
	 */
	String statsBestSW = "Alligator";
	int statsBestSWPts = 0;
	long statsBestTotalWords = 0;
	float statsBestPointAvg = 0.0f;
	/**
	 * Either "N/A" or the average with two decimals; set only by loadData.
	 */
	String statsBestPointAvgStr = "";
	long statsTopScore = 0;
	long statsTopWordLength = 0;
	long statsTopWordPoints = 0;
	long statsTopWordCount = 0;
	long statsTopWPA = 0;
	
	//Context
	Context ctx;
	
	//Paints
	Paint paintPlayerTitle;
	Paint paintScore;
	Paint paintScoreLink;
	Paint paintWord;
	Paint paintWordPoints;
	Paint paintTitle;
	Paint paintLastUpdate;
	Paint paintTab;
	Paint paintTabText;
	Paint paintStatusUpdate;
	
	//Setup classes.
	BitmapManager bmp;
	ButtonManager btn;
	Functions f;
	Measurements m;
	TextureManager t;
	UserPackage usp;
	GamePoints points;
	
	//Online Classes
	DataHandler data;
	DataResponse response;
	
	//Coordinates
	Functions.Coordinate crdPlayerName;
	Functions.Coordinate crdPlayerRank;
	Functions.Coordinate crdHighScoreTitle;
	Functions.Coordinate crdLongestWordTitle;
	Functions.Coordinate crdTotalWordsTitle;
	Functions.Coordinate crdBestScoringWordTitle;
	Functions.Coordinate crdHighScore;
	Functions.Coordinate crdLongestWord;
	Functions.Coordinate crdTotalWords;
	Functions.Coordinate crdBestScoringWord;
	Functions.Coordinate crdWordPointAverage;
	Functions.Coordinate crdWordPointAverageTitle;
	Functions.Coordinate crdHighScores;
	Functions.Coordinate crdRanks;
	
	Functions.Coordinate crdTopScoreTitle;
	Functions.Coordinate crdTopLongestWordTitle;
	Functions.Coordinate crdTopTotalWordsTitle;
	Functions.Coordinate crdTopBestScoringWordTitle;
	Functions.Coordinate crdTopWPATitle;
	
	Functions.Coordinate crdTopScore;
	Functions.Coordinate crdTopLongestWord;
	Functions.Coordinate crdTopTotalWords;
	Functions.Coordinate crdTopBestScoringWord;
	Functions.Coordinate crdTopWPA;
	
	Functions.Coordinate crdLastUpdate;
	
	//Constructor
	public Stats(Context context, UserPackage userPackage, BitmapManager bitmapManager, ButtonManager buttons, Functions functions, Measurements measurements, TextureManager textureManager, String playername, double playerid, String ver){
		ctx = context;
		bmp = bitmapManager;
		btn = buttons;
		f = functions;
		m = measurements;
		t = textureManager;
		usp = userPackage;
		
		playerName = playername;
		playerID = playerid;
		versionName = ver;
		
		// Scores statsBestSW when drawn, so the points label comes from this class, not from the
		// bswp field.
		points = new GamePoints();
		
		data = new DataHandler();
		
		// Base address and settings for every later getResponse call; getPlayerStats appends its
		// query to this base.
		data.initialiseInternet("https://www.stats.example/word_brain", "Game network", 10000, 10000);
		
		response = new DataResponse();
		
		// The fetch starts before the layout thread and sleeps 500 ms before checking the network.
		// It waits for the layout only to place the word buttons.
		getPlayerStats();
		
		// Starts the counter f.textRot that animates the "Retrieving" placeholder; emptyVariables
		// stops it.
		f.startTextRotator();
		
		// Runs after getPlayerStats, so either thread may finish first; loadData and drawStats
		// both wait on layoutDone.
		loadSettings();
	}	//End of constructor.
	
	public void loadSettings(){
		//Check if the layout is already done and processing
		if (!layoutDone && !layoutProcessing){
			// Set on the calling thread before the worker starts, so an immediate second call
			// already sees it.
			layoutProcessing = true;
			
			//Begin a new thread and run the function.
			new Thread(new Runnable(){
				public void run(){
					// Text sizes come from m, so the paints scale with the screen.
					paintPlayerTitle = f.setupPaint(m.textSize20, Color.WHITE, true, true, false);
					paintScore = f.setupPaint(m.textSize35, Color.BLACK,true, false, false);
					paintScoreLink = f.setupPaint(m.textSize35, Color.BLACK,true, false, true);
					paintTitle = f.setupPaint(m.textSize40, Color.WHITE,true, false, false);
					// Sized as a fraction of the screen height: for example, a 1920-pixel-high
					// screen gives 32-pixel text.
					paintWordPoints = f.setupPaint(m.height / 60.0f, Color.BLACK, true, true, false);
					paintLastUpdate = f.setupPaint(m.height / 60.0f, Color.WHITE, true, true, false);
					paintTab = f.setupPaint(m.textSize35, ColorSettings.BUTTON_DARK, true, false, false);
					paintTabText = f.setupPaint(m.textSize50, Color.WHITE, true, true, false);
					paintStatusUpdate = f.setupPaint(m.textSize50, Color.BLACK, true, false, false);
					
					// Order matters: addButtons reads crdHighScores and crdRanks and the bitmap
					// sizes, and the offsetButton calls below need offsetX and offsetY from
					// addBitmaps.
					addCoordinates();
					addBitmaps();
					addButtons();

					//Offset
					btn.offsetButton(btn.STATS_CLOSE, offsetX, offsetY);
					btn.offsetButton(btn.STATS_OLD_TAB, offsetX, offsetY);
					
					//unlock.
					layoutDone = true;
				}	
			} ).start();
		}
	} //End of loadSettings
	
	//Calculates the co-ordinates of objects.
	void addCoordinates(){
		// Positions are design units scaled by xMDPI and yMDPI and are relative to the box origin,
		// since drawStats translates the canvas by the offsets. The two columns sit at x 221 and
		// 623.
		crdPlayerName = f.new Coordinate(422 * m.xMDPI, 50 * m.yMDPI);
		crdPlayerRank = f.new Coordinate(422 * m.xMDPI, 125 * m.yMDPI);
		
		// Grid titles sit 150 units apart vertically (205, 355, 505); each value sits 78 units
		// below its title, e.g. crdTopScore at 283.
		crdTopScoreTitle = f.new Coordinate(221 * m.xMDPI, 205 * m.yMDPI);
		crdTopLongestWordTitle = f.new Coordinate(221 * m.xMDPI, 355 * m.yMDPI);
		crdTopTotalWordsTitle = f.new Coordinate(623 * m.xMDPI, 205 * m.yMDPI);
		crdTopBestScoringWordTitle = f.new Coordinate(623 * m.xMDPI, 355 * m.yMDPI);
		crdTopWPATitle = f.new Coordinate(221 * m.xMDPI, 505 * m.yMDPI);
		
		// The personal-best block repeats the same spacing lower down: titles at 685, 835 and 985,
		// values at 763, 918 and 1063.
		crdHighScoreTitle = f.new Coordinate(221 * m.xMDPI, 685 * m.yMDPI);
		crdLongestWordTitle = f.new Coordinate(221 * m.xMDPI, 835 * m.yMDPI);
		crdTotalWordsTitle = f.new Coordinate(623 * m.xMDPI, 685 * m.yMDPI);
		crdBestScoringWordTitle = f.new Coordinate(623 * m.xMDPI, 835 * m.yMDPI);
		crdWordPointAverageTitle = f.new Coordinate(221 * m.xMDPI, 985 * m.yMDPI);
		
		crdHighScore = f.new Coordinate(221 * m.xMDPI, 763 * m.yMDPI);
		crdLongestWord = f.new Coordinate(221 * m.xMDPI, 918 * m.yMDPI);
		crdTotalWords = f.new Coordinate(623 * m.xMDPI, 763 * m.yMDPI);
		crdBestScoringWord = f.new Coordinate(623 * m.xMDPI, 918 * m.yMDPI);
		crdWordPointAverage = f.new Coordinate(221 * m.xMDPI, 1063 * m.yMDPI);
		
		// The scores and ranks images fill the right-hand cell of the last row in each block,
		// beside the W.P.A. values at y 1063 and 583.
		crdHighScores = f.new Coordinate(623 * m.xMDPI, 1063 * m.yMDPI);
		crdRanks = f.new Coordinate(623 * m.xMDPI, 583 * m.yMDPI);
		
		crdTopScore = f.new Coordinate(221 * m.xMDPI, 283 * m.yMDPI);
		crdTopLongestWord = f.new Coordinate(221 * m.xMDPI, 433 * m.yMDPI);
		crdTopTotalWords = f.new Coordinate(623 * m.xMDPI, 283 * m.yMDPI);
		crdTopBestScoringWord = f.new Coordinate(623 * m.xMDPI, 433 * m.yMDPI);
		crdTopWPA = f.new Coordinate(221 * m.xMDPI, 583 * m.yMDPI);
		
		
		// Sits at the bottom of the box, where the last-update line is drawn.
		crdLastUpdate = f.new Coordinate(410 * m.xMDPI, 1163 * m.yMDPI);
	}
	
	//Add bitmaps
	void addBitmaps(){
		// Each returned ID is stored in t, so drawStats can fetch the bitmap and emptyVariables
		// can remove it.
		t.general_info_box_ID = bmp.addBitmap(ctx, t.general_info_box, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		t.general_text_box_sml_ID = bmp.addBitmap(ctx, t.general_text_box_sml, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		t.stats_button_scores_ID = bmp.addBitmap(ctx, t.stats_button_scores, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		t.stats_button_ranks_ID = bmp.addBitmap(ctx, t.stats_button_ranks, m.xMDPI, m.yMDPI, 1.0f, 0, 0, true, false);
		
		// Centres the info box horizontally; a 1080-wide screen and an 840-wide box give (1080 -
		// 840) / 2 = 120.
		offsetX = (m.width - bmp.getWidth(t.general_info_box_ID)) / 2;
		// Centres vertically and then lifts the box by the ad height; a height of 1920, a box of
		// 1200 and adHeight 100 give 360 - 100 = 260.
		offsetY = ((m.height - bmp.getHeight(t.general_info_box_ID)) / 2) - m.adHeight;
	}	//End of addBitmaps method.
	
	//Add Buttons
	void addButtons(){
		//Close button.
		btn.STATS_CLOSE = btn.addButton(727, 0, 842, 120, 2, m.xMDPI, m.yMDPI);
		
		//Old scores tab.
		btn.STATS_OLD_TAB = btn.addButton(0, m.STEP_VERTICAL_20, m.STEP_HORIZONTAL_60 * 2, m.STEP_VERTICAL_60, 2);
		
		//Longest word
		btn.GAME_STATS_LW_DEF = btn.addButton(0, 0, 0, 0, 2, 1.0f, 1.0f);
		
		//Best scoring word
		btn.GAME_STATS_BSW_DEF = btn.addButton(0, 0, 0, 0, 2, 1.0f, 1.0f);
		
		//High scores button.
		btn.STATS_SCORES = btn.addButton((int)(crdHighScores.x - bmp.getWidth(t.stats_button_scores_ID)/2), (int)(crdHighScores.y - bmp.getHeight(t.stats_button_scores_ID)/2), (int)(crdHighScores.x + bmp.getWidth(t.stats_button_scores_ID)/2), (int)(crdHighScores.y + bmp.getHeight(t.stats_button_scores_ID)/2), 2, 1.0f, 1.0f);
		
		//Ranks button.
		btn.STATS_RANKS = btn.addButton((int)(crdRanks.x - bmp.getWidth(t.stats_button_ranks_ID)/2), (int)(crdRanks.y - bmp.getHeight(t.stats_button_ranks_ID)/2), (int)(crdRanks.x + bmp.getWidth(t.stats_button_ranks_ID)/2), (int)(crdRanks.y + bmp.getHeight(t.stats_button_ranks_ID)/2), 2, 1.0f, 1.0f);
	}	//End of addButtons method.
	
	//Update Buttons
	void updateButtons(){
		//Longest word.
		btn.adjustButton(btn.GAME_STATS_LW_DEF, f.drawTextsBound(paintScore, statsLongestWord, crdLongestWord.x, crdLongestWord.y - m.STEP_VERTICAL_3, 2, m.STEP_HORIZONTAL_5));
		
		//Best scoring word.
		btn.adjustButton(btn.GAME_STATS_BSW_DEF, f.drawTextsBound(paintScore, statsBestSW, crdBestScoringWord.x, crdBestScoringWord.y - m.STEP_VERTICAL_3, 2, m.STEP_HORIZONTAL_5));
		
		//Offset
		btn.offsetButton(btn.GAME_STATS_LW_DEF, offsetX, offsetY);
		// Runs only from loadData, so these buttons are never offset if the fetch fails or the
		// reply is rejected.
		btn.offsetButton(btn.GAME_STATS_BSW_DEF, offsetX, offsetY);
		
		// The scores and ranks buttons get their offset here, not in the layout thread, so it is
		// applied only after loadData completes.
		btn.offsetButton(btn.STATS_SCORES, offsetX, offsetY);
		btn.offsetButton(btn.STATS_RANKS, offsetX, offsetY);
	}	//End of updateButtons method.
	
	//Draw stats
	public void drawStats(Canvas canvas, Paint paint){
		// The paints and coordinates are null until the layout thread sets layoutDone, and the
		// bitmaps and buttons are released once runStats is false.
		if (layoutDone && runStats){
			//Translate the canvas into the correct direction.
			canvas.save();
			// Everything up to the restore below is drawn in box-relative coordinates.
			canvas.translate(offsetX, offsetY);
			
			//draw background.
			canvas.drawBitmap(bmp.getBitmap(t.general_info_box_ID), 0, 0, paint);
			
			//Wrap
			paint.setColor(AppSettings.COLOR_2);
			// Fills a band behind the personal-best block, from 10 steps above its first title to
			// 30 steps below the W.P.A. value.
			canvas.drawRect(0, crdHighScoreTitle.y - m.STEP_VERTICAL_10, bmp.getWidth(t.general_info_box_ID), crdWordPointAverage.y + m.STEP_VERTICAL_30, paint);
			
			//Draw name.
			f.drawTextAt(canvas, paintPlayerTitle, playerName, crdPlayerName.x, crdPlayerName.y, 2, false, false);
			
			//Draw boxes.
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdHighScore.x, crdHighScore.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTotalWords.x, crdTotalWords.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdBestScoringWord.x, crdBestScoringWord.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdLongestWord.x, crdLongestWord.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdWordPointAverage.x, crdWordPointAverage.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTopScore.x, crdTopScore.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTopLongestWord.x, crdTopLongestWord.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTopBestScoringWord.x, crdTopBestScoringWord.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTopTotalWords.x, crdTopTotalWords.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.general_text_box_sml_ID), crdTopWPA.x, crdTopWPA.y, 2);
			
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.stats_button_scores_ID), crdHighScores.x, crdHighScores.y, 2);
			f.drawBitmapAt(canvas, paint, bmp.getBitmap(t.stats_button_ranks_ID), crdRanks.x, crdRanks.y, 2);
			
			//Draw titles.
			f.drawTextAt(canvas, paintTitle, "Best Ever Score", crdHighScoreTitle.x, crdHighScoreTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Highest Word Count", crdTotalWordsTitle.x, crdTotalWordsTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Best Scoring Word", crdBestScoringWordTitle.x, crdBestScoringWordTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Longest Ever Word", crdLongestWordTitle.x, crdLongestWordTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Best Ever W.P.A", crdWordPointAverageTitle.x, crdWordPointAverageTitle.y, 2, false, false);
			
			f.drawTextAt(canvas, paintTitle, "Grid Top Scores", crdTopScoreTitle.x, crdTopScoreTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Grid Most Words", crdTopTotalWordsTitle.x, crdTopTotalWordsTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Grid Best Words", crdTopBestScoringWordTitle.x, crdTopBestScoringWordTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Grid Longest Words", crdTopLongestWordTitle.x, crdTopLongestWordTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Grid Best W.P.As", crdTopWPATitle.x, crdTopWPATitle.y, 2, false, false);
			
			
			if (statsReady){
				paintTitle.setFakeBoldText(true);
				// The line has two parts: this part is moved left from crdPlayerRank.x by half the
				// rank text's width, and the rank part is moved right by half this part's width.
				f.drawTextAt(canvas, paintTitle, statsCurrentMonth + " Games: " + statsGamesPlayed + ",", crdPlayerRank.x - paintTitle.measureText(" Rank: " + statsPlayerRank) / 2, crdPlayerRank.y, 2, false, false);
				// The colour follows the numeric rank: 7 fails the 1, 2 and 3 checks and lands in
				// the 10-or-under branch, and the default 0.0 lands there too.
				if (statsPlayerRank != ""){
					if (statsPlayerRankDbl == 1){
						paintTitle.setColor(Color.rgb(255, 242, 157));
					}else if (statsPlayerRankDbl == 2){
						paintTitle.setColor(Color.rgb(230, 230, 230));
					}else if (statsPlayerRankDbl == 3){
						paintTitle.setColor(Color.rgb(255, 209, 129));
					}else if (statsPlayerRankDbl <= 10){
						paintTitle.setColor(Color.rgb(242, 240, 85));
					}else if (statsPlayerRankDbl <= 50){
						paintTitle.setColor(Color.rgb(200, 200, 200));
					}else if (statsPlayerRankDbl <= 100){
						paintTitle.setColor(Color.rgb(218, 170, 85));
					}else{
						paintTitle.setColor(Color.WHITE);
					}
				}
				f.drawTextAt(canvas, paintTitle, " Rank: " + statsPlayerRank, crdPlayerRank.x + paintTitle.measureText(statsCurrentMonth + " Games: " + statsGamesPlayed + ",") /2, crdPlayerRank.y, 2, false, false);
				// paintTitle is also used for the section titles, so its colour and bold are reset
				// before the next frame.
				paintTitle.setColor(Color.WHITE);
				paintTitle.setFakeBoldText(false);
				f.drawTextAt(canvas, paintScore, "" + statsBestScore, crdHighScore.x, crdHighScore.y - m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScore, "" + statsBestTotalWords, crdTotalWords.x, crdTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScoreLink, statsBestSW, crdBestScoringWord.x, crdBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
				// The point figure is worked out from the word by GamePoints each frame; the extra
				// word and paint arguments are passed on to this drawTextAt overload.
				f.drawTextAt(canvas, paintWordPoints, points.getPoints(statsBestSW) + "pts", crdBestScoringWord.x, crdBestScoringWord.y, 0, true, false, statsBestSW, paintScore);
				f.drawTextAt(canvas, paintScoreLink, "" + statsLongestWord, crdLongestWord.x, crdLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
				// Shows the length with an L, e.g. "Alligator" gives "9L".
				f.drawTextAt(canvas, paintWordPoints, statsLongestWord.length() + "L", crdLongestWord.x, crdLongestWord.y, 0, true, false, statsLongestWord, paintScore);
				f.drawTextAt(canvas, paintScore, statsBestPointAvgStr, crdWordPointAverage.x, crdWordPointAverage.y - m.STEP_VERTICAL_3, 2, false, false);
				
				//draw values.
				f.drawTextAt(canvas, paintScore, "x" + statsTopScore, crdTopScore.x, crdTopScore.y - m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScore, "x" + statsTopWordLength, crdTopLongestWord.x, crdTopLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScore, "x" + statsTopWordCount, crdTopTotalWords.x, crdTopTotalWords.y- m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScore, "x" + statsTopWordPoints, crdTopBestScoringWord.x, crdTopBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintScore, "x" + statsTopWPA, crdTopWPA.x, crdTopWPA.y - m.STEP_VERTICAL_3, 2, false, false);
				// statsLastUpdate stays empty until a reply has a last_update key.
				if (statsLastUpdate != ""){
					f.drawTextAt(canvas, paintLastUpdate, statsLastUpdate, crdLastUpdate.x, crdLastUpdate.y - m.STEP_VERTICAL_3, 2, false, false);
				}
			}	//End of if statement.
			else {
				// With neither flag set, the placeholder is animated: f.textRot spaces before and
				// dots after, so textRot 2 gives "  Retrieving..". A malformed reply sets both
				// flags; since this branch is skipped then and dataNoStats is checked next, it
				// shows "No stats".
				if (!dataNoStats && !dataStatsError){
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdHighScore.x, crdHighScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTotalWords.x, crdTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdBestScoringWord.x, crdBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdLongestWord.x, crdLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdWordPointAverage.x, crdWordPointAverage.y - m.STEP_VERTICAL_3, 2, false, false);
					
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTopScore.x, crdTopScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTopLongestWord.x, crdTopLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTopTotalWords.x, crdTopTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTopBestScoringWord.x, crdTopBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), crdTopWPA.x, crdTopWPA.y - m.STEP_VERTICAL_3, 2, false, false);
				}
				else if (dataNoStats){
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdHighScore.x, crdHighScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTotalWords.x, crdTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdBestScoringWord.x, crdBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdLongestWord.x, crdLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdWordPointAverage.x, crdWordPointAverage.y - m.STEP_VERTICAL_3, 2, false, false);
					
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTopScore.x, crdTopScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTopLongestWord.x, crdTopLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTopTotalWords.x, crdTopTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTopBestScoringWord.x, crdTopBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No stats", crdTopWPA.x, crdTopWPA.y - m.STEP_VERTICAL_3, 2, false, false);
				}
				else if (dataStatsError){
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdHighScore.x, crdHighScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTotalWords.x, crdTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdBestScoringWord.x, crdBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdLongestWord.x, crdLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdWordPointAverage.x, crdWordPointAverage.y - m.STEP_VERTICAL_3, 2, false, false);
					
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTopScore.x, crdTopScore.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTopLongestWord.x, crdTopLongestWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTopTotalWords.x, crdTopTotalWords.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTopBestScoringWord.x, crdTopBestScoringWord.y - m.STEP_VERTICAL_3, 2, false, false);
					f.drawTextAt(canvas, paintStatusUpdate, "No connection", crdTopWPA.x, crdTopWPA.y - m.STEP_VERTICAL_3, 2, false, false);
				}
			}
			
			//Restore to top.
			canvas.restore();
			
			//Draw old scores tab.
			if (usp.oldStatsGamesPlayed > 0 && !resultsMode){
				// Drawn after the restore because the tab's button bounds were already offset to
				// screen coordinates; it appears only when old games exist and results mode is
				// off.
				canvas.drawRoundRect(btn.getBoundsF(btn.STATS_OLD_TAB), m.STEP_HORIZONTAL_20, m.STEP_HORIZONTAL_20, paintTab);
				
				if (drawOldStats){
					// The label depends only on drawOldStats.
					f.drawTextAt(canvas, paintTabText, "New Scores", btn.getCenterX(btn.STATS_OLD_TAB), btn.getCenterY(btn.STATS_OLD_TAB), 2, false, false);
				}	//End of if statement.
				else {
					f.drawTextAt(canvas, paintTabText, "Old Scores", btn.getCenterX(btn.STATS_OLD_TAB), btn.getCenterY(btn.STATS_OLD_TAB), 2, false, false);
				}	//End of else.
			}	//End of if statement.
		}	//End of layout done if statement.
	}	//End of drawStats method.
	
	/**
	 * Resets the shared response, cancels any earlier request and sets doConnection on the calling
	 * thread. A caller waiting on doConnection therefore sees it at once, before the worker thread
	 * runs.
	 */
	public void getPlayerStats(){
		//Reset the data response variable.
		response.state = 0;
		
		//Cancel any connections.
		data.cancelConnection();
		
		//doing a connection
		doConnection = true;
		
		//Start a thread for the connection
		new Thread(new Runnable(){
			public void run() {
				//Short delay before connecting.
				if (f != null){
					// f is checked because emptyVariables sets it to null.
					f.sleep(500);
				}
				
				// No network: state 3 marks failure, the error flag selects "No connection", and
				// doConnection is cleared because this path skips the code below.
				if (!data.isConnected(ctx)){
					Log.e("Internet", "Not Connected: Get Player Stats");
					response.info = "Not connected to a network!";
					response.state = 3;
					dataStatsError = true;
					doConnection = false;
				}else{
					//Load data!
					f.logCat("Webstring", "gps.asp?PID=" + playerID);
					// Replaces the shared response object with the reply for this player and
					// version; the 2 and debug arguments go straight to getResponse.
					response = data.getResponse("gps.asp?PID=" + playerID + "&v=" + versionName, 2, f.getDebug());
					// No response at all is a failed request.
					if (response == null){
						// A null reply becomes a state-3 response, so it takes the error branch
						// below.
						response = new DataResponse();
						response.state = 3;
					}
					
					//Check if response valid.
					if (response != null){
						//Check if valid data returned.
						if (response.state == 3){
							Log.e("Internet", "Error: Could not retrieve Player Stats");
							dataStatsError = true;
						}else{
							if (response.dataString.contains("Could not") || !response.dataString.contains("\u00AC") || response.dataString.contains("HTTP/")){
								//Could not update connection
								response.state = 3;
								dataStatsError = true;
								dataNoStats = true;
								doConnection = false;
								return;
							}
							
							//load the data.
							loadData(response.dataString);
							// loadData runs on this thread and can block waiting for layoutDone;
							// doConnection stays true until it returns.
							response.state = 0;
						}
						//move onto the next part.
						doConnection = false;
					}	//End of if statement for response != null
				}	//End of else for if not connected
			}	//End of run method
		} ).start();
	} //End of getPlayerStats method
	
	/**
	 * Expects key, separator, value, separator and so on. Keys it does not know are skipped.
	 * Numeric keys go through Long, Integer or Float parsers, so their values must be plain
	 * numbers.
	 */
	void loadData(String statsString){
		//Data String
		String[] statItems = statsString.split("\u00AC");
		
		//Loop through the key/value pairs. A key without a value ends the loop.
		for (int i=0; i + 1 < statItems.length; i++){
			//Log the stat.
			if (f != null){
				// Each key and value pair advances i by two, through the loop step and the i++ at
				// the end of the body. For "gp¬12¬ts¬340", i=0 sets games to 12 and i=2 sets the
				// best score to 340.
				f.logCat("Grid Item", statItems[i] + ":" + statItems[i + 1]);
			}
			
			//Match the key and update the stat.
			if (statItems[i].equals("month")){
				statsCurrentMonth = statItems[i + 1];
			}
			if (statItems[i].equals("gp")){
				statsGamesPlayed = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("rank")){
				// Keeps the raw digits and adds the suffix from f.getNumberRank; the numeric copy
				// for the colour is parsed separately below.
				statsPlayerRank = statItems[i + 1] + f.getNumberRank(statItems[i + 1]);
			}
			if (statItems[i].equals("rank")){
				statsPlayerRankDbl = Double.parseDouble(statItems[i + 1]);
			}
			if (statItems[i].equals("ts")){
				statsBestScore = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("lw")){
				statsLongestWord = statItems[i + 1];
			}
			if (statItems[i].equals("wc")){
				// Parsed as an int and widened to the long field, so the value must fit in an int.
				statsBestTotalWords = Integer.parseInt(statItems[i + 1]);
			}
			if (statItems[i].equals("bsw")){
				statsBestSW = statItems[i + 1];
			}
			if (statItems[i].equals("bswp")){
				statsBestSWPts = Integer.parseInt(statItems[i + 1]);
			}
			if (statItems[i].equals("bwpa")){
				statsBestPointAvg = Float.parseFloat(statItems[i + 1]);
			}
			
			if (statItems[i].equals("tts")){
				statsTopScore = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("twp")){
				statsTopWordPoints  = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("twc")){
				statsTopWordCount = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("twl")){
				statsTopWordLength = Long.parseLong(statItems[i + 1]);
			}
			if (statItems[i].equals("twpa")){
				statsTopWPA = Long.parseLong(statItems[i + 1]);
			}
			
			if (statItems[i].equals("last_update")){
				statsLastUpdate = statItems[i + 1];
			}
			
			if (statItems[i].equals("last_update") && statsLastUpdate != ""){
				// Runs in the same pass as the assignment above, so the stored text becomes
				// "Updated: <value> GMT (60 second refresh)".
				statsLastUpdate = "Updated: " + statsLastUpdate + " GMT (60 second refresh)";
			}	//End of statsLastUpdate.
			
			//skip past the value.
			i++;
		}	//End of for loop.
		
		//calculate stats
		statsPlayTime = statsGamesPlayed * 180;
		// Minutes and seconds of the total: 12 games give 2160 seconds, which formats as "36:00".
		statsPlayTimeStr = String.format("%02d:%02d",  (int)(statsPlayTime / 60.0),  (int)(statsPlayTime % 60.0));
		
		// An average of zero shows as "N/A"; any other value gets two decimals, e.g. 4.5 gives
		// "4.50". The decimal mark follows the default locale.
		if (statsBestPointAvg == 0.0f){
			statsBestPointAvgStr = "N/A";
		}	//End of if statement.
		if (statsBestPointAvg != 0.0f){
			statsBestPointAvgStr = String.format("%.2f", statsBestPointAvg);
		}	//End of if statement.
		
		//Update Buttons, once the layout thread has built the paints, coordinates and buttons.
		while (!layoutDone){
			// updateButtons measures text with paintScore and uses coordinates and buttons built
			// by the layout thread, so it must wait for them.
			f.sleep(10);
		}
		// Sizes the longest-word and best-word buttons to their drawn text. statsReady is set only
		// after this, so values are shown with their buttons in place.
		updateButtons();
		
		//ready!
		statsReady = true;
	}	//End of loadData method.
	
	/**
	 * Hides the old-scores tab from then on; nothing resets it.
	 */
	public void setResultsMode(){
		//set the result mode to true.
		resultsMode = true;
	}	//End of setResultsMode method.
	
	/**
	 * Changes only the displayed text; the colour still comes from statsPlayerRankDbl, and a later
	 * loadData overwrites this value.
	 */
	public void setPlayerRank(String r){
		//Set the player rank
		statsPlayerRank = r;
	}	//End of setPlayerRank method.
	
	/**
	 * Returns "test" until a reply with an lw key has been loaded.
	 */
	public String getLongestWord(){
		//Return the player longest word
		return statsLongestWord;
	}	//End of getLongestWord method.
	
	/**
	 * Returns "Alligator" until a reply with a bsw key has been loaded.
	 */
	public String getBestWord(){
		//Return the player best word
		return statsBestSW;
	}	//End of getBestWord method.
	
	//This function empties all internal variables.
	public void emptyVariables(){
		//Test to see whether the stats were running
		if (runStats){
			//Wait for any threads to finish.
			while (doConnection){
				//Sleep
				f.sleep(10);
			}
			
			//mark stats as stopped.
			runStats = false;
			
			//Empty out bitmap manager texture variables
			bmp.removeBitmap(t.general_info_box_ID);
			// Releases the four bitmaps registered in addBitmaps, using the IDs kept in t.
			bmp.removeBitmap(t.general_text_box_sml_ID);
			bmp.removeBitmap(t.stats_button_scores_ID);
			bmp.removeBitmap(t.stats_button_ranks_ID);
			
			//Empty out all the leftover referances.
			bmp = null;
			// runStats was cleared above, so drawStats no longer touches these references once
			// they are null.
			btn = null;
			m = null;
			t = null;
			
			//Empty out data referances.
			if (f.isLoaded(data)){
				// The request is cancelled before the handler is emptied and dropped.
				data.cancelConnection();
				data.emptyVariables();
				data = null;
			}	//End of data is loaded.
			
			if (f.isLoaded(response)){
				response = null;
			}	//End of response is loaded.
			
			//Empty out paint variables.
			paintTitle = null;
			// Every paint built by the layout thread is dropped.
			paintPlayerTitle = null;
			paintScore = null;
			paintScoreLink = null;
			paintWord = null;
			paintWordPoints = null;
			paintLastUpdate = null;
			paintTab = null;
			paintTabText = null;
			paintStatusUpdate = null;
			
			//stop the rotator.
			f.stopTextRotator();
			
			// Cleared last because stopTextRotator above still needs it; the fetch thread checks f
			// for null before sleeping.
			f = null;
		}	//End of if the stats are running.
	}	//End of emptyVariables method.
} //End of Stats class.
