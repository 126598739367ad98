/*
 * Downloads the signed-in user's listings of a given type, stores them locally under that type,
 * then posts a completed event. Service failures are split into connection errors and other fetch
 * failures. Only the latest-constructed instance does work.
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
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.events.CompletedFetchedEvents;
import net.elnenix.fuboco.events.FailedFetchedEvents;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;

import org.restlet.data.Status;

public class FetchEventsJob extends BaseJob<List<MyListing>> {

    private String type;
    private List<MyListing> myListing;
    private LoginInfo loginInfo;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public FetchEventsJob(final String type, final LoginInfo loginInfo, final SharedPreferences preferences) {
        // Uses the fetch-affiliates group, so it runs one at a time with FetchAffiliatesJob.
        super(preferences, "fetch-affiliates");
        this.type = type;
        this.loginInfo = loginInfo;
        myListing = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        myListing = ServiceController.getInstance().loadMyListings(type, loginInfo);
    }

    @Override
    public List<MyListing> getServiceResponse() {
        return myListing;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                final List<MyListing> myListings = getServiceResponse();
                final MyListingModel listModel = MyListingModel.getInstance();
                // The list is passed on as returned, with no null or empty check, including the
                // null left by an absorbed 302.
                listModel.insertOrReplaceAll(type, myListings);
                EventBus.getDefault().post(new CompletedFetchedEvents());
            } catch (ServiceException ex) {
                // Only ServiceException is caught; other exceptions, including any from the local
                // store, leave onRun and are not retried because shouldReRunOnThrowable returns
                // false.
                Log.e("LoginJob", "exception", ex);
                if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) { // connection errors
                    EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
                } else {
                    // Any other status, such as 401 or 500, posts the generic fetch failure.
                    EventBus.getDefault().post(new FailedFetchedEvents());
                }
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
