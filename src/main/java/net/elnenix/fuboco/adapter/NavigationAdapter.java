/*
 * Builds the side navigation list that the screens share. Each MenuDomain row shows its name and
 * gets a background colour chosen by its id. Its image shows only when that id equals currentView,
 * the id of the hosting screen. Tapping a row compares its id with currentView. On a match, the
 * context is cast to that screen's activity and hideNavigationList is called; otherwise the target
 * activity starts with the clear-top and new-task flags. Ids are compared with seven fixed keys,
 * ignoring case, and an unknown id gets no colour and no tap action.
 */
package net.elnenix.fuboco.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.EventsListingActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.MenuDomain;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.activities.PagerActivity;
import net.elnenix.fuboco.activities.SettingsActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;

public class NavigationAdapter extends BaseAdapter {

	private Context context;
	private List<MenuDomain> menuItems;
	/**
	 * Holds the hosting screen's id. It must equal a MenuDomain id, ignoring case, for that row's
	 * image to show and for a tap to hide the list instead of launching.
	 */
	private String currentView;

	public NavigationAdapter(Context cont, List<MenuDomain> list, String currentView){
		this.context = cont;
		this.menuItems = list;
		// cont must be the hosting activity itself. The verifyAndStart methods cast it to that
		// screen's class when the tapped id equals currentView, and a different type throws
		// ClassCastException.
		this.currentView = currentView;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return menuItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int pos, View view, ViewGroup viewgp) {

		MenuHolder holder;
		if(view == null)
		{
			holder = new MenuHolder();
			view = LayoutInflater.from(context).inflate(R.layout.navigation_layout, null);
			holder.firstImg = (ImageView) view.findViewById(R.id.firstImg);
			holder.name = (TextView) view.findViewById(R.id.serviceName);
			holder.menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
			view.setTag(holder);
		}
		else
		{
			holder = (MenuHolder) view.getTag();
		}
		MenuDomain domain = menuItems.get(pos);
		// img is only tested for null below; if it is null, even the current screen's row shows no
		// image.
		Bitmap img = domain.getFirstImg();

		
		holder.name.setText(domain.getName());
		
		// The listener is replaced on each call, so a recycled row acts for the entry it now
		// shows.
		setClickHandlers(view, domain);
		
		// If no id matches, the colour is never set, and a recycled row keeps its previous
		// background.
		if(domain.getId().equalsIgnoreCase("offers")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.offer_listing_title_background));
		}else if(domain.getId().equalsIgnoreCase("allEvents")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.events_listing_title_background));
		}else if(domain.getId().equalsIgnoreCase("workshopsAndInternships")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.workshop_internship_listing_title_background));
		}else if(domain.getId().equalsIgnoreCase("homeFeed")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.home_feed_title_background));
		}else if(domain.getId().equalsIgnoreCase("myProfile")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.my_profile_title_background));
		}else if(domain.getId().equalsIgnoreCase("settings")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.settings_title_background));
		}else if(domain.getId().equalsIgnoreCase("mobileStore")){
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.mobile_store_title_background));
		}

		// Only the entry for the current screen shows its image
		if(img != null && currentView != null && currentView.equalsIgnoreCase(domain.getId()))holder.firstImg.setImageBitmap(domain.getFirstImg());
		else holder.firstImg.setImageBitmap(null);
	
		
		return view;
	}
	
	private void setClickHandlers(View view, final MenuDomain domain) {
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These are the same id keys as the colouring in getView. A tapped id that matches
				// none of them does nothing.
				if(domain.getId().equalsIgnoreCase("offers")){
					verifyAndStartOfferListing(domain);
				}else if(domain.getId().equalsIgnoreCase("allEvents")){
					verifyAndStartEventListing(domain);
				}else if(domain.getId().equalsIgnoreCase("workshopsAndInternships")){
					verifyAndStartWorkshopListing(domain);
				}else if(domain.getId().equalsIgnoreCase("homeFeed")){
					verifyAndStartMainActivity(domain);
				}else if(domain.getId().equalsIgnoreCase("myProfile")){
					verifyAndStartMyProfile(domain);
				}else if(domain.getId().equalsIgnoreCase("settings")){
					verifyAndStartSettings(domain);
				}else if(domain.getId().equalsIgnoreCase("mobileStore")){
					verifyAndStartMobileStore(domain);
				}
			}
		});
		
	}

	private void verifyAndStartOfferListing(MenuDomain domain) {
		
		// equalsIgnoreCase(null) is false, so with a null currentView every tap starts a new
		// activity instead of casting the context.
		if(domain.getId().equalsIgnoreCase(currentView)){
			OffersListingActivity offerActivity = (OffersListingActivity) context;
			offerActivity.hideNavigationList();
		}else{
			startActivity(OffersListingActivity.class);
		}
		
	}
	
	private void verifyAndStartMobileStore(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			MobileStoreListingActivity mobileStoreActivity = (MobileStoreListingActivity) context;
			mobileStoreActivity.hideNavigationList();
		}else{
			startActivity(MobileStoreListingActivity.class);
		}
		
	}

	private void verifyAndStartEventListing(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			EventsListingActivity eventActivity = (EventsListingActivity) context;
			eventActivity.hideNavigationList();
		}else{
			startActivity(EventsListingActivity.class);
		}
	}
	
	private void verifyAndStartWorkshopListing(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			// For this id the call reaches
			// WorkshopsAndInternshipsListingActivity.hideNavigationList, which hides the
			// fragment's list and shows the title bar again.
			WorkshopsAndInternshipsListingActivity workshopActivity = (WorkshopsAndInternshipsListingActivity) context;
			workshopActivity.hideNavigationList();
		}else{
			startActivity(WorkshopsAndInternshipsListingActivity.class);
		}
	}
	
	private void verifyAndStartMyProfile(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			PagerActivity myProfileActivity = (PagerActivity) context;
			myProfileActivity.hideNavigationList();
		}else{
			startActivity(PagerActivity.class);
		}
	}
	
	private void verifyAndStartMainActivity(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			MainActivity homeActivity = (MainActivity) context;
			homeActivity.hideNavigationList();
		}else{
			startActivity(MainActivity.class);
		}
	}
	
	private void verifyAndStartSettings(MenuDomain domain) {
		
		if(domain.getId().equalsIgnoreCase(currentView)){
			SettingsActivity settingsActivity = (SettingsActivity) context;
			settingsActivity.hideNavigationList();
		}else{
			startActivity(SettingsActivity.class);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
	 * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of the target, so
	 * no further copy is stacked on top.
	 */
	private void startActivity(Class<?> activityClass){
		
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static class MenuHolder{
		ImageView firstImg;
		TextView name;
		LinearLayout menuLayout;
	}
}
