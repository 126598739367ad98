/*
 * Shows the details of one mobile store unit. The listing affiliate code, unit code, unit name and
 * "hideTaskButton" flag read from the intent are handed to a MobileStoreDetailsFragment added into
 * content_frame. The drawer is locked closed. The fragment is built only on a fresh start, because
 * the fragment manager restores it after recreation.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.MobileStoreDetailsFragment;

public class MobileStoreDetailsActivity extends FragmentBaseActivity{

    private DrawerLayout drawerLayout;
    private String listingAffiliate;
    private String unitCode;
    private MobileStoreDetailsFragment msDetailsFragment;
    private String unitName;
    private boolean hideLikeAndBuy;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity_plain_view);
        // Without extras, the fields stay null and false and are passed to the fragment as they
        // are.
        if (getIntent().getExtras() !=null) {
            listingAffiliate = getIntent().getStringExtra("listingAffiliateCode");
            unitCode = getIntent().getStringExtra("unitCode");
            unitName = getIntent().getStringExtra("unitName");
            hideLikeAndBuy = getIntent().getExtras().getBoolean("hideTaskButton", false);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While locked closed, the drawer cannot be opened by a swipe.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // After recreation the restored fragment is already in content_frame, so adding another
        // would stack a duplicate. In that case msDetailsFragment stays null.
        if(savedInstanceState == null) {
            msDetailsFragment = MobileStoreDetailsFragment.getInstance();
            msDetailsFragment.setListingAffiliate(listingAffiliate);
            msDetailsFragment.setUnitName(unitName);
            msDetailsFragment.setUnitCode(unitCode);
            msDetailsFragment.setHideLikeAndBuy(hideLikeAndBuy);
            ft.add(R.id.content_frame, msDetailsFragment, "msDetailsFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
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
