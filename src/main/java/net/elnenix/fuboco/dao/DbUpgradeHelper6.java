/*
 * Schema step from version 6 to 7: adds a text NEW_AFFILIATE column to LOGIN_INFO.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper6 extends AbstractUpgradeHelper {
	public void onUpgrade(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'NEW_AFFILIATE' TEXT");
	}
}
