/*
 * Hosts the mobile store listing. The "searchText" and "category" extras go to a
 * MobileStoreListingFragment placed in content_frame. The header widget is wired so that tapping
 * the title opens the fragment's navigation and hides the title bar, and tapping search hands over
 * to SearchActionListner. The title bar and the navigation are never shown together:
 * hideNavigationList, onResume and onBackPressed close the navigation and bring the bar back.
 * setAdapter turns a comma-separated category string into a padded list for a CategoryAdapter.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.adapter.CategoryAdapter;
import net.elnenix.fuboco.api.SearchActionListner;
import net.elnenix.fuboco.fragments.MobileStoreListingFragment;

public class MobileStoreListingActivity extends FragmentBaseActivity {

    private LinearLayout titleLayout;
    private MobileStoreListingFragment mobileStoreListingFragment;
    private String category;
    private Context context;
    private CategoryAdapter categoryAdapter;
    private List<String> mobileStoreCategories;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_view);

        context = this;
        String searchText = getIntent().getStringExtra("searchText");
        category = getIntent().getStringExtra("category");
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.mobile_store_title_background));
        final HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget)findViewById(R.id.header);
        titleWidget.initialize(0, "Mobile Store  ", R.drawable.ic_chevron, R.drawable.ic_search,0);
        titleWidget.setBackgroundColor(getResources().getColor(R.color.mobile_store_title_background));

        mobileStoreListingFragment = MobileStoreListingFragment.getInstance();
        mobileStoreListingFragment.setCategory(category);
        mobileStoreListingFragment.setSearchText(searchText);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Uses replace rather than add, so after recreation the restored fragment is swapped for a
        // new one built from the current extras.
        ft.replace(R.id.content_frame, mobileStoreListingFragment, "mobileStoreListingFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();

        titleWidget.onClickTitle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileStoreListingFragment.displayNavigation();
                // The title bar stays hidden until hideNavigationList or onBackPressed shows it
                // again.
                titleLayout.setVisibility(View.GONE);
            }
        });

        titleWidget.onClickSearch(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActionListner.actOnSearchAction(context, titleLayout, titleWidget, "mobileStore");
            }
        });
        setTitleWidget(titleWidget);
        checkAndShowConnectionStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    public void hideNavigationList() {
        // Does nothing unless the navigation is showing, so it can safely be called on every
        // resume.
        if(mobileStoreListingFragment != null && mobileStoreListingFragment.isShowingNavigation()) {
            mobileStoreListingFragment.hideNavigationList();
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationList();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the navigation; the next one leaves the activity.
        if(mobileStoreListingFragment != null && mobileStoreListingFragment.isShowingNavigation()) {
            mobileStoreListingFragment.hideNavigationList();
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts "All" first and pads with empty strings up to 14 entries, so "A,B,C" gives All, A, B, C
     * and ten blanks. Lists of 14 or more are left as they are. An empty input still yields "All"
     * plus one blank before padding.
     */
    public void setAdapter(String rawCategories) {
        mobileStoreCategories = new ArrayList<String>(Arrays.asList(rawCategories.split(",")));
        mobileStoreCategories.add(0, "All");
        /* Adding empty strings to fit */
        int ln = mobileStoreCategories.size();
        // ln is fixed before the loop, so the loop adds exactly 14 - ln blanks.
        if(ln<14) {
            for(int i=0; i<14-ln; i++) {
                mobileStoreCategories.add("");
            }
        }
        categoryAdapter = new CategoryAdapter(this, mobileStoreCategories, getResources().getColor(R.color.mobile_store_title_background));
        categoryAdapter.setCategory("All");
    }
}
