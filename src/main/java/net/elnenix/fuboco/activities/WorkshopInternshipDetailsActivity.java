/*
 * Hosts a WorkshopInternshipDetailsFragment in a plain layout with no title bar and a drawer
 * locked shut. onCreate reads the show, the show-or-offer and a hide flag from the launching
 * Intent's extras. It hands them to a new fragment through setters and puts that fragment into
 * content_frame.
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
import net.elnenix.fuboco.fragments.WorkshopInternshipDetailsFragment;
import net.elnenix.fuboco.parcelable.ParcelableShow;
import net.elnenix.fuboco.parcelable.ParcelableShowOrOffer;

public class WorkshopInternshipDetailsActivity extends FragmentActivity {

	private DrawerLayout drawerLayout;
	private ParcelableShow parcelableShow;
	private ParcelableShowOrOffer parcelableShowOrOffer;
	private boolean hideRegisterButton;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity_plain_view);

		if(getIntent().getExtras() != null){
			parcelableShow = (ParcelableShow) getIntent().getExtras().get("parcelableShow");
			parcelableShowOrOffer = (ParcelableShowOrOffer) getIntent().getExtras().get("parcelableShowOrOffer");
			// The hide flag is read under the extra key "hideTaskButton". With no extras bundle at
			// all, the two objects stay null and the flag stays false, and these defaults still go
			// to the fragment.
			hideRegisterButton = getIntent().getExtras().getBoolean("hideTaskButton");
		}
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		//Drawer locked
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// A fragment is built only on first creation. After recreation the fragment manager
		// restores the existing one, so replacing it here again would stack a duplicate.
		if (savedInstanceState == null) {
			WorkshopInternshipDetailsFragment detailsFragment = WorkshopInternshipDetailsFragment.getInstance();
			detailsFragment.setParcelableShow(parcelableShow);
			detailsFragment.setParcelableShowOrOffer(parcelableShowOrOffer);
			detailsFragment.setHideRegisterButton(hideRegisterButton);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, detailsFragment, "WorkshopInternshipDetailsFragment");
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
