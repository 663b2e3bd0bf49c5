/*
 * Keeps purchase rows of order id, purchase and signature in the googlepurchaselog SQLite table.
 * The constructor sets the shared helper, openPruchaseDb then opens a single writable handle held
 * in a static field, and closePurchaseDb clears it. The data methods synchronize on the class
 * object and do nothing, or return an empty list, while the handle is null.
 */
package org.cocos2dx.tool;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import db.GooglePayDBOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PurchaseFileService {
	
	private static SQLiteDatabase db = null;
	private static GooglePayDBOpenHelper openHelper = null;
	
	private static Lock lock = new ReentrantLock();
	
	public PurchaseFileService(Context activity) {
		// Each construction replaces the static helper that all instances share.
		openHelper = new GooglePayDBOpenHelper(activity);
	}
	
	public static void openPruchaseDb() {
		// A second open keeps the handle that is already there.
		if(db == null) {
			db = openHelper.getWritableDatabase();
		}
	}
	
	public static void closePurchaseDb() {
		if(db != null) {
			db.close();
			// Clearing the field lets a later open create a fresh handle.
			db = null;
		}
	}
	
	
	public static ArrayList<GooglePurchaseData> getUnVerifyPurchaseData() {
		synchronized (PurchaseFileService.class) {
			Log.v("database", "getUnVerifyPurchaseData begin");
			Log.v("database", "getUnVerifyPurchaseData in");
			ArrayList<GooglePurchaseData> purchaseDataList = new ArrayList<GooglePurchaseData>();
			if(db != null) {
				// Columns are read by position in select order: order id, purchase, signature.
				Cursor cursor = db.rawQuery("select oriderId, purchase, signature from googlepurchaselog", null);
				while(cursor.moveToNext()) {
					GooglePurchaseData data = new GooglePurchaseData();
					data.setPurchaseOrderId(cursor.getString(0));
					data.setPurchaseInfo(cursor.getString(1));
					data.setPurchaseSignature(cursor.getString(2));
					purchaseDataList.add(data);
				}
				cursor.close();
			}
			Log.v("database", "getUnVerifyPurchaseData end");
			return purchaseDataList;
		}
	}
	
	public static void save(String orderId, String purchase, String signature) {
		synchronized (PurchaseFileService.class) {
			Log.v("database", "save begin");
			Log.v("database", "save in");
			if(db != null) {
				db.beginTransaction();
				try {
					// The values are bound as parameters, and the insert commits only if it
					// returns without throwing.
					db.execSQL("insert into googlepurchaselog(oriderId, purchase, signature) values(?,?,?)", new Object[]{orderId, purchase, signature});
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			Log.v("database", "save end");
		}
	}

	public static void delete(String oriderId) {
		synchronized (PurchaseFileService.class) {
			Log.v("database", "delete begin");
			Log.v("database", "delete in");
			if(db != null) {
				// Removes every row with this order id, so repeated saves of one order all go.
				db.execSQL("delete from googlepurchaselog where oriderId=?", new Object[]{oriderId});
			}
			Log.v("database", "delete end");
		}
	}
}
