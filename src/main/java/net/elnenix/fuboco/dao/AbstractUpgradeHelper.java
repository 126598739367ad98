/*
 * One schema-upgrade step, found and run by name in DbOpenHelper.onUpgrade.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractUpgradeHelper {

	/**
	 * Update DB schema
	 */
	public abstract void onUpgrade(SQLiteDatabase db);
}
