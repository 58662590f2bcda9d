/*
 * Drives the menu of a running StartActivity, one job per test, through the Jobs base. Each test
 * taps the ButtonManager centre of a menu button, then waits with until or host.waitFor while the
 * screens' threads and the main looper run. It then asserts on the menu's fields, on the user
 * package reloaded from storage, on dialog text or on the last intent started. Most tests begin
 * with menu(), which clears the first-run sign-in prompt and the house advert. The first test and
 * the advert test skip it, because those are the screens they check.
 */
package com.jalrilor.wordbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

import com.google.android.gms.games.Games;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.wordbrain.billing.IabResult;
import com.jalrilor.wordbrain.billing.Inventory;
import com.jalrilor.wordbrain.billing.Purchase;

/** One test a job of the menu, each started from the Activity as a player starts it. */
public class MenuJobsTest extends Jobs {

	@Test
	public void startShowsThePlayerAndTheWordOfTheDayThenTheSignInPrompt() {
		Menu m = a.menu;
		assertTrue(a.usp.getAlias().startsWith("Player"));
		assertTrue(a.usp.getPlayerRank() >= 1);
		// The word of the day's points must match what GamePoints computes for the same word.
		assertEquals(new GamePoints().getPoints(m.strWOD), m.intWODPoints);
		assertTrue(m.intWODPoints > 0);
		assertTrue(m.googleSignIn);
		// Closing the prompt must also be written to storage, which a fresh UserPackage load shows
		// as firstRun false.
		tap(m.btn, m.btn.MENU_GOOGLE_SI_CLOSE);
		assertFalse(m.googleSignIn);
		UserPackage kept = new UserPackage(a);
		kept.load();
		assertFalse(kept.getFirstRun());
	}

	@Test
	public void helpTurnsOnATapAndClosesOnTheNext() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_HELP);
		assertTrue(m.showHelp);
		// The qualifiers w360dp-h640dp at xxhdpi give a 1080x1920 screen, so 540,960 is its
		// centre: the first tap there moves help to its second page, the next closes it.
		host.tap(540, 960);
		assertTrue(m.showHelp2);
		host.tap(540, 960);
		assertFalse(m.showHelp);
	}

	@Test
	public void settingsToggleAndAreKeptAcrossRuns() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_SETUP);
		assertTrue(m.showSetup);
		// Each setting starts on, so one tap each turns all three off; the fresh load proves the
		// change reached storage, not only memory.
		tap(m.btn, m.btn.SETUP_AUDIO);
		tap(m.btn, m.btn.SETUP_MUSIC);
		tap(m.btn, m.btn.SETUP_VIBRATE);
		UserPackage kept = new UserPackage(a);
		kept.load();
		assertFalse(kept.getAudioSFX() || kept.getAudioMusic() || kept.getVibrate());
		tap(m.btn, m.btn.SETUP_EXIT);
		assertFalse(m.showSetup);
	}

	@Test
	public void statsShowTheServersFiguresLinksAndDefinitions() throws Exception {
		// Sends a game's figures for this player's PID and code before the menu opens, so the
		// stats screen has a best score of 120 and a longest word to fetch.
		page("sgs.asp?g=1&PID=" + a.usp.getPID() + "&PUID=" + a.usp.getUIDCODE() + "&s=120&wl=STRANGE&wls=9&wbs=14&wbss=ZEST&wc=25&wpa=4.8");
		Menu m = menu();
		a.usp.oldStatsGamesPlayed = 3;
		tap(m.btn, m.btn.MENU_STATS);
		until(() -> m.stats.statsReady, 5000);
		assertEquals(120, m.stats.statsBestScore);
		assertEquals("STRANGE", m.stats.statsLongestWord);
		tap(m.btn, m.btn.STATS_SCORES);
		assertTrue(opened().contains("/stats.asp?"));
		tap(m.btn, m.btn.STATS_RANKS);
		assertTrue(opened().contains("/ranks.asp?u=" + a.usp.getPID()));
		tap(m.btn, m.btn.STATS_OLD_TAB);
		assertTrue(m.stats.drawOldStats);
		tap(m.btn, m.btn.STATS_OLD_TAB);
		tap(m.btn, m.btn.GAME_STATS_LW_DEF);
		// The definition arrives asynchronously; strDefLastIndex above zero marks it loaded.
		until(() -> m.dict.strDefLastIndex > 0, 5000);
		assertTrue(m.dict.showDictionary);
	}

	@Test
	public void resultsListPagesAndExits() {
		Menu m = menu();
		// Sixty games at 25 a page makes three pages, so three taps on the right end stop at page
		// 3 and one on the left end steps back to 2.
		a.usp.setGamesPlayed(60);
		tap(m.btn, m.btn.MENU_RESULTS);
		host.waitFor(300);
		assertNotNull(a.results);
		// The bar's vertical centre in screen pixels, so the taps land on it wherever the layout
		// placed it.
		int y = a.resultsBar.getTop() + a.resultsBar.getHeight() / 2;
		host.tap(1000, y);
		host.tap(1000, y);
		host.tap(1000, y);
		assertEquals(3, a.results.getCurrentPage());
		host.tap(80, y);
		assertEquals(2, a.results.getCurrentPage());
		// The middle of the bar exits: the results view is dropped and the menu is shown again.
		host.tap(540, y);
		assertNull(a.results);
		assertFalse(m.showResults);
		assertEquals(m, a.shown);
	}

	@Test
	public void accountEditsRecoversImportsAndExplains() throws Exception {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_ACCOUNT);
		until(() -> m.acct.layoutDone, 3000);
		// Each edit goes through a text dialog and a server round trip, so the test waits for the
		// reply dialog or the changed field, then dismisses it with back before the next button.
		tap(m.btn, m.btn.ACCT_EDITNAME);
		host.type("Alice");
		until(() -> "Alias changed to Alice".equals(host.dialogText()), 5000);
		assertEquals("Alice", a.usp.getAlias());
		host.back();
		tap(m.btn, m.btn.ACCT_EDITEMAIL);
		host.type("alice@mail.example");
		until(() -> "alice@mail.example".equals(a.usp.getEmail()), 5000);
		host.back();
		tap(m.btn, m.btn.ACCT_RECOVER);
		until(() -> host.dialogText() != null && host.dialogText().contains("sent to alice@mail.example"), 5000);
		host.back();
		tap(m.btn, m.btn.ACCT_HELP_UIDC);
		assertTrue(host.dialogText().startsWith("The Unique Account ID"));
		host.back();
		tap(m.btn, m.btn.ACCT_PRIVACY);
		assertEquals(AppSettings.GAME_NAME + AppSettings.COOKIE_POLICY, host.dialogText());
		host.back();
		// Makes a new account on the server as another device would; the reply is split on the
		// 0xAC separator and its fourth field is the code to import.
		String other = page("nu.asp").split("\u00ac")[3];
		tap(m.btn, m.btn.ACCT_IMPORT);
		host.type(other);
		until(() -> other.equals(a.usp.getUIDCODE()), 5000);
		// The imported code must also land in shared preferences, not only in the user package.
		assertEquals(other, a.getSharedPreferences(AppSettings.SETTING_SHAREDPREF_FOLDER, Context.MODE_PRIVATE).getString(AppSettings.SETTING_UIDC, ""));
	}

	@Test
	public void upgradeIsUnpaidUntilAPurchaseExists() {
		Menu m = menu();
		assertEquals("N/A", a.billing.getItemValue("premium"));
		tap(m.btn, m.btn.MENU_UPGRADE);
		// With no purchase known, tapping upgrade leaves the player unpaid.
		assertFalse(a.usp.isPremium() || a.billing.mIsPremium);
		Inventory paid = new Inventory();
		paid.addPurchase(new Purchase("premium", ""));
		// Feeds an inventory holding the premium purchase straight to the billing listener with
		// response code 0; the menu must then switch to the full version.
		a.billing.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), paid);
		host.waitFor(200);
		assertTrue(a.usp.isPremium() && m.fullVersion);
	}

	@Test
	public void googlePlayGamesSignsInOpensItsBoxAndSignsOut() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_GOOGLE);
		// One tap signs in within the tap's wait and records the player's display name.
		assertTrue(a.google.isConnected() && a.usp.getGoogleLoginState());
		assertEquals(Games.Players.getCurrentPlayer(a.google).getDisplayName(), a.usp.getGoogleUsername());
		// An achievement set through a.ai must show as unlocked on the games client once the main
		// looper has run.
		a.ai.setAchievement(a.getString(R.string.achievement_find_10_words));
		host.waitFor(100);
		assertTrue(Games.Achievements.getUnlocked(a.google).contains(a.getString(R.string.achievement_find_10_words)));
		// Once signed in, the same button opens the games box instead of signing in.
		tap(m.btn, m.btn.MENU_GOOGLE);
		assertTrue(m.showGoogle);
		tap(m.btn, m.btn.GOOGLE_ACH);
		// These intents carry no address, so opened() returns their action, which is compared.
		assertEquals(Games.Achievements.getAchievementsIntent(a.google).getAction(), opened());
		tap(m.btn, m.btn.GOOGLE_LEADER);
		assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(a.google).getAction(), opened());
		tap(m.btn, m.btn.GOOGLE_PROFILE);
		assertEquals(Games.getSettingsIntent(a.google).getAction(), opened());
		tap(m.btn, m.btn.GOOGLE_SIGNOUT);
		assertFalse(a.google.isConnected() || a.usp.getGoogleLoginState() || m.showGoogle);
	}

	@Test
	public void wordOfTheDayOpensItsDefinitionPagedAndClosed() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_WOTD);
		// Waits for the definition to load and for touchLocked to clear before paging.
		until(() -> m.dict.strDefLastIndex > 0 && !m.dict.touchLocked, 5000);
		tap(m.btn, m.btn.DICT_NEXT);
		// Paging starts at index 0, so one next gives 1.
		assertEquals(1, m.dict.strDefIndex);
		tap(m.btn, m.btn.DICT_CLOSE);
		until(() -> !m.dict.showDictionary, 3000);
	}

	@Test
	public void aRiseInRankShowsABannerThatATapDismisses() throws Exception {
		// Restarts the Activity after storing a last rank of 5, so the new run compares it with
		// the current rank and raises the banner.
		host.controller.pause().stop().destroy();
		a.getSharedPreferences(AppSettings.SETTING_SHAREDPREF_FOLDER, Context.MODE_PRIVATE).edit().putLong(AppSettings.SETTING_LASTRANK, 5).commit();
		start();
		Menu m = menu();
		until(() -> m.showRankUp, 3000);
		// rankChange is the stored 5 minus the current rank rounded, e.g. a current rank of 3
		// gives 2.
		assertEquals(5 - Math.round(a.usp.getPlayerRank()), m.rankChange, 0);
		host.tap(540, 1800);
		assertFalse(m.showRankUp);
	}

	@Test
	public void houseAdvertOpensItsLink() {
		// Only the sign-in prompt is closed; menu() would dismiss the advert this test needs.
		tap(a.menu.btn, a.menu.btn.MENU_GOOGLE_SI_CLOSE);
		until(() -> a.menu.adBox != null && a.menu.adBox.active, 5000);
		host.waitFor(1500);
		// A tap on the screen centre while the advert shows must open its link and drop the
		// advert.
		host.tap(540, 960);
		assertEquals("https://www.appmaker.example/", opened());
		assertNull(a.menu.adBox);
	}

	@Test
	public void siteLinkOpensTheSite() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_LINK);
		assertEquals("http://www.wordgamestudio.example/", opened());
	}

	@Test
	public void exitFinishes() {
		Menu m = menu();
		tap(m.btn, m.btn.MENU_EXIT);
		assertTrue(a.isFinishing());
	}

	@Test
	public void particleScreenOpensAfterTapsAndBursts() {
		Menu m = menu();
		// Repeated taps at one point, PARTICLE_TAPS of them, open the particle screen; the next
		// tap starts an effect.
		for (int i = 0; i < StartActivity.PARTICLE_TAPS; i++) host.tap(540, 1800);
		assertNotNull(a.particles);
		host.tap(300, 900);
		assertNotNull(a.particles.pManager.holder);
		// the rocket rises to the tap and bursts
		until(() -> a.particles.pManager.holder.var_effect_stage == 1, 5000);
		// Back closes the particle screen and returns to the menu.
		host.back();
		assertNull(a.particles);
		assertEquals(m, a.shown);
	}
}
