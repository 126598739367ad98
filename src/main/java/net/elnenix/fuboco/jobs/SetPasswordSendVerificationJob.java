/*
 * Requests a set-password verification for an email address on a given network and reports the
 * outcome on the default EventBus, tagged with the caller's source string. executeCall builds and
 * sends the request and keeps no reply, while onRun calls super.onRun() and posts the completed
 * event if it returns normally. A 404 from the service is reported apart from other failures, as a
 * missing membership. Only the newest instance of the class runs.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.domain.SetPasswordVerificationRequest;
import net.elnenix.fuboco.events.CompletedSendPasswordEvent;
import net.elnenix.fuboco.events.FailedSendPasswordEvent;
import net.elnenix.fuboco.events.NoMembershipEvent;

import org.restlet.data.Status;

public class SetPasswordSendVerificationJob extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private String emailAddress;
    private String network;
    private String source;

    /**
     * Unlike LoginJob, source comes last here, after preferences.
     */
    public SetPasswordSendVerificationJob(String network, String emailAddress, SharedPreferences preferences, String source) {
        super(preferences, "send-verification-request");
        this.network = network;
        this.emailAddress = emailAddress;
        this.source = source;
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
        SetPasswordVerificationRequest request = new SetPasswordVerificationRequest();
        // The source is the network name plus "Auth", as in SendVerificationJob; no affiliate or
        // verified flag is set on this request.
        request.setSource(network + "Auth");
        request.setNetwork(network);
        request.setEmailAddress(emailAddress);
        ServiceController.getInstance().setPasswordVerificationRequest(request);
    }

    @Override
    public String getServiceResponse() {
        return null;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                // The same source string is passed back in both the completed and the failed
                // event.
                EventBus.getDefault().post(new CompletedSendPasswordEvent(source));
            } catch (ServiceException ex) {
                // A 404 posts NoMembershipEvent, which carries no source; any other status posts
                // FailedSendPasswordEvent with the source.
                if (ex.getStatus() == Status.CLIENT_ERROR_NOT_FOUND.getCode()) {
                    EventBus.getDefault().post(new NoMembershipEvent());
                } else {
                    EventBus.getDefault().post(new FailedSendPasswordEvent(source));
                }
                Log.e("SendVerificationJob", "exception", ex);
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
