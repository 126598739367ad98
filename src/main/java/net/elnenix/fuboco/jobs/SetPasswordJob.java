/*
 * Submits a set-password request through the service controller and posts a completed,
 * invalid-credentials or failed event on the default EventBus. executeCall makes the call and
 * discards its reply, so the response field stays null. onRun calls super.onRun() and posts the
 * completed event only if that returns normally. Only the newest instance does any work.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.domain.SetPasswordRequest;
import net.elnenix.fuboco.events.CompletedSetPasswordEvent;
import net.elnenix.fuboco.events.FailedSetPasswordEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;

import org.restlet.data.Status;

public class SetPasswordJob extends BaseJob<Void> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private SetPasswordRequest request;
    private Void response;

    public SetPasswordJob(SetPasswordRequest request, SharedPreferences preferences) {
        super(preferences, "set-password-request");
        this.request = request;
        response = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void executeCall() {
        ServiceController.getInstance().setPasswordRequest(request);
    }

    @Override
    public Void getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                EventBus.getDefault().post(new CompletedSetPasswordEvent());
            } catch (ServiceException ex) {
                // A 401 status maps to InvalidCredentialsEvent, built here without a source; every
                // other status maps to FailedSetPasswordEvent. The error is logged after the event
                // is posted.
                if (ex.getStatus() == Status.CLIENT_ERROR_UNAUTHORIZED.getCode()) {
                    EventBus.getDefault().post(new InvalidCredentialsEvent());
                } else {
                    EventBus.getDefault().post(new FailedSetPasswordEvent());
                }
                Log.e("SendVerificationJob", "exception", ex);
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
