/*
 * Shows the signed-in user's liked listings in a list on a profile tab. init stores the login,
 * queues a FetchEventsJob for "Like" listings and attaches a LikesAdapter. The completed-fetch
 * handler then reloads the list, and the failed-fetch handler shows an error toast. A reload reads
 * the locally stored "Like" listings on a SimpleBackgroundTask and swaps that lazy list into the
 * adapter. The dataDirty flag defers a reload to onResume when results arrive while the fragment
 * is not visible. Tapping a row opens store or offer details, passing the affiliate code and
 * session id of the login given to init.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.dao.query.LazyList;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListLayout;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.MobileStoreDetailsActivity;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.events.CompletedFetchedEvents;
import net.elnenix.fuboco.events.FailedFetchedEvents;
import net.elnenix.fuboco.jobs.FetchEventsJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;

public final class LikesFragment extends ProfileBaseFragment {
	
    private TextView nodata;
	private JobManager jobManager;
	/**
	 * Starts true so the first onResume after creation loads the list even before any fetch event
	 * has arrived.
	 */
	private boolean dataDirty = true;
    private ListView list;
    private LazyListAdapter<MyListing> listAdapter;
    private ProgressBar mProgressBar;
	private LoginInfo loginInfo;

    /**
     * Returns a new fragment on every call; no instance is kept.
     */
    public static synchronized LikesFragment getInstance() {
        return new LikesFragment();
    }

    /**
     * jobManager and list are assigned only here, so init needs this view to exist first. The
     * spinner starts visible and the no-data text hidden until a load finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		
        View likesView = inflater.inflate(R.layout.list_item_view, container, false);
        nodata =(TextView)likesView.findViewById(R.id.nodata);
        nodata.setVisibility(View.GONE);
    	mProgressBar = (ProgressBar)likesView.findViewById(R.id.progressBar);
    	mProgressBar.setVisibility(View.VISIBLE);
        jobManager = FubocoApplication.getInstance().getJobManager();
        list = (ListView)likesView.findViewById(R.id.list);
        
        return likesView;
    }
    /**
     * Handler for a completed like fetch; the refresh goes through onUpdateEvent so a hidden
     * fragment only marks itself dirty.
     */
    public void onEventMainThread(CompletedFetchedEvents event) {
        onUpdateEvent();
        mProgressBar.setVisibility(View.GONE);
        
    }
    
    /**
     * A failed fetch leaves whatever the list already shows and only reports the error.
     */
    public void onEventMainThread(FailedFetchedEvents event) {
    	mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();

    }

    /**
     * Reloads now when visible; otherwise records that the stored data changed so the next
     * onResume reloads it.
     */
    private void onUpdateEvent() {
        if (isVisible()) {
            refreshList();
        } else {
            dataDirty = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the load starts, so any number of pending changes cause
        // a single reload.
        if (dataDirty) {
            refreshList();
            dataDirty = false;
        }
    }

    private void refreshList() {
        nodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // onRun reads the stored listings of type "Like", and onSuccess receives that lazy list to
        // put into the adapter.
        new SimpleBackgroundTask<LazyList<MyListing>>(getActivity()) {
            @Override
            protected LazyList<MyListing> onRun() {
                return MyListingModel.getInstance().lazyLoadMyListings("Like");
            }

            @Override
            protected void onSuccess(LazyList<MyListing> result) {
                // A null or empty result, or an adapter that init has not created yet, shows the
                // no-likes text. An adapter then shows the empty result too.
                if (result != null && !result.isEmpty() && listAdapter != null) {
                    listAdapter.replaceLazyList(result);
                    nodata.setVisibility(View.GONE);
                }else   {
                	if (listAdapter != null)
                		listAdapter.replaceLazyList(result);
                	nodata.setVisibility(View.VISIBLE);
                	nodata.setText(R.string.no_likes);
                }
            }
        }.execute();
    }
	
	/**
	 * Stores the login that later row clicks read, queues a fetch of "Like" listings, then creates
	 * a fresh adapter for the list. This uses jobManager and list, so it must follow onCreateView.
	 */
	@Override
    public void init(LoginInfo loginInfo) {

        this.loginInfo = loginInfo;
        jobManager.addJobInBackground(new FetchEventsJob("Like", loginInfo, sharedPreferences));
        if(mProgressBar != null)
        	mProgressBar.setVisibility(View.VISIBLE);
        listAdapter = new LikesAdapter(getActivity());
        list.setAdapter(listAdapter);
        
    }
	/**
	 * Builds one row per liked listing; positions and items come from the lazy list held by
	 * LazyListAdapter.
	 */
	private class LikesAdapter extends LazyListAdapter<MyListing>{
		
		private Context context; 

		public LikesAdapter(Context context) {
			this.context = context;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A new row is inflated on every call and convertView is not reused, which the lint
			// suppression above covers.
			View view =LayoutInflater.from(context).inflate(R.layout.list_adapter_view,null);
			ListLayout listLayout = (ListLayout) view.findViewById(R.id.list_layout);
			final MyListing likedListing = getItem(position);
            if (likedListing != null) {
            	// Without a "By" value the row gets empty label and value strings; otherwise it
            	// reads "By" followed by that value.
            	if(likedListing.getBy() == null )
            		listLayout.initializeListView(likedListing.getTitle(), null, "", "", likedListing.getIcon(),null);
            	else
            		listLayout.initializeListView(likedListing.getTitle(),null,"By",likedListing.getBy(),likedListing.getIcon(),null);
            	listLayout.hideName();
				listLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mobile stores open the store details; otherwise send offer code if present else send unitName
					Log.d("LF", "on click" + likedListing.getSource());
					// Only the exact source string "Mobile_Stores" opens store details; a null or
					// any other source falls through to offer details. Both intents carry
					// hideTaskButton set to true.
					if(likedListing.getSource() != null && likedListing.getSource().equals("Mobile_Stores")){
						Intent i = new Intent(getActivity(),MobileStoreDetailsActivity.class);
						i.putExtra("buyingAffffiliateCode", loginInfo.getAffiliateCode());
	 	                i.putExtra("sessionId", loginInfo.getSessionId());
	 	                i.putExtra("unitCode", likedListing.getCode());
	 	                i.putExtra("unitName", likedListing.getName());
	 	                i.putExtra("listingAffiliateCode", likedListing.getListingAffiliate());
	 	            	i.putExtra("hideTaskButton",true);
					getActivity().startActivity(i);
					}else {
						Log.d("LF", "on click 1" + likedListing.getSource());
						Intent i = new Intent(getActivity(),OfferDetailsActivity.class);
						i.putExtra("buyingAffffiliateCode", loginInfo.getAffiliateCode());
	 	                i.putExtra("sessionId", loginInfo.getSessionId());
	 	                if(likedListing.getCode() != null)
	 	                	i.putExtra("offerCode", likedListing.getCode());
	 	                else
	 	                	i.putExtra("unitName", likedListing.getName());
	 	                i.putExtra("listingAffiliateCode", likedListing.getListingAffiliate());
						i.putExtra("hideTaskButton",true);

						getActivity().startActivity(i);
					}
				}
			});
	
            }
			return view;
		}
		
	}
	
}
