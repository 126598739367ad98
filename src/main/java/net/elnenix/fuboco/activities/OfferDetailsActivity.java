/*
 * Shows one offer. The offer code, affiliate code, unit name and three flags from the intent go to
 * a new OfferDetailsFragment, which replaces whatever is in content_frame, and the drawer is
 * locked closed. The fragment is rebuilt on every onCreate, including after recreation, so it
 * always reflects the current intent.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.OfferDetailsFragment;

public class OfferDetailsActivity extends FragmentActivity{

    private DrawerLayout drawerLayout;
    private String listingAffiliate;
    private boolean hideLikeAndGetCoupon;
    private String offerCode;
    private String unitName;
    private boolean proceedDirectGetCoupon;
    private boolean isFromOneTimeOffer;

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity_plain_view);

        if (getIntent().getExtras() !=null) {
            offerCode = getIntent().getStringExtra("offerCode");
            listingAffiliate = getIntent().getStringExtra("listingAffiliateCode");
            // Uses the same "hideTaskButton" key as the store details screen. All three flags
            // default to false.
            hideLikeAndGetCoupon = getIntent().getBooleanExtra("hideTaskButton", false);
            unitName = getIntent().getStringExtra("unitName");
            // These extra keys contain spaces and must match the caller's keys exactly.
            proceedDirectGetCoupon = getIntent().getBooleanExtra("proceed to get coupon", false);
            isFromOneTimeOffer = getIntent().getBooleanExtra("one time offer", false);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Without extras, the fragment receives null codes and false flags.
        OfferDetailsFragment offerDetailsFragment = OfferDetailsFragment.getInstance();
        offerDetailsFragment.setOfferCode(offerCode);
        offerDetailsFragment.setListingAffiliate(listingAffiliate);
        offerDetailsFragment.setHideLikeCouponButton(hideLikeAndGetCoupon);
        offerDetailsFragment.setUnitName(unitName);
        offerDetailsFragment.setProceedDirectGetCoupon(proceedDirectGetCoupon);
        offerDetailsFragment.setFromOneTimeOffer(isFromOneTimeOffer);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace swaps out a fragment restored after recreation instead of stacking a second one.
        ft.replace(R.id.content_frame, offerDetailsFragment, "offerDetailsFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so the menu has no items.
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
