/*
 * Draws MenuDomain entries as menu_layout rows, each with two bitmaps, a name and one shared
 * background colour. Tapping a row opens a listing activity. getView recycles rows through a
 * MenuHolder stored in the view tag. The tap handler picks its target by comparing the entry's
 * display name, ignoring case, against fixed labels.
 */
package net.elnenix.fuboco.adapter;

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
import net.elnenix.fuboco.activities.MenuDomain;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<MenuDomain> menuItems;
	private int color;
	private String affiliateCode;	
	private String sessionId;

	/**
	 * color is a resolved color value passed to setBackgroundColor. buyingAff and sessionId are
	 * forwarded as extras on every launch.
	 */
	public MenuAdapter(Context cont, List<MenuDomain> list, int color, String buyingAff, String sessionId){
		this.context = cont;
		this.menuItems = list;
		this.color = color;
		this.affiliateCode = buyingAff;
		this.sessionId = sessionId;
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
		// Every row reports id 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgp) {

		MenuHolder holder;
		if(view == null)
		{
			holder = new MenuHolder();
			view = LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
			holder.firstImg = (ImageView) view.findViewById(R.id.firstImg);
			holder.secondImg = (ImageView) view.findViewById(R.id.secondImg);
			holder.name = (TextView) view.findViewById(R.id.serviceName);
			holder.menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
			view.setTag(holder);
		}
		else
		{
			holder = (MenuHolder) view.getTag();
		}
		MenuDomain domain = menuItems.get(pos);
		Bitmap img = domain.getFirstImg();

		holder.firstImg.setImageBitmap(img);
		holder.secondImg.setImageBitmap(domain.getLastImg());
		holder.name.setText(domain.getName());
		
		holder.menuLayout.setBackgroundColor(color);
		// The listener is bound again on each getView, so a recycled row launches the entry it now
		// shows, not the one it showed before.
		setClickHandlers(view, domain);
		return view;
	}
	
	private void setClickHandlers(View view, final MenuDomain domain) {
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Branches match the visible name, not an id, so a change to a label in the menu
				// data changes which branch runs. Names that match no label do nothing on tap.
				if(domain.getName().equalsIgnoreCase("Offers")){
					Intent intent = new Intent(context, OffersListingActivity.class);
					// Each launched activity must read these values under exactly the keys
					// "buyingAffffiliateCode" and "sessionId".
					intent.putExtra("buyingAffffiliateCode", affiliateCode);
					intent.putExtra("sessionId", sessionId);
					context.startActivity(intent);
				}else if(domain.getName().equalsIgnoreCase("Events")){
					Intent intent = new Intent(context, EventsListingActivity.class);
					intent.putExtra("buyingAffffiliateCode", affiliateCode);
					intent.putExtra("sessionId", sessionId);
					context.startActivity(intent);
				}else if(domain.getName().equalsIgnoreCase("Workshops & Internships")){
					Intent intent = new Intent(context, WorkshopsAndInternshipsListingActivity.class);
					intent.putExtra("buyingAffffiliateCode", affiliateCode);
					intent.putExtra("sessionId", sessionId);
					context.startActivity(intent);
				}else if(domain.getName().equalsIgnoreCase("Mobile Store")){
					Intent intent = new Intent(context, MobileStoreListingActivity.class);
					intent.putExtra("buyingAffffiliateCode", affiliateCode);
					intent.putExtra("sessionId", sessionId);
					context.startActivity(intent);
				}else if(domain.getName().equalsIgnoreCase("MyProfle")){
				}
			}
		});
		
	}

	/**
	 * Being static, this holder keeps no reference to the adapter instance.
	 */
	public static class MenuHolder{
		ImageView firstImg, secondImg;
		TextView name;
		LinearLayout menuLayout;
	}
}
