/*
 * Fetches the user's liked listings (type "Like") and stores them under that type, posting a
 * success event only when at least one came back. The session check runs after the network call,
 * so a missing login or session ID discards the result and posts no event. Any exception posts a
 * failure, and only the most recently constructed instance runs.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.events.FailedMyLikesEvent;
import net.elnenix.fuboco.events.FetchedMyLikesEvent;

public class FetchLikesJob extends BaseJob<List<MyListing>> {

    private LoginInfo loginInfo;
    private List<MyListing> myListing;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public FetchLikesJob(final LoginInfo loginInfo, final SharedPreferences preferences) {
        super(preferences, "fetch-likes");
        this.loginInfo = loginInfo;
        this.myListing = null;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        // A null loginInfo is passed through to the controller here; onRun checks for null only
        // later.
        myListing = ServiceController.getInstance().loadMyListings("Like", loginInfo);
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
                if (loginInfo != null && loginInfo.getSessionId() != null) {

                    final List<MyListing> myListing = getServiceResponse();
                    final MyListingModel myListingModel = MyListingModel.getInstance();
                    // A null list, as after an absorbed 302, or an empty one writes nothing and
                    // posts nothing.
                    if (myListing != null && myListing.size() > 0) {
                        myListingModel.insertOrReplaceAll("Like", myListing);
                        EventBus.getDefault().post(new FetchedMyLikesEvent());
                    }
                }
            } catch (Exception e) {
                // Catches Exception, so non-302 service errors and store failures both end here.
                EventBus.getDefault().post(new FailedMyLikesEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

}
