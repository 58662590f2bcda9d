/*
 * Runs the screens shown after a round ends. loadResults takes the round's words, loads the
 * screen's bitmaps, registers touch buttons and text positions, and starts a background thread
 * that submits the score and then refreshes the player's stats. DrawResults and touchHandler both
 * branch on the integer gs: 5 is the player's results, 6 the grid's record table, 7 the scrollable
 * word list and 8 the results menu. Touches switch screens by rewriting gs, calling updateButtons
 * where the name and definition buttons must move. Background threads share response, touchReady,
 * drawNewRecord and the trophy scales with the drawing and touch code without locking.
 * emptyVariables releases everything once runResults goes false.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Functions.Coordinate;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.SoundInterface;
import com.jalrilor.functions.TextureManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the results state for one round. Touch handling waits for touchReady, and drawing and
 * touch handling both stop once runResults is cleared.
 */
public class GameResult {
	/**
	 * Clearing runResults ends drawing and touch handling and makes the animation threads leave
	 * their loops. playAgain is reported to the caller through doReplay.
	 */
	public boolean runResults = true, playAgain = false;
	/**
	 * layoutDone makes loadResults run its setup only once. DrawResults and touchHandler do
	 * nothing until it is set.
	 */
	boolean loaded = false, layoutDone = false;
	/**
	 * Set in loadResults to the longest incoming word. The comparison is strict, so on a tie the
	 * first word of that length wins.
	 */
	public String longestWord = "";
	public boolean touchReady = false;
	String versionName = "_unknown";
	boolean drawNewRecord = false;
	
	public boolean btn_submit_score = false, btn_exit = false;
	/**
	 * A trophy is drawn only while its scale is below 5, so every trophy starts hidden.
	 * animTrophies takes 0.02 off each scale above 1 per step. TS therefore appears after one
	 * step, LW after about 50 steps and BW after about 100, so the trophies pop in one after
	 * another. Each shrinks towards its normal size of 1.
	 */
	float scaleTrophyTS = 5f, scaleTrophyLW = 6f, scaleTrophyBW = 7f, scaleTrophyMW = 8f, scaleTrophyPA = 9f;
	/**
	 * Drag state for the word list. y_old is the finger's y at the press, and y_move_last is the
	 * scroll offset at the press. Each move computes the new offset from these two values, not
	 * from the previous move.
	 */
	float y_old = 0f;
	float y_move = 0f, y_move_last = 0f;
	boolean moving_y = false;
	/**
	 * pressStartTime lets move events in the first 100 ms after a press be ignored. total_move
	 * adds up the finger's distance from the press point so that a tap can be told from a drag
	 * when the finger lifts.
	 */
	long pressStartTime = 0l;
	long total_move = 0l;
	int word_count = 0;
	
	/**
	 * word_y_offset is 0 with the list at its top and goes negative as the list scrolls up, down
	 * to -word_y_offset_max.
	 */
	public float word_y_offset = 0f;
	public float word_y_offset_max = 0f;
	
	/**
	 * Filled in when a record holder's name is tapped on screen 6. The caller reads these through
	 * getStatsShow, getStatsName and getStatsID and clears the flag with setStatsShow.
	 */
	boolean statsShow = false;
	String statsPlayerName = "";
	double statsPlayerID = 0;
	
	Context ctx;
	Functions functions;
	Measurements measurements;
	BitmapManager bmp;
	ButtonManager btn;
	TextureManager textures;
	GameGridManager grid;
	GameGridInfo giPreview;
	GameGridInfo giResult;
	/**
	 * The screen selector read by DrawResults and touchHandler. 5 is your results, 6 the top
	 * results, 7 the word list and 8 the results menu.
	 */
	int gs;
	UserPackage usp;
	SoundInterface sound;
	Dictionary dict;
	/**
	 * The sorted copy of the round's words. The word list draws it and getWordAt hit-tests it in
	 * this order.
	 */
	ArrayList<String> words;
	
	DataHandler data;
	/**
	 * Replaced by whole objects from the submission thread. State 3 means the submission failed,
	 * and 0 is set after success or after the error has been shown.
	 */
	DataResponse response;
	
	Paint paintTitle, paintSubTitle, paintWord, paintWordExtra, paintScore, paintName, paintScrollBar;
	
	Coordinate crdResults;
	Coordinate crdResultsTitle, crdGameID, crdGameDifficulty, crdGamePlayCount, 
			   crdTopScore, crdTopScoreName,
			   crdLongestWord, crdLongestWordName,
			   crdBestScoringWord, crdBestScoringWordName,
			   crdMostWords, crdMostWordsName,
			   crdPointsAvg, crdPointsAvgName,
			   crdSelTop, crdSelUser,
			   crdTrophyTS,crdTrophyLW,crdTrophyBW,crdTrophyMW,crdTrophyPA;
	/**
	 * The word panel's outer bounds, inset on every side. The word list is clipped to it, and it
	 * holds the scroll bar and the area that starts a drag.
	 */
	RectF wordsContainer;

	/**
	 * Only stores collaborators, opens the data handler and builds paints. Nothing is drawn or
	 * handled until loadResults has set layoutDone.
	 */
	public GameResult(Context context, UserPackage UsP, SoundInterface sound, BitmapManager bmp, ButtonManager btn, Functions function, 
					Measurements measurement,  TextureManager textures, GameGridManager ggmanager, GameGridInfo ggiPreview, 
					GameGridInfo ggiResult, int gameState, String ver){
		this.bmp = bmp;
		this.btn = btn;
		ctx = context;
		this.functions = function;
		this.measurements = measurement;
		this.textures = textures;
		grid = ggmanager;
		giPreview = ggiPreview;
		giResult = ggiResult;
		gs = gameState;
		usp = UsP;
		this.sound = sound;
		this.versionName = ver;
		
		data = new DataHandler();
		// Both timeout arguments use the same app-wide server timeout.
		data.initialiseInternet("https://www.gamestudio.example/word_brain", "Gamestudio network", AppSettings.SERVER_TIMEOUT, AppSettings.SERVER_TIMEOUT);
		
		response = new DataResponse();
		
		// Text sizes are fractions of the screen height. On a 1920-pixel-high screen, the 1/30,
		// 1/40 and 1/50 sizes give 64, 48 and 38.4 pixels.
		paintTitle=function.setupPaint(measurement.height / 30f, Color.BLACK, true, true, false);
		paintSubTitle=function.setupPaint(measurement.height / 40f, Color.BLACK, true, true, false);
		paintWord=function.setupPaint(measurement.height / 30f, Color.BLACK, true, true, true);
		paintWordExtra=function.setupPaint(measurement.height / 50f, Color.BLACK, true, true, false);
		paintScore=function.setupPaint(measurement.height / 30f, Color.BLACK, true, true, false);
		paintName=function.setupPaint(measurement.height / 40f, Color.rgb(255, 222, 0), true, false, true);
		paintScrollBar = function.setupPaint(measurement.height/30f, Color.BLACK, true, false,false);
		
		// Positions are given in design units and multiplied by the density factors, so 71 and 210
		// become pixels on the current screen.
		crdResults = function.new Coordinate(71*measurement.xMDPI, 210*measurement.yMDPI);
	}
	
	/**
	 * Setup runs here in an order the later steps depend on. Bitmaps come first because the word
	 * panel's bounds come from them. Coordinates come before updateButtons because it reads them.
	 * gs is set before updateButtons, and the layoutDone flag is raised last, so drawing and touch
	 * only begin once everything exists.
	 */
	public void loadResults(ArrayList<String> words){
		if (!layoutDone){
			loadBitmaps();
			
			this.words = new ArrayList<String>();
			// Copies the words and picks the longest in the same pass, before sorting changes the
			// order.
			for (int i=0; i<=words.size()-1; i++){
				this.words.add(words.get(i));
				
				if (this.words.get(i).length()>longestWord.length())
					longestWord = this.words.get(i);
			}
			
			// Natural String order, which is case-sensitive, so upper-case letters sort before
			// lower-case ones.
			Collections.sort(this.words);
			
			// The dictionary is created here, so dictionaryIsVisible and every definition lookup
			// depend on loadResults having run.
			dict = new Dictionary(ctx, functions, measurements, bmp, textures, btn);
			dict.initialize();
			
			addButtons();
			addCoordinates();
			
			// The panel is shrunk by STEP_HORIZONTAL_30 on all four sides, vertical sides
			// included.
			wordsContainer = new RectF();
			wordsContainer.set(bmp.getBoundsOut(textures.game_results_words_ID).left+measurements.STEP_HORIZONTAL_30, 
					bmp.getBoundsOut(textures.game_results_words_ID).top+measurements.STEP_HORIZONTAL_30, 
					bmp.getBoundsOut(textures.game_results_words_ID).right-measurements.STEP_HORIZONTAL_30, 
					bmp.getBoundsOut(textures.game_results_words_ID).bottom-measurements.STEP_HORIZONTAL_30);
			
			word_count = this.words.size();
			
			//words_y_offset_max (_max = bottom (0y) to top (-x))
			word_y_offset_max = ((word_count-1)*measurements.textSizeLarge)-(wordsContainer.bottom-wordsContainer.top);
			
			// Starts the background submission. While it runs, DrawResults shows the "Submitting
			// score!" text instead of a results screen.
			saveScoretoServer();
			
			// The first screen is the player's own results. Setting gs before updateButtons places
			// the definition buttons over the player's words, not the records.
			gs = 5;
			updateButtons();
			
			loaded = true;
			layoutDone = true;
			
			// Starts the one-second wait that enables touches unless a new record is being
			// animated.
			touchDelay();
		}
	}
	
	/**
	 * Registers each bitmap and stores its ID in textures, which DrawResults and emptyVariables
	 * look up later. Outer bounds are design units scaled by the density factors.
	 */
	private void loadBitmaps(){
		textures.game_results_score_ID = bmp.addBitmap(ctx, textures.game_results_score);
		textures.game_results_words_ID = bmp.addBitmap(ctx, textures.game_results_words);
		textures.game_results_menu_ID = bmp.addBitmap(ctx, textures.game_results_menu);
		textures.game_results_trophy_ID = bmp.addBitmap(ctx, textures.game_results_trophy, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		textures.game_results_record_ID = bmp.addBitmap(ctx, textures.game_results_record, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		
		bmp.setBoundsOut(textures.game_results_score_ID, (int)(56*measurements.xMDPI), (int)(34*measurements.yMDPI), 
				(int)(912*measurements.xMDPI), (int)(1195*measurements.yMDPI));
		bmp.setBoundsOut(textures.game_results_words_ID, (int)(56*measurements.xMDPI), (int)(176*measurements.yMDPI), 
				(int)(911*measurements.xMDPI), (int)(1210*measurements.yMDPI));
		bmp.setBoundsOut(textures.game_results_menu_ID, (int)(56*measurements.xMDPI), (int)(343*measurements.yMDPI), 
				(int)(914*measurements.xMDPI), (int)(1039*measurements.yMDPI));
		// The record badge starts at scale 0.01, centred above the ad area. animNewRecord later
		// grows it.
		bmp.setBoundsOut(textures.game_results_record_ID, measurements.centerX, measurements.centerY-measurements.adHeight, 0.01f);
		
		textures.game_resbtn_menubck_ID = bmp.addBitmap(ctx, textures.game_resbtn_menubck, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		textures.game_resbtn_menufwd_ID = bmp.addBitmap(ctx, textures.game_resbtn_menufwd, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		
		textures.game_resbtn_wordlistbck_ID = bmp.addBitmap(ctx, textures.game_resbtn_wordlistbck, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		textures.game_resbtn_wordlistfwd_ID = bmp.addBitmap(ctx, textures.game_resbtn_wordlistfwd, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		
		textures.game_resbtn_yourscorebck_ID = bmp.addBitmap(ctx, textures.game_resbtn_yourscorebck, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		textures.game_resbtn_yourscorefwd_ID = bmp.addBitmap(ctx, textures.game_resbtn_yourscorefwd, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		
		textures.game_resbtn_topscorebck_ID = bmp.addBitmap(ctx, textures.game_resbtn_topscorebck, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
		textures.game_resbtn_topscorefwd_ID = bmp.addBitmap(ctx, textures.game_resbtn_topscorefwd, measurements.xMDPI, measurements.xMDPI, 1, 0, 0, true, false);
	}

	/**
	 * Button rectangles are given in design units. Several screens reuse the same two bottom
	 * rectangles, and touchHandler tells them apart by checking gs before testing them.
	 */
	private void addButtons(){
		// Results game results menu screen
		btn.GAME_RESULTS_MENU_PLAY = btn.addButton(56, 334, 904, 488, 6, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_MENU_LEADERBOARD = btn.addButton(56, 593, 904, 747, 6, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_MENU_EXIT = btn.addButton(56, 858, 904, 1012, 6, measurements.xMDPI, measurements.yMDPI);
		
		btn.GAME_RESULTS_MENU_WORDS = btn.addButton(56, 1254, 433, 1408, 6, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_MENU_SCORET = btn.addButton(527, 1254, 904, 1408, 6, measurements.xMDPI, measurements.yMDPI);
		// Results game final results screen
		btn.GAME_RESULTS_YSCORE_TSCORE = btn.addButton(56, 1254, 433, 1408, 7, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_YSCORE_WORDS = btn.addButton(527, 1254, 904, 1408, 7, measurements.xMDPI, measurements.yMDPI);
		// Results game results screen
		btn.GAME_RESULTS_TSCORE_MENU = btn.addButton(56, 1254, 433, 1408, 8, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_TSCORE_YSCORE = btn.addButton(527, 1254, 904, 1408, 8, measurements.xMDPI, measurements.yMDPI);
		// Results game results words screen
		btn.GAME_RESULTS_WORDS_SCORE = btn.addButton(56, 1254, 433, 1408, 9, measurements.xMDPI, measurements.yMDPI);
		btn.GAME_RESULTS_WORDS_MENU = btn.addButton(527, 1254, 904, 1408, 9, measurements.xMDPI, measurements.yMDPI);
				
		// The stats and definition buttons start as empty rectangles. updateButtons gives them
		// real bounds from the drawn text.
		btn.GAME_STATS_HS = btn.addButton(0, 0, 0, 0, 8, measurements.xMDPI, measurements.yMDPI); // Top Score
		btn.GAME_STATS_LW = btn.addButton(0, 0, 0, 0, 8, measurements.xMDPI, measurements.yMDPI); // Longest Word
		btn.GAME_STATS_BS = btn.addButton(0, 0, 0, 0, 8, measurements.xMDPI, measurements.yMDPI); // Best Scoring Word
		btn.GAME_STATS_MW = btn.addButton(0, 0, 0, 0, 8, measurements.xMDPI, measurements.yMDPI); // Most Words
		btn.GAME_STATS_PA = btn.addButton(0, 0, 0, 0, 8, measurements.xMDPI, measurements.yMDPI); // Points Ave
		btn.GAME_STATS_LW_DEF = btn.addButton(0, 0, 0, 0, 8, 1f, 1f); // LW Def
		btn.GAME_STATS_BSW_DEF = btn.addButton(0, 0, 0, 0, 8, 1f, 1f); // BS Def
	}
	
	/**
	 * Places the tappable areas over the record holders' names. When the grid is on its first play
	 * there are no previous holders, and when submission failed the names are not trusted; in both
	 * cases the buttons are reset to a zero rectangle.
	 */
	private void updateButtons(){
		//Buttons
		if (giPreview.gridPlayCount==1 || response.state==3){
			btn.adjustButton(btn.GAME_STATS_HS, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
			btn.adjustButton(btn.GAME_STATS_LW, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
			btn.adjustButton(btn.GAME_STATS_BS, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
			btn.adjustButton(btn.GAME_STATS_MW, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
			btn.adjustButton(btn.GAME_STATS_PA, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
		} else {
			btn.adjustButton(btn.GAME_STATS_HS, functions.drawTextsBound(paintName, giPreview.scoreName, crdTopScoreName.x, crdTopScoreName.y, 1, measurements.STEP_HORIZONTAL_5));
			btn.adjustButton(btn.GAME_STATS_LW, functions.drawTextsBound(paintName, giPreview.longestWordName, crdLongestWordName.x, crdLongestWordName.y, 1, measurements.STEP_HORIZONTAL_5));
			btn.adjustButton(btn.GAME_STATS_BS, functions.drawTextsBound(paintName, giPreview.bestScoringWordName, crdBestScoringWordName.x, crdBestScoringWordName.y, 1, measurements.STEP_HORIZONTAL_5));
			btn.adjustButton(btn.GAME_STATS_MW, functions.drawTextsBound(paintName, giPreview.wordCountName, crdMostWordsName.x, crdMostWordsName.y, 1, measurements.STEP_HORIZONTAL_5));
			btn.adjustButton(btn.GAME_STATS_PA, functions.drawTextsBound(paintName, giPreview.pointAverageName, crdPointsAvgName.x, crdPointsAvgName.y, 1, measurements.STEP_HORIZONTAL_5));
		}
		// This runs after the if/else above, so a zero point average collapses the average's name
		// button even when the other names were placed.
		if (giPreview.pointAverage==0){
			btn.adjustButton(btn.GAME_STATS_PA, 0, 0, 0, 0, measurements.xMDPI, measurements.yMDPI);
		}
		// The definition buttons cover the longest and best-scoring words drawn on the screen
		// shown: the player's own on 5, the records on 6. paintScore matches the size those
		// texts are drawn at.
		if (gs == 5 || gs == 6){
			GameGridInfo shown = gs == 6 ? giPreview : giResult;
			btn.adjustButton(btn.GAME_STATS_LW_DEF, functions.drawTextsBound(paintScore, shown.longestWord, crdLongestWord.x, crdLongestWord.y, 2, measurements.STEP_HORIZONTAL_5));
			btn.adjustButton(btn.GAME_STATS_BSW_DEF, functions.drawTextsBound(paintScore, shown.bestScoringWord, crdBestScoringWord.x, crdBestScoringWord.y, 2, measurements.STEP_HORIZONTAL_5));
		}
	}
	
	private void addCoordinates(){
		crdResultsTitle = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*70);
		crdGameID = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*135);
		crdGameDifficulty = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*185);
		crdGamePlayCount = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*230);
		
		crdTopScore = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*373);
		crdTopScoreName = functions.new Coordinate(measurements.xMDPI*880, measurements.yMDPI*290);
		crdLongestWord = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*560);
		crdLongestWordName = functions.new Coordinate(measurements.xMDPI*880, measurements.yMDPI*477);
		crdBestScoringWord = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*748);
		crdBestScoringWordName = functions.new Coordinate(measurements.xMDPI*880, measurements.yMDPI*664);
		crdMostWords = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*934);
		crdMostWordsName = functions.new Coordinate(measurements.xMDPI*880, measurements.yMDPI*851);
		crdPointsAvg = functions.new Coordinate(measurements.xMDPI*480, measurements.yMDPI*1121);
		crdPointsAvgName = functions.new Coordinate(measurements.xMDPI*880, measurements.yMDPI*1038);
		crdSelTop = functions.new Coordinate(224*measurements.xMDPI, measurements.yMDPI*99);
		crdSelUser = functions.new Coordinate(736*measurements.xMDPI, measurements.yMDPI*99);
		
		crdTrophyTS = functions.new Coordinate(measurements.xMDPI*860, measurements.yMDPI*372);
		crdTrophyLW = functions.new Coordinate(measurements.xMDPI*860, measurements.yMDPI*558);
		crdTrophyBW = functions.new Coordinate(measurements.xMDPI*860, measurements.yMDPI*744);
		crdTrophyMW = functions.new Coordinate(measurements.xMDPI*860, measurements.yMDPI*930);
		crdTrophyPA = functions.new Coordinate(measurements.xMDPI*860, measurements.yMDPI*1116);
	}
	
	/**
	 * Draws nothing until loadResults has finished and while runResults is set. Until
	 * giResult.resultReady is set it shows only the submission status; after that it draws the
	 * screen chosen by gs.
	 */
	public void DrawResults(Canvas canvas, Paint paint){
		if (layoutDone){
			if (runResults){
				//Get Paint Values
				float ts_old = paint.getTextSize();
				int col_old = paint.getColor();
				boolean fb_old = paint.isFakeBoldText();
				
				//Start Game Results Actual
				if (!giResult.resultReady){
					// A failed submission shows the error text until resetConnectionError marks
					// the result ready about 2 seconds later. The results then appear with
					// whatever giResult holds.
					if (response.state!=3)
						functions.drawTextAt(canvas, paint, "Submitting score!", measurements.centerX, measurements.centerY, 2, false, false);
				
					if (response.state==3){
						functions.drawTextAt(canvas, paint, "Connection Error!", measurements.centerX, measurements.centerY, 2, false, false);
						functions.drawTextAt(canvas, paint, "Could not submit score", measurements.centerX, measurements.centerY+(paint.getTextSize()*1.5f), 2, false, false);
					}
					
				} else {
					// Your-results screen. Scores come from giResult, while the grid number,
					// difficulty and play count come from giPreview.
					if (gs == 5){
						//Result Final
						// Background
						canvas.drawBitmap(bmp.getBitmap(textures.game_results_score_ID), 
								bmp.getBoundsIn(textures.game_results_score_ID), bmp.getBoundsOut(textures.game_results_score_ID), paint);
						// Buttons
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_topscorebck_ID), btn.getCenterX(btn.GAME_RESULTS_YSCORE_TSCORE), 
								btn.getCenterY(btn.GAME_RESULTS_YSCORE_TSCORE), 2);
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_wordlistfwd_ID), btn.getCenterX(btn.GAME_RESULTS_YSCORE_WORDS), 
								btn.getCenterY(btn.GAME_RESULTS_YSCORE_WORDS), 2);
						// Texts
						functions.drawTextAt(canvas, paintTitle, "Your Results", crdResultsTitle.x, crdResultsTitle.y, 2, false, false);
						functions.drawTextAt(canvas, paintSubTitle, "Grid No.: " + functions.formatText(giPreview.gridID), crdGameID.x, crdGameID.y, 2, false, false);
						functions.drawTextAt(canvas, paintSubTitle, "Difficulty: " + functions.formatText(giPreview.gridDifficulty) + "/10", 
								crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
						functions.drawTextAt(canvas, paintSubTitle, "Times Played: " + functions.formatText(giPreview.gridPlayCount) + "/10", 
								crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
						
						functions.drawTextAt(canvas, paintScore, giResult.score + "", crdTopScore.x, crdTopScore.y, 2, false, false);
						functions.drawTextAt(canvas, paintWord, giResult.longestWord, crdLongestWord.x, crdLongestWord.y, 2, false, false);
						functions.drawTextAt(canvas, paintWordExtra, " (" + giResult.longestWord.length() + " letters)", crdLongestWord.x, crdLongestWord.y, 
								0, true, false, giResult.longestWord, paintScore);
						functions.drawTextAt(canvas, paintWord, giResult.bestScoringWord, crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
						functions.drawTextAt(canvas, paintWordExtra, " (" + giResult.bestScoringWordPoints + "pts)", crdBestScoringWord.x, crdBestScoringWord.y, 
								0, true, false, giResult.bestScoringWord, paintScore);
						functions.drawTextAt(canvas, paintScore, giResult.wordCount + "", crdMostWords.x, crdMostWords.y, 2, false, false);
						// Exactly one of these two branches draws for a non-negative average. Zero
						// shows a faded notice at 1/50 height, and the paint is then put back to
						// full alpha and the constructor's 1/30 size so later text is unaffected.
						if (giResult.pointAverage>0)
							functions.drawTextAt(canvas, paintScore, giResult.pointAverage + "", crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
						if (giResult.pointAverage==0){
							paintScore.setAlpha(125);
							paintScore.setTextSize(measurements.height / 50f);
							functions.drawTextAt(canvas, paintScore, "Too few words (20 words required)", crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
							paintScore.setAlpha(255);
							paintScore.setTextSize(measurements.height / 30f);
						}
						//Trophies
						if (giResult.bestWordTotalPoints && scaleTrophyTS < 5){
							canvas.save();
							canvas.scale(scaleTrophyTS, scaleTrophyTS, crdTrophyTS.x, crdTrophyTS.y);
							functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_results_trophy_ID), crdTrophyTS.x, crdTrophyTS.y, 2);
							canvas.restore();
						}
						if (giResult.bestWordLength && scaleTrophyLW < 5){
							canvas.save();
							canvas.scale(scaleTrophyLW, scaleTrophyLW, crdTrophyLW.x, crdTrophyLW.y);
							functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_results_trophy_ID), crdTrophyLW.x, crdTrophyLW.y, 2);
							canvas.restore();
						}
						if (giResult.bestWordScore && scaleTrophyBW < 5){
							canvas.save();
							canvas.scale(scaleTrophyBW, scaleTrophyBW, crdTrophyBW.x, crdTrophyBW.y);
							functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_results_trophy_ID), crdTrophyBW.x, crdTrophyBW.y, 2);
							canvas.restore();
						}
						if (giResult.bestWordCount && scaleTrophyMW < 5){
							canvas.save();
							canvas.scale(scaleTrophyMW, scaleTrophyMW, crdTrophyMW.x, crdTrophyMW.y);
							functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_results_trophy_ID), crdTrophyMW.x, crdTrophyMW.y, 2);
							canvas.restore();
						}
						if (giResult.bestWordPointAvg && scaleTrophyPA < 5){
							canvas.save();
							canvas.scale(scaleTrophyPA, scaleTrophyPA, crdTrophyPA.x, crdTrophyPA.y);
							functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_results_trophy_ID), crdTrophyPA.x, crdTrophyPA.y, 2);
							canvas.restore();
						}
						
						//New Record Notification
						if (drawNewRecord){
							canvas.save();
							canvas.rotate(720f*bmp.getScale(textures.game_results_record_ID), measurements.centerX, measurements.centerY-measurements.adHeight);
							canvas.drawBitmap(bmp.getBitmap(textures.game_results_record_ID), 
								bmp.getBoundsIn(textures.game_results_record_ID), bmp.getBoundsOut(textures.game_results_record_ID), paint);
							canvas.restore();
						}
					}
					
					// Top-results screen, drawn from giPreview. A category in which this round set
					// the record is drawn at alpha 125, so the earlier holder's value appears
					// faded.
					if (gs == 6){
						//Result Scores
						// Background
						canvas.drawBitmap(bmp.getBitmap(textures.game_results_score_ID), 
								bmp.getBoundsIn(textures.game_results_score_ID), bmp.getBoundsOut(textures.game_results_score_ID), paint);
						// Buttons
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_menubck_ID), 
								btn.getCenterX(btn.GAME_RESULTS_TSCORE_MENU), btn.getCenterY(btn.GAME_RESULTS_TSCORE_MENU), 2);
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_yourscorefwd_ID), 
								btn.getCenterX(btn.GAME_RESULTS_TSCORE_YSCORE), btn.getCenterY(btn.GAME_RESULTS_TSCORE_YSCORE), 2);
						// Texts + Vars
						if (giPreview.gridPlayCount==1){
							
							//Unplayed highscores
							paintName.setUnderlineText(false);
							paintWord.setUnderlineText(false);
							paintScore.setAlpha(125);
							paintName.setAlpha(125);
							functions.drawTextAt(canvas, paintTitle, "Top Results", crdResultsTitle.x, crdResultsTitle.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Grid No.: " + functions.formatText(giPreview.gridID), crdGameID.x, crdGameID.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Difficulty: " + functions.formatText(giPreview.gridDifficulty) + "/10", 
									crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Times Played: " + functions.formatText(giPreview.gridPlayCount) + "/10", 
									crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
							
							functions.drawTextAt(canvas, paintScore, "Unplayed", crdTopScore.x, crdTopScore.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "N/A", crdTopScoreName.x, crdTopScoreName.y, 1, false, false);
							functions.drawTextAt(canvas, paintScore, "Unplayed", crdLongestWord.x, crdLongestWord.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "N/A", crdLongestWordName.x, crdLongestWordName.y, 1, false, false);
							functions.drawTextAt(canvas, paintScore, "Unplayed", crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "N/A", crdBestScoringWordName.x, crdBestScoringWordName.y, 1, false, false);
							functions.drawTextAt(canvas, paintScore, "Unplayed", crdMostWords.x, crdMostWords.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "N/A", crdMostWordsName.x, crdMostWordsName.y, 1, false, false);
							functions.drawTextAt(canvas, paintScore, "Unplayed", crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "N/A", crdPointsAvgName.x, crdPointsAvgName.y, 1, false, false);
							paintScore.setAlpha(255);
							paintName.setAlpha(255);
							paintName.setUnderlineText(true);
							paintWord.setUnderlineText(true);
						} else {
							functions.drawTextAt(canvas, paintTitle, "Top Results", crdResultsTitle.x, crdResultsTitle.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Grid No.: " + functions.formatText(giPreview.gridID), crdGameID.x, crdGameID.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Difficulty: " + functions.formatText(giPreview.gridDifficulty) + "/10", 
									crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
							functions.drawTextAt(canvas, paintSubTitle, "Times Played: " + functions.formatText(giPreview.gridPlayCount) + "/10", 
									crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
							
							// The fade is switched off again right after the row so the next row
							// starts at full alpha.
							if (giResult.bestWordTotalPoints)
								paintScore.setAlpha(125);
							functions.drawTextAt(canvas, paintScore, giPreview.score + "", crdTopScore.x, crdTopScore.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "" + giPreview.scoreName, crdTopScoreName.x, crdTopScoreName.y, 1, false, false);
							if (giResult.bestWordTotalPoints)
								paintScore.setAlpha(255);
							
							if (giResult.bestWordLength){
								paintWord.setAlpha(125);
								paintWordExtra.setAlpha(125);
							}
							functions.drawTextAt(canvas, paintWord, giPreview.longestWord, crdLongestWord.x, crdLongestWord.y, 2, false, false);
							functions.drawTextAt(canvas, paintWordExtra, " (" + giPreview.longestWord.length() + " letters)", crdLongestWord.x, crdLongestWord.y, 
									0, false, false, giPreview.longestWord, paintScore);
							functions.drawTextAt(canvas, paintName, "" + giPreview.longestWordName, crdLongestWordName.x, crdLongestWordName.y, 1, false, false);
							if (giResult.bestWordLength){
								paintWord.setAlpha(255);
								paintWordExtra.setAlpha(255);
							}
							
							if (giResult.bestWordScore){
								paintWord.setAlpha(125);
								paintWordExtra.setAlpha(125);
							}
							functions.drawTextAt(canvas, paintWord, giPreview.bestScoringWord, crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
							functions.drawTextAt(canvas, paintWordExtra, " (" + giPreview.bestScoringWordPoints + "pts)", crdBestScoringWord.x, crdBestScoringWord.y, 
									0, false, false, giPreview.bestScoringWord, paintScore);
							functions.drawTextAt(canvas, paintName, "" + giPreview.bestScoringWordName, crdBestScoringWordName.x, crdBestScoringWordName.y, 1, false, false);
							if (giResult.bestWordScore){
								paintWord.setAlpha(255);
								paintWordExtra.setAlpha(255);
							}
							
							if (giResult.bestWordCount)
								paintScore.setAlpha(125);
							functions.drawTextAt(canvas, paintScore, giPreview.wordCount + "", crdMostWords.x, crdMostWords.y, 2, false, false);
							functions.drawTextAt(canvas, paintName, "" + giPreview.wordCountName, crdMostWordsName.x, crdMostWordsName.y, 1, false, false);
							if (giResult.bestWordCount)
								paintScore.setAlpha(255);
							
							if (giResult.bestWordPointAvg)
								paintScore.setAlpha(125);
							// The average is drawn even when it is zero, but the holder's name
							// only when it is not zero. This matches updateButtons collapsing that
							// name's button.
							functions.drawTextAt(canvas, paintScore, giPreview.pointAverage + "", crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
							if (giPreview.pointAverage!=0)
								functions.drawTextAt(canvas, paintName, "" + giPreview.pointAverageName, crdPointsAvgName.x, crdPointsAvgName.y, 1, false, false);
							if (giResult.bestWordPointAvg)
								paintScore.setAlpha(255);
						}
					}
					
					// Results menu. Only the background and the two navigation buttons are drawn
					// here; the play, leaderboard and exit buttons have touch areas but no bitmaps
					// of their own in this code.
					if (gs == 8){
						//Result Menu
						// Background
						canvas.drawBitmap(bmp.getBitmap(textures.game_results_menu_ID), 
								bmp.getBoundsIn(textures.game_results_menu_ID), bmp.getBoundsOut(textures.game_results_menu_ID), paint);
						// Buttons
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_wordlistbck_ID), 
								btn.getCenterX(btn.GAME_RESULTS_MENU_WORDS), btn.getCenterY(btn.GAME_RESULTS_MENU_WORDS), 2);
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_topscorefwd_ID), 
								btn.getCenterX(btn.GAME_RESULTS_MENU_SCORET), btn.getCenterY(btn.GAME_RESULTS_MENU_SCORET), 2);
					}
					
					// Word-list screen. The panel background is drawn after the navigation
					// buttons, and the clip keeps scrolled words inside the panel.
					if (gs == 7){
						//Result Words
						// Buttons
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_yourscorebck_ID), 
								btn.getCenterX(btn.GAME_RESULTS_WORDS_SCORE), btn.getCenterY(btn.GAME_RESULTS_WORDS_SCORE), 2);
						functions.drawBitmapAt(canvas, paint, bmp.getBitmap(textures.game_resbtn_menufwd_ID), 
								btn.getCenterX(btn.GAME_RESULTS_WORDS_MENU), btn.getCenterY(btn.GAME_RESULTS_WORDS_MENU), 2);
						// Background
						canvas.drawBitmap(bmp.getBitmap(textures.game_results_words_ID), 
								bmp.getBoundsIn(textures.game_results_words_ID), bmp.getBoundsOut(textures.game_results_words_ID), paint);
						// Texts
						canvas.save();
						canvas.clipRect(wordsContainer);
						paint.setFakeBoldText(true);
						paint.setTextSize(measurements.textSizeLarge);
						paint.setColor(Color.BLACK);
						paint.setUnderlineText(true);
						// Word i is centred horizontally with its baseline at top + (i+1)*size +
						// offset. With a size of 50 and an offset of -100, word 0 sits at top-50
						// and is clipped away, while word 3 sits at top+100.
						for (int i=0; i<=words.size()-1; i++)
							canvas.drawText(words.get(i), 
									(measurements.width/2)-(paint.measureText(words.get(i))/2), 
									wordsContainer.top+(((i+1)*paint.getTextSize()))+word_y_offset, paint);
						paint.setUnderlineText(false);
						canvas.restore();
						
						// The thumb's centre moves down the panel by the fraction offset / -max.
						// Example: with a max of 150 and an offset of -75 the fraction is 0.5, so
						// the thumb sits at the panel's middle. It is 2*STEP_VERTICAL_10 tall at
						// the right edge.
						canvas.drawRect(wordsContainer.right-measurements.STEP_HORIZONTAL_10, 
										wordsContainer.top+(((word_y_offset/(word_y_offset_max*-1))*(wordsContainer.bottom-wordsContainer.top)))
											-measurements.STEP_VERTICAL_10, 
										wordsContainer.right, 
										wordsContainer.top+(((word_y_offset/(word_y_offset_max*-1))*(wordsContainer.bottom-wordsContainer.top)))
											+measurements.STEP_VERTICAL_10, paintScrollBar);
						// The shared paint's colour, size and fake bold are restored here, and this
						// happens only in the word-list branch, the one that changed them.
						paint.setColor(col_old);
						paint.setTextSize(ts_old);
						paint.setFakeBoldText(fb_old);
					}
					
					// Drawn last so the dictionary overlays whichever screen is showing.
					if (dictionaryIsVisible() && dict!=null)
						dict.drawDictionary(canvas, paint);
				}
				// End Game Results Actual
				
			}
		}
	}
	
	/**
	 * Returns true when a touch was used. Nothing is handled before touchReady is set, and an open
	 * dictionary takes every press. The three action checks are separate ifs, but an event has
	 * only one action, so at most one of them applies.
	 */
	public boolean touchHandler(float x, float y, MotionEvent event){
		if (layoutDone){
			if (runResults){
				if (touchReady){
				
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						if (dictionaryIsVisible()){
							dict.touchDictionary(x, y);
							return true;
						}
						
						// The definition buttons here look up the player's own words, matching
						// what updateButtons placed on screen 5.
						if (gs==5){ //Final Results Screen
							if (btn.contains(btn.GAME_RESULTS_YSCORE_WORDS, x, y)){
								functions.vibrate(30);
								gs = 7;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_YSCORE_TSCORE, x, y)){
								functions.vibrate(30);
								gs = 6;
								updateButtons();
								return true;
							}
							if (btn.contains(btn.GAME_STATS_LW_DEF, x, y)){
								functions.vibrate(30);
								dict.getDataResponse(giResult.longestWord);
								return true;
							}
							if (btn.contains(btn.GAME_STATS_BSW_DEF, x, y)){
								functions.vibrate(30);
								dict.getDataResponse(giResult.bestScoringWord);
								return true;
							}
						}
						
						if (gs==6){ //Score Table Screen
							if (btn.contains(btn.GAME_RESULTS_TSCORE_MENU, x, y)){
								functions.vibrate(30);
								gs = 8;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_TSCORE_YSCORE, x, y)){
								functions.vibrate(30);
								gs = 5;
								updateButtons();
								return true;
							}
							if (btn.contains(btn.GAME_STATS_LW_DEF, x, y)){
								functions.vibrate(30);
								dict.getDataResponse(giPreview.longestWord);
								return true;
							}
							if (btn.contains(btn.GAME_STATS_BSW_DEF, x, y)){
								functions.vibrate(30);
								dict.getDataResponse(giPreview.bestScoringWord);
								return true;
							}
							// The stats taps do not return. They only record whose stats to show
							// and raise statsShow for the caller, and control falls through to the
							// final false.
							if (btn.contains(btn.GAME_STATS_HS, x, y)){
								functions.vibrate(30);
								statsPlayerID = giPreview.scorePID;
								statsPlayerName = giPreview.scoreName;
								statsShow = true;
							}
							if (btn.contains(btn.GAME_STATS_LW, x, y)){
								functions.vibrate(30);
								statsPlayerID = giPreview.longestWordPID;
								statsPlayerName = giPreview.longestWordName;
								statsShow = true;
							}
							if (btn.contains(btn.GAME_STATS_BS, x, y)){
								functions.vibrate(30);
								statsPlayerID = giPreview.bestScoringWordPID;
								statsPlayerName = giPreview.bestScoringWordName;
								statsShow = true;
							}
							if (btn.contains(btn.GAME_STATS_MW, x, y)){
								functions.vibrate(30);
								statsPlayerID = giPreview.wordCountPID;
								statsPlayerName = giPreview.wordCountName;
								statsShow = true;
							}
							if (btn.contains(btn.GAME_STATS_PA, x, y)){
								functions.vibrate(30);
								statsPlayerID = giPreview.pointAveragePID;
								statsPlayerName = giPreview.pointAverageName;
								statsShow = true;
							}
						}
						
						if (gs==7){ //Word List Screen
							if (btn.contains(btn.GAME_RESULTS_WORDS_SCORE, x, y)){
								functions.vibrate(30);
								gs = 5;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_WORDS_MENU, x, y)){
								functions.vibrate(30);
								gs = 8;
								return true;
							}
							
							// A press inside the panel might be a tap or a drag. It records the
							// start y, the time and the current offset for the move and up
							// handlers.
							if (functions!=null)
							if (functions.isInside(x, y, wordsContainer.left, wordsContainer.top, 
									wordsContainer.right, wordsContainer.bottom)){
								y_old = y;
								total_move=0l;
								pressStartTime = System.currentTimeMillis();
								moving_y = true;
								y_move_last = word_y_offset;
								return true;
							}
						}
						
						if (gs==8){ //Result Menu
							if (btn.contains(btn.GAME_RESULTS_MENU_WORDS, x, y)){
								functions.vibrate(30);
								gs = 7;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_MENU_SCORET, x, y)){
								functions.vibrate(30);
								gs = 6;
								updateButtons();
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_MENU_EXIT, x, y)){
								functions.vibrate(30);
								runResults = false;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_MENU_PLAY, x, y)){
								functions.vibrate(30);
								playAgain = true;
								runResults = false;
								return true;
							}
							if (btn.contains(btn.GAME_RESULTS_MENU_LEADERBOARD, x, y)){
								functions.vibrate(30);
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
								try {
									i.setData(Uri.parse("http://www.gamestudio.example/word_brain/stats.asp?v=" + versionName + "&u=" + usp.getPID() + "&p=" + Boolean.toString(usp.isPremium()) + "#" + usp.getPID()));
									ctx.startActivity(i);
								} catch (NullPointerException e) {}
								return true;
							}
							
						}
						
					} if (event.getAction() == MotionEvent.ACTION_MOVE){
						if (!runResults)
							return false;
						
						if (gs==7){
							if (!dictionaryIsVisible())
								if (moving_y && (System.currentTimeMillis()-pressStartTime)>100){
									if (y-y_old>0f)
										total_move+=y-y_old;
									if (y-y_old<0f)
										total_move-=y-y_old;
									y_move = y-y_old;
									
									//Scroll up
									// A list that fits the panel has a negative max and stays at 0.
									if (y_move_last+y_move<=(word_y_offset_max*-1))
										word_y_offset = Math.min(word_y_offset_max*-1, 0f);
									//Scroll down
									if (y_move_last+y_move>=0f)
										word_y_offset = 0f;
									//Mid scroll
									if (y_move_last+y_move>word_y_offset_max*-1 && 
										y_move_last+y_move<0){
											word_y_offset = y_move_last+y_move; 
									}
									
									return true;
								}
						}
						
					} if (event.getAction() == MotionEvent.ACTION_UP){
						if (!runResults)
							return false;
						
						if (gs==7){
							if (!dictionaryIsVisible()){
								if (moving_y &&
										total_move<measurements.STEP_VERTICAL_30){
									functions.vibrate(20);
									moving_y = false;
									dict.getDataResponse(getWordAt(x, y));
									return true;
								}
								pressStartTime = 0l;
								moving_y = false;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Enables touch after one second. When a new record is pending it leaves touchReady false, and
	 * animTrophies sets it once the trophies have finished.
	 */
	private void touchDelay(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				sleep(1000);
				if (!giResult.newRecord)
					touchReady = true;
			}
		}).start();
	}
	
	void sleep(int timeToSleep){
		try {
			Thread.sleep(timeToSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits for the layout, plays the record sound and grows the badge by 0.01 every 10 ms until
	 * its scale reaches 1, which is about 99 steps from 0.01. It stops early if runResults is
	 * cleared.
	 */
	void animNewRecord(){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Results closed before the reply came: nothing is left to animate.
				if (!runResults)
					return;
				float scale = bmp.getScale(textures.game_results_record_ID);
				
				//Wait until game result page is loaded
				while (runResults && !layoutDone)
					if (functions!=null) functions.sleep(10);
				if (!runResults)
					return;
				
				sound.playSound(sound.SOUND_RECORD_ID);
				while (scale<1 && runResults){
					scale+=0.01f;
					bmp.setBoundsOut(textures.game_results_record_ID, measurements.centerX, measurements.centerY-measurements.adHeight, scale);
					if (functions!=null) functions.sleep(10);
				}
				
				try {
					// Adding 0.01 in float steps rarely lands on exactly 1, so the final size is
					// set explicitly.
					bmp.setBoundsOut(textures.game_results_record_ID, measurements.centerX, measurements.centerY-measurements.adHeight, 1f);
				} catch(Exception e){}
				
				if (runResults && functions!=null) functions.sleep(1000);
				
				// The trophy animation starts only from here, so trophies appear only after a
				// new-record animation. The badge stops being drawn once the trophies have
				// started.
				animTrophies();
				//Record animation complete no need to draw anymore
				drawNewRecord = false;
			}
		}).start();
	}
	
	/**
	 * Shrinks all five trophy scales together every 5 ms until PA, the largest, reaches 1. PA
	 * needs 400 steps (about 2 s) to go from 9 to 1, and TS stops at 1 after 200 steps. Touch is
	 * then enabled.
	 */
	void animTrophies(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				while (scaleTrophyPA>1 && runResults){
					if (scaleTrophyTS>1)
						scaleTrophyTS-=0.02f;
					if (scaleTrophyLW>1)
						scaleTrophyLW-=0.02f;
					if (scaleTrophyBW>1)
						scaleTrophyBW-=0.02f;
					if (scaleTrophyMW>1)
						scaleTrophyMW-=0.02f;
					if (scaleTrophyPA>1)
						scaleTrophyPA-=0.02f;
					functions.sleep(5);
				}
				
				touchReady = true;
			}
		}).start();
	}
	
	/**
	 * Maps a touch to a word by row. The index is (y - top - offset) / size, truncated. Example:
	 * top 200, offset -100, size 50 and y 260 give 160/50 = 3.2, which is row 3. Word 3's baseline
	 * is at 200+200-100 = 300, so its row spans 250 to 300. The x test uses a fresh bold paint at
	 * the draw size to match the centred text. A miss returns an empty string.
	 */
	String getWordAt(float x, float y){
		Paint tmpPaint = new Paint();
		tmpPaint.setFakeBoldText(true);
		tmpPaint.setTextSize(measurements.textSizeLarge);
		
		int wordIndex = (int)((y-wordsContainer.top-(word_y_offset))/measurements.textSizeLarge);
		
		functions.logCat("Word Index", wordIndex + "");
		//Check if there is a word on this line
		if (wordIndex>=0&&wordIndex<words.size()){
			//Check X position of word
			if (x>(measurements.width/2)-tmpPaint.measureText(words.get(wordIndex))/2 && 
				x<tmpPaint.measureText(words.get(wordIndex))/2+(measurements.width/2))
				
				return words.get(wordIndex);
			functions.logCat("X Min", (measurements.width/2)-tmpPaint.measureText(words.get(wordIndex)) + "");
			functions.logCat("X Max", (measurements.width/2)-tmpPaint.measureText(words.get(wordIndex)) + "");
			functions.logCat("X", x + "");
		}
		
		return "";
	}
	
	/**
	 * Submits the round on a background thread. The state and the readiness flag are reset first,
	 * and any earlier connection is cancelled. No network, no reply or a reply without "record
	 * added" leads to state 3 and resetConnectionError. Success marks the result ready, starts the
	 * record animation if this round set one, and then requests the player-stats update.
	 */
	public void saveScoretoServer(){
		response.state = 0;
		data.cancelConnection();
		
		giResult.resultReady = false;
		new Thread(new Runnable(){
			@Override
			public void run(){
				//Connect to internet
				if (!data.isConnected(ctx)){
					Log.e("Internet","Not Connected: save player score");
					response.info = "Not connected to a network!";
					response.state = 3;
					resetConnectionError();
				} else {
					String req = "";
					// Create webstring
					req="?g="+giPreview.gridID;
					req+="&PID="+usp.getPID();
					req+="&PUID="+usp.getUIDCODE();
					req+="&s="+giResult.score;
					req+="&wl="+giResult.longestWord;
					req+="&wls="+giResult.longestWordPoints;
					req+="&wbs="+giResult.bestScoringWordPoints;
					req+="&wbss="+giResult.bestScoringWord;
					req+="&wc="+giResult.wordCount;
					req+="&wpa="+Float.toString((giResult.pointAverage)).replace(",", ".");
					
					functions.logCat("Webstring", "sgs.asp" + req);
					// This replaces the response object itself, not just its state, so DrawResults
					// and updateButtons read the newest reply. No reply object (a timeout or
					// failure) counts as a failed submission.
					DataResponse reply = data.getResponse("sgs.asp" + req, 2, functions.getDebug());
					if (reply!=null) response = reply; else response.state = 3;
					
					if (response!=null){
						if (response.state==3){
							Log.e("Internet","Error: Could not submit results");
							resetConnectionError();
							return;
						} else {
							if (response.dataString.contains("record added")){
								giResult.resultReady = true;
								if (giResult.newRecord){
									drawNewRecord = true;
									animNewRecord();
								}
								response.state = 0;
							} else {
								Log.e("Internet","Error: Could not submit results");
								response.state = 3;
								response.info = "Error: Could not submit results!";
								resetConnectionError();
								return;
							}
						}
						
						// Update the player stats
						req="?PID="+usp.getPID()+"&v="+versionName;
						functions.logCat("Webstring", "player_stat_update.asp" + req);
						// The stats reply replaces response with state 0. A missing reply leaves
						// the submission's response in place, because the failure is caught.
						try {
							DataResponse update = data.getResponse("player_stat_update.asp" + req, 2, functions.getDebug());
							update.state = 0;
							response = update;
						} catch (NullPointerException e){}
					}
				}
			}
		}).start();
	}
	
	/**
	 * After 2 seconds, clears the error and shows the results anyway. A new record is still
	 * animated, as it is after a successful submission.
	 */
	void resetConnectionError(){
		new Thread(new Runnable(){
			@Override
			public void run(){
				functions.sleep(2000);
				response.info = "";
				response.state = 0;
				giResult.resultReady = true;
				if (giResult.newRecord){
					drawNewRecord = true;
					animNewRecord();
				}
			}
		}).start();
	}
	
	/**
	 * Joins giResult.words with commas: a leading comma is added for each word and the first one
	 * is then removed. For example, CAT and DOG give ",CAT,DOG" and then "CAT,DOG"; an empty list
	 * gives an empty string.
	 */
	String arrayToString(){
		String tmpStr = "";
		
		for (int i=0; i<giResult.words.size(); i++){
			tmpStr = tmpStr.concat(",").concat("" + giResult.words.get(i));
		}
		tmpStr = tmpStr.replaceFirst(",", "");
		return (tmpStr);
	}
	
	/**
	 * False before loadResults creates the dictionary and after emptyVariables releases it.
	 */
	boolean dictionaryIsVisible(){
		if (dict!=null)
			return dict.showDictionary;
		else
			return false;
	}

	protected int getGameState(){
		return gs;
	}
	/**
	 * Unlike the touch transitions, this does not call updateButtons, so the name and definition
	 * buttons keep their previous bounds.
	 */
	protected void setGameState(int gs){
		this.gs = gs;
	}
	protected boolean doReplay(){
		return playAgain;
	}

	/**
	 * Needs the dictionary that loadResults creates.
	 */
	public void loadDictionary(String word)
	{
		dict.getDataResponse(word);
	}
	
	/**
	 * statsShow stays raised until the caller clears it with setStatsShow.
	 */
	boolean getStatsShow(){return statsShow;}
	void setStatsShow(boolean show){this.statsShow = show;}
	
	String getStatsName(){return statsPlayerName;}
	double getStatsID(){return statsPlayerID;}
	
	/**
	 * Clears runResults first so that drawing, touch handling and the animation loops stop, then
	 * frees the dictionary, bitmaps, data handler and references. layoutDone stays set, so a later
	 * loadResults call does nothing.
	 */
	public void emptyVariables(){
		runResults=false;
		
		if (functions.isLoaded(dict)){
			dict.emptyVariables();
			dict=null;
		}
		crdResults=null;
		
		crdGameID=null;
		crdGameDifficulty=null;
		crdGamePlayCount=null;
		crdTopScore=null;
		crdTopScoreName=null;
		crdLongestWord=null;
		crdLongestWordName=null;
		crdBestScoringWord=null;
		crdBestScoringWordName=null;
		crdMostWords=null;
		crdMostWordsName=null;
		crdPointsAvg=null;
		crdPointsAvgName=null;
		
		if (functions.isLoaded(bmp))
			bmp.removeBitmap(textures.game_results_menu_ID);
		if (functions.isLoaded(bmp))
			bmp.removeBitmap(textures.game_results_score_ID);
		if (functions.isLoaded(bmp))
			bmp.removeBitmap(textures.game_results_words_ID);
		if (functions.isLoaded(bmp))
			bmp.removeBitmap(textures.game_results_trophy_ID);
		if (functions.isLoaded(bmp))
			bmp.removeBitmap(textures.game_results_record_ID);
		if (functions.isLoaded(bmp)){
			bmp.removeBitmap(textures.game_resbtn_menubck_ID);
			bmp.removeBitmap(textures.game_resbtn_menufwd_ID);
			bmp.removeBitmap(textures.game_resbtn_wordlistbck_ID);
			bmp.removeBitmap(textures.game_resbtn_wordlistfwd_ID);
			bmp.removeBitmap(textures.game_resbtn_yourscorebck_ID);
			bmp.removeBitmap(textures.game_resbtn_yourscorefwd_ID);
			bmp.removeBitmap(textures.game_resbtn_topscorebck_ID);
			bmp.removeBitmap(textures.game_resbtn_topscorefwd_ID);
		}
		
		if (functions.isLoaded(data)){
			data.emptyVariables();
			data=null;
		}
		if (functions.isLoaded(response)){
			response=null;
		}
		
		ctx=null;
		usp=null;
		functions=null;
		measurements=null;
		bmp=null;
		btn=null;
		textures=null;
		sound=null;
		words=null;
		
		paintScore=null;
		paintWord=null;
		paintWordExtra = null;
		paintName=null;
		paintSubTitle=null;
		paintTitle=null;
		paintScrollBar = null;
	}
}
