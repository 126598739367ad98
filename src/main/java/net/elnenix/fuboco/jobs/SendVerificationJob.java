/*
 * Asks the service to send a reset-password verification for an email address under a given
 * network and buying affiliate. The request is built and sent in executeCall, and onRun only calls
 * super.onRun(). No reply is kept and no event is posted, so callers hear of neither success nor
 * failure. Only the newest instance does anything.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.domain.ResetPasswordRequest;

public class SendVerificationJob extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private String emailAddress;
    private String affiliate;
    private String network;

    public SendVerificationJob(String network, String affiliate, String emailAddress, SharedPreferences preferences) {
        super(preferences, "send-verification-request");
        this.network = network;
        this.affiliate = affiliate;
        this.emailAddress = emailAddress;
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
        ResetPasswordRequest request = new ResetPasswordRequest();
        // The source is the network name with "Auth" appended; network "x" gives "xAuth".
        request.setSource(network + "Auth");
        request.setNetwork(network);
        request.setEmailAddress(emailAddress);
        request.setBuyingAffiliate(affiliate);
        request.setCheckVerified(false);
        ServiceController.getInstance().sendResetPasswordRequest(request);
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
            } catch (Exception ex) {
                Log.e("SendVerificationJob", "exception", ex);
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
