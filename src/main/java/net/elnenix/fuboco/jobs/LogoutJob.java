/*
 * Logs the user out through the service controller and posts a completed or failed logout event on
 * the default EventBus. The logout call sits in executeCall, while onRun calls super.onRun() and
 * posts the completed event if that returns normally. Only the newest LogoutJob instance runs;
 * older ones return at once.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.events.CompletedLogoutEvent;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.FailedLogoutEvent;

import org.restlet.data.Status;

public class LogoutJob extends BaseJob<Void> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public LogoutJob(SharedPreferences preferences) {
        super(preferences, "logout");

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void executeCall() throws Throwable {
        ServiceController.getInstance().logout();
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
                EventBus.getDefault().post(new CompletedLogoutEvent());
            } catch (ServiceException ex) {
                Log.e("LoginJob", "exception", ex);
                // 1001: no connection or server unreachable
                if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) {
                    EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
                } else {
                    EventBus.getDefault().post(new FailedLogoutEvent());
                }
            }
        }
    }
}
