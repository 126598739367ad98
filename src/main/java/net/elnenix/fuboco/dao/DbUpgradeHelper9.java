/*
 * Schema step from version 9 to 10: adds three text columns to MOBILE_STORE and a text
 * AFFILIATE_NAME column to PAYMENT_TRANSACTION. The statements run in order, so a failing one
 * skips those after it.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper9 extends AbstractUpgradeHelper {
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MOBILE_STORE' ADD COLUMN 'AFFILIATE_NAME' TEXT");
        db.execSQL("ALTER TABLE 'MOBILE_STORE' ADD COLUMN 'UNIT_TYPE' TEXT");
        db.execSQL("ALTER TABLE 'MOBILE_STORE' ADD COLUMN 'STORES' TEXT");
        db.execSQL("ALTER TABLE 'PAYMENT_TRANSACTION' ADD COLUMN 'AFFILIATE_NAME' TEXT");
    }
}
