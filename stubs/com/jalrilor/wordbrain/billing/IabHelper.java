// Stand-in for the in-app billing helper (IabHelper) that talks to the Play Store.
// It answers as an unpaid install: setup succeeds, the inventory holds no purchase,
// no price is known and every purchase flow ends in a failure. It checks no key or signature.
// Listeners are called at once, on the calling thread.
package com.jalrilor.wordbrain.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	
	Context mContext;
	boolean mDebugLog = false;
	
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}
	
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}
	
	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Setup: no billing service to bind, setup succeeds.");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}
	
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		logDebug("Querying inventory: no purchases.");
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}
	
	// Item prices as {sku, price}; no price is known here, so null
	public ArrayList<String[]> getPricesDev(String packageName, String[] skus) throws RemoteException, JSONException {
		logDebug("Prices asked for " + packageName + ": none known.");
		return null;
	}
	
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Purchase flow for " + sku + ": purchasing is unavailable.");
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Purchasing is unavailable."), null);
	}
	
	// No purchase activity is ever started, so no result is the helper's
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	public void dispose() {
		logDebug("Disposing.");
		mContext = null;
	}
	
	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}
	
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
