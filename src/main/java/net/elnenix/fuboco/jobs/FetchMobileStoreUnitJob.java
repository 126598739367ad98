/*
 * Looks up a mobile store unit for a request, saves it locally and posts its local id, or posts a
 * failure when the service returns nothing or anything throws. A triggered event is posted before
 * the network call so subscribers know a lookup has started. Only the most recently constructed
 * instance runs, and superseded ones post no events at all, not even the triggered one.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.MobileStoreModel;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.events.FailedFetchMobileStoreUnitEvent;
import net.elnenix.fuboco.events.FetchedMobileStoreUnitEvent;
import net.elnenix.fuboco.events.TriggeredFetchMobileStoreUnitRequestEvent;

public class FetchMobileStoreUnitJob extends BaseJob<MobileStore> {

    private MobileStoreRequest mobileStoreRequest;
    private MobileStore mobileStore;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public FetchMobileStoreUnitJob(final MobileStoreRequest mobileStoreRequest, final SharedPreferences preferences) {
        super(preferences, "fetch-unit");
        this.mobileStoreRequest = mobileStoreRequest;
        this.mobileStore = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        mobileStore = ServiceController.getInstance().getUnitFromStores(mobileStoreRequest);
    }

    @Override
    public MobileStore getServiceResponse() {
        return mobileStore;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                // Posted inside the try and before super.onRun, so a request that later fails has
                // still announced itself first.
                EventBus.getDefault().post(new TriggeredFetchMobileStoreUnitRequestEvent());
                super.onRun();
                final MobileStore msUnit = getServiceResponse();
                // A null unit, which includes the absorbed-302 case, is reported as a failure
                // rather than skipped.
                if (msUnit != null) {
                    MobileStoreModel.getInstance().insertOrReplace(msUnit);
                    // getLocalId is read from the unit after insertOrReplace has run on it.
                    EventBus.getDefault().post(new FetchedMobileStoreUnitEvent(msUnit.getLocalId()));
                } else {
                    EventBus.getDefault().post(new FailedFetchMobileStoreUnitEvent());
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new FailedFetchMobileStoreUnitEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
