/*
 * Fetches one-time offers for an OfferRequest and passes them straight to listeners on the default
 * EventBus without writing them to any model. Each instance takes an id from a class-wide counter,
 * and onRun works only when that id is still the newest. onRun posts a trigger event, calls
 * super.onRun, reads the response executeCall stored, and posts the whole response when it has
 * offers, an empty event when it has none, or a failure event on any Exception.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.Offers;
import net.elnenix.fuboco.events.EmptyOneTimeOffersEvent;
import net.elnenix.fuboco.events.FailedFetchOneTimeOffersEvent;
import net.elnenix.fuboco.events.FetchedNewOneTimeOffersEvent;
import net.elnenix.fuboco.events.TriggeredNewOffersRequestEvent;

public class FetchOneTimeOfferJob extends BaseJob<Offers> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private OfferRequest offerRequest;
    private Offers response;

    public FetchOneTimeOfferJob(
            OfferRequest offerRequestArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-one-time-offer");
        // This class keeps its own counter, separate from FetchOffersJob's, so the two never make
        // each other skip work.
        id = JOB_COUNTER.incrementAndGet();
        offerRequest = offerRequestArg;
        response = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Replaces response, which stays null until this runs.
        response = ServiceController.getInstance().loadOneTimeOffers(offerRequest);
    }

    @Override
    public Offers getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                // Posts the same TriggeredNewOffersRequestEvent as FetchOffersJob, so listeners of
                // that event fire for both jobs.
                EventBus.getDefault().post(new TriggeredNewOffersRequestEvent());

                super.onRun();
                Offers response = getServiceResponse();

                // A null response or list throws here and ends in FailedFetchOneTimeOffersEvent.
                List<Offer> offers = response.getOffers();

                if (offers.size() > 0) {
                    // The full Offers object, not just the list, goes into the event.
                    EventBus.getDefault().post(new FetchedNewOneTimeOffersEvent(response));
                } else {
                    EventBus.getDefault().post(new EmptyOneTimeOffersEvent());
                }
                return;
            } catch (Exception ex) {
                EventBus.getDefault().post(new FailedFetchOneTimeOffersEvent());
                return;
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwableArg) {
        // Returns false for every throwable.
        return false;
    }
}
