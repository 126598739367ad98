/*
 * Lets a user set a new password for an email address using a verification code, and ask for a new
 * code. The submit button posts a button event tagged "setPasswordEvent". The matching handler
 * checks the three fields, then queues a SetPasswordJob on the application's job manager and shows
 * the progress bar. Results come back as events. Success shows an alert whose button opens the
 * login screen; a rejected code, or a blank code with both passwords filled, offers to resend the
 * code through SetPasswordSendVerificationJob; failures show a toast. Each handler that ends a
 * request hides the progress bar again.
 */
package net.elnenix.fuboco.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.domain.SetPasswordRequest;
import net.elnenix.fuboco.events.CompletedSendPasswordEvent;
import net.elnenix.fuboco.events.CompletedSetPasswordEvent;
import net.elnenix.fuboco.events.FailedSendPasswordEvent;
import net.elnenix.fuboco.events.FailedSetPasswordEvent;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;
import net.elnenix.fuboco.jobs.SetPasswordJob;
import net.elnenix.fuboco.jobs.SetPasswordSendVerificationJob;
import net.elnenix.fuboco.widgets.FubocoButton;

public class SetPasswordFragment extends BaseFragment {

	private EditText password, confirmPassword;
	/**
	 * Static, so every instance shares the address from the latest getInstance call; the fragment
	 * arguments keep it too, for a fragment that the system restores.
	 */
	private static String emailAddress;
	private TextView passwordError, confirmPasswordError;
	private FubocoButton submit;
	private ProgressBar progressbar;
	private EditText verification;
	private JobManager jobManager;
	private FubocoAlertDialog alert;
	private ImageView backgroundImage;

	/**
	 * Only factory that fills the "email" argument; onCreateView reads it through getArguments(),
	 * so a fragment built with the plain constructor has no arguments to read there.
	 */
	public static SetPasswordFragment getInstance(String email) {
		SetPasswordFragment.emailAddress = email;
		SetPasswordFragment fragment = new SetPasswordFragment();
		Bundle arguments = new Bundle();
		arguments.putString("email", email);
		fragment.setArguments(arguments);
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.set_password, container, false);
		// Reloads the static address from this fragment's own arguments, so it matches this screen
		// even if a later getInstance call changed it.
		emailAddress = getArguments().getString("email");

		backgroundImage = (ImageView) rootView
				.findViewById(R.id.backgroundImg);
		backgroundImage.setAlpha(.10f);
		
		password = (EditText) rootView.findViewById(R.id.password);
		confirmPassword = (EditText) rootView
				.findViewById(R.id.confirmPassword);
		passwordError = (TextView) rootView.findViewById(R.id.passwordError);
		confirmPasswordError = (TextView) rootView
				.findViewById(R.id.confirmPasswordError);
		progressbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Hidden until a job is queued; each result handler below hides it again.
		progressbar.setVisibility(View.GONE);
		submit = (FubocoButton) rootView.findViewById(R.id.submit);
		verification = (EditText) rootView.findViewById(R.id.verification);
		alert = new FubocoAlertDialog(getActivity());
		jobManager = FubocoApplication.getInstance().getJobManager();
		hideErrorMessages();
		// The tag set here must equal the string the submit handler compares against, or clicks on
		// this button are ignored.
		submit.withSource("setPasswordEvent");
		submit.clickHandler();
		return rootView;
	}

	/**
	 * Runs for every button event; any whose source isn't "setPasswordEvent" (ignoring case) is
	 * dropped, so other buttons' clicks don't submit this form.
	 */
	public void onEventMainThread(FubocoButtonCallbackEvent event) {
		if (!event.getEventSource().equalsIgnoreCase("setPasswordEvent")) {
			return;
		}
		if (isValidFields()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// An unset "network" preference gives an empty string, so the source below becomes
			// just "Auth"; with network "facebook" it would be "facebookAuth".
			String network = prefs.getString("network", "");
			progressbar.setVisibility(View.VISIBLE);
			SetPasswordRequest setPasswordRequest = new SetPasswordRequest();
			setPasswordRequest.setEmailAddress(emailAddress);
			// Trimmed, like the value isValidFields checked, so spaces around the password are not
			// sent.
			setPasswordRequest.setPassword(password.getText().toString().trim());
			setPasswordRequest.setNetwork(network);
			setPasswordRequest.setSource(network + "Auth");
			setPasswordRequest.setVerificationCode(verification.getText()
					.toString().trim());
			// The job is given the preferences object itself; its outcome arrives later as one of
			// the set-password events handled below.
			jobManager.addJobInBackground(new SetPasswordJob(
					setPasswordRequest, prefs));
		}
	}

	/**
	 * No source check here or in the two handlers after it: every such event this fragment
	 * receives ends the request.
	 */
	public void onEventMainThread(CompletedSetPasswordEvent event) {
		Log.d("Set Password Event", "Succes");
		progressbar.setVisibility(View.GONE);
		alert.displayAlert(
				null,
				getResources().getString(R.string.setpassword_success),
				getResources().getString(R.string.alert_ok_button), null,
				new AlertSuccessButtonAction());

	}

	public void onEventMainThread(FailedSetPasswordEvent event) {
		Log.d("Set Password Event", "Failure");
		progressbar.setVisibility(View.GONE);
		Toast.makeText(getActivity(),
				getResources().getText(R.string.something_went_wrong),
				Toast.LENGTH_LONG).show();
	}

	public void onEventMainThread(InvalidCredentialsEvent event) {
		Log.d("Set Password Event", "invalid verification");
		progressbar.setVisibility(View.GONE);
		// A rejected code is handled by offering a new one: the listener queues a resend rather
		// than retrying the set-password request.
		alert.displayAlert(
				null,
				getResources().getString(
						R.string.setpassword_invalid_verification),
				getResources().getString(R.string.alert_ok_button),
				getResources().getString(R.string.alert_cancel_button), new AlertButtonAction());
	}

	private void hideErrorMessages() {
		passwordError.setVisibility(View.GONE);
		confirmPasswordError.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when the code, password and confirmation are all non-blank after trimming,
	 * the trimmed password and the untrimmed confirmation are each at least six characters long,
	 * and the two trimmed values are equal; every other input returns false after showing a
	 * message.
	 */
	private boolean isValidFields() {
		boolean isValidFields = true;
		// First case: all three fields blank gives one combined message in the confirmation slot
		// and no per-field errors.
		if ((verification.getText().toString().trim() == null || verification
				.getText().toString().trim().isEmpty())
				&& (password.getText().toString() == null || password.getText()
						.toString().trim().isEmpty())
				&& (confirmPassword.getText().toString() == null || confirmPassword
						.getText().toString().trim().isEmpty())) {
			isValidFields = false;
			confirmPasswordError.setVisibility(View.VISIBLE);
			confirmPasswordError.setText(R.string.setpassword_all_feilds_empty);
		} else {
			// The else branch is taken when the code is blank but both passwords are filled; the
			// user is then offered a resend instead of field errors.
			if ((verification.getText().toString().trim() != null && !verification
					.getText().toString().trim().isEmpty())
					|| (password.getText().toString() == null || password
							.getText().toString().trim().isEmpty())
					|| (confirmPassword.getText().toString().trim() == null || confirmPassword
							.getText().toString().trim().isEmpty())) {
				// From here, each check may overwrite the confirmation message the previous one
				// set, so the last check that matches decides what the user sees. Example: code
				// "123456" and both passwords blank: the first two checks show both field errors,
				// then the next block hides the password error and shows one combined message.
				if (password.getText().toString() != null
						&& !password.getText().toString().trim().isEmpty()) {
					passwordError.setVisibility(View.GONE);
				} else {
					passwordError.setVisibility(View.VISIBLE);
					passwordError.setText(R.string.new_password_error_message);
					isValidFields = false;
				}
				if (confirmPassword.getText().toString() != null
						&& !confirmPassword.getText().toString().trim()
								.isEmpty()) {
					confirmPasswordError.setVisibility(View.GONE);
				} else {
					confirmPasswordError.setVisibility(View.VISIBLE);
					confirmPasswordError
							.setText(R.string.confirm_password_not_entered_error_message);
					isValidFields = false;
				}

				// Parsed as (password filled) || (confirmation filled); when either is filled this
				// hides the error set just above, and the next two checks show a more specific one
				// when only one side is filled.
				if(password.getText().toString() != null
						&& !password.getText().toString().trim()
								.isEmpty() || (confirmPassword.getText().toString().trim() != null
						&& !confirmPassword.getText().toString().trim()
								.isEmpty())){
					confirmPasswordError.setVisibility(View.GONE);
				}else{
					isValidFields = false;
					passwordError.setVisibility(View.GONE);
					confirmPasswordError.setVisibility(View.VISIBLE);
					confirmPasswordError
							.setText(R.string.password_confirm_password_not_entered);
				}
				if (password.getText().toString().trim() != null
						&& !password.getText().toString().trim().isEmpty()
						&& (confirmPassword.getText().toString().trim() == null || confirmPassword
								.getText().toString().trim().isEmpty())) {
					confirmPasswordError.setVisibility(View.VISIBLE);
					confirmPasswordError.setText(R.string.newpassword_entered_confirmpassword_not_entered);
					isValidFields = false;
				}
				if ((password.getText().toString().trim() == null || password
						.getText().toString().trim().isEmpty())
						&& (confirmPassword.getText().toString().trim() != null && !confirmPassword
								.getText().toString().trim().isEmpty())) {
					confirmPasswordError.setVisibility(View.VISIBLE);
					confirmPasswordError.setText(R.string.confirmpassword_entered_newpassword_not_entered);
					passwordError.setVisibility(View.GONE);
					isValidFields = false;
				}

				if (password.getText().toString().trim() != null
						&& !password.getText().toString().trim().isEmpty()
						&& (confirmPassword.getText().toString().trim() != null && !confirmPassword
								.getText().toString().trim().isEmpty())) {
					// Example: "abc12" in both fields is 5 characters and gets invalid_password;
					// "secret" in both is 6 and goes on to the equality check.
					if (password.getText().toString().trim().length() >= 6
							&& confirmPassword.getText().toString().length() >= 6) {
						// Both sides are trimmed before comparing, so "secret " matches "secret".
						if (!password
								.getText()
								.toString()
								.trim()
								.equals(
										confirmPassword.getText().toString()
												.trim())) {
							confirmPasswordError.setVisibility(View.VISIBLE);
							confirmPasswordError
									.setText(R.string.password_missmatch);
							passwordError.setVisibility(View.GONE);
							isValidFields = false;
						} else {
							confirmPasswordError.setVisibility(View.GONE);
						}
					} else {
						confirmPasswordError.setVisibility(View.VISIBLE);
						confirmPasswordError.setText(R.string.invalid_password);
						isValidFields = false;
					}
				}
			} else {
				// Returning false keeps the request from being sent; only the alert's listener can
				// start the resend.
				isValidFields = false;
				alert.displayAlert(
						null,
						getResources()
								.getString(
										R.string.setpassword_verificationcode_not_entered_password_entered),
						getResources().getString(R.string.alert_ok_button),
						getResources().getString(R.string.alert_cancel_button), new AlertButtonAction());
			}
		}
		return isValidFields;

	}

	/**
	 * Listener for the success alert; it starts LoginActivity on top of the current activity
	 * without finishing it.
	 */
	private final class AlertSuccessButtonAction implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}

	}

	private final class AlertButtonAction implements
			DialogInterface.OnClickListener {

		/**
		 * Ignores which button was pressed, so any click routed to this listener queues a resend.
		 * It reads the network preference again at click time and tags the job "setPasswordEvent",
		 * the source the two send handlers below require.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			String network = prefs.getString("network", "");
			progressbar.setVisibility(View.VISIBLE);
			jobManager
					.addJobInBackground(new SetPasswordSendVerificationJob(
							network, emailAddress, prefs,
							"setPasswordEvent"));
		}

	}

	/**
	 * Reacts only to sends tagged "setPasswordEvent", the tag AlertButtonAction gives the job; the
	 * confirmation alert has no listener, so closing it does nothing more.
	 */
	public void onEventMainThread(CompletedSendPasswordEvent event) {
		if(!event.getSource().equalsIgnoreCase("setPasswordEvent")){
			return;
		}
		progressbar.setVisibility(View.GONE);
		alert.displayAlert(
				null,
				getResources().getString(
						R.string.setpassword_resend_verification_success),
				getResources().getString(R.string.alert_ok_button), null, null);
	}

	/**
	 * Uses the same source filter; a failed resend leaves the form as it was and only shows a
	 * toast.
	 */
	public void onEventMainThread(FailedSendPasswordEvent event) {
		if (event.getSource().equalsIgnoreCase("setPasswordEvent")) {
			progressbar.setVisibility(View.GONE);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.something_went_wrong),
					Toast.LENGTH_LONG).show();
		}

	}
}
