/*
 * Logs a user in through the service controller, saves the returned login info and reports the
 * outcome as one of four events on the default EventBus. Unlike its sibling jobs, it makes the
 * call inside onRun itself and never calls super.onRun(), so executeCall and getServiceResponse do
 * nothing. The preferences are kept so the default affiliate is read at run time rather than at
 * construction. The optional source string is only passed back with a credentials failure. Only
 * the most recently constructed instance does any work.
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
import net.elnenix.fuboco.domain.LoginRequest;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.events.CompletedLoginEvent;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.FailedLoginEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;

import org.restlet.data.Status;

public class LoginJob extends BaseJob<String> {

    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id = JOB_COUNTER.incrementAndGet();

    private LoginRequest loginRequest;
    private OAuthRequest oAuthRequest;
    private SharedPreferences preferences;
    private String source;

    /**
     * Leaves both the OAuth request and source null.
     */
    public LoginJob(LoginRequest loginRequest, SharedPreferences preferences) {
        this(loginRequest, null, preferences);
    }

    public LoginJob(LoginRequest loginRequest, OAuthRequest oAuthRequest, SharedPreferences preferences) {
        super(preferences, "login");
        this.loginRequest = loginRequest;
        this.oAuthRequest = oAuthRequest;
        this.preferences = preferences;
    }

    /**
     * The only constructor that sets source, which a later InvalidCredentialsEvent carries; the
     * other two leave it null.
     */
    public LoginJob(LoginRequest loginRequest, OAuthRequest oAuthRequest, String source, SharedPreferences preferences) {
        super(preferences, "login");
        this.loginRequest = loginRequest;
        this.oAuthRequest = oAuthRequest;
        this.source = source;
        this.preferences = preferences;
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

    }

    @Override
    public String getServiceResponse() {
        return null;
    }

    @Override
    public void onRun() throws Throwable {
        // Any instance that is not the newest LoginJob built returns here without posting an
        // event.
        if (id == JOB_COUNTER.get()) {
            try {
                // A missing defaultAffiliate preference is sent as an empty string, not null.
                LoginInfo loginInfo = ServiceController.getInstance().login(loginRequest, oAuthRequest, preferences.getString("defaultAffiliate", ""));
                LoginInfoModel.getInstance().insertOrReplace(loginInfo);
                EventBus.getDefault().post(new CompletedLoginEvent());
            } catch (ServiceException ex) {
                Log.e("LoginJob", "exception", ex);
                // 1001: no connection or server unreachable
                if (ex.getStatus() == Status.CONNECTOR_ERROR_COMMUNICATION.getCode()) {
                    EventBus.getDefault().post(new FailedInternetOrServerDownEvent());
                }
                else if (ex.getStatus() == Status.CLIENT_ERROR_UNAUTHORIZED.getCode()) {
                    EventBus.getDefault().post(new InvalidCredentialsEvent(source));
                }
                else {
                    EventBus.getDefault().post(new FailedLoginEvent());
                }
            } catch (Exception ex) {
                EventBus.getDefault().post(new FailedLoginEvent());
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
