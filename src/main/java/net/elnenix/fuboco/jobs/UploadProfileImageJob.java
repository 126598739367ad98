/*
 * Uploads an image from an InputStream for the logged-in user as a background job. It posts the
 * returned URL in a completion event, or posts a failure event, on the default EventBus.
 * executeCall stores the service's URL string in myUrl, and onRun reads it back after
 * super.onRun() returns. Only the most recently constructed instance of this class proceeds.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.events.CompletedUploadImageEvent;
import net.elnenix.fuboco.events.FailedUploadImageEvent;

public class UploadProfileImageJob extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();


    private LoginInfo loginInfo;
    /**
     * Passed straight to uploadImage in executeCall. This class never reads or closes it itself.
     */
    private InputStream inputStream;
    private String myUrl;

    public UploadProfileImageJob( final LoginInfo loginInfo, final InputStream inputStream, SharedPreferences prefs) {
        super(prefs, "upload-profile-image");
        this.loginInfo = loginInfo;
        this.inputStream = inputStream;
        myUrl = null;
    }

    @Override
    public void executeCall() throws Throwable {
        // myUrl stays null until this call returns a value.
        myUrl = ServiceController.getInstance().uploadImage(loginInfo,inputStream);
    }

    @Override
    public String getServiceResponse() {
        return myUrl;
    }

    @Override
    public void onRun() throws Throwable {
        // Older instances return here without uploading and post no event.
        if (id != JOB_COUNTER.get()) {
            return;
        }
        try {
            super.onRun();
            String retUrl = getServiceResponse();
            // The URL goes into the event unchanged, including null if nothing was stored.
            EventBus.getDefault().post(new CompletedUploadImageEvent(retUrl));
        }
        catch (final Exception ex) {
            // Any Exception is logged and reported as a failure instead of leaving onRun.
            Log.e("UploadProfileImageJob", "exception", ex);
            EventBus.getDefault().post(new FailedUploadImageEvent());
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable throwable) {
        return false;
    }
}
