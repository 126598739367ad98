/*
 * Singleton over the greenDAO Show table, whose reads and bulk replaces are limited to one type
 * string, plus appends and loading and saving single rows. insertOrReplaceAll removes only shows
 * of the given type, so rows of other types survive a refresh. loadMoreShows adds a batch without
 * deleting anything.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;

public final class ShowModel {

    private static ShowModel instance;
    private ShowDao showDao;

    private ShowModel() {
        showDao = DbHelper.getInstance().getDaoSession().getShowDao();
    }

    public synchronized static ShowModel getInstance() {
        if (instance == null) {
            instance = new ShowModel();
        }
        return instance;
    }

    /**
     * Within the chosen type, local rows come first, then rows are ordered by createdAt, newest
     * first.
     */
    public LazyList<Show> lazyLoadShows(final String type) {
        QueryBuilder<Show> qb = showDao.queryBuilder();
        return qb.where(ShowDao.Properties.Type.eq(type))
                        .orderDesc(
                                ShowDao.Properties.IsLocal,
                                ShowDao.Properties.CreatedAt)
                        .listLazy();
    }

    public void insertOrReplaceAll(final String type, final Collection<Show> shows) {
        LazyList<Show> oldShows = lazyLoadShows(type);
        // Each old row is deleted in its own transaction, and then the new batch is written in a
        // single transaction.
        for (Show show : oldShows) {
            showDao.deleteInTx(show);
        }

        showDao.insertOrReplaceInTx(shows);
    }

    public void loadMoreShows(final Collection<Show> shows) {
        showDao.insertOrReplaceInTx(shows);
    }


    public Show getShow(Long localId) {
        return showDao.load(localId);
    }

    public void insertOrReplace(final Show show) {
        showDao.insertOrReplaceInTx(show);
    }

}
