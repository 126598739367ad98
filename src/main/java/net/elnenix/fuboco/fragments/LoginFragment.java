/*
 * Runs the login screen: email and password sign-in plus Facebook and Google sign-in, each ending
 * in a queued LoginJob. The three buttons report clicks as FubocoButtonCallbackEvent, tagged with
 * the source names set in onCreateView. The email path validates the fields first. The social
 * paths go through the inherited helpers and come back through facebookSuccessAccessToken or
 * successGoogleLogin with an OAuthRequest. On a completed login the fragment reads the stored
 * LoginInfo, posts it as a sticky LoginInfoEvent, saves it to preferences and starts MainActivity;
 * failures show an alert or an error label.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobStatus;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.ForgotPasswordActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.SignupActivity;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.domain.LoginRequest;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.events.CompletedLoginEvent;
import net.elnenix.fuboco.events.FailedLoginEvent;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.jobs.LoginJob;
import net.elnenix.fuboco.socialsharing.SocialSigninHelperFragment;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;
import net.elnenix.fuboco.widgets.FubocoButton;

@SuppressLint("NewApi")
public class LoginFragment extends SocialSigninHelperFragment{
	
	private FubocoButton login;
	private FubocoButton facebook;
	private FubocoButton google;
	private TextView signup;
	private Context context;
	private TextView email;
	private TextView pwd;
	private ImageView backgroundImg;
	private TextView emailErrorMsg;
	private TextView passwordErrorMsg;
	private View loginView;
	private JobManager jobManager;
	private FubocoAlertDialog alert;
	private TextView forgotPassword;
	/**
	 * True when the last attempt was Facebook or Google; it decides whether invalid credentials
	 * show an alert or the password error label.
	 */
	private boolean socialSignIn;
	private boolean successfulLogin;
	/**
	 * Forwarded to MainActivity as extras, so both must be set before the login completes to reach
	 * it.
	 */
	private boolean showNotifications;
	private String notificationMessage;


	public static LoginFragment getInstance() {
		return new LoginFragment();
	}

	
	public void setShowNotifications(boolean showNotifications) {
		this.showNotifications = showNotifications;
	}
	
	public void setNotificationMessage(String notificationMessage){
		this.notificationMessage = notificationMessage;
	}

	/**
	 * The source strings given to withSource are the ones matched in the FubocoButtonCallbackEvent
	 * handler. The background image is dimmed to 0.1 alpha, and both error labels start hidden.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		super.onCreateView(inflater, container, savedInstanceState);
		
		loginView = inflater.inflate(R.layout.login, container, false);
		this.context = loginView.getContext();
		jobManager = FubocoApplication.getInstance().getJobManager();
		email = (TextView) loginView.findViewById(R.id.email);
		pwd = (TextView) loginView.findViewById(R.id.password);
		backgroundImg = (ImageView) loginView.findViewById(R.id.backgroundImg);
		emailErrorMsg = (TextView) loginView.findViewById(R.id.emailError);
		passwordErrorMsg = (TextView) loginView.findViewById(R.id.passwordError);
		login = (FubocoButton) loginView.findViewById(R.id.login);
		signup = (TextView) loginView.findViewById(R.id.signup_link);
		facebook = (FubocoButton) loginView.findViewById(R.id.login_facebook_button);
		google = (FubocoButton) loginView.findViewById(R.id.login_google_button);
		alert = new FubocoAlertDialog(context);	
		forgotPassword = (TextView)loginView.findViewById(R.id.forgotPassword);
		facebook.withSource("facebookLogin").clickHandler();
		google.withSource("googleLogin").clickHandler();
        backgroundImg.setAlpha(0.1F);	
        login.withSource("fubocoLogin").clickHandler();
        hideErrorMessages();

        
        signup.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		gotoSignupActivity();
        	}
		});
        
        forgotPassword.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		gotoForgotPassword();
        	}
		});
        return loginView;
	}

	/**
	 * The fragment only proceeds while visible. Otherwise onResume picks it up through
	 * successfulLogin.
	 */
	public void onEventMainThread(CompletedLoginEvent event) {
		// Set before the visibility check so a hidden fragment still remembers the success for
		// onResume.
		successfulLogin = true;
		if(isVisible()){
			progressBar.hideProgressDialogue();
			getLoginInfo();
		}
	}


	/**
	 * The keyboard is hidden for every button event before the source is checked, and sources are
	 * compared without case.
	 */
	public void onEventMainThread(FubocoButtonCallbackEvent event) {
		MultidomainUtil.hideKeyBoard(getActivity(), loginView);
		if(event.getEventSource() != null && event.getEventSource().equalsIgnoreCase("facebookLogin")){
			facebookLogin();
			socialSignIn = true;
		}
		else if(event.getEventSource() != null && event.getEventSource().equalsIgnoreCase("googleLogin")){
			socialSignIn = true;
			hideErrorMessages();
			googleLogin();
		}
		else if(isValidFields() && event.getEventSource() != null && event.getEventSource().equalsIgnoreCase("fubocoLogin")){
			socialSignIn = false;
			hideErrorMessages();
			loginJob(null);
		}
	}
	
	public void onEventMainThread(FailedLoginEvent event) {
		// Clears the flag so a later onResume does not act on an earlier success.
		successfulLogin = false;
		if(isVisible()){
			progressBar.hideProgressDialogue();
			alert.displayAlert(null, context.getResources().getString(R.string.failed_login_message), "OK", null,null);
		}
	}	
	
	/**
	 * A social attempt gets an alert; an email login gets the password error label.
	 */
	public void onEventMainThread(InvalidCredentialsEvent event) {
		successfulLogin = false;
		if(isVisible()){
			progressBar.hideProgressDialogue();
			if(socialSignIn){
				// The alert's button action, AlertButtonAction, opens the signup screen.
				alert.displayAlert(null, context.getResources().getString(R.string.social_signin_invalid_credentials), "OK",null, new AlertButtonAction());
			}
			else{
			passwordErrorMsg.setText(context.getResources().getString(R.string.invalid_credentials));
			passwordErrorMsg.setVisibility(View.VISIBLE);
			}
		}
	}		

	@Override
	public void onResume() {
		super.onResume();
		// Visibility is required here as in the event handlers; error labels are cleared before
		// moving on.
		if (isVisible() && successfulLogin) {
			hideErrorMessages();
			getLoginInfo();
		}
	}
	
	/**
	 * The stored login is read in the background, and the sticky event is posted even for a null
	 * result, so subscribers registering later still receive it.
	 */
	@SuppressLint("NewApi")
	private void getLoginInfo() {

		new SimpleBackgroundTask<LoginInfo>(getActivity()) {
			@Override
			protected LoginInfo onRun() {
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo result) {
				EventBus.getDefault().postSticky(new LoginInfoEvent(result));
				// A result without an affiliate code stays on this screen with no message and is
				// not saved to preferences.
				if(result != null && result.getAffiliateCode() != null) {
					MultidomainUtil.addLoginInfoToPreferences(sharedPreferences,result);
					goToMainActivity(result.getAffiliateCode(),result.getSessionId());
				}
			}
		}.execute();
	}


	@SuppressLint("NewApi")
	private void goToMainActivity(String affiliateCode, String sessionId) {
		 Intent i = new Intent(context,MainActivity.class);	
		 		i.putExtra("buyingAffffiliateCode", affiliateCode);
		 		i.putExtra("sessionId", sessionId);
		 		i.putExtra("showNotifications", showNotifications);
		 		i.putExtra("notificationMessage", notificationMessage);
		 		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	     startActivity(i);	
		
	}
	
	private void hideErrorMessages() {
		emailErrorMsg.setVisibility(View.GONE);
		passwordErrorMsg.setVisibility(View.GONE);
	}
	
	/**
	 * If both fields are empty, one combined message goes in the password label and the email
	 * label is left as it was. Otherwise each field is checked on its own and every error found is
	 * shown together; the divider is hidden while an email error shows. Example: an empty email
	 * with a password that passes isValidPassword shows only email_not_entered and returns false.
	 */
	@SuppressLint("NewApi")
	private boolean isValidFields(){
		boolean validFields = true;
		View divider = loginView.findViewById(R.id.divider);
		// Both values are trimmed, so input made only of spaces counts as empty.
		String emailText = email.getText().toString().trim();
		String passwrodStr = pwd.getText().toString().trim();
		if(emailText.isEmpty() && passwrodStr.isEmpty()){
			 validFields = false;
			 passwordErrorMsg.setText(context.getResources().getString(R.string.email_and_password_not_entered_login_page));
			 passwordErrorMsg.setVisibility(View.VISIBLE);
		}
		else	{
			passwordErrorMsg.setVisibility(View.GONE);	

			if(emailText.isEmpty()){
				emailErrorMsg.setVisibility(View.VISIBLE);
				emailErrorMsg.setText(R.string.email_not_entered);
				divider.setVisibility(View.GONE);
				 validFields = false;
			}else if(!MultidomainUtil.isValidEmail(emailText)){
				emailErrorMsg.setVisibility(View.VISIBLE);
				emailErrorMsg.setText(R.string.invalid_email_login);
				divider.setVisibility(View.GONE);
				 validFields = false;
			}
			else	{
				emailErrorMsg.setVisibility(View.GONE);	
				divider.setVisibility(View.VISIBLE);
			}
			if(passwrodStr.isEmpty()){
				passwordErrorMsg.setVisibility(View.VISIBLE);
				passwordErrorMsg.setText(R.string.password_not_entered);
				 validFields = false;
			}else if(!MultidomainUtil.isValidPassword(passwrodStr)){
				passwordErrorMsg.setVisibility(View.VISIBLE);
				passwordErrorMsg.setText(R.string.invalid_password);
				 validFields = false;
			}
			else	{
				passwordErrorMsg.setVisibility(View.GONE);	
			}	
		}
		return validFields;
	}
	/**
	 * A null oauthReq means an email login. Otherwise the request carries only the social email
	 * address, and the OAuthRequest goes to the job beside it.
	 */
	private void loginJob(OAuthRequest oauthReq) {
		// A missing "network" preference gives an empty prefix, so the source is just "Auth"; a
		// stored value "x" gives "xAuth".
		String network = sharedPreferences.getString("network", "");
        LoginRequest loginRequest = new LoginRequest();
        if(oauthReq == null) {
            // The email is sent trimmed, as validation saw it; the password as typed.
            loginRequest.setEmailAddress(email.getText().toString().trim());
            loginRequest.setPassword(pwd.getText().toString());
            loginRequest.setSource(network+"Auth");
        }
        else	{
        	loginRequest.setEmailAddress(oauthReq.getEmailAddress());
        }
            
        long jobId = jobManager.addJob(new LoginJob(loginRequest,oauthReq,sharedPreferences));
        // a job that cannot run yet means there is no network connection
 		final JobStatus jobStatus = jobManager.getJobStatus(jobId, false);
		// The alert's OK button only closes it, and no progress dialog is shown in this case.
		if (jobStatus.equals(JobStatus.WAITING_NOT_READY)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("");
			alertDialogBuilder.setMessage(context.getResources().getString(R.string.internet_down_message));
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else	{
			// The completion, failure and invalid-credentials handlers hide this dialog, but only
			// while the fragment is visible.
			progressBar.showProgressDialog( context.getResources().getString(R.string.login),false);		
		}

	}
	
	/**
	 * Overrides the inherited Facebook callback. The session's token and the email go into an
	 * OAuthRequest whose source is the provider name after "oAuth##".
	 */
	@Override
	protected void facebookSuccessAccessToken(Session session, String emailAddress) {
		super.facebookSuccessAccessToken(session, emailAddress);

		OAuthRequest oauthRequest = new OAuthRequest();
		oauthRequest.setEmailAddress(emailAddress);
		oauthRequest.setAccessToken(session.getAccessToken());
		oauthRequest.setSource("oAuth##facebook");
		oauthRequest.setProvider("facebook");        
        loginJob(oauthRequest);
	}

	private void gotoSignupActivity() {
		 Intent i = new Intent(context,SignupActivity.class);	
	     startActivity(i);			
	}
	
	/**
	 * mEmail is an inherited field; the Google access token arrives as the result string.
	 */
	@Override
	protected void successGoogleLogin(String result) {
		super.successGoogleLogin(result);
		OAuthRequest oauthRequest = new OAuthRequest();
		oauthRequest.setEmailAddress(mEmail);
		oauthRequest.setAccessToken(result);
		oauthRequest.setSource("oAuth##google");
		oauthRequest.setProvider("google");        
        loginJob(oauthRequest);
        
	}

	private void gotoForgotPassword() {
		 Intent i = new Intent(context,ForgotPasswordActivity.class);	
	     startActivity(i);				
	}
	
	/**
	 * Button action for the social invalid-credentials alert; it opens SignupActivity.
	 */
	private final class AlertButtonAction implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			gotoSignupActivity();
		}

		

	}
}
