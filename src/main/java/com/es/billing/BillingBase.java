/*
 * Declares a billing interface whose void methods all do nothing and whose
 * isProductDetailsSupported returns false, so a subclass overrides only the steps its store
 * backend needs.
 */
package com.es.billing;

import android.app.Activity;
import android.content.Intent;

public class BillingBase
{
	protected static final String publicKey = "YOUR_PUBLIC_KEY";
	
	public void buyProductWithId(Activity act, String pid, String userId) {}

	public void verifyOver(String purchaseID){}
	
	public void verifyFromServer(String signedData, String signature, String userId, String orderId){}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void queryPurchases() {}

	public boolean isProductDetailsSupported() { return false; }

	public void onDestroy() {}
}
