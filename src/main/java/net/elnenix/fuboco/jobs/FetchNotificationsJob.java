/*
 * Fetches the notifications for a LoginInfo, stores a non-empty list in the shared
 * NotificationModel singleton and reports the result on the default EventBus. Each instance takes
 * an id from a class-wide counter, and onRun works only when that id is still the newest. Within
 * onRun the order is: post a trigger event, call super.onRun, read the response that executeCall
 * stored through getServiceResponse, then post a fetched, empty or failed event.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Notification;
import net.elnenix.fuboco.dao.NotificationModel;
import net.elnenix.fuboco.domain.Notifications;
import net.elnenix.fuboco.events.EmptyNotificationsEvent;
import net.elnenix.fuboco.events.FailedFetchNotificationsEvent;
import net.elnenix.fuboco.events.FetchedNewNotificationsEvent;
import net.elnenix.fuboco.events.TriggeredNewShowsRequestEvent;

public class FetchNotificationsJob extends BaseJob<Notifications> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private Notifications response;
    private LoginInfo loginInfo;

    public FetchNotificationsJob(
            SharedPreferences sharedPreferencesArg,
            LoginInfo loginInfoArg) {
        super(sharedPreferencesArg, "fetch-notifications");
        // The counter is separate from the other job classes' counters, so only newer
        // FetchNotificationsJob instances make this one skip its work.
        id = JOB_COUNTER.incrementAndGet();
        loginInfo = loginInfoArg;
        response = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Replaces response, which stays null until this runs.
        response = ServiceController.getInstance().getNotifications(loginInfo);
    }

    @Override
    public Notifications getServiceResponse() {
        return response;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                // The trigger posted is TriggeredNewShowsRequestEvent, the same type FetchShowsJob
                // posts, so its listeners also fire for notification fetches.
                EventBus.getDefault().post(new TriggeredNewShowsRequestEvent());

                super.onRun();
                Notifications response = getServiceResponse();
                NotificationModel notificationModel = NotificationModel.getInstance();

                // A null response or list throws here, and the catch below turns that into
                // FailedFetchNotificationsEvent.
                List<Notification> notifications = response.getNotifications();
                if (notifications.size() > 0) {
                    notificationModel.insertOrReplaceAll(notifications);
                    // The event is built with null rather than with any data from the response.
                    EventBus.getDefault().post(new FetchedNewNotificationsEvent(null));
                } else {
                    EventBus.getDefault().post(new EmptyNotificationsEvent());
                }
                return;
            } catch (Exception ex) {
                // Catches Exception only; onRun returns normally after posting.
                EventBus.getDefault().post(new FailedFetchNotificationsEvent());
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
