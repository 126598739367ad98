/*
 * Fetches a single offer for an OfferRequest, stores it in the shared OfferModel singleton and
 * posts the result on the default EventBus. The constructor marks the request with setIsUnit(true)
 * and takes an id from a class-wide counter, and onRun works only while that id is the newest.
 * After posting a trigger event and calling super.onRun, onRun reads what executeCall stored and
 * posts either the offer's local id or a failure.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.OfferModel;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.events.FailedFetchOfferFromUnitEvent;
import net.elnenix.fuboco.events.FetchedOfferFromUnitEvent;
import net.elnenix.fuboco.events.TriggeredFetchOfferFromUnitRequestEvent;

public class FetchOfferFromUnitJob extends BaseJob<Offer> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private OfferRequest offerRequest;
    private Offer response;

    public FetchOfferFromUnitJob(
            OfferRequest offerRequestArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-offer-from-unit");
        id = JOB_COUNTER.incrementAndGet();
        offerRequest = offerRequestArg;
        // Mutates the request object the caller passed in, so the flag stays set on that object
        // after this job.
        offerRequest.setIsUnit(true);
        response = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Replaces response, which stays null until this runs.
        response = ServiceController.getInstance().getOfferFromUnit(offerRequest);
    }

    @Override
    public Offer getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                EventBus.getDefault().post(new TriggeredFetchOfferFromUnitRequestEvent());

                super.onRun();
                Offer response = getServiceResponse();

                // A null offer posts the same FailedFetchOfferFromUnitEvent as the catch, so
                // listeners cannot tell a missing result from an error.
                if(response != null) {
                    OfferModel offerModel = OfferModel.getInstance();
                    offerModel.insertOrReplace(response);
                    // The local id is read from the response after it has been written to the
                    // model.
                    EventBus.getDefault().post(new FetchedOfferFromUnitEvent(response.getLocalId()));
                }  else{
                    EventBus.getDefault().post(new FailedFetchOfferFromUnitEvent());
                }
                return;
            } catch (Exception ex) {
                // Any Exception, including one from insertOrReplace, ends here; onRun returns
                // without rethrowing.
                EventBus.getDefault().post(new FailedFetchOfferFromUnitEvent());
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
