/*
 * Lazily created singleton that loads a PendingTransaction by its localId key and saves one row at
 * a time, each save in its own transaction.
 */
package net.elnenix.fuboco.dao;

public final class PendingTransactionModel {

    private static PendingTransactionModel instance;
    private PendingTransactionDao txDao;

    private PendingTransactionModel() {
        txDao = DbHelper.getInstance().getDaoSession().getPendingTransactionDao();
    }

    /**
     * The method is synchronized so that two threads cannot each build an instance on first use.
     */
    public synchronized static PendingTransactionModel getInstance() {
        if (instance == null) {
            instance = new PendingTransactionModel();
        }

        return instance;
    }

    public PendingTransaction getTransaction(Long localId) {
        return txDao.load(localId);
    }

    public void insertOrReplace(final PendingTransaction tx) {
        txDao.insertOrReplaceInTx(tx);
    }

}
