/*
 * Shows a list of stores by building a StoresListingFragment from the intent extras and placing it
 * in the plain layout's content frame.
 */
package net.elnenix.fuboco.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.fragments.StoresListingFragment;

public class StoresListingActivity extends FragmentBaseActivity {
    private String listingAffiliate;
    private String listingAffiliateName;
    private String storeCode;
    private StoresListingFragment storesListingFragment;
    private boolean fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity_plain_view);
        // The affiliate code comes from "listingAffiliateCode", the store codes from "storeCodes",
        // the display name from "listingAffiliate" and the flag from "mobileStore"; callers must
        // use these exact keys.
        listingAffiliate = getIntent().getExtras().getString("listingAffiliateCode");
        storeCode = getIntent().getExtras().getString("storeCodes");
        listingAffiliateName = getIntent().getExtras().getString("listingAffiliate");
        fromSource = getIntent().getExtras().getBoolean("mobileStore");
        // All four values are set on the fragment before the transaction, so it has them when it
        // is attached.
        storesListingFragment = StoresListingFragment.getInstance();
        storesListingFragment.setListingAffiliate(listingAffiliate);
        storesListingFragment.setStoreCode(storeCode);
        storesListingFragment.setListingAffiliateName(listingAffiliateName);
        storesListingFragment.setFromMobileStore(fromSource);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, storesListingFragment, "storesListingFragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }
}
