/*
 * StartActivity loads the player package, billing and achievement helpers, shows the menu, and
 * fetches the word of the day on a background thread. A single Runnable, posted on the Handler
 * every FRAME_MS while the Activity is resumed, redraws the shown view and polls flags that the
 * game, results and menu screens set. It clears most flags as it acts on them, so one tap acts
 * once. Account actions run on worker threads and post their answers back through the same
 * Handler.
 */
package com.jalrilor.wordbrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.jalrilor.functions.AppSettings;
import com.jalrilor.functions.HouseAdvert;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;

/**
 * The start: creates the app's classes and shows the menu. One loop, while the Activity runs,
 * redraws the shown view and acts on the flags that the screens set, clearing each.
 */
public class StartActivity extends Activity {
	/** Taps on the menu's empty space that open the particle screen. */
	static final int PARTICLE_TAPS = 10;
	/**
	 * Delay between loop ticks, so 1000 / 33 gives about 30 redraws a second.
	 */
	static final int FRAME_MS = 33;

	UserPackage usp;
	BillingInterface billing;
	AchievementInterface ai;
	GoogleApiClient google;
	Menu menu;
	Game game;
	Results results;
	ResultsInterface resultsBar;
	Particles particles;
	View shown;
	/**
	 * Written by the fetch thread in onCreate and read on the UI thread; it stays empty until an
	 * answer arrives, which is why showMenu passes it on only once it has text.
	 */
	String wordOfTheDay = "";
	/**
	 * Gates the loop: true from onResume to onPause, and checked both before a tick's work and
	 * before it reposts itself.
	 */
	boolean running = false;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		usp = new UserPackage(this);
		usp.load();
		billing = new BillingInterface();
		billing.initialize(this, BuildConfig.DEBUG);
		ai = new AchievementInterface();
		ai.initialize(this);
		google = new GoogleApiClient();
		showMenu();

		// If the menu already exists when the answer comes it is told directly; otherwise the next
		// showMenu passes it on.
		new Thread(new Runnable() {
			public void run() {
				DataHandler data = new DataHandler();
				data.initialiseInternet(AppSettings.SERVER_ADDRESS, AppSettings.SERVER_NAME, AppSettings.SERVER_TIMEOUT, AppSettings.SERVER_TIMEOUT);
				DataResponse response = data.getResponse("wod.asp", data.TYPE_STRING, BuildConfig.DEBUG);
				if (response != null && response.state == data.STATE_READY) {
					wordOfTheDay = response.dataString.trim();
					if (menu != null) menu.setWordoftheDay(wordOfTheDay);
				}
			}
		}).start();
	}

	/**
	 * Falls back to "_unknown" when the package lookup throws.
	 */
	String version() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "_unknown";
		}
	}

	/**
	 * Keeps the view so every loop tick can invalidate whatever is on screen.
	 */
	void show(View v) {
		shown = v;
		setContentView(v);
	}

	void showMenu() {
		menu = new Menu(this, usp, ai, HouseAdvert.AppUniqueID.WORD_BASH_ID, 0, BuildConfig.DEBUG, !usp.isPremium(), billing, version(), false);
		menu.setFullVersion(usp.isPremium());
		if (wordOfTheDay.length() > 0) menu.setWordoftheDay(wordOfTheDay);
		show(menu);
	}

	/**
	 * The menu is released and nulled first, so menuFlags stops running while the game is up.
	 */
	void startGame() {
		if (menu != null) menu.empty_variables();
		menu = null;
		game = new Game(this, usp, ai, google, 0, BuildConfig.DEBUG, version());
		game.setInterstitialAdvertState(false);
		show(game);
	}

	/**
	 * doReplay is read before end_game, so the player's choice survives it; refresh asks the
	 * server again so rank and points follow the finished game.
	 */
	void endGame() {
		boolean replay = game.doReplay();
		game.end_game();
		game = null;
		usp.refresh();
		if (replay) startGame(); else showMenu();
	}

	/**
	 * showResults is cleared first, because menuFlags tests it and would otherwise rebuild the
	 * results on the next tick.
	 */
	void closeResults() {
		menu.showResults = false;
		results.emptyVariables();
		resultsBar.emptyVariables();
		results = null;
		resultsBar = null;
		show(menu);
	}

	void closeParticles() {
		particles.empty_variables();
		particles = null;
		show(menu);
	}

	/**
	 * Screens are checked in a fixed order: game, then results, then the menu only while particles
	 * are closed. Pending achievements are drained each tick while Google is connected.
	 */
	final Runnable loop = new Runnable() {
		public void run() {
			if (!running) return;
			shown.invalidate();
			if (game != null) {
				if (!game.getRunState()) endGame();
			} else if (results != null) {
				if (resultsBar.getExitState()) closeResults();
				else if (resultsBar.getCurrentPage() != results.getCurrentPage()) {
					results.setCurrentPage(resultsBar.getCurrentPage());
					results.loadPage();
				}
			} else if (menu != null && particles == null) {
				menuFlags();
			}
			if (google.isConnected()) {
				while (ai.getAchievement()) Games.Achievements.unlock(google, ai.getAchievementString());
			}
			// Reposting only while running, together with removeCallbacks in onPause, stops the
			// loop.
			if (running) handler.postDelayed(this, FRAME_MS);
		}
	};

	/**
	 * At most one flag is handled per tick, in this order, so two flags set together act on
	 * consecutive ticks about 33 ms apart.
	 */
	void menuFlags() {
		if (menu.exitGame) {
			finish();
		} else if (menu.playGame) {
			menu.playGame = false;
			startGame();
		} else if (menu.showResults) {
			results = new Results(this, usp);
			resultsBar = new ResultsInterface(this);
			resultsBar.setDisplayWidth(getWindow().getDecorView().getWidth());
			// The bar gets one page per game played.
			resultsBar.setPageCount(usp.getGamesPlayed());
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// A height of 0 with weights 9 and 1 gives the results 90% of the height and the bar
			// 10%.
			layout.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9f));
			layout.addView(resultsBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			show(layout);
		} else if (menu.pfxTapCount >= PARTICLE_TAPS) {
			// The count is reset, so another ten taps are needed to open particles again.
			menu.pfxTapCount = 0;
			particles = new Particles(this);
			show(particles);
		} else if (menu.getAccountEditUsername()) {
			menu.setAccountEditUsername(false);
			// Action codes: 0 alias, 1 email, 2 recovery, 3 import, matched in account.
			askText("Player Alias", usp.getAlias(), 0);
		} else if (menu.getAccountEditEmail()) {
			menu.setAccountEditEmail(false);
			askText("Email Address", usp.getEmail(), 1);
		} else if (menu.getAccountRecovery()) {
			menu.setAccountRecovery(false);
			account(2, usp.getEmail());
		} else if (menu.getAccountImport()) {
			menu.setAccountImport(false);
			askText("Unique Account ID", "", 3);
		} else if (menu.getAccountHelp().length() > 0) {
			message(menu.getAccountHelp());
			menu.setAccountHelp();
		} else if (menu.showPrivacy) {
			menu.showPrivacy = false;
			message(AppSettings.GAME_NAME + AppSettings.COOKIE_POLICY);
		} else if (menu.getUpgrade) {
			menu.getUpgrade = false;
			billing.onUpgradeAppButtonClicked(this);
		} else if (billing.getUpdate()) {
			billing.setUpdate(false);
			usp.setPremium(billing.mIsPremium);
			menu.setFullVersion(billing.mIsPremium);
		} else if (menu.getGoogleLogin()) {
			menu.setGoogleLogin();
			if (google.isConnected()) menu.setGoogleMenuShow(true);
			else {
				google.connect();
				usp.setGoogleLoginState(google.isConnected());
				usp.setGoogleUsername(Games.Players.getCurrentPlayer(google).getDisplayName());
			}
		} else if (menu.getGoogleLogout()) {
			menu.setGoogleLogout();
			google.disconnect();
			usp.setGoogleLoginState(false);
		} else if (menu.getGoogleProfile()) {
			menu.setGoogleProfile();
			startActivity(Games.getSettingsIntent(google));
		} else if (menu.getGoogleAchievements()) {
			menu.setGoogleAchievements();
			startActivity(Games.Achievements.getAchievementsIntent(google));
		} else if (menu.getGoogleLeaderboard()) {
			menu.setGoogleLeaderboard();
			startActivity(Games.Leaderboards.getAllLeaderboardsIntent(google));
		}
	}

	void message(String text) {
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton("OK", null).show();
	}

	/** A text dialog (R.layout.help) whose OK sends the text to the account action. */
	void askText(String title, String value, final int action) {
		// The dialog view is inflated once, and OK reads the EditText at tap time, so the player's
		// edits are what is sent.
		final View v = getLayoutInflater().inflate(R.layout.help, null);
		((EditText) v.findViewById(R.id.editText1)).setText(value);
		new AlertDialog.Builder(this).setTitle(title).setView(v).setNegativeButton("Cancel", null)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					account(action, ((EditText) v.findViewById(R.id.editText1)).getText().toString());
				}
			}).show();
	}

	/** Runs one account action off the UI thread and shows the server's answer. */
	void account(final int action, final String text) {
		new Thread(new Runnable() {
			public void run() {
				final String answer;
				// Codes 0 to 2 pick their call; any other value imports an account.
				if (action == 0) answer = usp.editAlias(text);
				else if (action == 1) answer = usp.editEmail(text);
				else if (action == 2) answer = usp.recoverByEmail(text);
				else answer = usp.importAccount(text);
				// The answer is posted to the Handler so the dialog is built on the UI thread.
				handler.post(new Runnable() {
					public void run() {
						message(answer);
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing handles the result first; only results it does not claim reach the Activity.
		if (!billing.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (game != null) game.changeStatus(false);
		running = true;
		handler.post(loop);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game is told before the loop stops.
		if (game != null) game.changeStatus(true);
		running = false;
		handler.removeCallbacks(loop);
	}

	@Override
	public void onBackPressed() {
		if (game != null) {
			game.runGame = false;
			game.playAgain = false;
		} else if (results != null) closeResults();
		else if (particles != null) closeParticles();
		else super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cleared first, so a tick still queued returns at once instead of using screens that are
		// being released.
		running = false;
		if (game != null) game.end_game();
		if (menu != null) menu.empty_variables();
		if (results != null) results.emptyVariables();
		if (resultsBar != null) resultsBar.emptyVariables();
		if (particles != null) particles.empty_variables();
		ai.emptyVariables();
		super.onDestroy();
	}
}
