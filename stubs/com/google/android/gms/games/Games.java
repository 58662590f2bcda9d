// Stand-in for Google Play Games (com.google.android.gms.games.Games): a local service that keeps,
// per client, the best score sent to each leaderboard and the achievements unlocked.
// Calls made while the client is not connected send nothing.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Games {
	private static final String PLAYER_NAME = "Player One";
	
	public static Intent getSettingsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_SETTINGS");
	}
	
	public static class Players {
		// The signed-in player, or null when not connected
		public static Player getCurrentPlayer(GoogleApiClient client) {
			if (!client.isConnected()) return null;
			return new Player(PLAYER_NAME);
		}
	}
	
	public static class Achievements {
		private static final WeakHashMap<GoogleApiClient, Set<String>> unlocked = new WeakHashMap<GoogleApiClient, Set<String>>();
		
		public static synchronized void unlock(GoogleApiClient client, String id) {
			if (!client.isConnected()) return;
			Set<String> set = unlocked.get(client);
			if (set == null) {
				set = new HashSet<String>();
				unlocked.put(client, set);
			}
			set.add(id);
		}
		
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
		
		// A copy of the achievements unlocked through this client
		public static synchronized Set<String> getUnlocked(GoogleApiClient client) {
			Set<String> set = unlocked.get(client);
			if (set == null) return new HashSet<String>();
			return new HashSet<String>(set);
		}
	}
	
	public static class Leaderboards {
		private static final WeakHashMap<GoogleApiClient, Map<String, Long>> submitted = new WeakHashMap<GoogleApiClient, Map<String, Long>>();
		
		// Keeps the best score sent to each leaderboard
		public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (!client.isConnected()) return;
			Map<String, Long> scores = submitted.get(client);
			if (scores == null) {
				scores = new HashMap<String, Long>();
				submitted.put(client, scores);
			}
			Long best = scores.get(leaderboardId);
			if (best == null || score > best) scores.put(leaderboardId, score);
		}
		
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
		
		// A copy of leaderboard id -> best score sent through this client
		public static synchronized Map<String, Long> getSubmitted(GoogleApiClient client) {
			Map<String, Long> scores = submitted.get(client);
			if (scores == null) return new HashMap<String, Long>();
			return new HashMap<String, Long>(scores);
		}
	}
}
