/*
 * Asks for an email address and sends a forgot-password verification for it. A tap on the send
 * button arrives as a FubocoButtonCallbackEvent tagged "forgotPasswordEvent"; valid input queues a
 * SetPasswordSendVerificationJob, whose success, failure and no-membership events return on the
 * main thread. Success shows an alert whose OK opens SetPasswordFragment for the same email.
 * onCreateView must run first, since every handler uses the views and dialog it creates.
 */
package net.elnenix.fuboco.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.events.CompletedSendPasswordEvent;
import net.elnenix.fuboco.events.FailedSendPasswordEvent;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;
import net.elnenix.fuboco.events.NoMembershipEvent;
import net.elnenix.fuboco.jobs.SetPasswordSendVerificationJob;
import net.elnenix.fuboco.utils.MultidomainUtil;
import net.elnenix.fuboco.widgets.FubocoButton;

public class ForgotPasswordEmailVerificationFragment extends BaseFragment {
	
	private EditText email;
	private ImageView backgroundImage;
	private TextView emailError;
	private FubocoButton sendButton;
	private JobManager jobManager;
	private ProgressBar progressbar;
	private FubocoAlertDialog alert;
	
	public static ForgotPasswordEmailVerificationFragment getInstance() {
		return  new ForgotPasswordEmailVerificationFragment();
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				 super.onCreateView(inflater, container, savedInstanceState);
				 View view = inflater.inflate(R.layout.forgot_password_email_verification, container, false);
				 backgroundImage=(ImageView) view.findViewById(R.id.backgroundImg);
				 // Draws the background image at 10% opacity.
				 backgroundImage.setAlpha(0.1f);
				 email= (EditText)view.findViewById(R.id.email);
				 emailError = (TextView)view.findViewById(R.id.emailError);
				 emailError.setVisibility(View.GONE);
				 sendButton=(FubocoButton)view.findViewById(R.id.send);
				 jobManager =FubocoApplication.getInstance().getJobManager();
				 alert = new FubocoAlertDialog(getActivity());
				 progressbar=(ProgressBar)view.findViewById(R.id.progressBar);
				 progressbar.setVisibility(View.GONE);
				 
				// The button callback handler matches this source string case-insensitively, and
				// the job carries the same string so its result events can be matched too.
				sendButton.withSource("forgotPasswordEvent");
				sendButton.clickHandler();
				return view;
	 }
	
	
	public void onEventMainThread(FubocoButtonCallbackEvent event) {
		 if(event.getEventSource().equalsIgnoreCase("forgotPasswordEvent")){
			 if(isValidFields()){
				 // The network comes from default shared preferences and is "" when none is
				 // stored; the email is trimmed before it is sent.
				 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				 String network=sharedPreferences.getString("network","");
				 progressbar.setVisibility(View.VISIBLE);
				 jobManager.addJobInBackground(new SetPasswordSendVerificationJob(network,email.getText().toString().trim(),sharedPreferences,"forgotPasswordEvent"));
			 }
		 }
	}
	
	public void onEventMainThread(CompletedSendPasswordEvent event) {
	    // Events with another source are ignored, so results of jobs started elsewhere do not
	    // touch this screen.
	    if(event.getSource().equalsIgnoreCase("forgotPasswordEvent")){
	    	 progressbar.setVisibility(View.GONE);
	    	 alert.displayAlert(null, 
	    			 getResources().getString(R.string.setpassword_verification_success),
	    			 getResources().getString(R.string.alert_ok_button),null,new AlertOKButtonAction());
			
	    }
	}
	
	
	public void onEventMainThread(FailedSendPasswordEvent event) {
	    if(event.getSource().equalsIgnoreCase("forgotPasswordEvent")){
	    	progressbar.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * Unlike the other result handlers this one checks no source, so any NoMembershipEvent
	 * delivered here hides the progress bar and shows the alert.
	 */
	public void onEventMainThread(NoMembershipEvent event) {
		progressbar.setVisibility(View.GONE);
		Log.d("SendPassword request", "Person not exists");
		alert.displayAlert(null,getResources().getString(R.string.send_password_member_not_exists),
   			 getResources().getString(R.string.alert_ok_button),null,null);
	}
	
	/**
	 * Checks empty text first, then the email format on the trimmed text; each failure shows its
	 * own message, and a pass hides the error. Text of only spaces passes the empty check and is
	 * then judged by the format check as an empty string.
	 */
	private boolean isValidFields() {
		boolean validFields = true;
		
		if(email.getText().toString() == null|| email.getText().toString().isEmpty()){
			validFields = false;
			emailError.setVisibility(View.VISIBLE);
			emailError.setText(R.string.send_password_email_not_entered);
			
		}else if(!MultidomainUtil.isValidEmail((email.getText().toString().trim()))) {
			validFields = false;
			emailError.setVisibility(View.VISIBLE);
			emailError.setText(R.string.send_password_invalid_email);
		}else{
			
			emailError.setVisibility(View.GONE);
		}
			return validFields;
	}
	
	 /**
	  * Inner class, so it reads the fragment's email field when OK is tapped; it replaces the
	  * whole content view with a SetPasswordFragment tagged "SetPasswordFragment", without adding
	  * the transaction to the back stack.
	  */
	 private final class  AlertOKButtonAction implements  DialogInterface.OnClickListener{
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				SetPasswordFragment setPasswordFragment= SetPasswordFragment.getInstance(email.getText().toString().trim());
				FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(android.R.id.content,setPasswordFragment,"SetPasswordFragment");
				fragmentTransaction.commit();
				
			}
			
	 }
}
