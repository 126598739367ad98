/*
 * Schema step from version 4 to 5: adds a text STORES column to OFFER.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper4 extends AbstractUpgradeHelper {
	
	public void onUpgrade(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE 'OFFER' ADD COLUMN 'STORES' TEXT");
	}
}
