/*
 * Enriches a LoginInfo in up to two service calls and saves the result, posting a fetched event on
 * success or a failed event on a ServiceException. Each call's return value replaces the held
 * loginInfo, so getServiceResponse yields the result of the last step that succeeded. Only the
 * most recently constructed instance runs.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.events.FailedFetchedMembershipEvent;
import net.elnenix.fuboco.events.FetchedMembershipEvent;

public class FetchMembershipJob extends BaseJob<LoginInfo> {

    private LoginInfo loginInfo;

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    public FetchMembershipJob(final LoginInfo loginInfo, final SharedPreferences preferences) {
        super(preferences, "fetch-membership");
        this.loginInfo = loginInfo;
    }

    @Override
    public void onAdded() {}

    @Override
    protected void onCancel() {}

    @Override
    public void executeCall() throws Throwable {
        loginInfo = ServiceController.getInstance().addMembershipDetails(loginInfo);
        // College details are fetched only when the membership step set a new affiliate.
        if (loginInfo.getNewAffiliate() != null) {
            loginInfo = ServiceController.getInstance().addCollegeDetails(loginInfo);
        }
    }

    @Override
    public LoginInfo getServiceResponse() {
        return loginInfo;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                // Example: a 302 in addMembershipDetails skips the college step and leaves the
                // constructor's LoginInfo in place, and that unchanged object is saved and
                // reported as fetched.
                LoginInfoModel.getInstance().insertOrReplace(getServiceResponse());
                EventBus.getDefault().post(new FetchedMembershipEvent());
            } catch (ServiceException e) {
                // Only ServiceException is handled here; other exceptions leave onRun with no
                // event.
                EventBus.getDefault().post(new FailedFetchedMembershipEvent());
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
