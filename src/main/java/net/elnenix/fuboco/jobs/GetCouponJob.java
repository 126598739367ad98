/*
 * Runs one checkout for a trading request, stores the returned pending transaction locally and
 * posts a completed or failed event on the default EventBus. executeCall holds the service call
 * and fills the response field, and onRun reads that field back through getServiceResponse after
 * super.onRun() returns. A per-class counter lets only the most recently built instance do any
 * work.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.PendingTransaction;
import net.elnenix.fuboco.dao.PendingTransactionModel;
import net.elnenix.fuboco.domain.TradingRequest;
import net.elnenix.fuboco.events.CompletedTransactionEvent;
import net.elnenix.fuboco.events.FailedTransactionEvent;

public class GetCouponJob extends BaseJob<PendingTransaction> {

    /**
     * Static, so the count is shared by every GetCouponJob; it changes only when an instance is
     * built, so it holds the id of the newest one.
     */
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private TradingRequest tradingRequest;
    private PendingTransaction response;

    public GetCouponJob(TradingRequest tradingRequest, SharedPreferences preferences) {
        super(preferences, "pending-transaction");
        this.tradingRequest = tradingRequest;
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
        // response is set only here, so getServiceResponse returns null unless this call has
        // completed.
        response = ServiceController.getInstance().checkout(tradingRequest);
    }

    @Override
    public PendingTransaction getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Skips the work unless this is the newest instance: if jobs 1 and 2 were built, job 1
        // sees a counter of 2 and returns without posting any event.
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                PendingTransaction pendingTransaction = getServiceResponse();
                PendingTransactionModel.getInstance().insertOrReplace(pendingTransaction);
                EventBus.getDefault().post(new CompletedTransactionEvent(pendingTransaction.getLocalId()));
            } catch (Exception ex) {
                Log.e("GetCouponJob", "exception", ex);
                EventBus.getDefault().post(new FailedTransactionEvent());
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
