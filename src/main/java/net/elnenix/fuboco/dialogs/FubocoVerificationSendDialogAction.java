/*
 * Dialog click listener that queues a SendVerificationJob on the application's job manager. The
 * job receives the network value, affiliate code, email address and preferences captured when the
 * listener was constructed.
 */
package net.elnenix.fuboco.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.jobs.SendVerificationJob;

public final class FubocoVerificationSendDialogAction implements DialogInterface.OnClickListener {
    private final String networkValue;
    private final String affiliateCode;
    private final String emailAddress;
    private final SharedPreferences sharedPreferences;

    public FubocoVerificationSendDialogAction(String networkValue, String affiliateCode,
            String emailAddress, SharedPreferences sharedPreferences) {
        this.networkValue = networkValue;
        this.affiliateCode = affiliateCode;
        this.emailAddress = emailAddress;
        this.sharedPreferences = sharedPreferences;
    }
    /**
     * The which argument is ignored, so the job is queued for whichever button this listener is
     * bound to.
     */
    public void onClick(DialogInterface dialog, int which) {
        FubocoApplication.getInstance().getJobManager().addJobInBackground(new SendVerificationJob(networkValue, affiliateCode, emailAddress, sharedPreferences));
    }
}
