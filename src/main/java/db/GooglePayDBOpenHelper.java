/*
 * Opens the SQLite file googlepay.db at schema version 1 and creates the purchase table the first
 * time the file is made.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase log's database: one table of purchases that are not verified yet.
 */
public class GooglePayDBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "googlepay.db";
	private static final int DB_VERSION = 1;

	public GooglePayDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per purchase holds the order ID, the purchase data and its signature, all as
		// text; with no key, the same order can be stored twice.
		db.execSQL("create table googlepurchaselog(oriderId text, purchase text, signature text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
