/*
 * Sends a person-profile update for the logged-in user as a background job and reports the result
 * on the default EventBus. executeCall discards any result, and getServiceResponse always returns
 * null. onRun treats a normal return from super.onRun() as success. A ServiceException becomes
 * either the network event or FailedUpdatePersonEvent, depending on its status code. A per-class
 * counter makes every job except the most recently constructed one return without acting.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.domain.UpdatePersonRequest;
import net.elnenix.fuboco.events.CompletedUpdatePersonEvent;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.FailedUpdatePersonEvent;

import org.restlet.data.Status;

public class UpdatePersonJob  extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    /**
     * Each construction takes the next counter value, so the newest UpdatePersonJob holds the
     * highest id.
     */
    private final int id = JOB_COUNTER.incrementAndGet();

    private UpdatePersonRequest updatePersonRequest;
    private LoginInfo loginInfo;

    public UpdatePersonJob(final UpdatePersonRequest persoRequest, LoginInfo loginInfo, final SharedPreferences sharedPreferences) {
        super(sharedPreferences, "person");
        this.updatePersonRequest = persoRequest;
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
        Log.d("UPJ", "inside execute call");
        // Any return value is dropped. Completion is signalled only by this call returning without
        // an exception.
        ServiceController.getInstance().updatePerson(updatePersonRequest, loginInfo);

    }

    @Override
    public String getServiceResponse() {
        Log.d("UPJ", "inside getServiceResponse()");

        // Always null; the update gives callers no value.
        return null;
    }

    @Override
    public void onRun() throws Throwable {
        // An older job returns here, so neither the service call nor any event happens for it.
        if (id != JOB_COUNTER.get()) {
            return;
        }
        try {
            super.onRun();
            Log.d("UPJ", "inside try");
            // Posted only when super.onRun() returned normally.
            EventBus.getDefault().post(new CompletedUpdatePersonEvent());
        }
        catch (final ServiceException ex) {
            // Only ServiceException is caught. Other throwables propagate out of onRun.
            Log.e("UpdatePersonJob", "exception", ex);
            // 1001: connection could not be established
            if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) {
                // The communication-error code maps to the network event. Any other status maps to
                // FailedUpdatePersonEvent, and that branch logs the exception a second time.
                EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
            }else {
                EventBus.getDefault().post(new FailedUpdatePersonEvent());
                Log.e("UpdatePersonJob", "Failed to update person", ex);
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        // False for any throwable, so a failure does not lead to a rerun.
        return false;
    }
}
