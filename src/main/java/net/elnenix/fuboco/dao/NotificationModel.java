/*
 * Singleton access to the greenDAO Notification table, with one unfiltered read and two write
 * modes. insertOrReplaceAll deletes every stored notification before inserting the new batch.
 * loadMoreNotifications only adds rows or overwrites rows that already exist.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;

public final class NotificationModel {

    private static NotificationModel instance;
    private NotificationDao notificationDao;

    private NotificationModel() {
        notificationDao = DbHelper.getInstance().getDaoSession().getNotificationDao();
    }

    public synchronized static NotificationModel getInstance() {
        if (instance == null) {
            instance = new NotificationModel();
        }
        return instance;
    }

    /**
     * There is no filter, so every row is returned. Local rows come first, then rows are ordered
     * by createdAt, newest first.
     */
    public LazyList<Notification> lazyLoadNotifications() {
        QueryBuilder<Notification> qb = notificationDao.queryBuilder();
        return qb.orderDesc(
                        NotificationDao.Properties.IsLocal,
                        NotificationDao.Properties.CreatedAt)
                        .listLazy();
    }

    public void insertOrReplaceAll(final Collection<Notification> notifications) {
        LazyList<Notification> olderListings = lazyLoadNotifications();
        for (Notification listing : olderListings) {
            notificationDao.deleteInTx(listing);
        }

        notificationDao.insertOrReplaceInTx(notifications);
    }

    /**
     * Existing rows are kept. A stored row that clashes with an incoming one on localId or on the
     * unique serverId is replaced.
     */
    public void loadMoreNotifications(final Collection<Notification> notifications) {
        notificationDao.insertOrReplaceInTx(notifications);
    }
}
