/*
 * Checks what UserPackage keeps between runs and how it reports rank changes, against a local
 * ReplyServer. The test sets its body as the server's reply and reads its last field as the path
 * asked for. Each loaded() call builds a fresh UserPackage, as a new run would. It then waits
 * until that package is ready and has stored the account code.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalrilor.functions.AppSettings;
import com.zaldedex.lib.data.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPackageTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	static String record(int rank) {
		// Fields are joined with the 0xAC separator as name and value pairs; only the rank varies
		// between tests.
		return String.join("\u00ac", "pid", "5", "code", "AB12", "alias", "Ann", "email", "", "rank", "" + rank, "points", "40");
	}

	UserPackage loaded() {
		UserPackage u = new UserPackage(ctx);
		u.load();
		// ready, and the code the server gave kept
		ReplyServer.await(() -> u.isReady() && u.settings.contains(AppSettings.SETTING_UIDC));
		return u;
	}

	@Test
	public void settingsAndTheFirstRunFlagAreKeptForTheNextRun() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			s.body = record(10);
			UserPackage u = loaded();
			assertTrue(u.getFirstRun());
			assertTrue(u.getAudioSFX() && u.getAudioMusic() && u.getVibrate());
			u.setFirstRun();
			u.setAudioSFX(false);
			u.setAudioMusic(false);
			u.setVibrate(false);
			u.setGamesPlayed(3);
			UserPackage next = loaded();
			assertFalse(next.getFirstRun());
			assertFalse(next.getAudioSFX());
			assertFalse(next.getAudioMusic());
			assertFalse(next.getVibrate());
			assertEquals(3, next.getGamesPlayed());
			// Two loads are two runs, so runCount is 2.
			assertEquals(2, next.runCount);
			// the kept code is asked for
			assertEquals("/word_brain/gu.asp?c=AB12", s.last);
		}
	}

	@Test
	public void aRankChangeShowsOnceAndARiseIsPositive() throws Exception {
		try (ReplyServer s = new ReplyServer()) {
			s.body = record(10);
			UserPackage u = loaded();
			// the first rank kept is no change
			assertTrue(u.getPlayerRankChange());
			s.body = record(7);
			// An edit refetches the account, so the rank moves from 10 to 7: a rise of 3, counted
			// as positive.
			assertEquals("Alias changed to Ann", u.editAlias("Ann"));
			assertFalse(u.getPlayerRankChange());
			assertEquals(3, u.getPlayerRankDifference(), 0);
			// Marking the new rank as shown makes it the last rank, so the change clears.
			u.updatePlayerRankLast();
			assertTrue(u.getPlayerRankChange());
			// shown: the next run has no change either
			assertTrue(loaded().getPlayerRankChange());
			s.body = record(12);
			u.editEmail("a@b.example");
			assertFalse(u.getPlayerRankChange());
			// The last rank is now 7, so a rank of 12 gives 7 minus 12, or -5.
			assertEquals(-5, u.getPlayerRankDifference(), 0);
			// another account's rank is no change
			s.body = record(2);
			assertEquals("Account imported: Ann", u.importAccount("AB12"));
			assertTrue(u.getPlayerRankChange());
		}
	}
}
