/*
 * Singleton over the greenDAO Offer table, offering one ordered lazy read, a full replace that
 * empties the table first, an append, and loading and saving single rows by localId.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;

public final class OfferModel {

    private static OfferModel instance;
    private OfferDao offerDao;

    private OfferModel() {
        offerDao = DbHelper.getInstance().getDaoSession().getOfferDao();
    }

    public synchronized static OfferModel getInstance() {
        if (instance == null) {
            instance = new OfferModel();
        }

        return instance;
    }

    public LazyList<Offer> lazyLoadOffers() {
        return offerDao.queryBuilder()
                .orderDesc(OfferDao.Properties.IsLocal,
                           OfferDao.Properties.CreatedAt)
                .listLazy();
    }

    public void insertOrReplaceAll(final Collection<Offer> offers) {
        // deleteAll runs before the insert, so passing an empty collection leaves the table empty.
        offerDao.deleteAll();
        offerDao.insertOrReplaceInTx(offers);
    }

    public void loadMoreOffers(final Collection<Offer> offers) {
        offerDao.insertOrReplaceInTx(offers);
    }

    /**
     * Returns null when no row has this localId.
     */
    public Offer getOffer(Long localId) {
        return offerDao.load(localId);
    }

    public void insertOrReplace(final Offer offer) {
        offerDao.insertOrReplaceInTx(offer);
    }

}
