/*
 * Plays the app end to end through the host's touch events. The menu opens a Game, the preview
 * loads a grid, play runs for the given seconds, and the results, dictionary and exit paths
 * follow. play and spell drive the screens by tapping button centres and block centres. until
 * polls a condition under a time limit between steps, because grids, replies and slides finish on
 * other threads.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

import com.google.android.gms.games.Games;
import com.zaldedex.lib.data.ReplyServer;

/** The game, started from the menu's PLAY button. */
public class GameJobTest extends Jobs {

	/** Starts a game of the given seconds and waits for its grid. */
	Game play(int seconds) {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_PLAY);
		Game g = a.game;
		until(() -> g.layoutDone, 5000);
		// Set before the preview starts the game, so the round lasts the given seconds.
		g.gameTime = seconds;
		// A tap at 540, 960 moves on from the screen shown once layoutDone is set, after which the
		// preview loads.
		host.tap(540, 960);
		until(() -> g.preview.loaded && g.preview.gi.gridReady, 5000);
		tap(g.btn, g.btn.GAME_PREVIEW_PLAY);
		// Play begins once gs is 3, the count-in is over and the grid manager has loaded its
		// blocks.
		until(() -> g.gs == 3 && !g.countInWait && g.gridManager != null && g.gridManager.loaded, 10000);
		return g;
	}

	/** The first word of the grid's list that its letters spell, each letter used once. */
	static String spellable(GameGridManager grid) {
		StringBuilder letters = new StringBuilder();
		for (int i = 1; i <= 16; i++) letters.append(grid.gridChar[i]);
		for (String word : GameGridHolder.words) {
			StringBuilder left = new StringBuilder(letters);
			boolean fits = true;
			for (char c : word.toCharArray()) {
				// Each matched letter is blanked so it cannot count twice; only the presence of
				// the letters is checked, not whether their blocks are neighbours.
				int at = left.indexOf(String.valueOf(c));
				if (at < 0) fits = false; else left.setCharAt(at, ' ');
			}
			if (fits) return word;
		}
		// null when no listed word fits the letters.
		return null;
	}

	/** Taps the word's letters, then its last letter again to submit it. */
	void spell(GameGridManager grid, String word) {
		boolean[] used = new boolean[17];
		int last = 0;
		for (char c : word.toCharArray()) {
			for (int i = 1; i <= 16; i++) {
				// Takes the first unused block with the letter, so a repeated letter uses a
				// different block.
				if (!used[i] && grid.gridChar[i].equals(String.valueOf(c))) {
					used[i] = true;
					last = i;
					host.tap(grid.grid[i].drawBounds.centerX(), grid.grid[i].drawBounds.centerY());
					break;
				}
			}
		}
		// Tapping the last block again submits the word.
		host.tap(grid.grid[last].drawBounds.centerX(), grid.grid[last].drawBounds.centerY());
	}

	@Test
	public void aGameRunsFromThePreviewThroughPlayToItsResults() throws Exception {
		// Signing in first lets the score reach the leaderboard that is checked below.
		tap(a.menu.btn, a.menu.btn.MENU_GOOGLE_SI);
		Game g = play(6);
		GameGridManager grid = g.gridManager;
		String word = spellable(grid);
		spell(grid, word);
		until(() -> grid.words.contains(word.toLowerCase()), 3000);
		assertTrue(grid.wordPointsTotal > 0);
		spell(grid, word);
		host.waitFor(500);
		// The repeat is refused, leaving one word.
		assertEquals(1, grid.words.size());
		until(() -> g.gs == 4 && !g.disableInput, 15000);
		host.tap(540, 960);
		assertEquals(5, g.gs);
		until(() -> g.result.touchReady, 10000);
		// The server's stats page for this player must come to hold the game's score under ts.
		until(() -> page("gps.asp?PID=" + a.usp.getPID()).contains("\u00acts\u00ac" + g.getScore() + "\u00ac"), 5000);
		assertEquals(g.getScore(), (long) Games.Leaderboards.getSubmitted(a.google).get(a.getString(R.string.leaderboard_top_score)));
		tap(g.btn, g.btn.GAME_RESULTS_YSCORE_WORDS);
		assertEquals(7, g.gs);
		// Ten pixels below the top of the list lands on its first word, the one spelled.
		host.tap(g.result.measurements.width / 2, g.result.wordsContainer.top + 10);
		until(() -> g.result.dict.strDef != null, 5000);
		assertEquals(word, g.result.dict.strDefWord.toUpperCase());
		host.waitFor(1000);
		tap(g.btn, g.btn.DICT_CLOSE);
		until(() -> !g.result.dict.showDictionary, 3000);
		// a press beside the list released on the word is no tap; a drag up leaves a list that fits in place
		float x = g.result.measurements.width / 2, top = g.result.wordsContainer.top;
		host.touch(MotionEvent.ACTION_DOWN, 5, top + 10);
		host.touch(MotionEvent.ACTION_UP, x, top + 10);
		host.waitFor(100);
		assertFalse(g.result.dict.showDictionary);
		host.touch(MotionEvent.ACTION_DOWN, x, top + 200);
		host.waitFor(200);
		host.touch(MotionEvent.ACTION_MOVE, x, top + 100);
		host.touch(MotionEvent.ACTION_UP, x, top + 100);
		// The list fits, so the drag leaves its offset at 0.
		assertEquals(0, g.result.word_y_offset, 0);
		tap(g.btn, g.btn.GAME_RESULTS_WORDS_MENU);
		tap(g.btn, g.btn.GAME_RESULTS_MENU_LEADERBOARD);
		assertTrue(opened().contains("/stats.asp?"));
		long score = g.getScore();
		tap(g.btn, g.btn.GAME_RESULTS_MENU_EXIT);
		// Exit returns to the menu and adds the score to the player's points.
		until(() -> a.game == null && a.shown == a.menu && a.usp.getPlayerPoints() == score, 3000);
	}

	@Test
	public void playAgainStartsANewGame() {
		Game g = play(1);
		until(() -> g.gs == 4 && !g.disableInput, 15000);
		host.tap(540, 960);
		until(() -> g.result.touchReady, 10000);
		tap(g.btn, g.btn.GAME_RESULTS_YSCORE_WORDS);
		tap(g.btn, g.btn.GAME_RESULTS_WORDS_MENU);
		tap(g.btn, g.btn.GAME_RESULTS_MENU_PLAY);
		// A different Game instance means a new game was built and shown.
		until(() -> a.game != null && a.game != g, 3000);
		assertEquals(a.game, a.shown);
	}

	@Test
	public void pauseAudioAndExitInPlay() {
		Game g = play(60);
		host.controller.pause();
		// Pausing the activity pauses both the game and its grid.
		assertTrue(g.pauseGame && g.gridManager.pauseGame);
		host.controller.resume();
		assertFalse(g.pauseGame);
		tap(g.btn, g.btn.GAME_AUDIO);
		// The audio button turns both sound effects and music off.
		assertFalse(a.usp.getAudioSFX() || a.usp.getAudioMusic());
		tap(g.btn, g.btn.GAME_EXIT);
		until(() -> a.game == null, 3000);
		assertNotNull(a.menu);
	}

	@Test
	public void newGridThenExitWhileAGridRetrievalErrorShows() throws Exception {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_PLAY);
		Game g = a.game;
		until(() -> g.layoutDone, 5000);
		host.tap(540, 960);
		until(() -> g.preview.loaded && g.preview.gi.gridReady, 5000);
		double first = g.preview.gi.gridID;
		tap(g.btn, g.btn.GAME_PREVIEW_NEW_GRID);
		until(() -> g.preview.gi.gridReady && g.preview.gi.gridID != first, 5000);
		// The server goes down before play, so the grid retrieval that play starts fails.
		String server = ReplyServer.down();
		tap(g.btn, g.btn.GAME_PREVIEW_PLAY);
		until(() -> g.gridHolder.response.state == 3, 5000);
		ReplyServer.restore(server);
		assertNull(ReplyServer.uncaughtDuring(() -> {
			tap(g.btn, g.btn.GAME_EXIT);
			// Long enough for whatever the exit and the error start to run, and nothing may throw.
			host.waitFor(3500);
		}));
		assertNotNull(a.menu);
	}
}
