/*
 * Loads and saves single PaymentTransaction rows through a lazily created singleton, and writes a
 * debug log line for each call.
 */
package net.elnenix.fuboco.dao;

import android.util.Log;

public final class PaymentTransactionModel {

    private static PaymentTransactionModel instance;
    private PaymentTransactionDao txDao;

    private PaymentTransactionModel() {
        txDao = DbHelper.getInstance().getDaoSession().getPaymentTransactionDao();
    }

    public synchronized static PaymentTransactionModel getInstance() {
        if (instance == null) {
            instance = new PaymentTransactionModel();
        }

        return instance;
    }

    public PaymentTransaction getTransaction(Long localId) {
        Log.d("TM", "getTransaction :: " + localId);
        // load looks the row up by its primary key and returns null when no row matches.
        return txDao.load(localId);
    }

    public void insertOrReplace(final PaymentTransaction tx) {
        // The entity's toString output goes to the debug log.
        Log.d("TM", "insert :: " + tx);
        txDao.insertOrReplaceInTx(tx);
    }

}
