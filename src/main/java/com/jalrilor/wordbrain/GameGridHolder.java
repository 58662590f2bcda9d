/*
 * Fetches one puzzle grid and its word list on a background thread and answers word lookups
 * against that list. initialize must run first to create the network handler. getGridData records
 * the grid id, marks a request as waiting, clears the ready flag and starts the fetch. On success
 * the thread stores the grid rows and a sorted word list and sets gridReady; on a failure it
 * leaves gridReady false and keeps the earlier data. The thread clears gridWaiting when it
 * finishes, and checkWord reads the static word list shared by all instances.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.util.Log;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.data.DataHandler;
import com.zaldedex.lib.data.DataResponse;

import java.util.Arrays;

public class GameGridHolder {
	Context ctx;
	
	DataHandler data;
	DataResponse response;
	
	Functions f;
	
	boolean runGridHolder = true;
	boolean gridWaiting = false;
	boolean gridReady = false;
	int difficulty;
	double gID = 0;
	
	String[] grid;
	String[] tmpDataStr;
	/**
	 * Static so checkWord needs no instance; each successful fetch replaces it for every instance.
	 */
	static String[] words;
	
	public void initialize(Context context, Functions functions) {
		ctx = context;
		
		f = functions;
		
		data = new DataHandler();
		data.initialiseInternet("http://www.wordgame.example/word_brain", "Wordgame network");
		response = new DataResponse();
	}
	
	public void getGridData(double gridID) {	
		gID = gridID;
		
		gridWaiting = true;
		// A grid loaded earlier does not count for this request.
		gridReady = false;
		getDataResponse();
	}
	
	private void getDataResponse() {	
		new Thread(new Runnable() {
	        public void run() { 
	        	if (data.isConnected(ctx)) {
	        		// gID is a double, so the query reads "g=12.0" for grid 12.
	        		// No reply object (a timeout or failure) counts as a connection error.
	        		DataResponse reply = data.getResponse("gng.asp?g="+gID, 2, f.getDebug());
	        		if (reply != null) response = reply; else response.state = 3;
	        		
	        		if (response != null) {
	        			if (response.state == 3) {
	        				f.logCat("GridHolder", "Data connection error!");
	        			} else {
	        				// Get the grid and words
		       				tmpDataStr = response.dataString.split("#");
		       		    	
		       				// Fewer than two parts, or fewer than three rows, is a format error,
		       				// and the previous grid and words are kept.
		       				String[] newGrid = tmpDataStr.length > 1 ? tmpDataStr[0].split("¬") : new String[0];
		       				if (newGrid.length < 3) {
		       					f.logCat("GridHolder", "Data format error!");
		       					response.state = 3;
		       				} else {
			       				grid = newGrid;
			       				f.logCat("GridHolder: Grid 1",grid[0]);
			       				f.logCat("GridHolder: Grid 2",grid[1]);
			       				f.logCat("GridHolder: Grid 3",grid[2]);
			       				
			       				words = tmpDataStr[1].split("¬");
			       				// Sorting is required because checkWord uses a binary search.
			       				Arrays.sort(words);

			    				gridReady = true;		    				
			    				response.state = 0;
		       				}
	        			}
	        			
	       				gridWaiting = false;
	        		}
	        	} else {
	        		Log.e("GridHolder", "Not Connected: Get full grid");				
        			
					response.state = 3;
					gridWaiting = false;
	    		}   			
	       
			}
	    }).start();
	}
	
	public static boolean checkWord(String targetValue) {
		// Upper-cases the query, so a match needs the list to hold the word in upper case.
		return Arrays.binarySearch(words, targetValue.toUpperCase()) >= 0;
	}
	
	public void emptyVariables() {
		runGridHolder = false;

		ctx = null;
		data.emptyVariables();
		data = null;
		response = null;
		f = null;
		
		if (words != null) {
			// Clears the entries before dropping the reference; because the list is static, this
			// empties it for every instance.
			Arrays.fill(words, null);
			words = null;
		}
		
	}

}
