/*
 * Runs the signup flow as a chain of fragments: a first signup screen, then college selection,
 * then general info. Each later screen is opened by an event-bus event that carries the signup
 * request and OAuth request on to the next fragment. Later screens replace the whole window
 * content and go onto the back stack, so back returns to the previous step. Activity results are
 * forwarded to the first signup fragment while it is visible.
 */
package net.elnenix.fuboco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import net.elnenix.fuboco.events.SentNewCollegeRequestEvent;
import net.elnenix.fuboco.events.SignupOptionSelectedEvent;
import net.elnenix.fuboco.fragments.SelectCollegeFragment;
import net.elnenix.fuboco.fragments.SignupFragment;
import net.elnenix.fuboco.fragments.SignupGeneralInfoFragment;

public class SignupActivity extends FragmentBaseActivity {
    /**
     * Only ever assigned inside the branch where savedInstanceState is null, and the event
     * handlers show the next screen only while it is null.
     */
    private Bundle commonSavedIntanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(net.elnenix.SJC.activity.R.layout.base_activity_plain_view);

        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores it with the same tag.
        if (savedInstanceState == null) {
            this.commonSavedIntanceState = savedInstanceState;
            SignupFragment signupFragment = SignupFragment.getInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(net.elnenix.SJC.activity.R.id.content_frame,
                    signupFragment, "SignupFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is found by the tag given when it was added in onCreate.
        SignupFragment signupFragment = (SignupFragment) getSupportFragmentManager().findFragmentByTag("SignupFragment");

        // Results that arrive while another step is showing are dropped instead of forwarded.
        if (signupFragment.isVisible()) {
            signupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Listens to the event bus and shows the college selection fragment
     * once a signup option has been selected by the user
     */
    public void onEventMainThread(SignupOptionSelectedEvent signupOptionSelectedEvent) {
        Log.d("SignupActivity", "SelectCollegeFragment");
        if (commonSavedIntanceState == null) {
            SelectCollegeFragment selectCollegeFragment = SelectCollegeFragment.getInstance();
            selectCollegeFragment.setRequests(signupOptionSelectedEvent.getSignupRequest(),
                    signupOptionSelectedEvent.getOAuthRequest());
            executeFragmentTransaction(selectCollegeFragment, "SelectCollegeFragment");
        }

        Log.d("SignupActivity", "done adding select college");
    }

    /**
     * Moves from college selection to the general-info step, passing on the requests carried by
     * the event.
     */
    public void onEventMainThread(SentNewCollegeRequestEvent sentNewCollegeRequestEvent) {
        Log.d("SignupActivity", "SignupGeneralInfoFragment");
        if (commonSavedIntanceState == null) {
            SignupGeneralInfoFragment generalInfo = SignupGeneralInfoFragment.getInstance(
                    sentNewCollegeRequestEvent.getSignupRequest(),
                    sentNewCollegeRequestEvent.getOAuthRequest());
            // The general-info fragment is added under the tag "SelectCollegeFragment", the same
            // tag the college step uses.
            executeFragmentTransaction(generalInfo, "SelectCollegeFragment");
        }

        Log.d("SignupActivity", "added new college");

    }

    public void executeFragmentTransaction(Fragment fragment, String tagString) {
        // transaction to open new Fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces android.R.id.content, the whole window content, not the content_frame the first
        // fragment was put in.
        fragmentTransaction.replace(android.R.id.content, fragment, tagString);
        // Putting each step on the back stack is what lets back undo it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
