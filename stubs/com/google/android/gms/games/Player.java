// Stand-in for Google Play Games' Player: the signed-in player's name.
package com.google.android.gms.games;

public class Player {
	String displayName;
	
	Player(String name) {
		displayName = name;
	}
	
	public String getDisplayName() {
		return displayName;
	}
}
