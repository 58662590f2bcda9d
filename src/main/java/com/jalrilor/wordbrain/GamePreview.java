/*
 * Shows the preview screen for a word grid. initialize builds the bitmap, layout points, buttons
 * and paints, then getGridPreview fetches the grid's record data on a background thread into the
 * shared GameGridInfo and DataResponse objects. While gi.gridReady is false and response.state is
 * not 3, drawPreview shows animated "Retrieving" text. On state 3 it shows a connection error, and
 * otherwise it draws the grid's stats. touchHandler turns taps into a new fetch, a play request
 * (readyToPlay plus playgridID) or a stats request, which is read back through the package-private
 * accessors; emptyVariables releases everything and leaves runPreview false.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.TextureManager;

public class GamePreview {
	Context ctx;
	Functions f;
	Measurements m;
	ButtonManager btn;
	BitmapManager bmp;
	TextureManager t;
	DataHandler data;
	DataResponse response;
	GameGridInfo gi;
	GamePoints points;

	Paint paintScore, paintWord, paintWordExtra, paintName, paintTitle, paintSubTitle;
	
	/**
	 * Drawing and touches act only while loaded and runPreview are both true; readyToPlay is
	 * raised by a Play tap and nothing in this class clears it.
	 */
	public boolean 
		runPreview = true, 
		loaded = false, 
		readyToPlay = false;

	/**
	 * Layout anchors in screen pixels: the plain names hold the value text positions (x 480 design
	 * units), and the Name variants hold the player-name labels at x 880.
	 */
	Functions.Coordinate 
		crdGameID, crdGameDifficulty, crdGamePlayCount, 
		crdTopScore, crdTopScoreName, 
		crdLongestWord, crdLongestWordName, 
		crdBestScoringWord, crdBestScoringWordName, 
		crdMostWords, crdMostWordsName,
		crdPointsAvg, crdPointsAvgName;

	/**
	 * playgridID copies gi.gridID at the moment Play is tapped, so later changes to gi.gridID
	 * leave it unchanged.
	 */
	double tmpGridID = 0, playgridID = 0;

	int gs;

	/**
	 * Pending stats request, filled by a stats tap in touchHandler and read or cleared through
	 * getStatsShow, setStatsShow, getStatsName and getStatsID.
	 */
	boolean statsShow = false;
	String statsPlayerName = "";
	double statsPlayerID = 0;
	
	public GamePreview() {
	}
	
	/**
	 * Must run before drawPreview or touchHandler do anything, since both check loaded.
	 */
	public void initialize(Context ctx, BitmapManager bmp, ButtonManager btn, Functions f, Measurements m, TextureManager t, GamePoints points, GameGridInfo gridInfo, int gameState) {
		this.bmp = bmp;
		this.btn = btn;
		this.ctx = ctx;
		this.f = f;
		this.m = m;
		this.t = t;
		this.points = points;
		this.gs = gameState;
		
		gi = gridInfo;
		data = new DataHandler();
		data.initialiseInternet("https://www.puzzle-host.example/word_brain", "Puzzle network", 10000, 10000);
		response = new DataResponse();

		// Layout, buttons and paints must all exist before getGridPreview starts its thread,
		// because that thread calls updateButtons, which reads paintName and the name coordinates.
		loadBitmaps();
		addCoordinates();
		addButtons();

		// Text sizes are fractions of screen height; on a 1920-pixel-high screen, /40 gives 48,
		// /30 gives 64 and /50 gives 38.4.
		paintTitle = f.setupPaint(m.height / 40.0f, Color.BLACK, true, true, false);
		paintSubTitle = f.setupPaint(m.height / 40.0f, Color.BLACK, true, true, false);
		paintWord = f.setupPaint(m.height / 30.0f, Color.BLACK, true, true, true);
		paintWordExtra = f.setupPaint(m.height / 50.0f, Color.BLACK, true, true, false);
		paintScore = f.setupPaint(m.height / 30.0f, Color.BLACK, true, true, false);
		paintName = f.setupPaint(m.height / 40.0f, Color.rgb(255, 222, 0), true, true, true);

		getGridPreview();

		// Until here drawPreview and touchHandler stay inert, even though the fetch thread may
		// already be running.
		loaded = true;
	}

	private void loadBitmaps() {
		// The bitmap id is stored on t so that drawPreview and emptyVariables can find it; its
		// output bounds stretch it over the whole screen.
		t.game_preview_ID = bmp.addBitmap(ctx, t.game_preview);
		bmp.setBoundsOut(t.game_preview_ID, 0, 0, m.width, m.height);
	}

	private void addCoordinates() {
		// Design-unit positions are scaled per axis; with xMDPI 1.5, x 480 becomes 720 pixels.
		crdGameID = f.new Coordinate(480 * m.xMDPI, 70 * m.yMDPI);
		crdGameDifficulty = f.new Coordinate(480 * m.xMDPI, 145 * m.yMDPI);
		crdGamePlayCount = f.new Coordinate(480 * m.xMDPI, 190 * m.yMDPI);

		// Rows are about 187 design units apart (373, 560, 748, 934, 1121), and each name label
		// sits about 83 units above its value.
		crdTopScore = f.new Coordinate(480 * m.xMDPI, 373 * m.yMDPI);
		crdTopScoreName = f.new Coordinate(880 * m.xMDPI, 290 * m.yMDPI);
		crdLongestWord = f.new Coordinate(480 * m.xMDPI, 560 * m.yMDPI);
		crdLongestWordName = f.new Coordinate(880 * m.xMDPI, 477 * m.yMDPI);
		crdBestScoringWord = f.new Coordinate(480 * m.xMDPI, 748 * m.yMDPI);
		crdBestScoringWordName = f.new Coordinate(880 * m.xMDPI, 664 * m.yMDPI);
		crdMostWords = f.new Coordinate(480 * m.xMDPI, 934 * m.yMDPI);
		crdMostWordsName = f.new Coordinate(880 * m.xMDPI, 851 * m.yMDPI);
		crdPointsAvg = f.new Coordinate(480 * m.xMDPI, 1121 * m.yMDPI);
		crdPointsAvgName = f.new Coordinate(880 * m.xMDPI, 1038 * m.yMDPI);
	}

	private void addButtons() {
		// New grid and Play share one row (y 1254 to 1408), with New grid on the left (x 56 to
		// 433) and Play on the right (x 527 to 904), in design units scaled by xMDPI and yMDPI.
		btn.GAME_PREVIEW_NEW_GRID = btn.addButton(56, 1254, 433, 1408, 5, m.xMDPI, m.yMDPI);
		btn.GAME_PREVIEW_PLAY = btn.addButton(527, 1254, 904, 1408, 5, m.xMDPI, m.yMDPI);

		// stats buttons get their bounds once the preview data has arrived
		btn.GAME_STATS_HS = btn.addButton(0, 0, 0, 0, 5, m.xMDPI, m.yMDPI);
		btn.GAME_STATS_LW = btn.addButton(0, 0, 0, 0, 5, m.xMDPI, m.yMDPI);
		btn.GAME_STATS_BS = btn.addButton(0, 0, 0, 0, 5, m.xMDPI, m.yMDPI);
		btn.GAME_STATS_MW = btn.addButton(0, 0, 0, 0, 5, m.xMDPI, m.yMDPI);
		btn.GAME_STATS_PA = btn.addButton(0, 0, 0, 0, 5, m.xMDPI, m.yMDPI);
	}

	/**
	 * Runs on the fetch thread after gi.loadData. It sizes the five stats buttons so that they can
	 * be tapped only where a real name is shown.
	 */
	private void updateButtons() {
		if (runPreview) {
			f.logCat("DO BUTTON UPDATE", "upd");

			// response state 3 marks a failed request
			if (gi.gridPlayCount == 0 || response.state == 3) {
				btn.adjustButton(btn.GAME_STATS_HS, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
				btn.adjustButton(btn.GAME_STATS_LW, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
				btn.adjustButton(btn.GAME_STATS_BS, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
				btn.adjustButton(btn.GAME_STATS_MW, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
				btn.adjustButton(btn.GAME_STATS_PA, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
			} else {
				// Each bound comes from drawTextsBound with the same paint, text, position and
				// alignment 1 that drawPreview uses for the name, so the tap area matches the
				// drawn label.
				btn.adjustButton(btn.GAME_STATS_HS,
						f.drawTextsBound(paintName, gi.scoreName, crdTopScoreName.x, crdTopScoreName.y, 1, m.STEP_HORIZONTAL_5));
				btn.adjustButton(btn.GAME_STATS_LW,
						f.drawTextsBound(paintName, gi.longestWordName, crdLongestWordName.x, crdLongestWordName.y, 1, m.STEP_HORIZONTAL_5));
				btn.adjustButton(btn.GAME_STATS_BS,
						f.drawTextsBound(paintName, gi.bestScoringWordName, crdBestScoringWordName.x, crdBestScoringWordName.y, 1, m.STEP_HORIZONTAL_5));
				btn.adjustButton(btn.GAME_STATS_MW,
						f.drawTextsBound(paintName, gi.wordCountName, crdMostWordsName.x, crdMostWordsName.y, 1, m.STEP_HORIZONTAL_5));					
				btn.adjustButton(btn.GAME_STATS_PA,
						f.drawTextsBound(paintName, gi.pointAverageName, crdPointsAvgName.x, crdPointsAvgName.y, 1, m.STEP_HORIZONTAL_5));					
			}
			// A zero point average hides its name in drawPreview, so its button is collapsed too.
			if (gi.pointAverage == 0) {
				btn.adjustButton(btn.GAME_STATS_PA, 0, 0, 0, 0, m.xMDPI, m.yMDPI);
			}
		}
	}

	public void drawPreview(Canvas c, Paint p) {
		if (loaded && runPreview) {
			c.save();
			// While loading, the clip keeps the bottom quarter of the background (the button row)
			// from being drawn.
			if (!gi.gridReady) {
				c.clipRect(0, 0, m.width, m.height * 0.75f);
			}
			c.drawBitmap(bmp.getBitmap(t.game_preview_ID), bmp.getBoundsIn(t.game_preview_ID),
					bmp.getBoundsOut(t.game_preview_ID), p);
			
			// on a failed request (state 3) the retry button area is drawn as well
			if (response.state == 3) {
				c.restore();
				c.save();
				// The failure clip is the left half of the bottom quarter, where New grid sits; on
				// a 1080x1920 screen that is x 0 to 540, y 1440 to 1920.
				c.clipRect(0, m.height * 0.75f, m.width/2, m.height);
			}

			// When state is not 3, this draw repeats the first one under the same clip.
			c.drawBitmap(bmp.getBitmap(t.game_preview_ID), bmp.getBoundsIn(t.game_preview_ID),
			bmp.getBoundsOut(t.game_preview_ID), p);

			c.restore();
			
			if (!gi.gridReady && response.state != 3) {
				// Spaces and dots are both repeated f.textRot times, so the padding stays
				// balanced; with textRot 2 the text is "  Retrieving..".
				f.drawTextAt(c, paintTitle, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdGameID.x, crdGameID.y, 2, false, false);
				f.drawTextAt(c, paintSubTitle, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
				f.drawTextAt(c, paintSubTitle, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
				f.drawTextAt(c, paintScore, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdTopScore.x, crdTopScore.y, 2, false, false);
				f.drawTextAt(c, paintScore, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdLongestWord.x, crdLongestWord.y, 2, false, false);
				f.drawTextAt(c, paintScore, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
				f.drawTextAt(c, paintScore, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdMostWords.x, crdMostWords.y, 2, false, false);
				f.drawTextAt(c, paintScore, f.repeatString(" ", f.textRot) + "Retrieving" + f.repeatString(".", f.textRot), 
						crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
			} else {
				// On failure the grid number, difficulty and play count are not drawn; only the
				// five stat slots carry the error.
				if (response.state == 3) {
					f.drawTextAt(c, paintSubTitle, "Could not connect. Please try again!", 
							crdTopScore.x, crdTopScore.y, 2, false, false);
					f.drawTextAt(c, paintSubTitle, "Could not connect. Please try again!", 
							crdLongestWord.x, crdLongestWord.y, 2, false, false);
					f.drawTextAt(c, paintSubTitle, "Could not connect. Please try again!", 
							crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
					f.drawTextAt(c, paintSubTitle, "Could not connect. Please try again!", 
							crdMostWords.x, crdMostWords.y, 2, false, false);
					f.drawTextAt(c, paintSubTitle, "Could not connect. Please try again!", 
							crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
				} else {
					// A grid that has never been played gets placeholder text, matching the
					// zero-size stats buttons set in updateButtons.
					if (gi.gridPlayCount == 0) {
						f.drawTextAt(c, paintTitle, "Grid No.: " + f.formatText(gi.gridID),
								crdGameID.x, crdGameID.y, 2, false, false);
						f.drawTextAt(c, paintSubTitle, "Difficulty: " + f.formatText(gi.gridDifficulty) + "/10",
								crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
						f.drawTextAt(c, paintSubTitle, "Times Played: " + f.formatText(gi.gridPlayCount) + "/10",
								crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
						f.drawTextAt(c, paintScore, "Unplayed",
								crdTopScore.x, crdTopScore.y, 2, false, false);
						f.drawTextAt(c, paintName, "N/A",
								crdTopScoreName.x, crdTopScoreName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "Unplayed",
								crdLongestWord.x, crdLongestWord.y, 2, false, false);
						f.drawTextAt(c, paintName, "N/A",
								crdLongestWordName.x, crdLongestWordName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "Unplayed",
								crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
						f.drawTextAt(c, paintName, "N/A",
								crdBestScoringWordName.x, crdBestScoringWordName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "Unplayed",
								crdMostWords.x, crdMostWords.y, 2, false, false);
						f.drawTextAt(c, paintName, "N/A",
								crdMostWordsName.x, crdMostWordsName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "Unplayed",
								crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
						f.drawTextAt(c, paintName, "N/A",
								crdPointsAvgName.x, crdPointsAvgName.y, 1, false, false);
					} else {
						f.drawTextAt(c, paintTitle, "Grid No.: " + f.formatText(gi.gridID),
								crdGameID.x, crdGameID.y, 2, false, false);
						f.drawTextAt(c, paintSubTitle, "Difficulty: " + f.formatText(gi.gridDifficulty) + "/10",
								crdGameDifficulty.x, crdGameDifficulty.y, 2, false, false);
						f.drawTextAt(c, paintSubTitle, "Times Played: " + f.formatText(gi.gridPlayCount) + "/10",
								crdGamePlayCount.x, crdGamePlayCount.y, 2, false, false);
						f.drawTextAt(c, paintScore, gi.score + "",
								crdTopScore.x, crdTopScore.y, 2, false, false);
						f.drawTextAt(c, paintName, "" + gi.scoreName,
								crdTopScoreName.x, crdTopScoreName.y, 1, false, false);
						// The longest word is shown by its length, so a seven-letter word is drawn
						// as "7 letters".
						f.drawTextAt(c, paintScore, gi.longestWord.length() + " letters",
								crdLongestWord.x, crdLongestWord.y, 2, false, false);
						f.drawTextAt(c, paintName, "" + gi.longestWordName,
								crdLongestWordName.x, crdLongestWordName.y, 1, false, false);
						f.drawTextAt(c, paintScore, gi.bestScoringWordPoints + "pts",
								crdBestScoringWord.x, crdBestScoringWord.y, 2, false, false);
						f.drawTextAt(c, paintName, "" + gi.bestScoringWordName,
								crdBestScoringWordName.x, crdBestScoringWordName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "" + gi.wordCount,
								crdMostWords.x, crdMostWords.y, 2, false, false);
						f.drawTextAt(c, paintName, "" + gi.wordCountName,
								crdMostWordsName.x, crdMostWordsName.y, 1, false, false);
						f.drawTextAt(c, paintScore, "" + gi.pointAverage,
								crdPointsAvg.x, crdPointsAvg.y, 2, false, false);
						// Skipped when the average is zero, matching the collapsed GAME_STATS_PA
						// button.
						if (gi.pointAverage != 0) {
							f.drawTextAt(c, paintName, "" + gi.pointAverageName,
									crdPointsAvgName.x, crdPointsAvgName.y, 1, false, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on ACTION_DOWN. It returns true only for New grid and Play taps; stats taps update
	 * the stats fields but still return false.
	 */
	public boolean touchHandler(MotionEvent event, float x, float y) {		
		if (loaded && runPreview && gi != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// New grid is tappable once a grid is ready or after a failure, the two cases in
				// which drawPreview shows its button. getGridPreview cancels any running
				// connection first.
				if (gi.gridReady || response.state == 3) {
					if (btn.contains(btn.GAME_PREVIEW_NEW_GRID, x, y)
							&& btn.isEnabled(btn.GAME_PREVIEW_NEW_GRID)) {
						f.vibrate(30);
						getGridPreview();
						return true;
					}
				}

				// Play needs a loaded grid, since drawPreview clips the button row away while
				// gi.gridReady is false.
				if (gi.gridReady) {
					if (btn.contains(btn.GAME_PREVIEW_PLAY, x, y)
							&& btn.isEnabled(btn.GAME_PREVIEW_PLAY)) {
						if (gi.gridReady) {
							f.vibrate(30);
							playgridID = gi.gridID;
							readyToPlay = true;
							return true;
						} else {
							return false;
						}
					}
				}
				
				// Each stats hit needs a nonzero player id, and getGridPreview resets all five ids
				// to 0, so these taps do nothing until the ids are filled again. If several areas
				// overlap the tap, the last matching block wins.
				if (btn.contains(btn.GAME_STATS_HS, x, y)
					 	&& gi.scorePID != 0) {
					f.vibrate(30);
					statsPlayerID = gi.scorePID;
					statsPlayerName = gi.scoreName;
					statsShow = true;
				}
				if (btn.contains(btn.GAME_STATS_LW, x, y)
					 	&& gi.longestWordPID != 0) {
					f.vibrate(30);
					statsPlayerID = gi.longestWordPID;
					statsPlayerName = gi.longestWordName;
					statsShow = true;
				}
				if (btn.contains(btn.GAME_STATS_BS, x, y)
					 	&& gi.bestScoringWordPID != 0) {
					f.vibrate(30);
					statsPlayerID = gi.bestScoringWordPID;
					statsPlayerName = gi.bestScoringWordName;
					statsShow = true;
				}
				if (btn.contains(btn.GAME_STATS_MW, x, y)
					 	&& gi.wordCountPID != 0) {
					f.vibrate(30);
					statsPlayerID = gi.wordCountPID;
					statsPlayerName = gi.wordCountName;
					statsShow = true;
				}
				if (btn.contains(btn.GAME_STATS_PA, x, y)
					 	&& gi.pointAveragePID != 0) {
					f.vibrate(30);
					statsPlayerID = gi.pointAveragePID;
					statsPlayerName = gi.pointAverageName;
					statsShow = true;
				}
			}
		}
		return false;
	}

	/**
	 * Resets the request state and grid flags on the calling thread, then does the network work on
	 * a new thread.
	 */
	public void getGridPreview() {
		if (response != null) {
			response.state = 0;
		} else {
			response = new DataResponse();
		}
		data.cancelConnection();
		// Clearing gridReady sends drawPreview back to the "Retrieving" text and disables Play
		// until the new data is in.
		gi.gridReady = false;
		gi.scorePID = 0;
		gi.longestWordPID = 0;
		gi.bestScoringWordPID = 0;
		gi.wordCountPID = 0;
		gi.pointAveragePID = 0;

		// The worker replaces the response field with the result of getResponse, when there is
		// one; the draw and touch code read its state from the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When there is no network, the request fails at once with state 3 and no request
				// is sent.
				if (data.isConnected(ctx)) {
					f.logCat("Webstring", "gngp.asp");
					// When getResponse returns null, the request counts as failed (state 3).
					DataResponse reply = data.getResponse("gngp.asp", 2, f.getDebug());
					if (reply != null) response = reply; else response.state = 3;
					if (response != null && response.state != 3) {
						// valid preview data is separated by '\u00ac'
						if (response.dataString.contains("\u00ac")) {
							gi.loadData(response.dataString);
							// For a grid that is not new, the best word's points are computed
							// locally from the word through GamePoints.
							if (!gi.newGrid) {
								gi.bestScoringWordPoints = points.getPoints(gi.bestScoringWord);
							}
							updateButtons();
							// gridReady is set only after the data and button bounds are in place,
							// so the stats branch of drawPreview and the Play button wait for
							// them. State 0 marks success.
							gi.gridReady = true;	
							response.state = 0;
						} else {
							response.state = 3;
							Log.e("Internet", "Error: Could not retrieve Grid Preview");
						}
					} else if (response != null) {
						Log.e("Internet", "Error: Could not retrieve Grid Preview");
					}
				} else {
					Log.e("Internet", "Not Connected: Get grid preview");
					// The info text is stored on the response, but this class does not draw it;
					// only state 3 is shown.
					response.info = "Not connected to a network!";
					response.state = 3;
				}
			}
		}).start();
	}

	boolean getStatsShow() {
		return statsShow;
	}
	
	void setStatsShow(boolean set) {
		statsShow = set;
	}
	
	String getStatsName() {
		return statsPlayerName;
	}

	double getStatsID() {
		return statsPlayerID;
	}
	
	/**
	 * Sets runPreview false first, so drawing and touches stop, then frees resources and drops
	 * references. initialize does not set runPreview back to true.
	 */
	public void emptyVariables() {
		runPreview = false;
		crdGameID = null;
		crdGameDifficulty = null;
		crdGamePlayCount = null;
		crdTopScore = null;
		crdTopScoreName = null;
		crdLongestWord = null;
		crdLongestWordName = null;
		crdBestScoringWord = null;
		crdBestScoringWordName = null;
		crdMostWords = null;
		crdMostWordsName = null;
		crdPointsAvg = null;
		crdPointsAvgName = null;

		// The bitmap is removed only when f.isLoaded reports the manager as present.
		if (f.isLoaded(bmp)) {
			bmp.removeBitmap(t.game_preview_ID);
		}

		// Any open connection is cancelled before the handler is emptied and dropped.
		if (f.isLoaded(data)) {
			data.cancelConnection();
			data.emptyVariables();
			data = null;
		}
		if (f.isLoaded(response)) {
			response = null;
		}
		ctx = null;
		f = null;
		m = null;
		bmp = null;
		btn = null;
		t = null;
		gi = null;

		paintScore = null;
		paintWord = null;
		paintWordExtra = null;
		paintName = null;
		paintSubTitle = null;
		paintTitle = null;
	}
}
