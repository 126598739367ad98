/*
 * Shows the workshops and internships listing: a WorkshopsAndInternshipsFragment fills
 * content_frame, and a right-hand drawer lists categories to filter by. onCreate passes the
 * Intent's search text and category to the fragment and wires the header's drawer, title and
 * search buttons. setAdapter turns a comma-separated string into the drawer rows, and onItemClick
 * then applies the picked category and reloads the fragment. Tapping the title shows the
 * fragment's navigation list and hides the title bar. Back, onResume, hideNavigationList and a
 * category pick each hide that list and show the title bar again.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import net.elnenix.fuboco.fragments.WorkshopsAndInternshipsFragment;

public class WorkshopsAndInternshipsListingActivity extends FragmentBaseActivity implements OnItemClickListener {

	private DrawerLayout drawerLayout;
	private WorkshopsAndInternshipsFragment internshipsFragment;
	private CategoryAdapter categoryAdapter;
	private List<String> internshipCategories;
	private String category;
	private ListView listView;
	private LinearLayout titleLayout;
	private Context context;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_view);
		context = this;
		String searchText = getIntent().getStringExtra("searchText");
		category = getIntent().getStringExtra("category");

		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.workshop_internship_listing_title_background));
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget) findViewById(R.id.header);
		titleWidget.initialize(0, "Workshops & Internships", R.drawable.ic_chevron, R.drawable.ic_search, R.drawable.ic_list);
		titleWidget.setBackgroundColor(getResources().getColor(R.color.workshop_internship_listing_title_background));
		
		listView = (ListView) findViewById(R.id.left_drawer);

		//For providing space above the listview
		View view = getLayoutInflater().inflate(R.layout.header, listView, false);
		ImageView img = (ImageView) view.findViewById(R.id.fadingImage);
		img.setBackgroundResource(R.drawable.gradient_fading_workshops);
		listView.addHeaderView(view);
		
		// This first listener only closes the drawer; setAdapter later replaces it with this
		// activity's onItemClick.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(Gravity.RIGHT);				
			}
		});

		// Unlike the details screen, a new fragment replaces content_frame on every onCreate,
		// recreation included, so the Intent's category and search text are applied again each
		// time.
		internshipsFragment = WorkshopsAndInternshipsFragment.getInstance();
		
		internshipsFragment.setCategory(category);
		internshipsFragment.setSearchText(searchText);
				
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, internshipsFragment, "internshipsFragment");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();

		//listener for navigation button on title
		titleWidget.onClickRightImage(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                	drawerLayout.openDrawer(Gravity.RIGHT);
                }			
			}
		});
		
		//title listener
		titleWidget.onClickTitle(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Showing the navigation list hides the title bar and closes the category drawer
				// so the two never show at once.
				internshipsFragment.displayNavigation();
				titleLayout.setVisibility(View.GONE);
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		
		//set search listener
		titleWidget.onClickSearch(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key "workshopsAndInternships" is the same id NavigationAdapter uses for this
				// screen.
				SearchActionListner.actOnSearchAction(context, titleLayout, titleWidget, "workshopsAndInternships");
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
	
	/**
	 * NavigationAdapter calls this when this screen's own entry is tapped; it does nothing unless
	 * the navigation list is showing.
	 */
	public void hideNavigationList(){
		if(internshipsFragment != null && internshipsFragment.isShowingNavigation()){
			internshipsFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen closes both the drawer and the navigation list, so it reopens
		// as the plain listing.
		if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
        }
		
		if(internshipsFragment != null && internshipsFragment.isShowingNavigation()){
			internshipsFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back first dismisses the navigation list and leaves the activity only when that list is
		// not showing.
		if(internshipsFragment != null && internshipsFragment.isShowingNavigation()){
			internshipsFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Example: "A,B" gives [All, A, B], then 11 empty strings, for 14 rows. A list that already
	 * has 14 or more entries gets no padding. Empty pieces from the split become blank rows.
	 */
	public void setAdapter(String categories) {
		internshipCategories = new ArrayList<String>(Arrays.asList(categories.split(",")));
		internshipCategories.add(0, "All");
		int size = internshipCategories.size();
		// Pad the list with blank rows up to 14 entries
		if(size < 14){
			for(int i=0;i<(14-size);i++){
				internshipCategories.add("");
			}
		}

		// "All" is marked as selected at first, whatever category came in the Intent.
		categoryAdapter = new CategoryAdapter(this, internshipCategories, getResources().getColor(R.color.workshop_internship_listing_title_background));
		categoryAdapter.setCategory("All");
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posItem,
			long id) {
		
		// Skip the header row
		if(posItem !=0) posItem -=1;
		
		category = internshipCategories.get(posItem);
		// Blank padding rows fail this check, so tapping them does nothing.
		if(category != null && !category.isEmpty() ){
			categoryAdapter.setCategory(category);
			categoryAdapter.notifyDataSetChanged();
			
			// "All" reaches the fragment as a null category. The search text is cleared so that a
			// category pick replaces any earlier search before loadWorkshops runs.
			if(category.equals("All")){
				internshipsFragment.setCategory(null);
			}else{
				internshipsFragment.setCategory(category);
			}
			
			internshipsFragment.setSearchText(null);
			
			internshipsFragment.loadWorkshops();
			drawerLayout.closeDrawer(Gravity.RIGHT);
			internshipsFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}		
	}
}
