/*
 * Keeps the combined ShowOrOffer table behind a lazily created singleton. It offers one ordered
 * lazy read, a refresh that empties the whole table and writes a new batch, and an append that
 * keeps existing rows.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;

public final class ShowOrOfferModel {

    private static ShowOrOfferModel instance;
    private ShowOrOfferDao showOrOfferDao;

    private ShowOrOfferModel() {
        showOrOfferDao = DbHelper.getInstance().getDaoSession().getShowOrOfferDao();
    }

    public synchronized static ShowOrOfferModel getInstance() {
        if (instance == null) {
            instance = new ShowOrOfferModel();
        }
        return instance;
    }

    public LazyList<ShowOrOffer> lazyLoadShowsOrOffers() {
        return showOrOfferDao.queryBuilder()
                .orderDesc(ShowOrOfferDao.Properties.IsLocal,
                           ShowOrOfferDao.Properties.CreatedAt)
                .listLazy();
    }

    public void insertOrReplaceAll(final Collection<ShowOrOffer> values) {
        // Every row is removed before the new batch is written, so an empty collection leaves the
        // table empty.
        showOrOfferDao.deleteAll();
        showOrOfferDao.insertOrReplaceInTx(values);
    }

    public void loadMoreShowsOrOffers(final Collection<ShowOrOffer> values) {
        showOrOfferDao.insertOrReplaceInTx(values);
    }

}
