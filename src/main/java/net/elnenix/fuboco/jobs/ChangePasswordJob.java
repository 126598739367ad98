/*
 * Submits a password change for the given login and maps the result to EventBus events: completed,
 * connection failure, invalid credentials, or a generic update failure. It returns no data, so
 * getServiceResponse is always null. Only the latest-constructed instance runs, because onRun
 * compares its id with the class's shared counter.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.domain.ChangePasswordRequest;
import net.elnenix.fuboco.events.CompletedChangePasswordEvent;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.FailedUpdatePersonEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;

import org.restlet.data.Status;

public class ChangePasswordJob extends BaseJob<Void> {

    private ChangePasswordRequest request;
    private LoginInfo loginInfo;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public ChangePasswordJob(final ChangePasswordRequest request, final LoginInfo loginInfo, final SharedPreferences preferences) {
        super(preferences, "changePassword");
        this.request = request;
        this.loginInfo = loginInfo;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        ServiceController.getInstance().changePassword(request, loginInfo);
    }

    @Override
    public Void getServiceResponse() {
        return null;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                // Also reached after an absorbed 302, so in that case a completed event follows
                // the session-expired event.
                EventBus.getDefault().post(new CompletedChangePasswordEvent());
            } catch (final ServiceException ex) {
                // Only ServiceException is caught; any other throwable leaves onRun, and the queue
                // does not retry it because shouldReRunOnThrowable returns false.
                Log.e("ChangePasswordJob", "exception", ex);
                // A connector communication error means the server could not be reached; 401 means
                // the given credentials were rejected.
                if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) {
                    EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
                } else if (ex.getStatus() == Status.CLIENT_ERROR_UNAUTHORIZED.getCode()) {
                    EventBus.getDefault().post(new InvalidCredentialsEvent());
                } else {
                    EventBus.getDefault().post(new FailedUpdatePersonEvent());
                }
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
