/*
 * Defines the greenDAO schema: it creates or drops the tables of all thirteen entity DAOs and
 * registers the same thirteen classes so each session gets their configs. SCHEMA_VERSION is passed
 * to SQLiteOpenHelper, which calls onCreate on a new database file and onUpgrade when the stored
 * version is lower. A new entity has to be added to createAllTables, dropAllTables, the
 * constructor and DaoSession alike, or its table or DAO will be absent.
 */
package net.elnenix.fuboco.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public  class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on existing installs, and
     * DbOpenHelper then runs one DbUpgradeHelper for each version step below it.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are left as they are, so this is also used
        // during upgrades to add only the new tables.
        ShowDao.createTable(db, ifNotExists);
        MobileStoreDao.createTable(db, ifNotExists);
        LoginInfoDao.createTable(db, ifNotExists);
        ServiceResponseDao.createTable(db, ifNotExists);
        OfferDao.createTable(db, ifNotExists);
        AffiliateDao.createTable(db, ifNotExists);
        ShowOrOfferDao.createTable(db, ifNotExists);
        PendingTransactionDao.createTable(db, ifNotExists);
        PaymentTransactionDao.createTable(db, ifNotExists);
        MyListingDao.createTable(db, ifNotExists);
        LocationInfoDao.createTable(db, ifNotExists);
        StoreDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ShowDao.dropTable(db, ifExists);
        MobileStoreDao.dropTable(db, ifExists);
        LoginInfoDao.dropTable(db, ifExists);
        ServiceResponseDao.dropTable(db, ifExists);
        OfferDao.dropTable(db, ifExists);
        AffiliateDao.dropTable(db, ifExists);
        ShowOrOfferDao.dropTable(db, ifExists);
        PendingTransactionDao.dropTable(db, ifExists);
        PaymentTransactionDao.dropTable(db, ifExists);
        MyListingDao.dropTable(db, ifExists);
        LocationInfoDao.dropTable(db, ifExists);
        StoreDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);

    }
    
    /**
     * Subclasses supply onUpgrade; onCreate builds every table without IF NOT EXISTS, so it
     * expects an empty database.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before recreating loses all stored rows on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registration builds a DaoConfig for that DAO class and stores it in daoConfigMap, which
     * newSession hands to DaoSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ShowDao.class);
        registerDaoClass(MobileStoreDao.class);
        registerDaoClass(LoginInfoDao.class);
        registerDaoClass(ServiceResponseDao.class);
        registerDaoClass(OfferDao.class);
        registerDaoClass(AffiliateDao.class);
        registerDaoClass(ShowOrOfferDao.class);
        registerDaoClass(PendingTransactionDao.class);
        registerDaoClass(PaymentTransactionDao.class);
        registerDaoClass(MyListingDao.class);
        registerDaoClass(LocationInfoDao.class);
        registerDaoClass(StoreDao.class);
        registerDaoClass(NotificationDao.class);
    }
    
    /**
     * Uses the Session identity scope: loading the same key twice within this session returns the
     * same cached entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
