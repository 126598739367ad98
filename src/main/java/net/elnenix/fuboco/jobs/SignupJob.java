/*
 * Sends a signup request, with an optional OAuth request, and turns the result into one of four
 * events on the default EventBus. executeCall stores the Restlet Response, and onRun checks its
 * status after super.onRun(). Errors raised as ServiceException are sorted by status code instead.
 * Only the newest SignupJob built does any work; older instances return without posting.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.SignupRequest;
import net.elnenix.fuboco.events.CompletedSignupEvent;
import net.elnenix.fuboco.events.FailedSignupEvent;
import net.elnenix.fuboco.events.InvalidReferralCodeEvent;
import net.elnenix.fuboco.events.MembershipExistsEvent;

import org.restlet.Response;
import org.restlet.data.Status;

public class SignupJob extends BaseJob<Response> {
    /**
     * Static, so the count is shared by every SignupJob; each new instance takes the next value as
     * its id.
     */
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private OAuthRequest oAuthRequest;
    private SignupRequest signupRequest;
    private Response myResponse;

    /**
     * Delegates with a null OAuth request.
     */
    public SignupJob(SignupRequest signupRequest, SharedPreferences preferences) {
        this(signupRequest, null, preferences);
    }

    public SignupJob(SignupRequest signupRequest, OAuthRequest oAuthRequest, SharedPreferences preferences) {
        super(preferences, "fetch-signup-status");
        this.signupRequest = signupRequest;
        this.oAuthRequest = oAuthRequest;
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
    public void executeCall() throws Throwable {
        myResponse = ServiceController.getInstance().signup(signupRequest, oAuthRequest);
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
                // No response, or a non-success one that throws nothing, is a failed signup.
                if (response != null && response.getStatus().isSuccess()) {
                    EventBus.getDefault().post(new CompletedSignupEvent());
                } else {
                    EventBus.getDefault().post(new FailedSignupEvent());
                }
            } catch (ServiceException ex) {
                Log.e("SignupJob", "exception", ex);
                // A 400 is read as an existing membership and a 404 as a bad referral code; any
                // other status, such as 500, gives a plain FailedSignupEvent.
                if (ex.getStatus() == Status.CLIENT_ERROR_BAD_REQUEST.getCode()) {
                    EventBus.getDefault().post(new MembershipExistsEvent());
                } else if (ex.getStatus() == Status.CLIENT_ERROR_NOT_FOUND.getCode()) {
                    EventBus.getDefault().post(new InvalidReferralCodeEvent());
                }
                else {
                    EventBus.getDefault().post(new FailedSignupEvent());
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
