/*
 * Wraps the in-app billing helper around one premium SKU. It tracks the connection state, whether
 * the user owns that SKU, and a queue of status codes for the caller to poll. initialize creates
 * the helper and starts setup. On success, the setup callback queues BILLING_CONNECTED, starts an
 * asynchronous inventory query and fetches prices; on failure, it queues BILLING_CONNECTION_ERROR.
 * The inventory and purchase callbacks set mIsPremium and raise updateReady, which the caller
 * reads with getUpdate and clears with setUpdate. emptyVariables disposes the helper, after which
 * the inventory, purchase and consume listeners return early.
 */
package com.jalrilor.wordbrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.jalrilor.wordbrain.billing.IabHelper;
import com.jalrilor.wordbrain.billing.IabResult;
import com.jalrilor.wordbrain.billing.Inventory;
import com.jalrilor.wordbrain.billing.Purchase;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

class BillingInterface {
	Context ctx;
	IInAppBillingService service;
	private boolean debug = false;
	/**
	 * connecting starts true and becomes false only when setup fails; connected becomes true once
	 * setup succeeds and is what isConnected reports.
	 */
	private boolean connecting = true, connected = false;
	private boolean itemsReady = false;
	private int itemsReadyCode = -1;
	private boolean updateReady = false;
	
	/**
	 * Each entry is a two-element array, with [0] a SKU id and [1] its display price, as
	 * getItemValue reads it. The list starts empty, not null.
	 */
	private ArrayList<String[]> prices = new ArrayList<String[]>();
	
	/**
	 * First-in-first-out queue of BILLING_* codes; notification stays true while it holds at least
	 * one code.
	 */
	private ArrayList<Integer> notification_code = new ArrayList<Integer>();
	private boolean notification = false;
	
	/**
	 * getNotificationCodeText maps the literal values 0 to 3 back to these names, so changing a
	 * value here also means changing that switch.
	 */
	public static int BILLING_CONNECTED = 0;
	public static int BILLING_CONNECTION_ERROR = 1;
	public static int BILLING_ITEM_FOUND = 2;
	public static int BILLING_ITEMS_FOUND = 3;
	
	IabHelper mHelper;
	private static final String LICENSE_KEY = 
			"YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	static final String SKU_PREMIUM = "premium";
	
	boolean mIsPremium = false;
	
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	/**
	 * The connection flags, context and debug setting are stored before setup starts because the
	 * setup callback reads them. The outcome arrives later through the listener, so isConnected
	 * stays false until then.
	 */
	void initialize(Context context, Boolean dbg) {
		connecting = true;
		connected = false;
		ctx = context;
		debug = dbg;
		
		String base64EncodedPublicKey = LICENSE_KEY;

		Log.e("Word Bash", "Creating IAB helper.");
		
        mHelper = new IabHelper(ctx, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(dbg);
        
        Log.e("Word Bash", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        	@Override
            public void onIabSetupFinished(IabResult result) {
        		if(debug) Log.e("Word Bash", "Setup finished.");
        		
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    addNotification(BILLING_CONNECTION_ERROR);
                    connected = false;
                    connecting = false;
                    
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                addNotification(BILLING_CONNECTED);
                connected = true;
                
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                if(debug) Log.e("Word Bash", "Setup successful. Querying inventory.");
                // The inventory query reports later through mGotInventoryListener, while
                // getInventoryPrices runs at once, so prices can be filled before mIsPremium is
                // known.
                mHelper.queryInventoryAsync(mGotInventoryListener);
                getInventoryPrices();
            }
        });
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	if(debug) Log.e("Word Bash", "Query inventory finished.");
        	
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            if(debug) Log.e("Word Bash", "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // Premium needs both a purchase record for SKU_PREMIUM and a passing payload check; a
            // missing record gives false.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            if(debug) Log.e("Word Bash", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
            
            updateUi();
            setWaitScreen(false);
            if(debug) Log.e("Word Bash", "Initial inventory query finished; enabling main UI.");
            
            // Raised after every successful query, even if mIsPremium did not change, so the
            // caller re-reads the state; the caller lowers it with setUpdate(false).
            updateReady = true;
        }
    };
  
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	if(debug) Log.e("Word Bash", "Purchase finished: " + result + ", purchase: " + purchase);
        	
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            if(debug) Log.e("Word Bash", "Purchase successful.");

            // Only the premium SKU is acted on; any other SKU leaves mIsPremium and the wait
            // screen as they were.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                // bought the premium upgrade!
            	if(debug) Log.e("Word Bash", "Purchase is premium upgrade. Congratulating user.");
            	// Both alerts are built on ctx, so ctx must still be set when the purchase
            	// completes.
            	alert("Thank you for upgrading to premium!");
            	mIsPremium = true;
                updateReady = true;
                
                alert("Congratulations! You are now a premium WordBash! user!");
            	
            	setWaitScreen(false);
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	if(debug) Log.e("Word Bash", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Success needs no action here; both outcomes end by clearing the wait screen.
            if (result.isSuccess()) {
            } else {
                complain("Error while consuming: " + result);
            }
            setWaitScreen(false);
            
            if(debug) Log.e("Word Bash", "End consumption flow.");
        }
    };
	
	void getInventoryPrices() {
		try {
			// If this call throws, prices keeps its earlier contents, an empty list at first. Only
			// a null result leads to the fallback below.
			prices = mHelper.getPricesDev(ctx.getPackageName(), new String[]{SKU_PREMIUM});
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(prices != null) {
			for(int i = 0; i < prices.size(); i++) {
				if(debug) Log.e("Word Bash", "ID: " + prices.get(i)[0] + ", Price " + i + ": " + prices.get(i)[1]);
			}
		} else {
			// The fallback entry pairs the premium SKU with the text N/A, the same value
			// getItemValue gives for an ID it cannot find.
			prices = new ArrayList<String[]>();
			String[] newPrice = {SKU_PREMIUM, "N/A"};
			prices.add(newPrice);
			if(debug) Log.e("Word Bash", "Prices not found!");
		}
	}
	
	public void onUpgradeAppButtonClicked(Activity act) {
		if(debug) Log.e("Word Bash", "Upgrade button clicked; launching purchase flow for upgrade.");

		setWaitScreen(true);
		
		// the developer payload is left empty
		String payload = "";

		// RC_REQUEST tags the purchase activity. Its result reaches mPurchaseFinishedListener only
		// after the host passes it to handleActivityResult.
		mHelper.launchPurchaseFlow(act, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	/** Reads the developer payload of a purchase; every purchase is accepted. */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }	
	
    /**
     * Only logs; handing the result to the helper happens in handleActivityResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(debug) Log.e("Word Bash", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    	if (mHelper != null && debug) {
        	Log.e("Word Bash", "onActivityResult handled by IABUtil.");
        }
    }
    
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return false;
        else {
            // Returns the helper's answer; false is also returned once emptyVariables has cleared
            // the helper.
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    
	void setWaitScreen(boolean set) {
		
	}
    
    void updateUi() {
    }
    
	/**
	 * Appends a code and sets notification, so getNotification stays true until the queue is
	 * emptied.
	 */
	private void addNotification(int i) {
		notification_code.add(i);
		notification = true;
	}
    
    protected boolean isConnected() {
    	return connected;
    }
    
    protected boolean isItemsReady() {
    	return itemsReady;
    }
    
    protected int getItemReadyCode() {
    	return itemsReadyCode;
    }
    
    protected boolean getNotification() {
    	return notification;
    }
    protected boolean getUpdate() {
    	return updateReady;
    }
    protected void setUpdate(boolean mode) {
    	updateReady = mode;
    }
    
    /**
     * Matches by suffix and returns the first match. For example, an ID of premium matches an
     * entry whose id ends in premium, and no match yields N/A.
     */
    protected String getItemValue(String ID) {
    	if(prices != null) {
    		Iterator<String[]> itr = prices.iterator();
    		String[] item = null;
    		while(itr.hasNext()) {
    			item = itr.next();
    			if(item[0].endsWith(ID)) {
    				return item[1];
    			}
    		}
    		return "N/A";
    		
    	} else return "N/A";
	}
    
    protected int getNotificationCode() {
    	// Precondition: getNotification must be true, because get(0) on an empty queue throws.
    	// Example: with only BILLING_CONNECTED queued, this returns 0 and sets notification to
    	// false.
    	int returnCode = notification_code.get(0);
    	notification_code.remove(0);
    	if(notification_code.size() < 1) notification = false;
    	else notification = true;
    	return returnCode;
	}
    
    /**
     * Any code outside 0 to 3 yields an empty string.
     */
    protected String getNotificationCodeText(int i) {
    	String s = "";
    	switch(i) {
    		case 0:
    			s = "BILLING_CONNECTED";
    			break;
    		case 1:
    			s = "BILLING_CONNECTION_ERROR";
    			break;
    		case 2:
    			s = "BILLING_ITEM_FOUND";
    			break;
    		case 3:
    			s = "BILLING_ITEMS_FOUND";
    			break;
    	}
    	return s;
    }
    
    // Logs an error message in debug mode
    void complain(String message) {
    	if(debug) Log.e("Word Bash", "**** Word Bash Error: " + message);
    }

    void alert(String message) {
        // ctx must be able to show a dialog, such as an Activity, and must not have been cleared
        // by emptyVariables.
        AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.e("Word Bash", "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    protected void emptyVariables() {
    	// Run this at most once, after initialize, because mHelper is used without a null check.
    	// notification_code becomes null, so a later addNotification or getNotificationCode
    	// throws.
    	mHelper.dispose();
    	mHelper = null;
    	ctx = null;
    	service = null;

    	notification_code.clear();
    	notification_code = null;
	}
}
