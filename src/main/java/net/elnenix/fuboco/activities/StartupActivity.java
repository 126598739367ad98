/*
 * Decides where the app goes at launch: the guide screen, the login screen, or the main screen
 * with a stored session. onCreate reads the notification extras and the guide preference, then
 * finishCreating points the service controller at the stored server URL and either opens the guide
 * or starts a login attempt. The attempt reads the saved login info in the background and queues a
 * login job; the job's outcome arrives as events, and each handler acts only while this screen is
 * visible. On success the login info is read again, posted as a sticky event and used to open the
 * main screen.
 */
package net.elnenix.fuboco.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.domain.LoginRequest;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.events.CompletedLoginEvent;
import net.elnenix.fuboco.events.FailedLoginEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.jobs.LoginJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.PropertiesReader;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class StartupActivity extends FragmentBaseActivity {
	/**
	 * Both notification fields are only carried through to the next screen's intent, never used
	 * here.
	 */
	private String notificationMessage;

	private Context context;
	private JobManager jobManager;
	private boolean showNotifications;
	private boolean showGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startup);

		if (getIntent().getExtras() != null) {
			showNotifications = getIntent().getBooleanExtra(
					"showNotifications", false);
			notificationMessage = getIntent().getStringExtra(
					"notificationMessage");
		}

		//Get show guide from preference, default to true
		showGuide = sharedPreferences.getBoolean("GuideShow", true);

		// Fuboco: Set data from url
		PropertiesReader.setDataFromURL(getResources(), this);
	}

	public void finishCreating() {
		// Fuboco: Add server url to serviceController
		ServiceController.create(sharedPreferences.getString("serverUrl", "/"));
		jobManager = FubocoApplication.getInstance().getJobManager();

		if(showGuide) {
			goToGuideScreenActivity();

		} else {
			tryLogin();
		}
    }

	/**
	 * Stored login info decides the request: an OAuth login sends only the email with the source
	 * on the OAuth request, a password login sends email, password and source and passes a null
	 * OAuth request.
	 */
	private void tryLogin() {
		// Try to login to Fuboco's backend
		new SimpleBackgroundTask<LoginInfo>(this) {
			@Override
			protected LoginInfo onRun() {
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo loginInfo) {
				if (loginInfo != null) {
					LoginRequest request = new  LoginRequest();
					OAuthRequest oauthRequest = new OAuthRequest();

					if (loginInfo.getIsOauth()) {
						request.setEmailAddress(loginInfo.getEmailAddress());
						oauthRequest.setSource(loginInfo.getSource());
					} else {
						request.setEmailAddress(loginInfo.getEmailAddress());
						request.setPassword(loginInfo.getPassword());
						request.setSource(loginInfo.getSource());

						oauthRequest = null;
					}

					//Post the successful event for startup activity if the host has provide support for offline mode.
					if(MultidomainUtil.supportOfflineMode(context))EventBus.getDefault().post(new CompletedLoginEvent());

					//Launch the login job.
					jobManager.addJobInBackground(new LoginJob(request, oauthRequest, "startUpLoginJob",sharedPreferences));

				} else {
					goToLoginActivity();
				}
			}
		}.execute();
	}

	/**
	 * Runs after a completed login, and a session only counts when both the affiliate code and the
	 * session id are present; otherwise the user goes to login.
	 */
	private void getLoginInfo() {
		// Get login info from database
		new SimpleBackgroundTask<LoginInfo>(this) {
			@Override
			protected LoginInfo onRun() {
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo loginInfo) {
				// Posted sticky, so the login info stays available on the bus to subscribers that
				// register after this point.
				EventBus.getDefault().postSticky(new LoginInfoEvent(loginInfo));

				// Send user to MainActivity when a session exists, otherwise to LoginActivity
				if (loginInfo != null && loginInfo.getAffiliateCode() != null && loginInfo.getSessionId() != null) {
					// The login info is copied into shared preferences before leaving, which is
					// where PagerActivity reads it from.
					MultidomainUtil.addLoginInfoToPreferences(sharedPreferences, loginInfo);
					goToMainActivity(loginInfo.getAffiliateCode(), loginInfo.getSessionId());
				} else {
					goToLoginActivity();
				}
			}
		}.execute();
	}

	public void onEventMainThread(CompletedLoginEvent completeLoginEvent) {
		if (isVisible())
			getLoginInfo();
	}

	public void onEventMainThread(FailedLoginEvent failedLoginEvent) {
		if (isVisible())
			goToLoginActivity();
	}

	/**
	 * When this screen is no longer visible, only an offline-capable host and a failure from the
	 * startup login job, matched ignoring case, lead to the connection-failure screen; other cases
	 * do nothing.
	 */
	public void onEventMainThread(InvalidCredentialsEvent invalidCredentialsEvent) {
		//When the activity is visible let's re-direct to login page.
		if (isVisible()) goToLoginActivity();

		//Otherwise, let's switch to offline mode.
		else if(MultidomainUtil.supportOfflineMode(context)
				&& invalidCredentialsEvent.getSource().equalsIgnoreCase("startUpLoginJob")){
			Log.d("Offline mode supported", "Offline mode supported");
			Intent failureIntent = new Intent(this, ConnectionFailureMessageActivity.class);
			// NEW_TASK is set because the intent may be started while this screen is not in the
			// foreground.
			failureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(failureIntent);
		}
	}

	private void goToGuideScreenActivity() {
		Intent intent = new Intent(this, GuideScreenActivity.class);

		// CLEAR_TOP with NEW_TASK is used for all three destinations, so this launcher screen is
		// left behind.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void goToLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("showNotifications", showNotifications);
		intent.putExtra("notificationMessage", notificationMessage);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void goToMainActivity(String affiliateCode, String sessionId) {
		Intent intent = new Intent(this, MainActivity.class);

		// The receiving screen has to read the key with this exact spelling.
		intent.putExtra("buyingAffffiliateCode", affiliateCode);
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("showNotifications", showNotifications);
		intent.putExtra("notificationMessage", notificationMessage);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
