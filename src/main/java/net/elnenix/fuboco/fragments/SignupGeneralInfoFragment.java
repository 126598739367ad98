/*
 * Collects a new member's name, department, birth date, gender and optional referral code,
 * validates them, and queues a SignupJob on the application's JobManager. Results come back as
 * EventBus events to the onEventMainThread overloads, which run on the main thread. A success
 * dialog's OK button queues a LoginJob with the same credentials. A completed login then loads
 * LoginInfo in a background task and opens MainActivity. The request objects come from getInstance
 * or from saved state, currentActivity is held only between onAttach and onDetach, and
 * successfulLogin lets onResume finish a login that completed while the fragment was hidden.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.FragmentBaseActivity;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.domain.LoginRequest;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.ParcelableOAuthRequest;
import net.elnenix.fuboco.domain.ParcelableSignupRequest;
import net.elnenix.fuboco.domain.SignupRequest;
import net.elnenix.fuboco.events.CompletedLoginEvent;
import net.elnenix.fuboco.events.CompletedSignupEvent;
import net.elnenix.fuboco.events.FailedLoginEvent;
import net.elnenix.fuboco.events.FailedSignupEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;
import net.elnenix.fuboco.events.InvalidReferralCodeEvent;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.events.MembershipExistsEvent;
import net.elnenix.fuboco.jobs.LoginJob;
import net.elnenix.fuboco.jobs.SignupJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;

/**
 * This class is used to gather all personal information of the user 
 * during the sign up process. 
 *
 */
public class SignupGeneralInfoFragment extends BaseFragment {
	/**
	 * Views looked up in onCreateView; they are null until that runs, so validation and the event
	 * handlers rely on the view having been created.
	 */
	private EditText name, department, dob, referralCode;
	private TextView nameErr, departmentErr, dobErr, termsAndConditions;
	private LinearLayout maleLayout, femaleLayout;
	private Button finish;   
	/**
	 * Last date chosen in the picker; month is zero-based as DatePicker reports it, and
	 * updateDisplay adds one when formatting.
	 */
	private int year, month, day;
	/**
	 * Null until a gender layout is tapped, then "Male" or "Female"; isValidFields treats null as
	 * no selection and it is copied as-is into the signup request.
	 */
	private String gender;
	/**
	 * Context of the inflated view, used to build the date picker, alert dialogs and the
	 * MainActivity intent.
	 */
	private  Context context;
	/**
	 * Non-null only between onAttach and onDetach; every event handler checks it before casting it
	 * to FragmentBaseActivity.
	 */
	private Activity currentActivity;
	private JobManager jobManager;
	/**
	 * Shared request filled by validateAndStartSignupJob; its email, password and source are
	 * reused for the follow-up login.
	 */
	private SignupRequest signupRequest;
	/**
	 * Null for an email and password signup; when set, a different success message is shown and it
	 * is passed on to both jobs.
	 */
	private OAuthRequest oAuthRequest;
	/**
	 * Set when a login completes and cleared on failed login or invalid credentials, so onResume
	 * can finish a login that completed while the fragment was not visible.
	 */
	private boolean successfulLogin;
	
	/**
	 * Create an instance of signup general information fragment
	 * 
	 * @param signupRequest  signup request object containing the user's information
	 * @param oAuthRequest  OAuth request object
	 * 
	 * @return SignupGeneralInfoFragment
	 */
	public static SignupGeneralInfoFragment getInstance(SignupRequest signupRequest,
			OAuthRequest oAuthRequest) {
		// Both requests are set as plain fields, not as arguments, so they survive recreation only
		// through onSaveInstanceState and onActivityCreated.
		SignupGeneralInfoFragment signupGeneralInfoFragment = new SignupGeneralInfoFragment();
		
		signupGeneralInfoFragment.setSignupRequest(signupRequest);
		signupGeneralInfoFragment.setOAuthRequest(oAuthRequest);
		
		return signupGeneralInfoFragment;
	}
	
	/**
	 * Set the signup request object
	 * 
	 * @param request  signup request object
	 */
	public void setSignupRequest(SignupRequest request) {
		this.signupRequest = request;
	}
	
	/**
	 * Set the OAuthRequest object
	 * 
	 * @param request  OAuth Request object
	 */
	public void setOAuthRequest(OAuthRequest request) {
		this.oAuthRequest = request;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Not attached here (false); the fragment manager adds the returned view to the container.
		View moreInfoView = inflater.inflate(R.layout.signup_general_info_view, container, false);
		context = moreInfoView.getContext();
		jobManager = FubocoApplication.getInstance().getJobManager();

		// This id is taken from the R class of the net.elnenix.apk.widget package, not the app's
		// own R.
		name = (EditText) moreInfoView.findViewById(net.elnenix.apk.widget.R.id.name);
		department = (EditText) moreInfoView.findViewById(R.id.department);
		dob = (EditText) moreInfoView.findViewById(R.id.dob);

		nameErr = (TextView) moreInfoView.findViewById(R.id.nameError);
		departmentErr = (TextView) moreInfoView.findViewById(R.id.departmentError);
		dobErr = (TextView) moreInfoView.findViewById(R.id.dobError);
		
		finish = (Button) moreInfoView.findViewById(R.id.finish);
		termsAndConditions = (TextView) moreInfoView.findViewById(R.id.terms_conditions);
		maleLayout = (LinearLayout) moreInfoView.findViewById(R.id.male_layout);
		femaleLayout = (LinearLayout) moreInfoView.findViewById(R.id.female_layout);
		referralCode = (EditText) moreInfoView.findViewById(R.id.referralCode);
		// Reset on every view creation, so a recreated view requires the gender to be chosen
		// again.
		this.gender = null;
		
		// Error labels stay hidden until isValidFields shows the ones that apply.
		clearErrorMessages();
		
		dob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on today's month and day fifteen years back, and the same
				// moment becomes the maximum date, so anything later cannot be picked; if the
				// current year is Y, the newest selectable date is today's day and month in Y
				// minus 15.
				final Calendar c = Calendar.getInstance();		        
				int yearOld = 15; //setting current year from 15 years old          
				DatePickerDialog dialog = ( new DatePickerDialog(context, dateSetListener,c.get(Calendar.YEAR) - yearOld,c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)));      
		        c.set(c.get(Calendar.YEAR) - yearOld,c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		        
		        // DatePickerDialog.getDatePicker and setMaxDate need API 11, so older devices get
		        // no upper bound.
		        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
		            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
		        }  
		        dialog.show();
			}	
		});
		
		maleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "Male";
				// Alpha 255 marks the chosen option and 143 dims the other one; the two listeners
				// mirror each other.
				maleLayout.getBackground().setAlpha(255);
				femaleLayout.getBackground().setAlpha(143);
			}
		});
		
		femaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				femaleLayout.getBackground().setAlpha(255);
				maleLayout.getBackground().setAlpha(143);
				gender = "Female";
			}
		});
		 
		termsAndConditions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL comes from the inherited sharedPreferences under termsAndCondFileUrl and
				// is opened by whatever app handles ACTION_VIEW for it.
				Uri uri = Uri.parse(sharedPreferences.getString("termsAndCondFileUrl", " "));
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		 
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// True so a non-blank referral code is sent; only the CONTINUE path of the
				// invalid-code dialog resubmits with false.
				validateAndStartSignupJob(true);
			}
			
		});
		return moreInfoView;
	}
	
	/**
	 * Method used to validate and start the signup job
	 *
	 * @param isReferralRequired true to send the entered member referral code, else false
	 */
	private void validateAndStartSignupJob(boolean isReferralRequired) {
		// Check if fields are valid, call Signup method
		if(isValidFields()) {			
			// The button is shown inactive while the request is in flight; the failure,
			// membership-exists and invalid-code handlers restore the active background.
			finish.setBackgroundColor(getResources().getColor(R.color.signup_moreinfo_finish_button_inactive_background_color));
			finish.setTextColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_text_color));
			((FragmentBaseActivity)currentActivity).showProgressDialog(getResources().getString(R.string.sending_request));
			// Writes into the shared request object, so a resubmission overwrites the previous
			// values; the birthday is the text built by updateDisplay, including its trailing
			// space.
			signupRequest.setName(name.getText().toString());
			signupRequest.setDepartment(department.getText().toString());
			signupRequest.setBirthday(dob.getText().toString());
			signupRequest.setGender(gender);
			
			String memReferralCode = referralCode.getText().toString();
			// The code is trimmed before sending; a blank code, or isReferralRequired false, sets
			// null so no code from an earlier attempt is reused.
			if(isReferralRequired && (memReferralCode != null) && !memReferralCode.trim().isEmpty()) {
				signupRequest.setMemberReferralCode(memReferralCode.trim());
			} else {
				signupRequest.setMemberReferralCode(null);
			}

			// The job runs off the main thread; its outcome arrives only as one of the events
			// handled below.
			jobManager.addJobInBackground(new SignupJob(signupRequest, oAuthRequest, sharedPreferences));
		}
	}
	
	/**
	 * Method used to handle completed signup event 
	 * 
	 * @param completedSignupEvent  completed signup event
	 */
	public void onEventMainThread(CompletedSignupEvent completedSignupEvent) {
		// If the fragment is hidden or the activity is gone or finishing, the event is dropped and
		// the progress dialog stays as it is; otherwise OK on either message starts the login
		// through AlertButtonAction.
		if(isVisible() && (currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing()) {
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			// If signing up through social networks
			if(oAuthRequest != null) {
				((FragmentBaseActivity)currentActivity)
						.showAlertDialog(null, getResources().getString(R.string.social_signup_successful_message), "OK", null, new AlertButtonAction(), null);
			}
			// If signing up through email and password
			else {
				((FragmentBaseActivity)currentActivity).showAlertDialog(null, getResources().getString(R.string.successful_signup), "OK", null, new AlertButtonAction(), null);
			}
		}
	}
	
	/**
	 * Method used to handle failed signup event 
	 * 
	 * @param failedSignupEvent  failed signup event
	 */
	public void onEventMainThread(FailedSignupEvent failedSignupEvent) {
		// Restores the Finish button, closes the progress dialog and shows an alert with no
		// follow-up action, leaving the form as entered for another try.
		if(isVisible() && (currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing()) {
			finish.setBackgroundColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_background_color));
			finish.setTextColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_text_color));
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			((FragmentBaseActivity)currentActivity)
					.showAlertDialog(null, getResources().getString(R.string.request_submission_failed), "OK", null, null, null);
		}
	}
	
	/**
	 * Method used to handle membership exists event 
	 * 
	 * @param membershipExistsEvent  membership exists event
	 */
	public void onEventMainThread(MembershipExistsEvent membershipExistsEvent) {
		// OK on the account-exists alert dismisses it and sends the user to LoginActivity.
		if(isVisible() && (currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing()) {
			finish.setBackgroundColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_background_color));
			finish.setTextColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_text_color));
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			((FragmentBaseActivity)currentActivity)
					.showAlertDialog(null, getResources().getString(R.string.membership_exists), "OK", null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							goToLoginActivity();
						}
					}, null);
		}
	}
	
	/**
	 * Method used to redirect to login activity
	 */
	private void goToLoginActivity() {
		// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
		// activities above it, including this one, are finished.
		Intent loginActivityIntent = new Intent(getActivity(), LoginActivity.class);
		loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(loginActivityIntent);
	}

	/**
	 * Method used to handle invalid referral code event
	 * 	 
	 * @param invalidReferralCodeEvent  invalid referral code event
	 */
	public void onEventMainThread(InvalidReferralCodeEvent invalidReferralCodeEvent) {
		// RE-ENTER has no listener and just leaves the form for correction; CONTINUE runs
		// OnClickContinue, which resubmits without a referral code.
		if(isVisible() && (currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing()) {
			finish.setBackgroundColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_background_color));
			finish.setTextColor(getResources().getColor(R.color.signup_moreinfo_finish_button_active_text_color));
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			((FragmentBaseActivity)currentActivity)
					.showAlertDialog(null, "You've entered invalid referral code", "RE-ENTER", "CONTINUE", null, new OnClickContinue());
		}
	}
	
	
	@SuppressLint("NewApi")
	private void goToMainActivity(String affiliateCode, String sessionId) {
		// MainActivity receives the affiliate code and session id as extras under these two keys;
		// the flags clear the signup activities above it in the task.
		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		mainActivityIntent.putExtra("buyingAffffiliateCode", affiliateCode);
		mainActivityIntent.putExtra("sessionId", sessionId);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainActivityIntent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Finishes a login whose CompletedLoginEvent arrived while the fragment was not visible;
		// the flag stays true, so each later resume repeats the load until a failure resets it.
		if ((currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing() && isVisible() && successfulLogin) {
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();			
			getLoginInfo();
		}
	}
	
	/**
	 * Method used to handle completed login event 
	 * 
	 * @param completedLoginEvent  completed login event
	 */
	public void onEventMainThread(CompletedLoginEvent completedLoginEvent) {
		// Set successful login value.
		// Used to handle completed login event when the app is in background and comes back
		successfulLogin = true;
		
		// The flag was set before this check so the event is not lost when the fragment is hidden;
		// onResume picks it up later.
		if(isVisible() && (currentActivity != null) && !((FragmentBaseActivity)currentActivity).isFinishing()) {
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			getLoginInfo();
		}
	}
	
	/**
	 * Loads the login info in a background task, posts it through the event bus
	 * and opens the main activity when an affiliate code is present
	 */
	@SuppressLint("NewApi")
	private void getLoginInfo() {
		// onRun loads the stored login info off the main thread and onSuccess receives its result.
		new SimpleBackgroundTask<LoginInfo>(getActivity()) {
			@Override
			protected LoginInfo onRun() {
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo loginInfo) {
				// Posted sticky so subscribers that register later still receive the latest
				// LoginInfo; it is posted even when loginInfo is null.
				EventBus.getDefault().postSticky(new LoginInfoEvent(loginInfo));
				// Navigation happens only when an affiliate code exists; otherwise the user stays
				// on this screen with the progress dialog already dismissed.
				if(loginInfo !=null && loginInfo.getAffiliateCode() != null) {
					MultidomainUtil.addLoginInfoToPreferences(sharedPreferences, loginInfo);
					goToMainActivity(loginInfo.getAffiliateCode(), loginInfo.getSessionId());
				}
			}
		}.execute();
	}

	/**
	 * Method used to handle failed login event 
	 * 
	 * @param failedLoginEvent  failed login event
	 */
	public void onEventMainThread(FailedLoginEvent failedLoginEvent) {
		// When hidden, no alert is shown, but the flag below is still cleared so onResume will not
		// load login info.
		if(isVisible()) {
			if((currentActivity == null) || ((FragmentBaseActivity)currentActivity).isFinishing()) {
				return;
			}
			((FragmentBaseActivity)currentActivity).dismissProgressDialog();
			((FragmentBaseActivity)currentActivity)
				.showAlertDialog(null, getResources().getString(R.string.something_went_wrong), "OK", null, null, null);
		}
		
		// Reached in every case except an attached activity that is missing or finishing, where
		// the early return leaves the flag set.
		successfulLogin = false;
	}
	
	/**
	 * Method to handle invalid credentials event
	 * 
	 * @param invalidCredentialsEvent  invalid credentials event
	 */
	public void onEventMainThread(InvalidCredentialsEvent invalidCredentialsEvent) {
		// Reset the Successful Login Value
		successfulLogin = false;
	}

	/**
	 * Class to Handle on Click event on Continue button in
	 * invalid referral code alert
	 */
	private final class OnClickContinue implements DialogInterface.OnClickListener {
		/**
		 * Clears the code, then runs validation again with isReferralRequired false, so the form
		 * must still pass isValidFields before the signup is resent.
		 */
		public void onClick(DialogInterface dialog,int which) {
			// Enter here if referral code invalid and user clicks on continue
			signupRequest.setMemberReferralCode(null);
			validateAndStartSignupJob(false);
		}
	}
	
	/**
	 * Class to Handle on Click event on OK button
	 * in signup success alert 
	 */
	private final class AlertButtonAction implements DialogInterface.OnClickListener {
		/**
		 * Logs in with the email, password and source stored on the signup request, passing the
		 * same oAuthRequest; the LoginJob result arrives as CompletedLoginEvent or
		 * FailedLoginEvent.
		 */
		public void onClick(DialogInterface dialog,int which) {
			((FragmentBaseActivity)currentActivity).showProgressDialog("Logging in");
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setEmailAddress(signupRequest.getEmailAddress());
			loginRequest.setPassword(signupRequest.getPassword());
			loginRequest.setSource(signupRequest.getSource());
			jobManager.addJobInBackground(new LoginJob(loginRequest, oAuthRequest, sharedPreferences));
		}
	}
	
	/**
	 * Stores the picked date in the fields and refreshes the birth date text through
	 * updateDisplay.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	SignupGeneralInfoFragment.this.year = year;
	    	SignupGeneralInfoFragment.this.month = monthOfYear;
	    	SignupGeneralInfoFragment.this.day = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		// The month is shifted from zero-based and both parts are padded to two digits: month
		// index 2 and day 7 become "07/03/" followed by the year and a trailing space.
		String monthString = String.valueOf(month + 1);
		if(monthString.length() < 2) {
	    	monthString = "0" + monthString;
	    }
		
		String dateValue = String.valueOf(day);
	    if(dateValue.length() < 2) {
	    	dateValue = "0" + dateValue;
	    }
	    
	    dob.setText(new StringBuilder()
        .append(dateValue) 
        .append("/").append(monthString).append("/")
        .append(year)
        .append(" "));
	}

	/**
	 * Two or more empty fields produce one alert and no per-field labels. Otherwise each text
	 * field gets its own error label, and gender is checked only if all three text fields passed.
	 * The first branch is entered when any text field has content or a gender is chosen. For
	 * example, a filled name with department and birth date empty hits the department_dob_empty
	 * alert, while an empty name alone shows only the name label.
	 */
	private boolean isValidFields() {
		boolean isValid = true;
		AlertDialog.Builder alertDialogBuilder;
		if(((name.getText().toString().trim() != null && !name.getText().toString().trim().isEmpty()) || 
			(department.getText().toString().trim() != null && !department.getText().toString().trim().isEmpty()) || 
			(dob.getText() != null && !dob.getText().toString().isEmpty())) || gender != null) {
			
			// The pair alerts are tested in order (name and department, name and birth date,
			// department and birth date), so when all three are empty but a gender is chosen, the
			// name and department alert wins.
			if(((name.getText().toString().trim() == null || name.getText().toString().trim().isEmpty()) && 
					(department.getText().toString().trim() == null || department.getText().toString().trim().isEmpty()))) {

				alertDialogBuilder = new AlertDialog.Builder(context);

				alertDialogBuilder.setTitle("");
				alertDialogBuilder.setMessage(getResources().getString(R.string.name_department_empty));
				alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {}
				});
				
				alertDialogBuilder.show();
				isValid = false;
			}
			
			else if(((name.getText().toString().trim() == null || name.getText().toString().trim().isEmpty()) && 
					(dob.getText() == null || dob.getText().toString().isEmpty()))) {
				alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle("");
				
				alertDialogBuilder.setMessage(getResources().getString(R.string.name_dob_empty));
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {}
				});
				
				alertDialogBuilder.show();
				isValid = false;
				}
			
			else if(((department.getText().toString().trim() == null || department.getText().toString().trim().isEmpty()) && 
					(dob.getText() == null || dob.getText().toString().isEmpty()))) {
				alertDialogBuilder = new AlertDialog.Builder(context);
						
				alertDialogBuilder.setTitle("");
			    alertDialogBuilder.setMessage(getResources().getString(R.string.department_dob_empty));
			    alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {}
			    });
			    			        
			    alertDialogBuilder.show();
			    isValid = false;
			}
			
			else {			
		    
				// Each label is hidden again when its field passes, so errors from an earlier
				// attempt clear once that field is filled.
				if(name.getText().toString().trim() == null || name.getText().toString().trim().isEmpty()) {
					nameErr.setVisibility(View.VISIBLE);
					nameErr.setText(R.string.name_error);
					isValid = false;
				} else {
					nameErr.setVisibility(View.GONE);
				}

				if(department.getText().toString().trim() == null || department.getText().toString().trim().isEmpty()) {
					departmentErr.setVisibility(View.VISIBLE);
					departmentErr.setText(R.string.department_error);
					isValid = false;				
				} else {
					departmentErr.setVisibility(View.GONE);
				}
				
				if(dob.getText().toString() == null || dob.getText().toString().isEmpty()) {
					dobErr.setVisibility(View.VISIBLE);
					dobErr.setText(R.string.dob_error);
					isValid = false;
				} else {
					dobErr.setVisibility(View.GONE);
				}
				
				// The gender alert appears only when every text field passed, so the user sees one
				// kind of error at a time; with a text error already shown, a missing gender still
				// fails silently.
				if(gender == null && isValid) {
					alertDialogBuilder = new AlertDialog.Builder(context);
								                        
					alertDialogBuilder.setTitle("");
					alertDialogBuilder.setMessage(getResources().getString(R.string.select_gender));
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {}
					});
												        
					alertDialogBuilder.show();						
					isValid = false;
				}
				else if(gender == null) {
					isValid = false;	
				}
			}
		}
		else {
			// Reached only when all three text fields are empty and no gender is chosen.
			alertDialogBuilder = new AlertDialog.Builder(context);
	                        
			alertDialogBuilder.setTitle("");
			alertDialogBuilder.setMessage(getResources().getString(R.string.name_gender_dob_empty));
			alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {}
			});
				        
			alertDialogBuilder.show();
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * Hides all three per-field labels; the gender and pair checks use dialogs, so there is
	 * nothing else to reset.
	 */
	private void clearErrorMessages() {
		nameErr.setVisibility(View.GONE);
		departmentErr.setVisibility(View.GONE);
		dobErr.setVisibility(View.GONE);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Kept so the event handlers and dialog actions can reach the host activity's progress and
		// alert dialogs.
		this.currentActivity = activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restores a request only when its field is still null, that is when the system recreated
		// the fragment without getInstance; the stored Parcelable wrapper itself becomes the field
		// value.
		if(savedInstanceState != null) {
			if(this.signupRequest == null && savedInstanceState.getParcelable("parcelableSignupRequest") != null) {
				this.signupRequest = savedInstanceState.getParcelable("parcelableSignupRequest");
			}
			if(this.oAuthRequest == null && savedInstanceState.getParcelable("parcelableOAuthRequest") != null) {
				this.oAuthRequest = savedInstanceState.getParcelable("parcelableOAuthRequest");
				
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so event handlers that fire after detachment see null and skip UI work.
		this.currentActivity = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Each request is wrapped in its Parcelable class under the same keys that
		// onActivityCreated reads; a null request is simply not saved.
		super.onSaveInstanceState(savedInstanceState);
		
		if(signupRequest != null) {
			savedInstanceState.putParcelable("parcelableSignupRequest", new ParcelableSignupRequest(signupRequest));
		}
		
		if(oAuthRequest != null) {
			savedInstanceState.putParcelable("parcelableOAuthRequest", new ParcelableOAuthRequest(oAuthRequest));
		}
	}
}
