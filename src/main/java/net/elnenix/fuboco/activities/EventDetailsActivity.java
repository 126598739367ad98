/*
 * Hosts an EventDetailsFragment in a plain layout and hands it the show, the show-or-offer and a
 * hide-attend flag taken from the launching intent's extras. The fragment is created only when
 * there is no saved state; after recreation, the fragment manager restores the existing one. The
 * layout's drawer is locked closed, so it cannot be swiped open on this screen.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.EventDetailsFragment;
import net.elnenix.fuboco.parcelable.ParcelableShow;
import net.elnenix.fuboco.parcelable.ParcelableShowOrOffer;

public class EventDetailsActivity extends FragmentActivity {
	private ParcelableShow parcelableShow;
	
	private DrawerLayout drawerLayout;
	private ParcelableShowOrOffer parcelableShowOrOffer;
	private boolean hideAttendBuuton;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.base_activity_plain_view);
		
		// Without extras the three fields keep their defaults (null, null and false), and those
		// defaults are still passed to the fragment.
		if(getIntent().getExtras()!=null){
			parcelableShow = (ParcelableShow)getIntent().getExtras().get("parcelableShow");
			parcelableShowOrOffer = (ParcelableShowOrOffer)getIntent().getExtras().get("parcelableShowOrOffer");
			// The flag is read from the extra key hideTaskButton.
			hideAttendBuuton = getIntent().getExtras().getBoolean("hideTaskButton");
		}
		
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		if (savedInstanceState == null) {
			EventDetailsFragment eventDetailsFragment = EventDetailsFragment.getInstance();
			eventDetailsFragment.setParcelableShow(parcelableShow);
			eventDetailsFragment.setParcelableShowOrOffer(parcelableShowOrOffer);
			eventDetailsFragment.setHideAttendbutton(hideAttendBuuton);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, eventDetailsFragment,"eventDetailsFragment");
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
