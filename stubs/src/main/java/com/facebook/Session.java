// Stand-in for the Facebook SDK 3.x Session: opens with the token of the device's Facebook account (AccountManager, type com.facebook.auth.login).
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class Session {

    private static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    final Account account;
    private String accessToken;
    private SessionState state = SessionState.OPENING;

    private Session(Account account) {
        this.account = account;
    }

    /**
     * The token is asked for with the permissions, comma-joined, as token type; the callback runs on the main
     * thread once the session is opened or has failed.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
                                            final StatusCallback callback) {
        AccountManager accountManager = AccountManager.get(activity);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        final Session session = new Session(accounts.length > 0 ? accounts[0] : null);
        // With no Facebook account on the device, the session fails at once and the callback runs
        // before this method returns; the Facebook SDK, given allowLoginUI, would show its own
        // login dialog instead.
        if (session.account == null) {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            callback.call(session, session.state, new AuthenticatorException("no Facebook account on the device"));
            return session;
        }
        accountManager.getAuthToken(session.account, TextUtils.join(",", permissions), null,
                allowLoginUI ? activity : null, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        Exception exception = null;
                        try {
                            session.accessToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        } catch (Exception e) {
                            exception = e;
                        }
                        session.state = session.accessToken != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
                        callback.call(session, session.state, exception);
                    }
                }, null);
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
