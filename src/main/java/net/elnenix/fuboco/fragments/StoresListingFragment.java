/*
 * Lists the stores for one listing affiliate and set of store codes. onCreateView reads the login
 * info, sets up the header and an empty adapter, then queues a StoreListingJob in the background.
 * The job's outcome arrives as a completed or failed event on the main thread. On completion the
 * stores are loaded lazily from the local model on a background task and swapped into the adapter.
 * Tapping a row opens the details activity with the parceled store and the mobile-store flag. The
 * progress bar stays visible from view creation until either event arrives.
 */
package net.elnenix.fuboco.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.apk.widget.ListLayout;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.StoresDetailsActivity;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Store;
import net.elnenix.fuboco.dao.StoreListingModel;
import net.elnenix.fuboco.domain.StoreListingRequest;
import net.elnenix.fuboco.events.CompletedFetchStoreListingEvent;
import net.elnenix.fuboco.events.FailedFetchStoreListingEvent;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.StoreListingJob;
import net.elnenix.fuboco.parcelable.ParcelableStore;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;

/**
 * StoresListingFragment Displays all the store listings
 */
public final class StoresListingFragment extends BaseFragment {

    private Context context;
    private TextView errorMessage;
    /**
     * Picks the header colour here and is forwarded to the details activity as the "mobileStore"
     * extra.
     */
    private boolean fromSource;
    private JobManager jobManager;
    private LazyListAdapter<Store> listAdapter;
    private String listingAffiliate;
    private String listingAffiliateName;
    private LoginInfo loginInfo;
    private ProgressBar mProgressBar;
    private TextView nodata;
    /**
     * Comma-separated store codes. It must be set before onCreateView, because startStoresJob
     * splits it to get the request count.
     */
    private String storeCode;

    public static synchronized StoresListingFragment getInstance() {
        return new StoresListingFragment();
    }

    public void setListingAffiliateName(String value) {
        listingAffiliateName = value;
    }

    public String getListingAffiliateName() {
        return listingAffiliateName;
    }

    public void setStoreCode(String value) {
        storeCode = value;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setListingAffiliate(String value) {
        listingAffiliate = value;
    }

    public String getListingAffiliate() {
        return listingAffiliate;
    }

    public void setFromMobileStore(boolean value) {
        fromSource = value;
    }

    public boolean getFromMobileStore() {
        return fromSource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View storesListingView = inflater.inflate(R.layout.stores_list_item_view, container, false);
        context = storesListingView.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        nodata = (TextView) storesListingView.findViewById(R.id.nodata);
        // No-data stays hidden while the progress bar is shown, so refreshList can use the
        // progress bar to tell whether loading is still under way.
        nodata.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) storesListingView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget) storesListingView.findViewById(R.id.header);
        errorMessage = (TextView) storesListingView.findViewById(R.id.errorMessage);

        if(fromSource) {
            titleWidget.setBackgroundColor(getResources().getColor(R.color.mobile_store_title_background));
        } else {
            titleWidget.setBackgroundColor(getResources().getColor(R.color.offer_listing_title_background));
        }
        titleWidget.initialize(R.drawable.ic_back_btn, listingAffiliateName, 0, 0, 0);
        titleWidget.onClickLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        setTitleWidget(titleWidget);
        checkAndShowConnectionStatus();
        ListView list = (ListView) storesListingView.findViewById(R.id.list);

        // The adapter starts empty and is filled only by refreshList after the job completes.
        listAdapter = new StoresAdapter(getActivity());
        list.setAdapter(listAdapter);
        startStoresJob();

        return storesListingView;
    }

    /**
     * Builds the request from the login info, an optional location, the affiliate and the store
     * codes, then hands it to the job queue; the result comes back through the event handlers
     * below, not as a return value.
     */
    private void startStoresJob() {
        StoreListingRequest request = new StoreListingRequest(loginInfo);
        // When GPS is on, only the GPS fix is tried, with no fallback to the default location; a
        // latitude or longitude of exactly 0 counts as unknown and leaves the location unset.
        if (LatLongHolder.isGpsOn()) {
            if (LatLongHolder.getGpsLatitude() != 0 && LatLongHolder.getGpsLongitude() != 0) {
                // The location is sent as latitude,longitude followed by a fixed 50, e.g. 12.5 and
                // 77.25 give "12.5,77.25,50".
                String loc = LatLongHolder.getGpsLatitude() + "," + LatLongHolder.getGpsLongitude() + ",50";
                request.setLocation(loc);
            }
        } else {
            if (LatLongHolder.getDefaultLatitude() != 0 && LatLongHolder.getDefaultLongitude() != 0) {
                String loc = LatLongHolder.getDefaultLatitude() + "," + LatLongHolder.getDefaultLongitude() + ",50";
                request.setLocation(loc);
            }
        }
        request.setListingAffiliate(getListingAffiliate());
        request.setStoreCode(getStoreCode());
        // The count equals the number of comma-separated codes, e.g. "A1,B2,C3" gives "3"; an
        // empty code string still gives "1", because split returns one empty element.
        request.setCount("" + getStoreCode().split(",").length);
        jobManager.addJobInBackground(new StoreListingJob(request, loginInfo, sharedPreferences));
    }


    /**
     * Hides the progress bar before calling refreshList, so that an empty result there can show
     * the no-data message.
     */
    public void onEventMainThread(CompletedFetchStoreListingEvent ignored) {
        mProgressBar.setVisibility(View.GONE);
        refreshList();
    }

    /**
     * On failure the list is left as it was and only a toast is shown; refreshList is not called,
     * so no-data stays hidden.
     */
    public void onEventMainThread(FailedFetchStoreListingEvent ignored) {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG).show();
    }

    private void refreshList() {
        errorMessage.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        // The lazy list query runs off the main thread, and onSuccess applies the result to the
        // views.
        new SimpleBackgroundTask<LazyList<Store>>(getActivity()) {

            @Override
            protected LazyList<Store> onRun() {
                return StoreListingModel.getInstance().lazyLoadStores();
            }

            @Override
            protected void onSuccess(LazyList<Store> result) {
                // A null adapter is handled like an empty result. The no-data message is held back
                // while the progress bar is still showing, and on the completed-event path the bar
                // has already been hidden.
                if (result == null || result.isEmpty() || listAdapter == null) {
                    if (!mProgressBar.isShown()) {
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(getResources().getString(R.string.stores_listing_page));
                    }
                } else {
                    listAdapter.replaceLazyList(result);
                    nodata.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the context saved in onCreateView; the store is wrapped in a ParcelableStore so it can
     * travel as the "parcelableStore" intent extra.
     */
    private void gotoStoresDetailsActivity(Store store) {
        Intent intent =  new Intent(context, StoresDetailsActivity.class);
        intent.putExtra("parcelableStore", new ParcelableStore(store));
        intent.putExtra("mobileStore", fromSource);
        context.startActivity(intent);
    }

    private class StoresAdapter extends LazyListAdapter<Store> {

        private Context ctx;

        public StoresAdapter(Context context) {
            this.ctx = context;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final Store store = getItem(i);
            // A new row is inflated on every call; the recycled convertView is not reused.
            View view = LayoutInflater.from(ctx).inflate(R.layout.list_adapter_view, null);
            ListLayout listLayout = (ListLayout) view.findViewById(R.id.list_layout);
            listLayout.initializeListView(store.getName(), store.getAddress(), null, null, null, null);
            listLayout.hideImageView();
            // The listener is set on the inner ListLayout rather than through the ListView, so
            // each row's listener captures its own store.
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoStoresDetailsActivity(store);
                }
            });
            return view;
        }
    }
}
