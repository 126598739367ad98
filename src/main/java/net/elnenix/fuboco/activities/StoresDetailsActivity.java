/*
 * Shows a single store's details in a fragment on a plain layout, with the drawer locked shut. The
 * store and the mobile-store flag come from the intent extras and are handed to the fragment by
 * setters before it is added.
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
import net.elnenix.fuboco.fragments.StoresDetailsFragment;
import net.elnenix.fuboco.parcelable.ParcelableStore;

public class StoresDetailsActivity extends FragmentActivity {
    private DrawerLayout drawerLayout;
    private ParcelableStore parcelableStore;
    private boolean fromSource;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity_plain_view);

        // With no extras the store stays null and the flag false, and the fragment is still shown
        // with those values.
        if (getIntent().getExtras() != null) {
            parcelableStore = (ParcelableStore) getIntent().getExtras().get("parcelableStore");
            fromSource = getIntent().getExtras().getBoolean("mobileStore");
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking the drawer closed keeps the side drawer from being swiped open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        StoresDetailsFragment storesDetailsFragment = StoresDetailsFragment.getInstance();
        // The setters run before the commit, so the fragment already holds its data when it is
        // attached.
        storesDetailsFragment.setParcelableStore(parcelableStore);
        storesDetailsFragment.setFromMobileStore(fromSource);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, storesDetailsFragment, "storesDetailsFragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items shows the options menu with nothing in it.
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
