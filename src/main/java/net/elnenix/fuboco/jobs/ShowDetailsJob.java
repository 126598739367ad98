/*
 * Fetches show details using a details request and the caller's login info, stores the first show
 * of the reply locally and posts its local id. executeCall fills response, and onRun reads it back
 * after super.onRun(). Any exception ends in FailedDetailsEvent with nothing logged. Only the
 * newest instance runs.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.dao.ShowModel;
import net.elnenix.fuboco.domain.DetailsRequest;
import net.elnenix.fuboco.domain.Shows;
import net.elnenix.fuboco.events.CompletedDetailsEvent;
import net.elnenix.fuboco.events.FailedDetailsEvent;

public class ShowDetailsJob extends BaseJob<Shows> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private DetailsRequest request;
    private LoginInfo loginInfo;
    private Shows response;

    public ShowDetailsJob(DetailsRequest request, LoginInfo loginInfo, SharedPreferences preferences) {
        super(preferences, "details-request");
        this.request = request;
        this.loginInfo = loginInfo;
        response = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void executeCall() throws Throwable {
        // response is set only here, so a null reply or a call that never ran leaves onRun with
        // null.
        response = ServiceController.getInstance().getShowDetails(request, loginInfo);
    }

    @Override
    public Shows getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                Shows shows = getServiceResponse();
                // Only the first show is stored and the rest are dropped. An empty list throws
                // IndexOutOfBoundsException and a null reply throws NullPointerException; both are
                // caught as a failure.
                Show show = shows.getShows().get(0);
                ShowModel.getInstance().insertOrReplace(show);
                EventBus.getDefault().post(new CompletedDetailsEvent(show.getLocalId()));
            } catch (Exception ex) {
                EventBus.getDefault().post(new FailedDetailsEvent());
            }
        }
    }
}
