/*
 * Fetches the store listing for a request and login as a background job, saves the returned stores
 * into the shared StoreListingModel, and reports the outcome on the default EventBus. The
 * constructor captures the inputs, executeCall stores the service result in myListing, and onRun
 * reads it back through getServiceResponse after super.onRun() returns. A static counter lets only
 * the most recently constructed job of this class do any work.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Store;
import net.elnenix.fuboco.dao.StoreListingModel;
import net.elnenix.fuboco.domain.StoreListingRequest;
import net.elnenix.fuboco.events.CompletedFetchStoreListingEvent;
import net.elnenix.fuboco.events.FailedFetchStoreListingEvent;

public class StoreListingJob extends BaseJob<List<Store>> {

    /**
     * Shared by every StoreListingJob. Each construction takes the next value, so the counter
     * holds the id of the newest job built so far.
     */
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private StoreListingRequest request;
    private LoginInfo loginInfo;
    private List<Store> myListing;

    public StoreListingJob(final StoreListingRequest request , final LoginInfo loginInfo, SharedPreferences prefs) {
        super(prefs, "fetch-store-listing");
        this.request = request;
        this.loginInfo = loginInfo;
        myListing = null;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void executeCall() {
        // myListing stays null until this runs. getServiceResponse returns whatever was stored
        // here.
        myListing = ServiceController.getInstance().getStoreListings(request,loginInfo);
    }

    @Override
    public List<Store> getServiceResponse() {
        return myListing;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // Returns false for every throwable, so no failure in this job asks for a rerun.
        return false;
    }

    @Override
    public void onRun() throws Throwable {
        // Jobs built before the newest one return here without calling the service or posting any
        // event. For example, with jobs 1, 2 and 3 constructed, the counter reads 3 and only job 3
        // goes on.
        if (id != JOB_COUNTER.get()) {
            return;
        }

        try {
            super.onRun();
            List<Store> retList = getServiceResponse();
            StoreListingModel model = StoreListingModel.getInstance();
            // Writes the fetched stores into the model singleton before the completion event goes
            // out, so listeners of that event can read them from the model.
            model.insertOrReplaceAll(retList);
            EventBus.getDefault().post(new CompletedFetchStoreListingEvent());
        }
        catch (final ServiceException ex) {
            // Only ServiceException is turned into a failure event. Any other throwable leaves
            // onRun uncaught.
            Log.e("SignupJob", "exception", ex);
            EventBus.getDefault().post(new FailedFetchStoreListingEvent());
        }
    }
}
