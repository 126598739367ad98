/*
 * Submits a membership update for the logged-in user as a background job. It reports success, a
 * connection failure or another failure on the default EventBus. executeCall ignores any result,
 * so getServiceResponse yields null and the completed event carries no data. Success is posted
 * only when super.onRun() returns without throwing. A ServiceException is split by its status code
 * into the network event or the membership failure event. A per-class counter lets only the newest
 * constructed job act.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.domain.UpdateMembershipReqest;
import net.elnenix.fuboco.events.CompletedUpdateMembershipEvent;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.FailedUpdateMembershipEvent;

import org.restlet.data.Status;

public class UpdateMembershipJob extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    /**
     * Assigned once at construction and compared with the counter in onRun.
     */
    private final int id = JOB_COUNTER.incrementAndGet();

    private UpdateMembershipReqest request;
    private LoginInfo loginInfo;


    public UpdateMembershipJob(final UpdateMembershipReqest request, LoginInfo loginInfo, final SharedPreferences sharedPrefs) {
            super(sharedPrefs, "login");
            this.request = request;
        this.loginInfo = loginInfo;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void executeCall() throws Throwable {
        ServiceController.getInstance().updateMembership(request, loginInfo);
    }

    @Override
    public String getServiceResponse() {
        // Always null; the update gives callers no value.
        return null;
    }

    @Override
    public void onRun() throws Throwable {
            // don't take a new request if another one has been added since this one
            if (id != JOB_COUNTER.get()) {
                return;
            }
            try {
                super.onRun();
                // Reached only if super.onRun() finished without throwing.
                EventBus.getDefault().post(new CompletedUpdateMembershipEvent());
            }
            catch (final ServiceException ex) {
                // Only ServiceException is handled here. Other throwables propagate out of onRun.
                Log.e("Update Membership", "exception", ex);
                // 1001: connection could not be established
                if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) {
                    // A status equal to the connector communication code gets the network event.
                    // Any other status code takes the else branch and posts
                    // FailedUpdateMembershipEvent.
                    EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
                }else {
                    EventBus.getDefault().post(new FailedUpdateMembershipEvent());
                }
            }
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // Returns false for any throwable, so a failed update is not marked for a rerun.
        return false;
    }
}
