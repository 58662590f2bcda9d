package com.jalrilor.wordbrain;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Results' WebViewClient. isResourceLoaded turns true when a page has finished loading;
 * Results.setIsResourceLoaded clears it.
 */
public class ResultViewClient extends WebViewClient {
	public boolean isResourceLoaded = false;
	
	@Override
	public void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
		isResourceLoaded = true;
	}
}
