/*
 * Schema step from version 3 to 4: adds a text SOURCE column to MY_LISTING.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper3 extends AbstractUpgradeHelper {
	
	public void onUpgrade(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE 'MY_LISTING' ADD COLUMN 'SOURCE' TEXT");
	}
}
