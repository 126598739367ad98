/*
 * Shows the events list in a fragment, with a right-side drawer of categories and a title header
 * that has search and drawer toggles. The drawer starts with only a header row. setAdapter is
 * called with a comma-separated category string; it fills the drawer and routes item clicks to
 * onItemClick, which reloads the fragment for the chosen category. The fragment's navigation list
 * and the title layout swap visibility: tapping the title shows the navigation and hides the
 * title, while back, resume and category picks hide the navigation again.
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
import net.elnenix.fuboco.fragments.EventsListingFragment;

public class EventsListingActivity extends FragmentBaseActivity implements AdapterView.OnItemClickListener{
	private DrawerLayout drawerLayout;
	private EventsListingFragment eventsListingFragment;
	private ListView listView;
	private LinearLayout titleLayout;
	private Context context;
	private String category;
	private CategoryAdapter categoryAdapter;
	private List<String> eventCategories;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main_view);
		
		// Kept for the search listener, which needs this activity's Context.
		context = EventsListingActivity.this;
		
		String searchText = getIntent().getStringExtra("searchText");
		
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.events_listing_title_background));
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget)findViewById(R.id.header);

		listView = (ListView) findViewById(R.id.left_drawer);
		
		// The header row takes position 0 in the list, which is why onItemClick shifts positions
		// down by one.
		View space = getLayoutInflater().inflate(R.layout.header, listView, false);
		ImageView fadingImage = (ImageView) space.findViewById(R.id.fadingImage);
		fadingImage.setBackgroundResource(R.drawable.gradient_fading_events);
		listView.addHeaderView(space);
		
		// Until setAdapter replaces it, this listener only closes the drawer.
		listView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		
		eventsListingFragment = EventsListingFragment.getInstance();
		
		// category is still null at this point, so the first load has no category and is narrowed
		// only by searchText from the intent.
		eventsListingFragment.setCategory(category);
		eventsListingFragment.setSearchText(searchText);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, eventsListingFragment,"eventsListingFragment");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
		
		titleWidget.initialize(0, "All Events  ", R.drawable.ic_chevron, R.drawable.ic_search, R.drawable.ic_list);
		titleWidget.setBackgroundColor(getResources().getColor(R.color.events_listing_title_background));
		
		titleWidget.onClickRightImage(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				    drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
				    drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		});
		
		titleWidget.onClickTitle(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eventsListingFragment.displayNavigation();
				titleLayout.setVisibility(View.GONE);
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		
		titleWidget.onClickSearch(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActionListner.actOnSearchAction(context, titleLayout, titleWidget, "allEvents");
			}
		});
		
		// Registers the header with the base class so network events can show or hide the
		// no-network message on it; the check that follows covers the state at start, before any
		// change event arrives.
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

	public void hideNavigationList(){
		if(eventsListingFragment!=null && eventsListingFragment.isShowingNavigation()){
			eventsListingFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
		// If the navigation list was left open, this brings the title layout back into view.
		hideNavigationList();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the navigation list; only the next press leaves the activity.
		if(eventsListingFragment!=null && eventsListingFragment.isShowingNavigation()){
			eventsListingFragment.hideNavigationList();
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}
	
	public void setAdapter(String categories){
		
		// Example: "Music,Sports" becomes [All, Music, Sports], and then 11 empty strings are
		// added to reach 14 rows.
		eventCategories = new ArrayList<String>(
				Arrays.asList(categories.split(",")));
		
		eventCategories.add(0, "All");
		//for maintaining the min length
		int size = eventCategories.size();
		// Lists shorter than 14 are padded up to 14; longer lists are left as they are.
		if(size<14){
			for(int i=0; i<14-size; i++){
				eventCategories.add("");
			}
		}
		categoryAdapter = new CategoryAdapter(this, eventCategories, getResources().getColor(R.color.events_listing_title_background));
		// All is marked as selected when the drawer is first filled.
		categoryAdapter.setCategory("All");
		listView.setAdapter(categoryAdapter);
		
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {

		// position 0 is the header view
		if(position!=0){
			position = position-1;
		}
		category = eventCategories.get(position);
		// Padding rows are empty strings, so clicking one changes nothing, though the drawer still
		// closes.
		if(category!=null && !category.isEmpty()){
			categoryAdapter.setCategory(category);
			categoryAdapter.notifyDataSetChanged();
			// All maps to a null category, the same value the fragment starts with, and any search
			// text is cleared before the reload.
			if(category.equals("All")){
				eventsListingFragment.setCategory(null);
			}else{
				eventsListingFragment.setCategory(category);
			}
			eventsListingFragment.setSearchText(null);				
			eventsListingFragment.loadEvents();
		}
		
		drawerLayout.closeDrawer(Gravity.RIGHT);
		
		hideNavigationList();
		
	}
}
