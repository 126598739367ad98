/*
 * Fetches shows for a ShowRequest, writes them into the shared ShowModel singleton and reports the
 * outcome on the default EventBus. The constructor takes an id from a class-wide counter and
 * copies the request's type, and onRun works only while that id is the newest. onRun posts a
 * trigger event, calls super.onRun, reads what executeCall stored, then appends or inserts the
 * list depending on onlyInsert and posts the shows attributes, an empty event or a failure.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.dao.ShowModel;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.domain.Shows;
import net.elnenix.fuboco.events.EmptyShowsEvent;
import net.elnenix.fuboco.events.FailedFetchedShows;
import net.elnenix.fuboco.events.FetchedNewShowsEvent;
import net.elnenix.fuboco.events.TriggeredNewShowsRequestEvent;

public class FetchShowsJob extends BaseJob<Shows> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private ShowRequest showRequest;
    /**
     * Used only when onlyInsert is false, as the first argument to insertOrReplaceAll.
     */
    private String type;
    private boolean onlyInsert;
    private Shows response;

    public FetchShowsJob(
            ShowRequest showRequestArg,
            boolean onlyInsertArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-shows");
        id = JOB_COUNTER.incrementAndGet();
        showRequest = showRequestArg;
        onlyInsert = onlyInsertArg;
        // Read once here, so changing the request's type later does not change the value used when
        // storing.
        type = showRequestArg.getType();
        response = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Replaces response, which stays null until this runs.
        response = ServiceController.getInstance().loadShows(showRequest);
    }

    @Override
    public Shows getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                EventBus.getDefault().post(new TriggeredNewShowsRequestEvent());

                super.onRun();
                Shows response = getServiceResponse();
                ShowModel showModel = ShowModel.getInstance();

                // A null response or list throws here and is logged and reported as
                // FailedFetchedShows by the catch.
                List<Show> shows = response.getShows();
                if (shows.size() > 0) {
                    if (onlyInsert) {
                        // The append path does not pass type, unlike insertOrReplaceAll below.
                        showModel.loadMoreShows(shows);
                    } else {
                        showModel.insertOrReplaceAll(type, shows);
                    }
                    EventBus.getDefault().post(new FetchedNewShowsEvent(
                            response.getShowsAttributes()));
                } else {
                    EventBus.getDefault().post(new EmptyShowsEvent());
                }
                return;
            } catch (Exception ex) {
                // Logs the exception before posting the failure, so the cause is kept in the log
                // while listeners only see the event type.
                Log.e("FetchShowsJob", ex.getMessage(), ex);
                EventBus.getDefault().post(new FailedFetchedShows());
                return;
            }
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
