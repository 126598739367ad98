/*
 * Schema step from version 12 to 13, the current schema version: adds six text address columns to
 * LOGIN_INFO, one statement each. A failure on any statement stops the rest of this step.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUpgradeHelper12 extends AbstractUpgradeHelper {
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'ADDRESS1' TEXT");
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'ADDRESS2' TEXT");
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'CITY' TEXT");
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'STATE' TEXT");
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'COUNTRY' TEXT");
        db.execSQL("ALTER TABLE 'LOGIN_INFO' ADD COLUMN 'PINCODE' TEXT");
    }
}
