// Stand-in for the in-app billing helper's Inventory: the purchases owned, by item.
// The stand-in billing always answers with an empty one; addPurchase is for tests only.
package com.jalrilor.wordbrain.billing;

import java.util.HashMap;

public class Inventory {
	HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
	
	// Test hook: the stand-in itself never calls it
	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
