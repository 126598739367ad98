/*
 * Shows the email verification step by placing a ForgotPasswordEmailVerificationFragment in the
 * content frame of the plain layout.
 */
package net.elnenix.fuboco.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.ForgotPasswordEmailVerificationFragment;

public class ForgotPasswordActivity extends FragmentBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.base_activity_plain_view);
		
		// There is no savedInstanceState check, so on recreation a new fragment is committed and
		// replaces the restored one.
		ForgotPasswordEmailVerificationFragment forgotPassFragment = ForgotPasswordEmailVerificationFragment.getInstance();
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, forgotPassFragment,"ForgotPasswordEmailVerification");
		fragmentTransaction.commit();
			
	}

}
