/*
 * Schema step from version 10 to 11: adds a text STATUS column to MY_LISTING.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper10 extends AbstractUpgradeHelper {
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MY_LISTING' ADD COLUMN 'STATUS' TEXT");
    }
}
