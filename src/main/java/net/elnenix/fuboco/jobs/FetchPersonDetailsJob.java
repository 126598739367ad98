/*
 * Fetches person details for a LoginInfo, stores the result in the shared LoginInfoModel singleton
 * and posts success or failure on the default EventBus. Each instance takes an id from a
 * class-wide counter, and onRun works only for the newest one. executeCall replaces the loginInfo
 * field with the service result, and onRun writes whatever that field holds after super.onRun.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.events.FailedFetchedPersonEvent;
import net.elnenix.fuboco.events.FetchedPersonEvent;

public class FetchPersonDetailsJob extends BaseJob<LoginInfo> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private LoginInfo loginInfo;
    private final int id;

    public FetchPersonDetailsJob(
            LoginInfo loginInfoArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-person");
        id = JOB_COUNTER.incrementAndGet();
        // Serves both as the request argument and, once executeCall has run, as the fetched
        // result.
        loginInfo = loginInfoArg;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Overwrites the input with the returned value, so getServiceResponse returns the original
        // argument until this runs.
        loginInfo = ServiceController.getInstance().getPersonDetails(loginInfo);
    }

    @Override
    public LoginInfo getServiceResponse() {
        return loginInfo;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                LoginInfoModel loginInfoModel = LoginInfoModel.getInstance();
                loginInfoModel.insertOrReplace(getServiceResponse());
                EventBus.getDefault().post(new FetchedPersonEvent());
                return;
            } catch (ServiceException serviceExceptionArg) {
                EventBus.getDefault().post(new FailedFetchedPersonEvent());
                Log.d("FetchPersonDetailsJob", "Failed to fetch person details",
                        serviceExceptionArg);
            }
            return;
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwableArg) {
        // Returns false for every throwable.
        return false;
    }
}
