/*
 * Schema step from version 7 to 8: adds a text PRICE column to SHOW_OR_OFFER.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper7 extends AbstractUpgradeHelper {

    public void onUpgrade(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE 'SHOW_OR_OFFER' ADD COLUMN 'PRICE' TEXT");
    }
}
