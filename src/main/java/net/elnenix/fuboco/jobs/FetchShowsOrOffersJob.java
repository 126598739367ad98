/*
 * Fetches shows, offers and mobile stores in one service call, shuffles the combined list, stores
 * it in the shared ShowOrOfferModel singleton and reports the outcome on the default EventBus.
 * Each instance takes an id from a class-wide counter, and onRun works only while that id is the
 * newest. onRun posts a trigger event, calls super.onRun, reads the response that executeCall
 * stored, then appends or inserts depending on onlyInsert. On success the event carries all three
 * attribute sets from the response; otherwise an empty or failure event is posted.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.ShowOrOffer;
import net.elnenix.fuboco.dao.ShowOrOfferModel;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.domain.ShowsOrOffers;
import net.elnenix.fuboco.events.EmptyShowsOrOffersEvent;
import net.elnenix.fuboco.events.FailedFetchShowsOrOffersEvent;
import net.elnenix.fuboco.events.FetchedNewShowsOrOffersEvent;
import net.elnenix.fuboco.events.TriggeredShowsOrOffersRequestEvent;

public class FetchShowsOrOffersJob extends BaseJob<ShowsOrOffers> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private ShowRequest showRequest;
    private OfferRequest offerRequest;
    /**
     * The three requests are kept unchanged and passed together to loadShowsOrOffers.
     */
    private MobileStoreRequest mobileStoreRequest;
    /**
     * True sends a non-empty list to loadMoreShowsOrOffers; false sends it to insertOrReplaceAll.
     */
    private boolean onlyInsert;
    private ShowsOrOffers response;

    public FetchShowsOrOffersJob(
            ShowRequest showRequestArg,
            OfferRequest offerRequestArg,
            MobileStoreRequest mobileStoreRequestArg,
            boolean onlyInsertArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-shows-offers");
        // Any newer FetchShowsOrOffersJob raises the counter past this id, and this job's onRun
        // then returns without posting anything.
        id = JOB_COUNTER.incrementAndGet();
        showRequest = showRequestArg;
        offerRequest = offerRequestArg;
        mobileStoreRequest = mobileStoreRequestArg;
        onlyInsert = onlyInsertArg;
        response = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Replaces response, which stays null until this runs.
        response = ServiceController.getInstance().loadShowsOrOffers(showRequest,
                offerRequest,
                mobileStoreRequest);
    }

    @Override
    public ShowsOrOffers getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                EventBus.getDefault().post(new TriggeredShowsOrOffersRequestEvent());

                super.onRun();
                ShowsOrOffers response = getServiceResponse();
                ShowOrOfferModel showOrOfferModel = ShowOrOfferModel.getInstance();

                // A null response or list throws here and is logged and reported as
                // FailedFetchShowsOrOffersEvent.
                List<ShowOrOffer> showsOffers = response.getShowsOrOffers();
                // Shuffles the response's own list in place, before the size check, so the model
                // receives the items in a random order on each fetch; for an empty or one-item
                // list, shuffling changes nothing.
                Collections.shuffle(showsOffers);
                if (showsOffers.size() > 0) {
                    if (onlyInsert) {
                        showOrOfferModel.loadMoreShowsOrOffers(showsOffers);
                    } else {
                        showOrOfferModel.insertOrReplaceAll(showsOffers);
                    }
                    // Carries the offers, shows and mobile store attributes taken from the same
                    // response, in that order.
                    EventBus.getDefault().post(new FetchedNewShowsOrOffersEvent(
                            response.getOffersAttributes(),
                            response.getShowsAttributes(),
                            response.getMobileStoreAttributes()));
                } else {
                    EventBus.getDefault().post(new EmptyShowsOrOffersEvent());
                }
                return;
            } catch (Exception ex) {
                // Logs the exception before posting the failure, so the cause is kept in the log
                // while listeners only see the event type.
                Log.e("FetchShowsOrOffersJob", ex.getMessage(), ex);
                EventBus.getDefault().post(new FailedFetchShowsOrOffersEvent());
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
