/*
 * Holds one grid's metadata and the current record holders for it, filled in by loadData from a
 * '¬'-separated key/value string and then flagged ready. Each record category pairs a value with a
 * holder name and a numeric id, which stay at "N/A" and zero unless the data supplies them.
 * setNewRecord reads the five bestWord flags, so it has to run after they are set.
 */
package com.jalrilor.wordbrain;

import java.util.ArrayList;

class GameGridInfo {
	boolean gridReady = false;
	boolean resultReady = false;
	boolean newRecord = false;
	boolean newGrid = false;
	boolean gridPlayed = false;
	long gridID = 0;
	int gridPlayCount = 0;
	int gridDifficulty = 0;
	long score = 0;
	String scoreName = "N/A";
	double scorePID = 0;
	String longestWord = "N/A";
	int longestWordPoints = 0;
	String longestWordName = "N/A";
	double longestWordPID = 0;
	String bestScoringWord = "N/A";
	int bestScoringWordPoints = 0;
	String bestScoringWordName = "N/A";
	double bestScoringWordPID = 0;
	int wordCount = 0;
	String wordCountName = "N/A";
	double wordCountPID = 0;
	/**
	 * Stays -1 until a "pa" pair is loaded, which keeps "no average" apart from a real zero
	 * average.
	 */
	float pointAverage = -1;
	String pointAverageName = "N/A";
	double pointAveragePID = 0;
	boolean bestWordTotalPoints = false;
	boolean bestWordLength = false;
	boolean bestWordScore = false;
	boolean bestWordCount = false;
	boolean bestWordPointAvg = false;
	ArrayList<String> words;
	
	/**
	 * Only ever sets newRecord to true; nothing here clears it once it is set.
	 */
	void setNewRecord() {
		if (!bestWordTotalPoints && !bestWordLength && !bestWordScore &&
				!bestWordCount && !bestWordPointAvg) {
			return;
		} else { 
			newRecord = true;
		}
	}
	
	// Data is a flat list of key/value pairs separated by '¬'
	void loadData(String gridData) {
		String[] gridItems = gridData.split("¬");
		// Even indexes are keys and odd indexes are values; for example, "id¬42¬pc¬0" sets gridID
		// to 42 and gridPlayCount to 0, so newGrid becomes true. Unknown keys are skipped, and if
		// a key repeats, its later pair wins.
		for (int i = 0; i < gridItems.length; i += 2) {
			if (gridItems[i].equals("id")) {
				gridID = Long.parseLong(gridItems[i + 1]);
			}
			if (gridItems[i].equals("pc")) {
				gridPlayCount = Integer.parseInt(gridItems[i + 1]);
			}
			if (gridItems[i].equals("d")) {
				gridDifficulty = Integer.parseInt(gridItems[i + 1]);
			}

			if (gridItems[i].equals("ts")) {
				// Parsed as an int before widening to long, so a value outside int range throws
				// NumberFormatException.
				score = Integer.parseInt(gridItems[i + 1]);
			}
			if (gridItems[i].equals("tsn")) {
				scoreName = gridItems[i + 1];
			}
			if (gridItems[i].equals("tsi")) {
				scorePID = Long.parseLong(gridItems[i + 1]);
			}

			if (gridItems[i].equals("lw")) {
				longestWord = gridItems[i + 1];
			}
			
			if (gridItems[i].equals("lwn")) {
				longestWordName = gridItems[i + 1];
			}

			if (gridItems[i].equals("lwi")) {
				longestWordPID = Long.parseLong(gridItems[i + 1]);
			}

			if (gridItems[i].equals("bsw")) {
				bestScoringWord = gridItems[i + 1];
			}

			if (gridItems[i].equals("bswp")) {
				bestScoringWordPoints = Integer.parseInt(gridItems[i + 1]);
			}

			if (gridItems[i].equals("bswn")) {
				bestScoringWordName = gridItems[i + 1];
			}

			if (gridItems[i].equals("bswi")) {
				bestScoringWordPID = Long.parseLong(gridItems[i + 1]);
			}

			if (gridItems[i].equals("mw")) {
				wordCount = Integer.parseInt(gridItems[i + 1]);
			}

			if (gridItems[i].equals("mwn")) {
				wordCountName = gridItems[i + 1];
			}

			if (gridItems[i].equals("mwi")) {
				wordCountPID = Long.parseLong(gridItems[i + 1]);
			}

			if (gridItems[i].equals("pa")) {
				pointAverage = Float.parseFloat(gridItems[i + 1]);
			}

			if (gridItems[i].equals("pan")) {
				pointAverageName = gridItems[i + 1];
			}

			if (gridItems[i].equals("pai")) {
				pointAveragePID = Long.parseLong(gridItems[i + 1]);
			}
		}

		// If no "pc" pair arrives, the count keeps its earlier value, which is 0 on a fresh
		// object, so the grid counts as new.
		if (gridPlayCount == 0) {
			newGrid = true;
		} else {
			newGrid = false;
		}
		gridReady = true;
	}

}
