/*
 * Fetches mobile stores for a MobileStoreRequest, writes them into the shared MobileStoreModel
 * singleton and reports the outcome on the default EventBus. The constructor takes an id from a
 * class-wide counter, and onRun works only while that id is still the newest, so an older instance
 * ends without posting anything. When it does work, onRun posts a trigger event, calls
 * super.onRun, reads the response that executeCall stored through getServiceResponse, and then
 * posts a fetched, empty or failed event.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.MobileStoreModel;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.MobileStores;
import net.elnenix.fuboco.events.EmptyMobileStoresEvent;
import net.elnenix.fuboco.events.FailedFetchedMobileStores;
import net.elnenix.fuboco.events.FetchedNewMobileStoresEvent;
import net.elnenix.fuboco.events.TriggeredNewMobileStoresRequestEvent;

public class FetchMobileStoresJob extends BaseJob<MobileStores> {
    /**
     * Shared by every instance of this class; each constructor call increments it, so its current
     * value is the id of the most recently built job.
     */
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private MobileStoreRequest mobileStoreRequest;
    private MobileStores mobileStoreResponse;
    private boolean onlyInsert;

    public FetchMobileStoresJob(
            MobileStoreRequest mobileStoreRequestArg,
            boolean onlyInsertArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-unit");
        // Example: the third job built gets id 3; if a fourth is built before it runs, its onRun
        // sees 4 and returns at once.
        id = JOB_COUNTER.incrementAndGet();
        mobileStoreRequest = mobileStoreRequestArg;
        onlyInsert = onlyInsertArg;
        mobileStoreResponse = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        Log.d("FMSJ", "inside executeCall()....");
        // Overwrites mobileStoreResponse, which stays null until this runs; getServiceResponse
        // returns whatever was stored here last.
        mobileStoreResponse = ServiceController.getInstance().loadMobileStores(mobileStoreRequest);
    }

    @Override
    public MobileStores getServiceResponse() {
        Log.d("FMSJ", "inside getServiceResponse()....");
        return mobileStoreResponse;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                // Posted before the service call, so listeners hear of the request even when it
                // fails.
                EventBus.getDefault().post(new TriggeredNewMobileStoresRequestEvent());

                super.onRun();
                MobileStores response = getServiceResponse();
                MobileStoreModel mobileStoreModel = MobileStoreModel.getInstance();

                // A null response or list throws here. The catch below turns that into
                // FailedFetchedMobileStores.
                List<MobileStore> mobileStores = response.getMobileStores();
                if (mobileStores.size() > 0) {
                    // True appends a non-empty result through loadMoreMobileStores; false hands it
                    // to insertOrReplaceAll instead.
                    if (onlyInsert) {
                        mobileStoreModel.loadMoreMobileStores(mobileStores);
                    } else {
                        mobileStoreModel.insertOrReplaceAll(mobileStores);
                    }
                    EventBus.getDefault().post(new FetchedNewMobileStoresEvent(
                            response.getMobileStoresAttributes()));
                } else {
                    // An empty list writes nothing to the model.
                    EventBus.getDefault().post(new EmptyMobileStoresEvent());
                }
                return;
            } catch (Exception ex) {
                EventBus.getDefault().post(new FailedFetchedMobileStores());
                return;
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwableArg) {
        // Returns false for every throwable, whatever its type.
        return false;
    }
}
