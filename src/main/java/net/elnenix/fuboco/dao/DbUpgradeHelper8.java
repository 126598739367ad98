/*
 * Schema step from version 8 to 9: adds text LAT_LONG and IMAGE columns to STORE, in that order.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper8 extends AbstractUpgradeHelper {

    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'STORE' ADD COLUMN 'LAT_LONG' TEXT");
        db.execSQL("ALTER TABLE 'STORE' ADD COLUMN 'IMAGE' TEXT");

    }
}
