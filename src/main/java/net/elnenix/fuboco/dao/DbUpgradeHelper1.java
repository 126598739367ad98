/*
 * Schema step from version 1 to 2: adds a text PHONE_NUMBER column to both SHOW and SHOW_OR_OFFER.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper1 extends AbstractUpgradeHelper {
	
	public void onUpgrade(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE 'SHOW' ADD COLUMN 'PHONE_NUMBER' TEXT");
		db.execSQL("ALTER TABLE 'SHOW_OR_OFFER' ADD COLUMN 'PHONE_NUMBER' TEXT");
	}
}
