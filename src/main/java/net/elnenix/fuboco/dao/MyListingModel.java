/*
 * Wraps the greenDAO MyListing table in a lazily created singleton that reads listings of one type
 * and replaces that type's rows in bulk. lazyLoadMyListings gives both the ordered list for
 * reading and the set of rows that insertOrReplaceAll deletes, so both use the same type filter.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;

public final class MyListingModel {

    private static MyListingModel instance;
    private MyListingDao myListingDao;

    private MyListingModel() {
        myListingDao = DbHelper.getInstance().getDaoSession().getMyListingDao();
    }

    public synchronized static MyListingModel getInstance() {
        if (instance == null) {
            instance = new MyListingModel();
        }
        return instance;
    }

    /**
     * Only rows of this type are returned. Rows with isLocal true come first, and each group is
     * ordered newest createdAt first. The lazy list loads entities as they are accessed.
     */
    public LazyList<MyListing> lazyLoadMyListings(final String type) {
        QueryBuilder<MyListing> qb = myListingDao.queryBuilder();
        return qb.where(MyListingDao.Properties.Type.eq(type))
                        .orderDesc(
                                MyListingDao.Properties.IsLocal,
                                MyListingDao.Properties.CreatedAt)
                        .listLazy();
    }

    public void insertOrReplaceAll(final String type, final Collection<MyListing> listings) {
        LazyList<MyListing> olderListings = lazyLoadMyListings(type);

        for (MyListing listing : olderListings) {
            myListingDao.deleteInTx(listing);
        }

        myListingDao.insertOrReplaceInTx(listings);
    }
}
