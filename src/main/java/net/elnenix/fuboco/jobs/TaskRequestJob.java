/*
 * Sends an authenticated task request through the ServiceController as a background job. It turns
 * the Restlet response status into a completed or failed event on the default EventBus.
 * executeCall keeps the Response in myResponse, and onRun checks its status after super.onRun()
 * returns. A per-class counter skips every job except the newest one constructed.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.events.CompletedTaskRequestEvent;
import net.elnenix.fuboco.events.FailedTaskRequestEvent;

import org.restlet.Response;

public class TaskRequestJob extends BaseJob<Response> {

    /**
     * Separate from the counters of the other job classes, so only a newer TaskRequestJob can
     * suppress this one.
     */
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private TaskRequest taskRequest;
    private Response myResponse;

    public TaskRequestJob(TaskRequest taskRequest,SharedPreferences prefs) {
        super(prefs, "send-event-attend-request");
        this.taskRequest = taskRequest;
        myResponse = null;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void executeCall() {
        myResponse = ServiceController.getInstance().sendAuthenticatedTaskRequest(taskRequest);
    }

    @Override
    public Response getServiceResponse() {
        return myResponse;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        return false;
    }

    @Override
    public void onRun() throws Throwable {
        // An older job returns silently and posts no event at all.
        if (id != JOB_COUNTER.get()) {
            return;
        }
        try {
            super.onRun();
            Response retResponse = getServiceResponse();
            // A non-success status still leads to the failure event. A null response makes
            // getStatus() throw NullPointerException, which the catch below also reports as
            // FailedTaskRequestEvent.
            if (retResponse.getStatus().isSuccess()) {
                EventBus.getDefault().post(new CompletedTaskRequestEvent());
            } else {
                EventBus.getDefault().post(new FailedTaskRequestEvent());
            }
        }
        catch (final Exception ex) {
            // Any Exception, not only a service error, is swallowed here and reported as a
            // failure.
            EventBus.getDefault().post(new FailedTaskRequestEvent());
        }

    }
}
