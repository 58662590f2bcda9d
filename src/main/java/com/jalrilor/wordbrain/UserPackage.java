package com.jalrilor.wordbrain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.jalrilor.functions.AppSettings;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;

/**
 * The player's settings, kept in SharedPreferences, and the player's account, kept on the server.
 * Every setter saves at once.
 */
public class UserPackage {
	SharedPreferences settings;
	DataHandler data;
	
	//settings
	boolean firstRun = true;
	boolean vibrate = true;
	boolean audioSFX = true;
	boolean audioMusic = true;
	int gamesPlayed = 0;
	// 0 until a rank has been kept, so a first rank shows no banner
	long lastRank = 0;
	String uidCode = "";
	int runCount = 0;
	public int oldStatsGamesPlayed = 0;
	
	//account, filled by the player record
	long pid = 0;
	String alias = "";
	String email = "";
	double rank = 0;
	double points = 0;
	boolean ready = false;
	boolean premium = false;
	
	//google
	boolean googleLoginState = false;
	String googleUsername = "";
	Bitmap googleIcon;
	Rect googleIconBounds;
	
	public UserPackage(Context context){
		settings = context.getSharedPreferences(AppSettings.SETTING_SHAREDPREF_FOLDER, Context.MODE_PRIVATE);
		data = new DataHandler();
		data.initialiseInternet(AppSettings.SERVER_ADDRESS, AppSettings.SERVER_NAME, AppSettings.SERVER_TIMEOUT, AppSettings.SERVER_TIMEOUT);
	}
	
	/**
	 * Reads the settings and counts this run, then refresh registers a new player (nu.asp) on a
	 * background thread when no code is kept yet, or fetches the record of the kept code (gu.asp).
	 * isReady turns true once a record has arrived.
	 */
	public void load(){
		firstRun = settings.getBoolean(AppSettings.SETTING_FIRSTRUN, true);
		vibrate = settings.getBoolean(AppSettings.SETTING_VIBRATE, true);
		audioSFX = settings.getBoolean(AppSettings.SETTING_AUDIOSFX, true);
		audioMusic = settings.getBoolean(AppSettings.SETTING_AUDIOMUSIC, true);
		gamesPlayed = settings.getInt(AppSettings.SETTING_GAMESPLAYED, 0);
		lastRank = settings.getLong(AppSettings.SETTING_LASTRANK, 0);
		uidCode = settings.getString(AppSettings.SETTING_UIDC, "");
		runCount = settings.getInt(AppSettings.SETTING_RUNCOUNT, 0) + 1;
		oldStatsGamesPlayed = settings.getInt(AppSettings.SETTING_OLDSTATS, 0);
		saveSettings(AppSettings.SETTING_RUNCOUNT, runCount);
		refresh();
	}
	
	/**
	 * Asks the server for the account again, so points and rank follow the games played.
	 */
	public void refresh(){
		new Thread(new Runnable() {
			public void run() {
				if (uidCode.length() == 0) {
					// Only a record counts: the code is kept once the server has given one
					if (requestRecord("nu.asp", false) == null)
						settings.edit().putString(AppSettings.SETTING_UIDC, uidCode).commit();
				} else {
					requestRecord("gu.asp?c=" + encode(uidCode), false);
				}
			}
		}).start();
	}
	
	/**
	 * Asks for a page that answers the player record and keeps the record's fields.
	 * Returns null when a record was kept, otherwise the text to show: the server's own message,
	 * or DataResponse.info when the request failed. rankShown takes the new rank as already shown.
	 */
	private String requestRecord(String page, boolean rankShown){
		DataResponse response = request(page);
		if (response == null)
			return "There was a problem connecting to the " + AppSettings.SERVER_NAME + ". Please try again later.";
		if (response.state == data.STATE_ERROR)
			return response.info;
		if (!response.dataString.startsWith("pid¬"))
			return response.dataString;
		keepRecord(response.dataString.split("¬"), rankShown);
		return null;
	}
	
	// One request at a time, as a DataHandler holds one response
	private DataResponse request(String page){
		synchronized (data) {
			return data.getResponse(page, data.TYPE_STRING, false);
		}
	}
	
	// "pid¬N¬code¬CODE¬alias¬ALIAS¬email¬EMAIL¬rank¬R¬points¬P"; email may be empty.
	// Synchronized with the rank methods so Menu never sees a new rank before its last rank.
	private synchronized void keepRecord(String[] items, boolean rankShown){
		for (int i = 0; i + 1 < items.length; i += 2) {
			if (items[i].equals("pid"))
				pid = Long.parseLong(items[i + 1]);
			else if (items[i].equals("code"))
				uidCode = items[i + 1];
			else if (items[i].equals("alias"))
				alias = items[i + 1];
			else if (items[i].equals("email"))
				email = items[i + 1];
			else if (items[i].equals("rank"))
				rank = Double.parseDouble(items[i + 1]);
			else if (items[i].equals("points"))
				points = Double.parseDouble(items[i + 1]);
		}
		// The first rank kept is taken as already shown
		if (rankShown || lastRank == 0)
			updatePlayerRankLast();
		ready = true;
	}
	
	private static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/*
	 * Account calls. Each blocks until the server answers, so run them off the UI thread.
	 * They return the text for the dialog.
	 */
	public String editAlias(String newAlias){
		String reply = requestRecord("ua.asp?c=" + encode(uidCode) + "&a=" + encode(newAlias), false);
		return reply == null ? "Alias changed to " + alias : reply;
	}
	
	public String editEmail(String newEmail){
		String reply = requestRecord("ue.asp?c=" + encode(uidCode) + "&e=" + encode(newEmail), false);
		return reply == null ? "Email changed to " + email : reply;
	}
	
	public String recoverByEmail(String address){
		DataResponse response = request("rc.asp?e=" + encode(address));
		if (response == null)
			return "There was a problem connecting to the " + AppSettings.SERVER_NAME + ". Please try again later.";
		return response.state == data.STATE_ERROR ? response.info : response.dataString;
	}
	
	/**
	 * Replaces the account with the one that has this code, and keeps the code.
	 */
	public String importAccount(String code){
		// The rank of another account is no rank change
		String reply = requestRecord("gu.asp?c=" + encode(code), true);
		if (reply != null)
			return reply;
		settings.edit().putString(AppSettings.SETTING_UIDC, uidCode).commit();
		return "Account imported: " + alias;
	}
	
	/*
	 * Settings
	 */
	public void saveSettings(String key, int value){
		settings.edit().putInt(key, value).commit();
	}
	
	public boolean getFirstRun(){return firstRun;}
	
	public void setFirstRun(){
		firstRun = false;
		settings.edit().putBoolean(AppSettings.SETTING_FIRSTRUN, false).commit();
	}
	
	public boolean getVibrate(){return vibrate;}
	
	public void setVibrate(boolean state){
		vibrate = state;
		settings.edit().putBoolean(AppSettings.SETTING_VIBRATE, state).commit();
	}
	
	public boolean getAudioSFX(){return audioSFX;}
	
	public void setAudioSFX(boolean state){
		audioSFX = state;
		settings.edit().putBoolean(AppSettings.SETTING_AUDIOSFX, state).commit();
	}
	
	public boolean getAudioMusic(){return audioMusic;}
	
	public void setAudioMusic(boolean state){
		audioMusic = state;
		settings.edit().putBoolean(AppSettings.SETTING_AUDIOMUSIC, state).commit();
	}
	
	public int getGamesPlayed(){return gamesPlayed;}
	
	public void setGamesPlayed(int count){
		gamesPlayed = count;
		saveSettings(AppSettings.SETTING_GAMESPLAYED, count);
	}
	
	/*
	 * Account
	 */
	public boolean isReady(){return ready;}
	public long getPID(){return pid;}
	public String getUIDCODE(){return uidCode;}
	public String getAlias(){return alias;}
	public String getEmail(){return email;}
	public double getPlayerRank(){return rank;}
	public double getPlayerPoints(){return points;}
	
	/**
	 * False while the rank differs from the last rank shown.
	 */
	public synchronized boolean getPlayerRankChange(){
		return Math.round(rank) == lastRank;
	}
	
	/**
	 * Above 0 for a rise: rank 7 after 10 gives 3.
	 */
	public synchronized double getPlayerRankDifference(){
		return lastRank - rank;
	}
	
	public synchronized void updatePlayerRankLast(){
		lastRank = Math.round(rank);
		settings.edit().putLong(AppSettings.SETTING_LASTRANK, lastRank).commit();
	}
	
	public boolean isPremium(){return premium;}
	public void setPremium(boolean state){premium = state;}
	
	/*
	 * Google, set by the start
	 */
	public boolean getGoogleLoginState(){return googleLoginState;}
	public void setGoogleLoginState(boolean state){googleLoginState = state;}
	public String getGoogleUsername(){return googleUsername;}
	public void setGoogleUsername(String name){googleUsername = name;}
	// No avatar is set: Menu draws it only when both are not null
	public Bitmap getGoogleIcon(){return googleIcon;}
	public Rect getGoogleIconBounds(){return googleIconBounds;}
}
