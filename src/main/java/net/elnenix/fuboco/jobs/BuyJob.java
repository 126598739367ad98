/*
 * Requests a payment URL through precheckout for a BuyRequest and reports the outcome on the
 * EventBus as completed, failed or unit-not-found. The static counter gives each instance an
 * increasing id, and onRun does work only in the most recently constructed BuyJob, so a superseded
 * purchase request ends without calling the server or posting any event.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.domain.BuyRequest;
import net.elnenix.fuboco.events.CompletedPaymentUrlEvent;
import net.elnenix.fuboco.events.FailedPaymentUrlEvent;
import net.elnenix.fuboco.events.UnitNotFoundEvent;

import org.restlet.data.Status;

public class BuyJob extends BaseJob<String> {

    private BuyRequest buyRequest;
    private String response;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    /**
     * Example: constructing A and then B gives ids 1 and 2; when A runs, the counter reads 2, so A
     * does nothing.
     */
    private final int id = JOB_COUNTER.incrementAndGet();

    public BuyJob(final BuyRequest request, final SharedPreferences preferences) {
        super(preferences, "transaction");
        this.buyRequest = request;
        this.response = null;

    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        response = ServiceController.getInstance().precheckout(buyRequest);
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
                // After an absorbed 302, response is still null, and the payment URL has failed.
                final String paymentInfoUrl = getServiceResponse();
                EventBus.getDefault().post(paymentInfoUrl != null ? new CompletedPaymentUrlEvent(paymentInfoUrl) : new FailedPaymentUrlEvent());
            } catch (ServiceException e) {
                Log.e("BuyJob", "ServiceException", e);
                // A 404 status means the unit was not found; every other non-302 service status
                // becomes a generic payment failure.
                if (e.getStatus() == Status.CLIENT_ERROR_NOT_FOUND.getCode()) {
                    EventBus.getDefault().post(new UnitNotFoundEvent());
                } else {
                    EventBus.getDefault().post(new FailedPaymentUrlEvent());
                }
            } catch (Exception ex) {
                Log.e("BuyJob", "exception", ex);
                EventBus.getDefault().post(new FailedPaymentUrlEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
