/*
 * Lazily opens the single app database "fuboco" and keeps one DaoMaster and one DaoSession that
 * all the model singletons share. On upgrade it first creates any table that is absent. It then
 * runs, in version order, one helper per step, each found by the class name DbUpgradeHelper
 * followed by the old version number.
 */
package net.elnenix.fuboco.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.elnenix.fuboco.FubocoApplication;

public class DbHelper {
    private static DbHelper instance = null;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public DbHelper() {
        // Relies on FubocoApplication.getInstance() returning the running application.
        Context context = FubocoApplication.getInstance().getApplicationContext();

        DaoMaster.OpenHelper helper = new DbOpenHelper(context, "fuboco", null);
        // The first call opens the file and runs onCreate or onUpgrade synchronously before
        // returning.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }

        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public static class DbOpenHelper extends DaoMaster.OpenHelper {
        public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DbOpenHelper", "from " + oldVersion + " to " + newVersion);
            if(oldVersion < newVersion) {
                DaoMaster.createAllTables(db, true);
                // Step i upgrades version i to i+1: going from 11 to 13 runs DbUpgradeHelper11 and
                // then DbUpgradeHelper12.
                for(int i=oldVersion; i<newVersion; i++) {
                    try {
                        Class cl = Class.forName("net.elnenix.fuboco.dao.DbUpgradeHelper" + i);
                        // The class must have a public no-argument constructor and extend
                        // AbstractUpgradeHelper; otherwise the generic catch logs the error and
                        // the step is skipped.
                        AbstractUpgradeHelper upgradeHelper = (AbstractUpgradeHelper) cl.newInstance();
                        Log.d("Db helper", "Db helper is" +i);
                        if (upgradeHelper != null) {
                            upgradeHelper.onUpgrade(db);
                        }
                    } catch (ClassNotFoundException e) {
                        // A version with no helper class is logged and skipped.
                        Log.e("DbOpenHelper", e.getMessage(), e);
                    } catch (Exception e) {
                        // Any other failure, such as a column that createAllTables already made,
                        // ends that step, and the loop goes on with the later ones.
                        Log.e("DbOpenHelper", e.getMessage(), e);
                    }
                }
            }
        }
    }
}
