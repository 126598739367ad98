/*
 * Stores mobile stores through the shared session's MobileStoreDao. A full refresh replaces the
 * whole table, while paging adds or overwrites rows by key without deleting any.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;

public final class MobileStoreModel {
    private MobileStoreDao msDao;
    private static MobileStoreModel instance;

    private MobileStoreModel() {
        DbHelper dbHelper = DbHelper.getInstance();
        msDao = dbHelper.getDaoSession().getMobileStoreDao();
    }

    public static synchronized MobileStoreModel getInstance() {
        if (instance == null) {
            instance = new MobileStoreModel();
        }

        return instance;
    }

    public LazyList<MobileStore> lazyLoadMobileStores() {
        // Rows are sorted by IsLocal, then CreatedAt, both descending; close the lazy list when
        // done to free its cursor.
        return msDao
                .queryBuilder()
                .orderDesc(MobileStoreDao.Properties.IsLocal,
                        MobileStoreDao.Properties.CreatedAt).listLazy();
    }

    public void insertOrReplaceAll(Collection<MobileStore> mobileStores) {
        // Deletes rows absent from the new collection, unlike loadMoreMobileStores.
        msDao.deleteAll();
        msDao.insertOrReplaceInTx(mobileStores);
    }

    public void loadMoreMobileStores(Collection<MobileStore> mobileStores) {

        msDao.insertOrReplaceInTx(mobileStores);
    }

    public MobileStore getMobileStore(Long id) {
        // Loads by primary key and returns null when no row has that id.
        return msDao.load(id);

    }

    public void insertOrReplace(MobileStore mobileStore) {
        msDao.insertOrReplaceInTx(mobileStore);
    }
}
