/*
 * Turns a billing activity result into a purchase-log record, keyed by the order ID read from the
 * purchase JSON and saved through PurchaseFileService. The activity also opens and closes that
 * service's store through this class.
 */
package org.platformsdk.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.tool.PurchaseFileService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity's side of Google Play billing: it keeps each purchase result in the purchase
 * log until the game has it verified.
 */
public class googleplayapiwraper {
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public static void setContext(Activity activity) {
		new PurchaseFileService(activity);
	}

	public static void openPurchaseDb() {
		PurchaseFileService.openPruchaseDb();
	}

	public static void closePurchaseDb() {
		PurchaseFileService.closePurchaseDb();
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any successful result that carries both extras is
		// saved; cancelled or empty results are dropped.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (purchaseData == null || signature == null) {
			return;
		}
		try {
			// For example, purchase JSON with orderId GPA.1 is saved under GPA.1 together with its
			// full text and signature; JSON without an orderId is only logged.
			String orderId = new JSONObject(purchaseData).getString("orderId");
			PurchaseFileService.save(orderId, purchaseData, signature);
		} catch (JSONException e) {
			Log.e("googleplayapiwraper", "purchase data without orderId", e);
		}
	}
}
