/*
 * Sends a buy request to the payment checkout, saves the returned payment transaction locally and
 * posts its local id in a completed event, or posts a failed event on any exception. executeCall
 * stores the service reply in response, and onRun reads it back through getServiceResponse after
 * super.onRun(). Only the newest instance of the class does any work.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.PaymentTransaction;
import net.elnenix.fuboco.dao.PaymentTransactionModel;
import net.elnenix.fuboco.domain.BuyRequest;
import net.elnenix.fuboco.events.CompletedPurchaseEvent;
import net.elnenix.fuboco.events.FailedPurchaseEvent;
import net.elnenix.fuboco.events.TriggeredCheckoutEvent;

public class PurchaseJob extends BaseJob<PaymentTransaction> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private BuyRequest buyRequest;
    private PaymentTransaction response;

    public PurchaseJob(BuyRequest buyRequest, SharedPreferences preferences) {
        super(preferences, "transaction");
        this.buyRequest = buyRequest;
        response = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void executeCall() throws Throwable {
        // The only place response is set, so the value read in onRun is null unless this call has
        // completed.
        response = ServiceController.getInstance().paymentCheckout(buyRequest);
    }

    @Override
    public PaymentTransaction getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                // Posted before the call, so listeners see TriggeredCheckoutEvent even when a
                // FailedPurchaseEvent follows.
                EventBus.getDefault().post(new TriggeredCheckoutEvent());
                super.onRun();
                PaymentTransaction transaction = getServiceResponse();
                PaymentTransactionModel.getInstance().insertOrReplace(transaction);
                EventBus.getDefault().post(new CompletedPurchaseEvent(transaction.getLocalId()));
            } catch (Exception ex) {
                Log.e("PurchaseJob", "exception", ex);
                EventBus.getDefault().post(new FailedPurchaseEvent());
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
