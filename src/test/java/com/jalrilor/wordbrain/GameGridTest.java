/*
 * Covers grid data and play: GameGridInfo.loadData reading key and value pairs, GameGridHolder
 * fetching a grid from a ReplyServer and checking words against its list, and GameGridManager
 * handling taps on a built 4x4 grid. Blocks are numbered 1 to 16 row by row, so block n sits in
 * row (n-1)/4 and column (n-1)%4. Tapping a block adds its letter, tapping the last one again
 * submits the word, and a submitted word is checked on another thread. stop clears the run flags
 * after each test so the threads started by grid() end.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.SoundInterface;
import com.jalrilor.functions.TextureManager;
import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.ReplyServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameGridTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	Brain brain;
	GameGridManager grid;

	@After
	public void stop() {
		if (brain != null) brain.runBrain = false;
		if (grid != null) grid.runGrid = false;
	}

	@Test
	public void loadDataReadsEachKeyAndMarksUnplayedGrids() {
		GameGridInfo gi = new GameGridInfo();
		gi.loadData(String.join("\u00ac", "id", "12", "pc", "3", "d", "5", "ts", "120", "tsn", "Ann", "tsi", "7",
				"lw", "ELEPHANT", "lwn", "Bob", "lwi", "8", "bsw", "QUIZ", "bswp", "11", "bswn", "Cy", "bswi", "9",
				"mw", "30", "mwn", "Di", "mwi", "10", "pa", "4.5", "pan", "Ed", "pai", "11", "zz", "unknown"));
		assertEquals(12, gi.gridID);
		assertEquals(3, gi.gridPlayCount);
		assertEquals(5, gi.gridDifficulty);
		assertEquals(120, gi.score);
		assertEquals("Ann", gi.scoreName);
		assertEquals(7, gi.scorePID, 0);
		assertEquals("ELEPHANT", gi.longestWord);
		assertEquals("Bob", gi.longestWordName);
		assertEquals(8, gi.longestWordPID, 0);
		assertEquals("QUIZ", gi.bestScoringWord);
		assertEquals(11, gi.bestScoringWordPoints);
		assertEquals("Cy", gi.bestScoringWordName);
		assertEquals(9, gi.bestScoringWordPID, 0);
		assertEquals(30, gi.wordCount);
		assertEquals("Di", gi.wordCountName);
		assertEquals(10, gi.wordCountPID, 0);
		assertEquals(4.5f, gi.pointAverage, 0);
		assertEquals("Ed", gi.pointAverageName);
		assertEquals(11, gi.pointAveragePID, 0);
		// A grid with scores on record is not new; the one below carries only id and d, so it is
		// new and keeps the defaults.
		assertFalse(gi.newGrid);
		assertTrue(gi.gridReady);

		GameGridInfo unplayed = new GameGridInfo();
		unplayed.loadData("id\u00ac5\u00acd\u00ac2");
		assertTrue(unplayed.newGrid);
		assertTrue(unplayed.gridReady);
		assertEquals("N/A", unplayed.scoreName);
		assertEquals(-1, unplayed.pointAverage, 0);
	}

	@Test
	public void holderLoadsAGridReplyAndChecksWordsAgainstIt() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			GameGridHolder h = load(s, "CATSDOGEMICEBIRD\u00ac1ABCD\u00ac2EFGH#DOG\u00acCAT\u00acCATS");
			assertTrue(h.gridReady);
			// The grid number is sent as a double, hence 12.0.
			assertEquals("/word_brain/gng.asp?g=12.0", s.last);
			assertArrayEquals(new String[] {"CATSDOGEMICEBIRD", "1ABCD", "2EFGH"}, h.grid);
			// words is static, so checkWord works without the holder; case is ignored, and only
			// whole listed words pass.
			assertTrue(GameGridHolder.checkWord("cat"));
			assertTrue(GameGridHolder.checkWord("CATS"));
			assertFalse(GameGridHolder.checkWord("ca"));
			assertFalse(GameGridHolder.checkWord("dogs"));
			// no word list, or under three rows: refused
			for (String bad : new String[] {"CATSDOGEMICEBIRD\u00ac1ABCD\u00ac2EFGH", "CATSDOGEMICEBIRD\u00ac1ABCD#DOG"}) {
				GameGridHolder b = load(s, bad);
				assertFalse(bad, b.gridReady);
				assertEquals(bad, 3, b.response.state);
			}
		}
	}

	GameGridHolder load(ReplyServer s, String reply) {
		s.body = reply;
		GameGridHolder h = new GameGridHolder();
		h.initialize(ctx, new Functions());
		h.getGridData(12);
		ReplyServer.await(() -> !h.gridWaiting);
		return h;
	}

	/** Builds the grid as Game does after a grid has arrived: C A T S / D O G E / M I C E / B I R D. */
	GameGridManager grid() {
		Measurements m = new Measurements();
		m.loadMeasurements(ctx, Configuration.ORIENTATION_PORTRAIT);
		BitmapManager bmp = new BitmapManager();
		bmp.setupBitmaps();
		TextureManager t = new TextureManager();
		// Register the textures the manager draws and measures, including the cancel button whose
		// bounds the tests tap.
		t.game_brain_ID = bmp.addBitmap(ctx, t.game_brain, m.xMDPI, m.yMDPI, 1, 0, 0, true, false);
		t.game_bk_grn_ID = bmp.addBitmap(ctx, t.game_bk_grn, m.xMDPI, m.xMDPI, 1, 0, 0, true, false);
		t.game_bk_correct_ID = bmp.addBitmap(ctx, t.game_block_correct, m.xMDPI, m.xMDPI, 1, 0, 0, true, false);
		t.game_txt_bar_ID = bmp.addBitmap(ctx, t.game_txt_bar, m.xMDPI, m.yMDPI, 1, 0, 0, true, false);
		t.game_txt_bar_cancel_ID = bmp.addBitmap(ctx, t.game_txt_bar_cancel, m.xMDPI, m.yMDPI, 1, 0, 0, true, false);
		Functions f = new Functions();
		GameGridHolder holder = new GameGridHolder();
		holder.grid = new String[] {"CATSDOGEMICEBIRD"};
		// words is static and shared, so each grid() sets the list again.
		GameGridHolder.words = new String[] {"CAT", "CATS", "DOG"};
		brain = new Brain(ctx, 4, bmp, new ButtonManager(), f, m, t);
		grid = new GameGridManager(ctx, bmp, new ButtonManager(), f, m, null, t, null);
		grid.loadGridBlocks(brain, new GamePoints(), holder, new SoundInterface(ctx));
		// Loading finishes on another thread, so wait until loaded is set.
		ReplyServer.await(() -> grid.loaded);
		return grid;
	}

	void tap(int... blocks) {
		// getInput answers true only for a tap inside a block's drawn bounds.
		for (int b : blocks) assertTrue(grid.getInput((int) grid.grid[b].drawBounds.centerX(), (int) grid.grid[b].drawBounds.centerY()));
	}

	/** Waits for a submitted word's check to clear the selection. */
	void settle() {
		ReplyServer.await(() -> {
			// blockState 0 marks an unselected block; a word's check is over once all sixteen are
			// clear and the text is empty.
			for (int i = 1; i <= 16; i++) if (grid.grid[i].blockState != 0) return false;
			return grid.outString.isEmpty();
		});
	}

	@Test
	public void tapsSpellCancelDropsTapAgainSubmitsRepeatsRefused() {
		grid();
		RectF first = grid.grid[1].drawBounds;
		// Two pixels above and to the left of block 1 lies outside every block.
		assertFalse(grid.getInput((int) first.left - 2, (int) first.top - 2));
		tap(1, 2, 3);
		assertEquals("CAT", grid.outString);
		Rect cancel = grid.bitmaps.getBoundsOut(grid.textures.game_txt_bar_cancel_ID);
		assertFalse(grid.getCancel(cancel.left - 2, cancel.centerY()));
		assertTrue(grid.getCancel(cancel.centerX(), cancel.centerY()));
		// Cancel drops only the last letter, freeing block 3 and leaving block 2 selected.
		assertEquals("CA", grid.outString);
		assertEquals(0, grid.grid[3].blockState);
		assertEquals(1, grid.grid[2].blockState);
		// Tapping block 3 selects it again, and tapping it a second time submits CAT.
		tap(3, 3);
		settle();
		assertEquals(List.of("cat"), grid.words);
		assertEquals(4, grid.wordPointsTotal);
		assertEquals("CAT", brain.strBuffer[0]);
		// 4 points raise the brain by 0.004 of scale: 100 + 0.004 / 0.95 * 200
		assertEquals("100.84", brain.iqText);

		tap(1, 2, 3, 3); // repeat
		settle();
		// COD runs through blocks 1, 6 and 5, which hold C, O and D in the grid above.
		tap(1, 6, 5, 5); // COD: not in the list
		settle();
		assertEquals(List.of("cat"), grid.words);
		assertEquals(4, grid.wordPointsTotal);
		tap(5, 6, 7, 7); // DOG
		settle();
		assertEquals(Arrays.asList("cat", "dog"), grid.words);
		assertEquals(8, grid.wordPointsTotal);
		// Eight points in all: 100 + 0.008 / 0.95 * 200 = 101.684, shown as 101.68.
		assertEquals("101.68", brain.iqText);
		// Cancel still answers true with nothing left to drop.
		assertTrue(grid.getCancel(cancel.centerX(), cancel.centerY()));
		assertEquals("", grid.outString);
	}

	@Test
	public void isWordSplitFindsSplitsBetweenNeighbours() {
		grid();
		for (int a = 1; a <= 16; a++) {
			for (int b = 1; b <= 16; b++) {
				if (a == b) continue;
				select(a, b);
				boolean neighbours = Math.abs((a - 1) / 4 - (b - 1) / 4) <= 1 && Math.abs((a - 1) % 4 - (b - 1) % 4) <= 1;
				// Index 0 of the path is unused. For a=1, b=6 the row and column differences are
				// both 1, so there is no split; for a=1, b=3 the columns differ by 2, so there is
				// a split.
				assertEquals(a + "-" + b, !neighbours, grid.isWordSplit(2, new int[] {0, a, b}));
			}
		}
		select(1, 6, 11);
		// Blocks 1, 6 and 11 run down a diagonal, and each step is to a neighbour.
		assertFalse(grid.isWordSplit(3, new int[] {0, 1, 6, 11}));
		select(1, 6, 12);
		// Block 12 is in column 3 and block 6 in column 1, two columns apart.
		assertTrue(grid.isWordSplit(3, new int[] {0, 1, 6, 12}));
		// the next letter must be a selected block
		select(1);
		assertTrue(grid.isWordSplit(2, new int[] {0, 1, 2}));
	}

	void select(int... blocks) {
		for (int i = 1; i <= 16; i++) grid.grid[i].blockState = 0;
		for (int b : blocks) grid.grid[b].blockState = 1;
	}

	@Test
	public void cancelAndTapsWhileAWordIsCheckedGoToTheNextWord() throws Exception {
		grid();
		CountDownLatch checked = new CountDownLatch(1);
		// lastIndexOf blocks until the latch opens, holding the CAT check in progress while the
		// test cancels and taps.
		grid.words = new ArrayList<String>() {
			@Override
			public int lastIndexOf(Object o) {
				try {
					checked.await();
				} catch (InterruptedException e) {
				}
				return super.lastIndexOf(o);
			}
		};
		tap(1, 2, 3, 3); // CAT, held in its check
		Rect cancel = grid.bitmaps.getBoundsOut(grid.textures.game_txt_bar_cancel_ID);
		grid.getCancel(cancel.centerX(), cancel.centerY());
		// Both cancels and the taps below act on the next word, so the held CAT is untouched and
		// DO is what shows.
		grid.getCancel(cancel.centerX(), cancel.centerY());
		tap(5, 6);
		assertEquals("DO", grid.outString);
		checked.countDown();
		// Once released, the check of CAT finishes and frees its blocks.
		ReplyServer.await(() -> grid.grid[1].blockState == 0);
		tap(7, 7);
		settle();
		assertEquals(Arrays.asList("cat", "dog"), grid.words);
	}

	@Test
	public void closingTheGridWhileARowShufflesEndsTheShuffle() throws Exception {
		grid();
		// A second row gives shuffleLetters a row to turn.
		grid.gridHolder.grid = new String[] {"CATSDOGEMICEBIRD", "2ABCD"};
		CountDownLatch turning = new CountDownLatch(1), closed = new CountDownLatch(1);
		Throwable[] crash = new Throwable[1];
		Thread[] shuffler = new Thread[1];
		grid.functions = new Functions() {
			@Override
			public void sleep(long ms) {
				// The first 5 ms sleep comes from the shuffling thread: record it, catch anything
				// it throws, and park it until the grid is closed.
				if (ms == 5 && shuffler[0] == null) {
					shuffler[0] = Thread.currentThread();
					shuffler[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
					turning.countDown();
					try {
						closed.await();
					} catch (InterruptedException e) {
					}
				} else if (ms != 5000) super.sleep(ms); // the pause before the turn is skipped
			}
		};
		grid.shuffleLetters();
		turning.await();
		// Close the grid while the shuffle is parked mid-turn; after release it must end without
		// an uncaught exception.
		grid.emptyVariables();
		closed.countDown();
		shuffler[0].join(5000);
		assertNull(crash[0]);
	}
}
