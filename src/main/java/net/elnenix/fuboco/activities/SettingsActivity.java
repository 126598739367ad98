/*
 * Shows the settings screen by placing a SettingsFragment in the plain layout's content frame. The
 * navigation list's state belongs to that fragment, so this activity only asks it whether the list
 * is open and closes it on resume, on back and on request.
 */
package net.elnenix.fuboco.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import net.elnenix.fuboco.fragments.SettingsFragment;

public class SettingsActivity extends FragmentBaseActivity {
    private SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes before setContentView, which is the order the window feature
        // needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(net.elnenix.SJC.activity.R.layout.base_activity_plain_view);

        settingsFragment = SettingsFragment.getInstance();
        
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(net.elnenix.SJC.activity.R.id.content_frame,
                settingsFragment, "settingsFragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }
    
    public void hideNavigationList() {
    	if (settingsFragment != null && settingsFragment.isShowingNavigation()) {
    		settingsFragment.hideNavigationList();
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        if (settingsFragment != null && settingsFragment.isShowingNavigation()) {
    		settingsFragment.hideNavigationList();
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// An open navigation list takes the back press, and only when it is closed does back leave
    	// the screen.
    	if (settingsFragment != null && settingsFragment.isShowingNavigation()) {
    		settingsFragment.hideNavigationList();
    	} else {
    		super.onBackPressed();
    	}
    }
    
}
