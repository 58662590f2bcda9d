/*
 * Checks how the screens that fetch from the server handle failure: with the server down through
 * ReplyServer.down, with replies the screens reject, and with a DataHandler that returns no reply
 * object at all. Each test builds its screen from the measurements, bitmaps and buttons prepared
 * in down, then waits on the screen's response state or flags. It reads what the screen draws
 * through drawn, which records the strings passed to drawText. The server setting taken by down is
 * put back in restore after every test.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.SoundInterface;
import com.jalrilor.functions.TextureManager;
import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;
import com.zaldedex.lib.data.ReplyServer;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** With the server down, each screen that asks it shows its error. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ErrorPathsTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final Measurements m = new Measurements();
	final BitmapManager bmp = new BitmapManager();
	final ButtonManager btn = new ButtonManager();
	final TextureManager t = new TextureManager();
	final Functions f = new Functions();
	/**
	 * Holds what ReplyServer.down returned, so restore can put it back.
	 */
	String server;

	@Before
	public void down() {
		server = ReplyServer.down();
		m.loadMeasurements(ctx, Configuration.ORIENTATION_PORTRAIT);
		bmp.setupBitmaps();
		btn.setupButtons();
	}

	@After
	public void restore() {
		// This runs after a failing test too, so a later test never starts with the server left
		// down.
		ReplyServer.restore(server);
	}

	/** The texts a draw call writes. */
	String drawn(Consumer<Canvas> draw) {
		StringBuilder texts = new StringBuilder();
		// Nothing reaches the bitmap: the override records each string on its own line instead.
		// Only this overload is captured, so text drawn through other drawText overloads or
		// through layouts is not seen.
		draw.accept(new Canvas(Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.append(text).append('\n');
			}
		});
		return texts.toString();
	}

	@Test
	public void previewShowsCouldNotConnect() {
		GameGridInfo gi = new GameGridInfo();
		GamePreview preview = new GamePreview();
		preview.initialize(ctx, bmp, btn, f, m, t, new GamePoints(), gi, 2);
		// State 3 is the error state. The preview asks for its grid as it initialises, so no
		// separate request call is needed.
		ReplyServer.await(() -> preview.response.state == 3);
		String shown = drawn(c -> preview.drawPreview(c, new Paint()));
		assertTrue(shown, shown.contains("Could not connect. Please try again!"));
		// The failure must replace the waiting text and leave the grid unready.
		assertFalse(shown, shown.contains("Retrieving"));
		assertFalse(gi.gridReady);
	}

	@Test
	public void gridRetrievalFails() {
		GameGridHolder holder = new GameGridHolder();
		holder.initialize(ctx, f);
		holder.getGridData(12);
		ReplyServer.await(() -> !holder.gridWaiting);
		assertEquals(3, holder.response.state);
		assertEquals("There was a problem connecting to the Wordgame network. Please try again later.", holder.response.info);
		assertFalse(holder.gridReady);
	}

	@Test
	public void statsShowNoConnection() {
		Stats stats = new Stats(ctx, new UserPackage(ctx), bmp, btn, f, m, t, "Ann", 5, "1.0");
		// Both flags are needed because drawStats uses the layout as well as the error.
		ReplyServer.await(() -> stats.dataStatsError && stats.layoutDone);
		String shown = drawn(c -> stats.drawStats(c, new Paint()));
		assertTrue(shown, shown.contains("No connection"));
		assertFalse(shown, shown.contains("No stats"));
	}

	@Test
	public void scoreSubmissionFailsThenShowsTheResults() throws Exception {
		GameGridInfo result = new GameGridInfo();
		GameResult results = new GameResult(ctx, new UserPackage(ctx), new SoundInterface(ctx), bmp, btn, f, m, t, null, new GameGridInfo(), result, 5, "1.0");
		results.loadResults(new ArrayList<String>());
		assertFalse(result.resultReady);
		// with the server down the error shows, then after two seconds the results show regardless
		ReplyServer.await(() -> results.response.state == 3);
		// Let the error be drawn before the two-second switch to the results.
		Thread.sleep(300);
		String down = drawn(c -> results.DrawResults(c, new Paint()));
		assertTrue(down, down.contains("Connection Error!\nCould not submit score"));
		ReplyServer.await(() -> result.resultReady);
		// Once the results show, the response is back at state 0.
		assertEquals(0, results.response.state);
		// a reply that is not "record added" shows the error
		try (ReplyServer s = new ReplyServer()) {
			s.body = "no such grid";
			results.saveScoretoServer();
			ReplyServer.await(() -> results.response.state == 3);
			// A new GameGridInfo and UserPackage give a grid ID and a PID of 0 in the request.
			assertTrue(s.last.startsWith("/word_brain/sgs.asp?g=0&PID=0"));
			assertEquals("Error: Could not submit results!", results.response.info);
			String shown = drawn(c -> results.DrawResults(c, new Paint()));
			assertTrue(shown, shown.contains("Connection Error!\nCould not submit score"));
		}
	}

	@Test
	public void statsReadAnUpdateBeforeOtherPairsAndAKeyWithoutValue() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			// The update comes first, ts sets the best score, and lw ends the reply with no value
			// after its separator.
			s.body = "last_update\u00ac2024-05-01 10:00\u00acts\u00ac7\u00aclw\u00ac";
			Stats stats = new Stats(ctx, new UserPackage(ctx), bmp, btn, f, m, t, "Ann", 5, "1.0");
			ReplyServer.await(() -> stats.statsReady);
			assertEquals(7, stats.statsBestScore);
			assertEquals("Updated: 2024-05-01 10:00 GMT (60 second refresh)", stats.statsLastUpdate);
		}
		// data read before the layout is built: its word button is placed once the layout is
		Stats early = new Stats(ctx, new UserPackage(ctx), bmp, btn, f, m, t, "Ann", 5, "1.0");
		early.loadData("lw\u00acCAT");
		// The button for the longest word sits right of offsetX, so it was placed when the layout
		// was finished even though the data came first.
		assertTrue(btn.getBounds(btn.GAME_STATS_LW_DEF).left > early.offsetX);
	}

	@Test
	public void accountEmptiedWhileItsLayoutBuildsLetsTheBuildFinish() {
		Account acct = new Account(ctx, new UserPackage(ctx), bmp, btn, f, m, t);
		acct.emptyVariables();
		// Emptying straight after construction must not stop the layout build from setting
		// layoutDone.
		assertTrue(acct.layoutDone);
	}

	/**
	 * Written by the handler's request thread and read by the test thread, hence volatile.
	 */
	volatile Thread unanswered;

	/** A handler that gets no reply object for the pages starting with the prefix; other pages go to the server. */
	DataHandler noReply(String prefix) {
		DataHandler d = new DataHandler() {
			@Override
			public DataResponse getResponse(String page, int type, boolean debug) {
				// Only matching pages are refused; every page starts with the empty prefix, so
				// noReply("") refuses them all.
				if (!page.startsWith(prefix)) return super.getResponse(page, type, debug);
				// Record the requesting thread so the test can join it before reading the outcome.
				unanswered = Thread.currentThread();
				return null;
			}
		};
		d.initialiseInternet("http://127.0.0.1/word_brain", "test network");
		return d;
	}

	@Test
	public void noReplyObjectIsAFailureAndClosedResultsAnimateNothing() throws Exception {
		GameGridHolder holder = new GameGridHolder();
		holder.initialize(ctx, f);
		// Replaced after initialize, so the next getGridData goes through it.
		holder.data = noReply("");
		holder.getGridData(12);
		ReplyServer.await(() -> !holder.gridWaiting);
		assertEquals(3, holder.response.state);

		GamePreview preview = new GamePreview();
		preview.initialize(ctx, bmp, btn, f, m, t, new GamePoints(), new GameGridInfo(), 2);
		ReplyServer.await(() -> preview.response.state == 3);
		// The preview has already failed against the down server while initialising; the second
		// request gets no reply object and must fail the same way.
		preview.data = noReply("");
		preview.getGridPreview();
		ReplyServer.await(() -> preview.response.state == 3);

		GameGridInfo result = new GameGridInfo();
		GameResult results = new GameResult(ctx, new UserPackage(ctx), new SoundInterface(ctx), bmp, btn, f, m, t, null, new GameGridInfo(), result, 5, "1.0");
		// Only the score submission gets no reply, and the results must still show after the
		// error.
		results.data = noReply("sgs");
		results.loadResults(new ArrayList<String>());
		ReplyServer.await(() -> results.response.state == 3);
		ReplyServer.await(() -> result.resultReady);
		// the stats update after a submitted score gets no reply: the score's reply stays
		try (ReplyServer s = new ReplyServer()) {
			s.body = "record added";
			results.data = noReply("player_stat_update");
			unanswered = null;
			results.saveScoretoServer();
			ReplyServer.await(() -> unanswered != null);
			// Join the stats-update thread so any change it makes to the response has happened
			// before the check.
			unanswered.join(5000);
			assertEquals(0, results.response.state);
		}
		// the results are closed before the record animation starts
		assertNull(ReplyServer.uncaughtDuring(() -> {
			results.emptyVariables();
			// The record animation starts after emptyVariables; the pause gives its thread time to
			// run, and to throw if it touches emptied fields.
			results.animNewRecord();
			Thread.sleep(300);
		}));
	}
}
