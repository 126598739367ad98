/*
 * Gives process-wide access to stored affiliates through the AffiliateDao of the DbHelper session
 * that all the model singletons share. Reads return lazy lists sorted by IsLocal, then CreatedAt,
 * both descending. Writes add or overwrite rows by key without clearing the table.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;

public final class AffiliateModel {
    private AffiliateDao affiliateDao;
    private static AffiliateModel instance;

    private AffiliateModel() {
        DbHelper dbHelper = DbHelper.getInstance();
        affiliateDao = dbHelper.getDaoSession().getAffiliateDao();
    }

    public static synchronized AffiliateModel getInstance() {
        if (instance == null) {
            instance = new AffiliateModel();
        }

        return instance;
    }

    public LazyList<Affiliate> lazyLoadAffiliates() {


        // The lazy list loads rows from an open cursor as they are accessed, so close it when done
        // to release that cursor.
        return affiliateDao
                .queryBuilder()
                .orderDesc(AffiliateDao.Properties.IsLocal,
                        AffiliateDao.Properties.CreatedAt).listLazy();
    }

    public void insertOrReplaceAll(Collection<Affiliate> affiliates) {
        affiliateDao.insertOrReplaceInTx(affiliates);
    }

    public LazyList<Affiliate> getAffiliates(String search) {
        QueryBuilder<Affiliate> qb = affiliateDao.queryBuilder();
        // This is a substring match: a search of "pi" becomes LIKE '%pi%' and matches both "Pizza"
        // and "Spice".
        return qb.where(AffiliateDao.Properties.Name.like
                        ("%" + search + "%"))
                .orderDesc(
                        AffiliateDao.Properties.IsLocal, AffiliateDao.Properties.CreatedAt)
                .listLazy();
    }

}
