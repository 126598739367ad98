/*
 * Reads and refreshes the Store table through a lazily created singleton. Stores are listed lazily
 * with local rows first and newest createdAt first. A refresh empties the table before inserting
 * the new batch in one transaction.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;

public final class StoreListingModel {

    private static StoreListingModel instance;
    private StoreDao storeDao;

    private StoreListingModel() {
        storeDao = DbHelper.getInstance().getDaoSession().getStoreDao();
    }

    public synchronized static StoreListingModel getInstance() {
        if (instance == null) {
            instance = new StoreListingModel();
        }
        return instance;
    }

    public LazyList<Store> lazyLoadStores() {
        return storeDao.queryBuilder()
                        .orderDesc(
                                StoreDao.Properties.IsLocal,
                                StoreDao.Properties.CreatedAt)
                        .listLazy();
    }

    /**
     * The new batch replaces the whole table, not just part of it.
     */
    public void insertOrReplaceAll(final Collection<Store> stores) {
        storeDao.deleteAll();
        storeDao.insertOrReplaceInTx(stores);
    }
}
