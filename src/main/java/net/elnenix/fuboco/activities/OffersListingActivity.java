/*
 * Lists offers with a category drawer on the right. onCreate passes the "searchText" and
 * "category" extras to an OffersListingFragment in content_frame and adds a fading header view to
 * the drawer list. It also wires the header widget: the right image toggles the drawer, the title
 * opens the fragment's navigation while closing the drawer and hiding the title bar, and search
 * goes to SearchActionListner. Once setAdapter fills the drawer, this activity handles item taps
 * by filtering and reloading the offers. onResume and onBackPressed keep the drawer, the
 * navigation and the title bar consistent.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.adapter.CategoryAdapter;
import net.elnenix.fuboco.api.SearchActionListner;
import net.elnenix.fuboco.fragments.OffersListingFragment;

public class OffersListingActivity extends FragmentBaseActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private LinearLayout titleLayout;
    private OffersListingFragment offersListingFragment;
    private String category;
    private Context context;
    /**
     * The drawer's list, found as R.id.left_drawer. The drawer holding it is opened and closed at
     * Gravity.RIGHT.
     */
    private ListView listView;
    private CategoryAdapter categoryAdapter;
    private List<String> offerCategories;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_view);

        context = this;
        String searchText = getIntent().getStringExtra("searchText");
        category = getIntent().getStringExtra("category");
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.offer_listing_title_background));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget)findViewById(R.id.header);
        titleWidget.initialize(0, "Offers  ", R.drawable.ic_chevron, R.drawable.ic_search,  R.drawable.ic_list);
        titleWidget.setBackgroundColor(getResources().getColor(R.color.offer_listing_title_background));

        listView = (ListView) findViewById(R.id.left_drawer);
        // Inflated against listView for its layout params but not attached. addHeaderView puts it
        // at position 0, which shifts every category down by one.
        View header = (View)getLayoutInflater().inflate(R.layout.header, listView, false);
        ImageView imageView = (ImageView)header.findViewById(R.id.fadingImage);
        imageView.setBackgroundResource(R.drawable.gradient_fading_offers);
        listView.addHeaderView(header);

        // Until setAdapter installs this activity as the listener, a tap only closes the drawer.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        offersListingFragment = OffersListingFragment.getInstance();
        offersListingFragment.setCategory(category);
        offersListingFragment.setSearchText(searchText);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, offersListingFragment, "offersListingFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();

        titleWidget.onClickRightImage(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        titleWidget.onClickTitle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offersListingFragment.displayNavigation();
                // Closes the drawer so that it and the navigation are never open together.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                titleLayout.setVisibility(View.GONE);
            }
        });

        titleWidget.onClickSearch(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActionListner.actOnSearchAction(context, titleLayout, titleWidget, "offers");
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
        if(offersListingFragment != null && offersListingFragment.isShowingNavigation()) {
            offersListingFragment.hideNavigationList();
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always shows the plain list, with the drawer closed, the
        // navigation hidden and the title bar visible.
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT))
            drawerLayout.closeDrawer(Gravity.RIGHT);
        hideNavigationList();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the navigation; the activity leaves only when the navigation is not
        // showing.
        if(offersListingFragment != null && offersListingFragment.isShowingNavigation()) {
            offersListingFragment.hideNavigationList();
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the same padded list as the store listing: "All" first, then the comma-separated
     * names, then blanks up to 14 entries, so "Sale,Food" gives All, Sale, Food and eleven blanks.
     * It then replaces the header-only listener with this activity's onItemClick.
     */
    public void setAdapter(String rawCategories) {
        offerCategories = new ArrayList<String>(Arrays.asList(rawCategories.split(",")));
        offerCategories.add(0, "All");
        int ln = offerCategories.size();
        if(ln<14) {
            for(int i=0; i<14-ln; i++) {
                offerCategories.add("");
            }
        }
        categoryAdapter = new CategoryAdapter(this, offerCategories, getResources().getColor(R.color.offer_listing_title_background));
        categoryAdapter.setCategory("All");
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is the header, so row n shows category n-1. The header position is left at 0, so
        // tapping it also selects "All". With "Sale,Food", row 1 gives All and row 2 gives Sale.
        if(position != 0)
            position--;
        category = offerCategories.get(position);
        // Blank padding rows fail this check, so tapping them does nothing and the drawer stays
        // open.
        if(category != null && !category.isEmpty()) {
            categoryAdapter.setCategory(category);
            categoryAdapter.notifyDataSetChanged();
            // Choosing "All" clears the filter by passing a null category.
            if(category.equals("All"))
                offersListingFragment.setCategory(null);
            else
                offersListingFragment.setCategory(category);
            // Clears the search text so the new category is not combined with an earlier search.
            // loadOffers runs only after both setters.
            offersListingFragment.setSearchText(null);
            offersListingFragment.loadOffers();
            drawerLayout.closeDrawer(Gravity.RIGHT);
            hideNavigationList();
        }
    }
}
