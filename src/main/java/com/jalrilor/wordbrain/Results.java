/*
 * A web view that shows one page of a player's results, fetched by appending the player id and a
 * page number to a fixed address. The page is loaded in the constructor, and loaded again through
 * loadPage after setCurrentPage.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.webkit.WebView;

class Results extends WebView {
	boolean isLoaded = false;
	boolean isInitialized = false;
	ResultViewClient rvc;
	Paint paint;
	
	String url = "https://www.wordgame.example/word_brain/player_results.asp?id=";
	String page = "&p=";
	long playerID = 0;
	long gamesPlayed = 0;
	int currentPage = 1;
	
	public Results(Context ctx,  UserPackage usp) {
		super(ctx);
		
		if(!isLoaded){
			playerID = usp.getPID();
			gamesPlayed = usp.getGamesPlayed();
			paint = new Paint();
			rvc = new ResultViewClient();
			setWebViewClient(rvc);
			getSettings().setJavaScriptEnabled(false);
			// For player id 42 on page 1, the address ends in "id=42&p=1".
			loadUrl(url+playerID+page+currentPage);
			isLoaded = true;
			isInitialized = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);	
	}
	
	protected void loadPage(){
		loadUrl(url+playerID+page+currentPage);
	}
	
	/**
	 * Returns isInitialized, which setIsLoaded clears, so a caller sees true until it acknowledges
	 * the first load.
	 */
	boolean getIsLoaded(){
		return isInitialized;
	}
	
	void setIsLoaded(){
		isInitialized = false;
	}
	
	boolean getIsResourceLoaded(){
		return rvc.isResourceLoaded;
	}
	
	void setIsResourceLoaded(){
		rvc.isResourceLoaded = false;
	}
	
	long getCurrentPage(){
		return currentPage;
	}
	
	void setCurrentPage(int p){
		currentPage = p;
	}
	
	void emptyVariables(){
		clearHistory();
		clearCache(true);
		loadUrl("about:blank");
		freeMemory();
		pauseTimers();
	}
}
