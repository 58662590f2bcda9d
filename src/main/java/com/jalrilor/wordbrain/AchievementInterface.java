/*
 * Keeps a list of every achievement ID, read from string resources, and a first-in-first-out queue
 * of IDs that have been unlocked but not yet collected. initialize builds both lists.
 * setAchievement marks a matching entry enabled the first time its ID is passed and queues that
 * ID. The caller polls getAchievement and, while it is true, empties the queue with
 * getAchievementString. emptyVariables releases the Context.
 */
package com.jalrilor.wordbrain;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

class AchievementInterface {
	Context ctx;
	boolean showAchievements = false, showLBTopScore = false, showLBWordScore = false, showLBWordCount = false, showLBWordValue = false, showLBWPA = false;
	/**
	 * True while achList holds at least one unlocked ID that has not been collected yet.
	 */
	boolean achReady = false;
	/**
	 * Queue of IDs unlocked since the last collection, oldest first.
	 */
	ArrayList<String> achList;
	/**
	 * Every known achievement with its enabled flag; setAchievement searches it from the front.
	 */
	ArrayList<AchievementList> al;
	
	/**
	 * Must run before any other method. Calling it again rebuilds both lists, which discards
	 * pending IDs and resets every enabled flag to false.
	 */
	void initialize(Context context) {
		ctx = context;
		
		achList = new ArrayList<String>();
		al = new ArrayList<AchievementList>();
		
		addAchievements();
	}
	
	boolean getAchievement() {
		return achReady;
	}
	
	/**
	 * Precondition: getAchievement returns true, because get(0) on an empty queue throws. Example:
	 * after setAchievement(a) and then setAchievement(b), this returns a, then b, and the second
	 * call sets achReady to false.
	 */
	String getAchievementString() {
		String achItem;
		achItem = achList.get(0);
		
		achList.remove(0);
		
		if(achList.size() == 0) achReady = false;
		
		return achItem;
	}
	
	/**
	 * Each ID is resolved through ctx, so ctx must be set. Entries are grouped by word length,
	 * number of words, points per word, total points, words per anagram and games played.
	 */
	void addAchievements() {
		//5 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_5_letter_word)));
		
		//6 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_6_letter_word)));
		
		//7 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_7_letter_word)));
		
		//8 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_an_8_letter_word)));
		
		//9 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_9_letter_word)));
		
		//10 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_10_letter_word)));
		
		//11 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_an_11_letter_word)));
		
		//12 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_12_letter_word)));
		
		//13 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_13_letter_word)));
		
		//14 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_14_letter_word)));
		
		//15 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_15_letter_word)));
		
		//16 letter word
		al.add(new AchievementList(ctx.getString(R.string.achievement_make_a_16_letter_word)));
		
		//10 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_10_words)));
		
		//20 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_20_words)));
		
		//30 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_30_words)));
		
		//40 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_40_words)));
		
		//50 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_50_words)));
		
		//60 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_60_words)));
		
		//70 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_70_words)));
		
		//80 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_80_words)));
		
		//90 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_90_words)));
		
		//100 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_100_words)));
		
		//125 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_125_words)));
		
		//150 words
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_150_words)));
		
		//5 point word
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_a_5_point_word)));
		
		//10 point word
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_a_10_point_word)));
		
		//15 point word
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_a_15_point_word)));
		
		//20 point word
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_a_20_point_word)));
		
		//25 point word
		al.add(new AchievementList(ctx.getString(R.string.achievement_find_a_25_point_word)));
		
		//100 total points
		al.add(new AchievementList(ctx.getString(R.string.achievement_score_100_points)));
		
		//125 total points
		al.add(new AchievementList(ctx.getString(R.string.achievement_score_125_points)));
		
		//150 total points
		al.add(new AchievementList(ctx.getString(R.string.achievement_score_150_points)));
		
		//175 total points
		al.add(new AchievementList(ctx.getString(R.string.achievement_score_175_points)));
		
		//200 total points
		al.add(new AchievementList(ctx.getString(R.string.achievement_score_200_points)));
		
		//3 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_3_w_p_a_)));
		
		//4 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_4_w_p_a)));
		
		//5 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_5_w_p_a)));
		
		//6 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_6_w_p_a)));
		
		//7 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_7_w_p_a)));
		
		//8 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_8_w_p_a)));
		
		//10 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_10_w_p_a)));
		
		//15 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_15_w_p_a)));
		
		//20 words per anagram
		al.add(new AchievementList(ctx.getString(R.string.achievement_20_w_p_a)));
		
		// Games-played milestones, from 10 up to 5000, are appended last.
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_10_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_50_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_100_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_250_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_500_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_1000_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_2500_games)));
		al.add(new AchievementList(ctx.getString(R.string.achievement_play_5000_games)));
	}
	
	/**
	 * Unlocks each ID at most once: a repeated ID finds enabled already true and is not queued
	 * again, and an unknown ID leaves everything unchanged. contentEquals compares the text of the
	 * IDs, not their references.
	 */
	void setAchievement(String achID) {
		AchievementList item = null;
		Iterator<AchievementList> itr = al.iterator();
		while(itr.hasNext()) {
			item = itr.next();
			if(item.Id.contentEquals(achID)) {
				if(item.enabled == false) {
					item.enabled = true;
					achList.add(achID);
					achReady = true;
				}
				
				// Stops at the first entry with the ID, so if two resources resolve to the same
				// text, only the earlier entry is ever enabled.
				break;
			}
		}
	}
	
	/**
	 * Releases only the Context; the lists and flags stay. Calling addAchievements after this
	 * would fail on the null ctx.
	 */
	void emptyVariables() {
		ctx = null;
	}
	
	class AchievementList {
		String Id = ""; //achievement ID
		String name = ""; //name of achievement
		boolean enabled = false; //tells us if the achievent has already been enabled
		
		AchievementList(String achID) {
			Id = achID;
		}
		
		void setName(String title) {
			name = title;
		}
		
		void setID(String id) {
			Id = id;
		}
		
		/**
		 * Passing false clears the unlock, so a later setAchievement with the same ID queues it
		 * again.
		 */
		void setState(boolean state) {
			enabled = state;
		}
	}
}
