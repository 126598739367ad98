/*
 * Base fragment for social sign-in: facebookLogin opens a Facebook session and fetches the user's
 * email, googleLogin starts the system account picker, and onActivityResult turns the chosen
 * Google account into an OAuth token. Results reach subclasses only through the two protected
 * hooks, whose default bodies just log; cancellations and failures are logged or dropped and call
 * no hook.
 */
package net.elnenix.fuboco.socialsharing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

import net.elnenix.fuboco.fragments.BaseFragment;

/**
 * Facebook and Google sign-in for the login and signup screens. Subclasses receive the result in
 * facebookSuccessAccessToken or successGoogleLogin, both called on the main thread.
 */
public class SocialSigninHelperFragment extends BaseFragment {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String GOOGLE_TOKEN_SCOPE = "oauth2:email";
    /**
     * Checked in onActivityResult to tell this picker's result apart from other activity results.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;

    /**
     * The Google account chosen, set before successGoogleLogin is called.
     */
    protected String mEmail;

    /**
     * Opens a Facebook session with the email permission, then reads the email of "me".
     */
    protected void facebookLogin() {
        Session.openActiveSession(getActivity(), true, Arrays.asList("email"), new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                // Any session state other than open only logs and returns, so a cancelled or
                // failed Facebook login calls no hook.
                if (!session.isOpened()) {
                    Log.d("SocialSigninHelperFragment", "facebook session not opened: " + state, exception);
                    return;
                }
                // executeAsync runs the Graph request in the background and reports through
                // onCompleted.
                Request.newMeRequest(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // A null user, from a failed request, calls no hook; getProperty gives
                        // null when the email field is absent, and the hook is then called with
                        // null.
                        if (user != null) {
                            facebookSuccessAccessToken(session, (String) user.getProperty("email"));
                        }
                    }
                }).executeAsync();
            }
        });
    }

    /**
     * Started from the activity, not the fragment, because LoginActivity and SignupActivity pass
     * the raw request code on to onActivityResult.
     */
    protected void googleLogin() {
        // The null arguments mean no preselected account and no extra picker text; only Google
        // accounts are listed.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{GOOGLE_ACCOUNT_TYPE},
                null, null, null, null);
        getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    protected void facebookSuccessAccessToken(Session session, String emailAddress) {
        Log.d("SocialSigninHelperFragment", "facebookSuccessAccessToken");
    }

    protected void successGoogleLogin(String result) {
        Log.d("SocialSigninHelperFragment", "successGoogleLogin");
    }

    /**
     * With the chosen account, the token is fetched by AccountManager off the main thread; the
     * callback runs on the main thread. A consent screen, if needed, is started by AccountManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a missing intent ends here without any hook.
        if (requestCode != REQUEST_CODE_PICK_ACCOUNT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The name of a Google account is its email address, which subclasses read from mEmail.
        mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // The scope string asks for an OAuth2 token limited to the email scope.
        AccountManager.get(getActivity()).getAuthToken(new Account(mEmail, GOOGLE_ACCOUNT_TYPE), GOOGLE_TOKEN_SCOPE,
                null, getActivity(), new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // The callback runs once the future is done, so getResult does not
                            // wait here; it throws when the user refused or the request failed,
                            // caught below.
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            // A null token calls no hook.
                            if (token != null) {
                                successGoogleLogin(token);
                            }
                        } catch (Exception e) {
                            Log.e("SocialSigninHelperFragment", "google token failed", e);
                        }
                    }
                }, null);
    }
}
