/*
 * Loads the affiliates for a network code and writes them to the local store in one batch. A
 * success event is posted only when the list has at least one entry; a null or empty result writes
 * nothing and posts nothing, and any exception posts a failure. Instances constructed before a
 * newer one skip the whole run.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.Affiliate;
import net.elnenix.fuboco.dao.AffiliateModel;
import net.elnenix.fuboco.events.FailedFetchedAffiliatesEvent;
import net.elnenix.fuboco.events.FetchedNewAffiliatesEvent;

public class FetchAffiliatesJob extends BaseJob<List<Affiliate>> {

    private String networkCode;
    private List<Affiliate> affiliateList;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public FetchAffiliatesJob(final SharedPreferences preferences, final String networkCode) {
        // FetchEventsJob uses the same group name, so the queue runs the two kinds one at a time.
        super(preferences, "fetch-affiliates");
        this.networkCode = networkCode;
        this.affiliateList = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        affiliateList = ServiceController.getInstance().loadAffiliates(networkCode);
    }

    @Override
    public List<Affiliate> getServiceResponse() {
        return affiliateList;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                final List<Affiliate> affiliates = getServiceResponse();
                final AffiliateModel affiliateModel = AffiliateModel.getInstance();
                // A null list also covers the absorbed-302 case, where affiliateList keeps its
                // initial null.
                if ((affiliates != null) && (affiliates.size() > 0)) {
                    affiliateModel.insertOrReplaceAll(affiliates);
                    EventBus.getDefault().post(new FetchedNewAffiliatesEvent());
                }
            } catch (Exception ex) {
                // Includes non-302 ServiceExceptions rethrown by the base class and failures from
                // the local insert.
                Log.e("FetchedAffiliates Job", "exception", ex);
                EventBus.getDefault().post(new FailedFetchedAffiliatesEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
