/*
 * Sends a cancel-transaction request and posts a completed event carrying the server's reply, or a
 * failed event on any exception. It shares the transaction group with BuyJob, so the queue runs
 * the two one at a time, and as in BuyJob only the most recently constructed instance does any
 * work.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.domain.CancelTransactionRequest;
import net.elnenix.fuboco.events.CompletedCancelTxnEvent;
import net.elnenix.fuboco.events.FailedCancelTxnEvent;

public class CancelTransactionJob extends BaseJob<String> {

    private CancelTransactionRequest cancelTxnRequest;
    private String response;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public CancelTransactionJob(final CancelTransactionRequest request, final SharedPreferences preferences) {
        super(preferences, "transaction");
        this.cancelTxnRequest = request;
        this.response = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        response = ServiceController.getInstance().cancelTransaction(cancelTxnRequest);
    }

    @Override
    public String getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                // After a 302 absorbed by the base class this is still null, and the completed
                // event is posted with null alongside the session-expired event.
                final String cancelTxnUrl = getServiceResponse();
                EventBus.getDefault().post(new CompletedCancelTxnEvent(cancelTxnUrl));
            } catch (Exception ex) {
                // ServiceException and other exceptions both end here, so no status code is told
                // apart.
                Log.e("CtJob", "exception", ex);
                EventBus.getDefault().post(new FailedCancelTxnEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
