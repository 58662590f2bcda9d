// Stand-in for the in-app billing helper's Purchase: the item bought and its developer payload.
// The stand-in billing never makes one; only tests do.
package com.jalrilor.wordbrain.billing;

public class Purchase {
	String mSku;
	String mDeveloperPayload;
	
	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}
	
	public String getSku() {
		return mSku;
	}
	
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
	
	public String toString() {
		return "Purchase(sku: " + mSku + ", payload: " + mDeveloperPayload + ")";
	}
}
