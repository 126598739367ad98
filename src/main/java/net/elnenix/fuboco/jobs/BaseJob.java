/*
 * Abstract base for network jobs: subclasses supply executeCall, and onRun wraps it so that a
 * ServiceException with a 302 status is absorbed and becomes a SessionExpiredEvent, while any
 * other failure propagates to the subclass's onRun.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.events.SessionExpiredEvent;

import org.restlet.data.Status;

public abstract class BaseJob<T> extends Job {

    public BaseJob(SharedPreferences preferences, String jobGroup) {
        // High priority and network required; jobs with the same group name are run one at a time
        // by the queue.
        super(new Params(Priority.HIGH).requireNetwork().groupBy(jobGroup));
        final ServiceController serviceController = ServiceController.getInstance();
        if (serviceController == null) {
            // Creates the shared controller only if none exists yet, using the stored serverUrl or
            // "/" when none is saved.
            ServiceController.create(preferences.getString("serverUrl", "/"));
        }
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        try {
            Log.d("BaseJob","inside try of on Run....");
            executeCall();
        } catch (ServiceException ex) {
            Log.d("BaseJob","inside catch of on Run, status...." + ex.getStatus());
            // Non-302 statuses are rethrown for the subclass to map; a 302 ends onRun normally,
            // leaving the subclass's response field unset.
            if (ex.getStatus() != Status.REDIRECTION_FOUND.getCode())
                throw ex;
            EventBus.getDefault().post(new SessionExpiredEvent());
        }
    }

    protected abstract void executeCall() throws Throwable;
    protected abstract T getServiceResponse();

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
