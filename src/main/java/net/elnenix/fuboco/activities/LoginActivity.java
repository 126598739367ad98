/*
 * Hosts a LoginFragment and passes it whether to show notifications and the notification message,
 * both taken from the launching intent. Activity results are forwarded to that fragment, which is
 * found by its tag, while it is visible. Back sends the whole task to the background instead of
 * finishing the activity.
 */
package net.elnenix.fuboco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.LoginFragment;

public class LoginActivity extends FragmentBaseActivity {
	
	private boolean showNotifications;
	private String notificationMessage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.base_activity_plain_view);
		
		// Without extras the defaults false and null are passed to the fragment.
		if(getIntent().getExtras()!=null){
			showNotifications = getIntent().getBooleanExtra("showNotifications", false);
			notificationMessage = getIntent().getStringExtra("notificationMessage");
		}
		
		// Only a fresh start creates the fragment; its tag LoginFragment is the one
		// onActivityResult looks up.
		if (savedInstanceState == null) {
			LoginFragment loginPageFragment = LoginFragment.getInstance();
			loginPageFragment.setShowNotifications(showNotifications);
			loginPageFragment.setNotificationMessage(notificationMessage);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, loginPageFragment,"LoginFragment");
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LoginFragment loginFragment = (LoginFragment)getSupportFragmentManager().findFragmentByTag("LoginFragment");
		if(loginFragment.isVisible()){
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
	
	
}
