/*
 * Swaps a page's title header for a search box and, on a non-empty submit, opens the listing
 * activity chosen by the view key with the query attached. The title widget stays hidden while the
 * box is shown, and closing or submitting restores it and hides the box. Each call adds a new
 * SearchView to titleLayout.
 */
package net.elnenix.fuboco.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.activities.EventsListingActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;

@SuppressLint("NewApi")
public final class SearchActionListner
{
	/**
	 * The class is used only through its static methods.
	 */
	private SearchActionListner()
	{
		
	}

	public static void actOnSearchAction(final Context context,final LinearLayout titleLayout,final HeaderWithTitleWidget titleWidget,final String view)
	{
		titleWidget.setVisibility(View.GONE);
		
		final SearchView searchView=new SearchView(context);
		
    	// Converts 56dp to pixels for the current screen density; for example, a density of 2.0
    	// gives 112 px.
    	int actionBarHeight =   (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, context.getResources().getDisplayMetrics());
		
		searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,actionBarHeight));
		searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search</font>"));
       
		titleLayout.addView(searchView);
		// Expanding the view right after adding it opens the field without a tap on the icon.
		searchView.setIconified(false);
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() 
		{
	        @Override
	        public boolean onClose() 
	        {
	               titleWidget.setVisibility(View.VISIBLE);
	               searchView.setVisibility(View.GONE);
	               
	               // Returning false lets the SearchView run its own close handling as well.
	               return false;
	        }
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
		{
			@Override
			public boolean onQueryTextSubmit(String query) 
			{
				if(query!=null && !query.isEmpty()) 
				{
					
					titleWidget.setVisibility(View.VISIBLE);
	        		searchView.setVisibility(View.GONE);
	        		
	        		// Keys match ignoring case. A key matching none of these five still restores
	        		// the title and hides the box, but starts no activity.
	        		if(view.equalsIgnoreCase("homeFeed")) 
	        		{
	        			startActivity(context, MainActivity.class, query);
	        		}
	        		else if(view.equalsIgnoreCase("offers")) 
	        		{
	        			startActivity(context, OffersListingActivity.class, query);
	        		}
	        		else if(view.equalsIgnoreCase("allEvents")) 
	        		{
	        			startActivity(context, EventsListingActivity.class, query);
	        		}
	        		else if(view.equalsIgnoreCase("workshopsAndInternships")) 
	        		{
	        			startActivity(context, WorkshopsAndInternshipsListingActivity.class, query);
	        		}
	        		else if(view.equalsIgnoreCase("mobileStore")) 
	        		{
	        			startActivity(context, MobileStoreListingActivity.class, query);
	        		}
	        	}	
				// Returning false leaves the default submit action to the SearchView too.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) { return false; }
	   });    
	}
	
	/**
	 * The query is passed under the extra key searchText.
	 */
	private static void startActivity(Context ctx, Class<?> cls, String query)
	{
		Intent searchIntent = new Intent(ctx, cls);
		searchIntent.putExtra("searchText", query);
		ctx.startActivity(searchIntent);
	}
}
