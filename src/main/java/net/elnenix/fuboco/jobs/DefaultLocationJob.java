/*
 * Resolves a location string to a LocationInfo through the service, stores it locally, then posts
 * a completed event, or a failed event if anything throws. Only the most recently constructed
 * instance does work; older queued ones exit silently.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LocationInfo;
import net.elnenix.fuboco.dao.LocationInfoModel;
import net.elnenix.fuboco.events.CompletedDefaultLocationEvent;
import net.elnenix.fuboco.events.FailedDefaultLocationEvent;

public class DefaultLocationJob extends BaseJob<LocationInfo>{

    private String location;
    private LocationInfo myLocation;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public DefaultLocationJob(final String location, final SharedPreferences preferences) {
        super(preferences, "defaultLocation");
        this.location = location;
        this.myLocation = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() {
        // After an absorbed 302, myLocation stays null, and that null is what onRun passes to
        // insertOrReplace.
        myLocation = ServiceController.getInstance().getLocation(location);
    }

    @Override
    public LocationInfo getServiceResponse() {
        return myLocation;
    }

    @Override
    public void onRun() throws Throwable {

        // Example: with two jobs queued for different locations, the first sees a counter of 2
        // against its id of 1 and returns without posting.
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                final LocationInfo locationInfo = getServiceResponse();
                // The row is written before the success event, so subscribers read it; if the
                // insert throws, only the failure event is posted.
                LocationInfoModel.getInstance().insertOrReplace(locationInfo);
                EventBus.getDefault().post(new CompletedDefaultLocationEvent());
            } catch (Exception e) {
                // Catches Exception, so a ServiceException with a non-302 status also lands here.
                EventBus.getDefault().post(new FailedDefaultLocationEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
