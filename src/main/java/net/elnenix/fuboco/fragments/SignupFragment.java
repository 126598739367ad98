/*
 * Runs the signup screen, with email-and-password signup and Facebook or Google signup. Its three
 * buttons post button events tagged with their source. The handler either starts a social login
 * from the helper superclass or checks the email form. Every path ends in sendSignupRequest, which
 * fills the SignupRequest and posts a SignupOptionSelectedEvent carrying it plus, for social
 * signups, the OAuthRequest; null there marks an email signup. The login link just opens
 * LoginActivity.
 */
package net.elnenix.fuboco.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.SignupRequest;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;
import net.elnenix.fuboco.events.SignupOptionSelectedEvent;
import net.elnenix.fuboco.socialsharing.SocialSigninHelperFragment;
import net.elnenix.fuboco.utils.MultidomainUtil;
import net.elnenix.fuboco.widgets.FubocoButton;

public class SignupFragment extends SocialSigninHelperFragment {

	private EditText email;
	private EditText password;
	private TextView emailErrorMsg, passwordErrorMsg;
	private FubocoButton facebook, google, signup;
	private TextView login;
	private ImageView backgroundImg;
	/**
	 * Created fresh in each onCreateView and filled again by every sendSignupRequest call.
	 */
	private SignupRequest signupRequest;
	private Context context;
	private View signupView;

	public static SignupFragment getInstance() {
		return new SignupFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		signupView = inflater.inflate(R.layout.signup_view, container, false);

		// Kept for gotoLoginActivity, which builds its Intent from the view's context rather than
		// from the activity.
		context = signupView.getContext();
		signupRequest = new SignupRequest();
		email = (EditText) signupView.findViewById(R.id.email);
		password = (EditText) signupView.findViewById(R.id.password);
		backgroundImg = (ImageView) signupView.findViewById(R.id.backgroundImg);
		emailErrorMsg = (TextView) signupView.findViewById(R.id.emailError);
		passwordErrorMsg = (TextView) signupView
				.findViewById(R.id.passwordError);
		signup = (FubocoButton) signupView.findViewById(R.id.signup_with_email);
		login = (TextView) signupView.findViewById(R.id.login_link);
		facebook = (FubocoButton) signupView
				.findViewById(R.id.login_facebook_button);
		google = (FubocoButton) signupView
				.findViewById(R.id.login_google_button);

		backgroundImg.setAlpha((float) 0.10);

		// The source strings set here are the ones onEventMainThread matches, ignoring case.
		signup.withSource("fubocoSignup").clickHandler();
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLoginActivity();
			}
		});

		facebook.withSource("facebookSignup").clickHandler();
		google.withSource("googleSignup").clickHandler();
		clearErrorMessages();
		return signupView;
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Both fields blank gives one combined message in the password error slot; otherwise the email
	 * and password are checked separately and each failing field shows its own message. The
	 * divider is hidden whenever an email error shows. Example: email blank and a password that
	 * isValidPassword accepts: email_not_entered_signup shows, the divider is hidden, and it
	 * returns false.
	 */
	private boolean isValidFields() {
		boolean isValidFields = true;
		View divider = signupView.findViewById(R.id.divider);
		String emailStr = email.getText().toString().trim();
		String passwrodStr = password.getText().toString().trim();
		if ((emailStr == null || emailStr.isEmpty())
				&& (passwrodStr == null || passwrodStr.isEmpty())) {
			isValidFields = false;
			passwordErrorMsg.setText(getResources().getString(
					R.string.email_and_password_not_Entered_signup_page));
			passwordErrorMsg.setVisibility(View.VISIBLE);
		} else {
			passwordErrorMsg.setVisibility(View.GONE);
			if (emailStr != null && !emailStr.isEmpty()) {
				if (!MultidomainUtil.isValidEmail(emailStr)) {
					emailErrorMsg.setVisibility(View.VISIBLE);
					emailErrorMsg.setText(R.string.invalid_email_signup);
					divider.setVisibility(View.GONE);
					isValidFields = false;
				} else {
					emailErrorMsg.setVisibility(View.GONE);
					divider.setVisibility(View.VISIBLE);
				}
			} else {
				emailErrorMsg.setVisibility(View.VISIBLE);
				emailErrorMsg.setText(R.string.email_not_entered_signup);
				divider.setVisibility(View.GONE);
				isValidFields = false;
			}
			if (passwrodStr != null && !passwrodStr.isEmpty()) {
				if (!MultidomainUtil.isValidPassword(passwrodStr)) {
					passwordErrorMsg.setVisibility(View.VISIBLE);
					passwordErrorMsg.setText(R.string.invalid_password);
					isValidFields = false;
				} else {
					passwordErrorMsg.setVisibility(View.GONE);
				}
			} else {
				passwordErrorMsg.setVisibility(View.VISIBLE);
				passwordErrorMsg.setText(R.string.password_not_entered_signup);
				isValidFields = false;
			}
		}
		return isValidFields;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clearErrorMessages() {
		emailErrorMsg.setVisibility(View.GONE);
		passwordErrorMsg.setVisibility(View.GONE);
	}

	/**
	 * A null oAuthRequest means email signup: the form's email (trimmed) and password (untrimmed)
	 * are copied in. For social signups only the email comes from the provider, and the
	 * OAuthRequest travels alongside in the event.
	 */
	private void sendSignupRequest(OAuthRequest oAuthRequest) {
		Log.d("SignupFragment", "sendSignupRequest");
		if (oAuthRequest == null) {
			signupRequest.setEmailAddress(email.getText().toString().trim());
			signupRequest.setPassword(password.getText().toString());
		} else {
			signupRequest.setEmailAddress(oAuthRequest.getEmailAddress());
		}
		Log.d("SignupFragment", "SelectCollegeFragment");

		EventBus.getDefault().post(
				new SignupOptionSelectedEvent(signupRequest, oAuthRequest));
	}

	/**
	 * Override of the helper's Facebook success hook; after super runs, it builds a request
	 * carrying the session's access token with source "oAuth##facebook".
	 */
	@Override
	protected void facebookSuccessAccessToken(Session session,
			String emailAddress) {
		super.facebookSuccessAccessToken(session, emailAddress);
		OAuthRequest fbOAuthRequest = new OAuthRequest();
		fbOAuthRequest.setEmailAddress(emailAddress);
		fbOAuthRequest.setAccessToken(session.getAccessToken());
		fbOAuthRequest.setSource("oAuth##facebook");
		fbOAuthRequest.setProvider("facebook");
		sendSignupRequest(fbOAuthRequest);
	}

	@Override
	protected void successGoogleLogin(String result) {
		Log.d("SignupFragment", "successGoogleLogin");
		super.successGoogleLogin(result);
		OAuthRequest googleOAuthRequest = new OAuthRequest();
		// mEmail is inherited from the helper superclass; the result string is sent as the access
		// token.
		googleOAuthRequest.setEmailAddress(mEmail);
		googleOAuthRequest.setAccessToken(result);
		googleOAuthRequest.setSource("oAuth##google");
		googleOAuthRequest.setProvider("google");
		sendSignupRequest(googleOAuthRequest);
	}

	/**
	 * Hides the keyboard for every button event before checking the source; a null or unknown
	 * source does nothing more. The email form is sent only after isValidFields passes.
	 */
	public void onEventMainThread(FubocoButtonCallbackEvent event) {
		MultidomainUtil.hideKeyBoard(getActivity(), signupView);
		if (event.getEventSource() != null
				&& event.getEventSource().equalsIgnoreCase("facebookSignup")) {
			facebookLogin();
		} else if (event.getEventSource() != null
				&& event.getEventSource().equalsIgnoreCase("googleSignup")) {
			googleLogin();

		} else if (event.getEventSource() != null
				&& event.getEventSource().equalsIgnoreCase("fubocoSignup")) {
			if (isValidFields()) {
				sendSignupRequest(null);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps this instance across activity recreation, so the fragment object and its fields
		// survive a configuration change; onCreateView still rebuilds the views and the
		// SignupRequest.
		setRetainInstance(true);
	}

}
