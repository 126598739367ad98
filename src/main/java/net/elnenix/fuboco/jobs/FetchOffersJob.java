/*
 * Fetches a page of offers for an OfferRequest, writes it into the shared OfferModel singleton and
 * reports the result on the default EventBus. The constructor takes an id from a class-wide
 * counter, and onRun works only for the most recently built instance. It posts a trigger event,
 * calls super.onRun, reads what executeCall stored in the offer field, then either appends or
 * inserts the list depending on onlyInsert and posts the response's offer attributes, an empty
 * event, or a failure.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.OfferModel;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.Offers;
import net.elnenix.fuboco.events.EmptyOffersEvent;
import net.elnenix.fuboco.events.FailedFetchOffersEvent;
import net.elnenix.fuboco.events.FetchedNewOffersEvent;
import net.elnenix.fuboco.events.TriggeredNewOffersRequestEvent;

public class FetchOffersJob extends BaseJob<Offers> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    /**
     * Holds the whole Offers response despite its name; it has no initializer and so is null until
     * executeCall runs.
     */
    private Offers offer;
    private OfferRequest offerRequest;
    /**
     * True sends a non-empty list to loadMoreOffers; false sends it to insertOrReplaceAll.
     */
    private boolean onlyInsert;

    public FetchOffersJob(
            OfferRequest offerRequestArg,
            boolean onlyInsertArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-offers");
        // Each construction increments the shared counter, so a newer FetchOffersJob makes this
        // one's onRun return without doing anything.
        id = JOB_COUNTER.incrementAndGet();
        offerRequest = offerRequestArg;
        onlyInsert = onlyInsertArg;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        offer = ServiceController.getInstance().loadOffers(offerRequest);
    }

    @Override
    public Offers getServiceResponse() {
        return offer;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                EventBus.getDefault().post(new TriggeredNewOffersRequestEvent());

                super.onRun();
                Offers response = getServiceResponse();
                OfferModel offerModel = OfferModel.getInstance();

                // A null response or list throws here, and the catch turns it into
                // FailedFetchOffersEvent.
                List<Offer> offers = response.getOffers();
                if (offers.size() > 0) {
                    if (onlyInsert) {
                        offerModel.loadMoreOffers(offers);
                    } else {
                        offerModel.insertOrReplaceAll(offers);
                    }
                    EventBus.getDefault().post(new FetchedNewOffersEvent(
                            response.getOffersAttributes()));
                } else {
                    // An empty list leaves the model untouched.
                    EventBus.getDefault().post(new EmptyOffersEvent());
                }
                return;
            } catch (Exception ex) {
                // Catches Exception only; onRun returns normally after posting.
                EventBus.getDefault().post(new FailedFetchOffersEvent());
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
