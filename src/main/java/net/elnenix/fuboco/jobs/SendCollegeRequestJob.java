/*
 * Files an anonymous task asking for a new college affiliate to be added, then posts a completed
 * or failed event based on the reply's status. executeCall builds the task and keeps the raw
 * Restlet Response, and onRun reads it back after super.onRun(). A non-success status and any
 * exception give the same failed event. Only the newest instance of the class runs.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.events.CompletedCollegeRequestEvent;
import net.elnenix.fuboco.events.FailedCollegeRequestEvent;

import org.restlet.Response;

public class SendCollegeRequestJob extends BaseJob<Response> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private String newAffiliate;
    private String emailAddress;
    private Response myResponse;

    public SendCollegeRequestJob(String newAffiliate, String emailAddress, SharedPreferences preferences) {
        super(preferences, "send-college-request");
        this.newAffiliate = newAffiliate;
        this.emailAddress = emailAddress;
        myResponse = null;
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
        // The affiliate and email are sent twice, once in a readable title and once as separate
        // other-info entries. For affiliate A and email E, the title reads "New College A to be
        // added. Request received from E."
        TaskRequest request = new TaskRequest();
        request.setTitle("New College " + newAffiliate + " to be added. Request received from " + emailAddress + ".");
        request.addOtherInfo("newAffiliate", newAffiliate);
        request.addOtherInfo("emailAddress", emailAddress);
        request.setType("NewAffiliateRequest");
        myResponse = ServiceController.getInstance().sendAnonTaskRequest(request);
    }

    @Override
    public Response getServiceResponse() {
        return myResponse;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                Response response = getServiceResponse();
                // A null response throws here and is caught below, so it also counts as a failure.
                if (response.getStatus().isSuccess()) {
                    EventBus.getDefault().post(new CompletedCollegeRequestEvent());
                } else {
                    EventBus.getDefault().post(new FailedCollegeRequestEvent());
                }
            } catch (Exception ex) {
                Log.e("SendCollegeRequestJob", "exception", ex);
                EventBus.getDefault().post(new FailedCollegeRequestEvent());
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
