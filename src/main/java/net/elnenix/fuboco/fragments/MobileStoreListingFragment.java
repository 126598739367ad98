/*
 * Shows mobile-store listings in a staggered grid, reading them from local storage and asking a
 * background job for more pages as the user scrolls. finishCreating reads the login from
 * preferences, queues the first FetchMobileStoresJob, then installs the adapter and scroll
 * listener. Job outcomes arrive as EventBus events on the main thread: a success event saves the
 * paging holder and either reloads the grid, or, when the fragment is hidden, sets dataDirty so
 * onResume reloads it. Pagination reuses the stored request with a new start offset, and
 * isLoadingData stops the scroll listener from queueing overlapping requests. The nested adapter
 * draws each MobileStore and, on tap, opens its details screen or shows an alert for an inactive
 * member.
 */
package net.elnenix.fuboco.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListingItemNoOpacityViewWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.MobileStoreDetailsActivity;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.MobileStoreModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.FubocoVerificationSendDialogAction;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.events.EmptyMobileStoresEvent;
import net.elnenix.fuboco.events.FailedFetchedMobileStores;
import net.elnenix.fuboco.events.FetchedNewMobileStoresEvent;
import net.elnenix.fuboco.events.TriggeredNewMobileStoresRequestEvent;
import net.elnenix.fuboco.jobs.FetchMobileStoresJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class MobileStoreListingFragment extends LoginInitListingFragment {
    /**
     * Formats today's date as the request's availability: a four-digit year, then a two-digit
     * month and a two-digit day, with no separators.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * Static so that the static nested ViewHolder can read resources in render; it is set in
     * onCreateView, so that method must run before any row is drawn.
     */
    private static Context context;
    private JobManager jobManager;
    private MobileStoreAdapter mobileStoreAdapter;
    private ProgressBar progressBar;
    private LayoutInflater inflatr;
    private StaggeredGridView gridView;
    private TextView errorMessage;
    private LoginInfo loginInfo;
    private AttributesHolder mobileStoreAttribute;
    private MobileStoreRequest mobileStoreRequest;
    private boolean isLoadingData;
    private String category;
    private String categories = "";
    /**
     * Starts true so that the first onResume loads whatever is already stored, before any fetch
     * event arrives.
     */
    private boolean dataDirty = true;
    private String searchText;
    private boolean isDoingPagination;
    private boolean isShowingNavigation;
    private ListView navigationList;

    public synchronized static MobileStoreListingFragment getInstance() {
        return new MobileStoreListingFragment();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isShowingNavigation() {
        return isShowingNavigation;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mobileStoreView = inflater.inflate(R.layout.listing_page_gridview, container, false);
        context = mobileStoreView.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();
        progressBar = mobileStoreView.findViewById(R.id.progressBar);
        errorMessage = mobileStoreView.findViewById(R.id.errorMessage);
        navigationList = mobileStoreView.findViewById(R.id.navigationList);
        navigationList.setVisibility(View.GONE);
        inflatr = inflater;
        gridView = mobileStoreView.findViewById(R.id.grid_view);
        mobileStoreView.setBackgroundColor(getResources().getColor(R.color.grey80));
        super.onCreateView(inflater, container, savedInstanceState);
        return mobileStoreView;
    }

    public void displayNavigation() {
        navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "mobileStore"));
        navigationList.setVisibility(View.VISIBLE);
        isShowingNavigation = true;
    }

    public void hideNavigationList() {
        navigationList.setVisibility(View.GONE);
        isShowingNavigation = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Success handler for a fetch job. The holder carries nextStart and totalCount, which the
     * scroll listener uses to decide whether another page exists.
     */
    public void onEventMainThread(FetchedNewMobileStoresEvent event) {
        mobileStoreAttribute = event.getHolder();
        if (isDoingPagination) {
            addMobileStoresToList();
        } else {
            onUpdateEvent();
        }
        progressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(TriggeredNewMobileStoresRequestEvent event) {
        if (!isDoingPagination) {
            // The text is only set here; it stays hidden unless a later handler or refreshList
            // makes errorMessage visible.
            errorMessage.setText(getResources().getString(R.string.mobile_store_fetch_fail));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(FailedFetchedMobileStores ignored) {
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
        if (!isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.mobile_store_fetch_fail));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(EmptyMobileStoresEvent event) {
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
        // The "no results" message appears only for a non-empty search on the first page; an empty
        // page during scrolling leaves the grid as it is.
        if (searchText != null && !searchText.isEmpty() && !isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.no_results_match));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloading a hidden fragment's views is put off: the dirty flag hands the work to onResume,
     * which clears it after refreshing.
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
        if (dataDirty) {
            refreshList();
            dataDirty = false;
        }
    }


    /**
     * loginInfo must already be set, because affiliate code and session id are read from it.
     * Categories are requested only when no category was chosen. The request is kept in a field
     * because loadMoreMobileStores reuses it for later pages. The job gets false here and true
     * when paging.
     */
    private void loadMobileStores() {
        mobileStoreRequest = new MobileStoreRequest();
        mobileStoreRequest.setAvailability(DATE_FORMAT.format(new Date()));
        mobileStoreRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        mobileStoreRequest.setSessionId(loginInfo.getSessionId());
        mobileStoreRequest.setCurrency("INR");
        mobileStoreRequest.setUnitType("product");
        mobileStoreRequest.setIncludeCategories(getCategory() == null);
        mobileStoreRequest.setCategory(getCategory());
        if (searchText != null && !searchText.isEmpty()) {
            mobileStoreRequest.setTextSearch(searchText);
        }
        jobManager.addJobInBackground(new FetchMobileStoresJob(mobileStoreRequest, false, sharedPreferences));
    }

    /**
     * Loads every stored store off the main thread, then swaps the adapter's list on success. A
     * non-empty result pushes the label "MOBILE STORE" to the host activity and saves it under
     * "mobileStoresCategory". An empty result shows either the offline message or the
     * fetch-failure message, depending on connectivity. The saved label is reapplied at the end,
     * so it also appears when this load is empty. The host must be a MobileStoreListingActivity
     * because of the casts.
     */
    private void refreshList() {
        errorMessage.setVisibility(View.GONE);
        new SimpleBackgroundTask<LazyList<MobileStore>>((Activity) context) {
            @Override
            protected LazyList<MobileStore> onRun() {
                return MobileStoreModel.getInstance().lazyLoadMobileStores();
            }

            @Override
            protected void onSuccess(LazyList<MobileStore> result) {
                if (result != null && !result.isEmpty()) {
                    categories = "MOBILE STORE";
                    if (categories != null && !categories.isEmpty()) {
                        ((MobileStoreListingActivity) getActivity()).setAdapter(categories);
                        sharedPreferences.edit().putString("mobileStoresCategory", categories).commit();
                    }
                }
                mobileStoreAdapter.replaceLazyList(result);
                if (result.size() == 0) {
                    if (!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                        errorMessage.setText(getResources().getString(R.string.internet_conn_failed_message));
                    } else {
                        errorMessage.setText(getResources().getString(R.string.mobile_store_fetch_fail));
                    }
                    errorMessage.setVisibility(View.VISIBLE);
                }
                String cats = sharedPreferences.getString("mobileStoresCategory", "");
                if (cats != null && !cats.isEmpty()) {
                    ((MobileStoreListingActivity) getActivity()).setAdapter(cats);
                }
            }
        }.execute();
    }

    /**
     * Requires both loadMobileStores and a success event to have run first: the request and the
     * holder are read without null checks. For example, a nextStart of 20 sends start "20".
     */
    public void loadMoreMobileStores() {
        mobileStoreRequest.setStart(String.valueOf(mobileStoreAttribute.getNextStart()));
        jobManager.addJobInBackground(new FetchMobileStoresJob(mobileStoreRequest, true, sharedPreferences));
    }

    /**
     * Reloads the whole stored list rather than appending to it. Clearing isLoadingData on success
     * lets the scroll listener ask for the next page.
     */
    private void addMobileStoresToList() {
        progressBar.setVisibility(View.VISIBLE);
        new SimpleBackgroundTask<LazyList<MobileStore>>((Activity) context) {
            @Override
            protected LazyList<MobileStore> onRun() {
                return MobileStoreModel.getInstance().lazyLoadMobileStores();
            }

            @Override
            protected void onSuccess(LazyList<MobileStore> result) {
                isLoadingData = false;
                progressBar.setVisibility(View.GONE);
                if (result != null && !result.isEmpty()) {
                    categories = "MOBILE STORE";
                    if (categories != null && !categories.isEmpty()) {
                        ((MobileStoreListingActivity) getActivity()).setAdapter(categories);
                    }
                }
                mobileStoreAdapter.replaceLazyList(result);
            }
        }.execute();
    }

    @Override
    public void finishCreating() {
        // Login info must be loaded before loadMobileStores, which reads its affiliate code and
        // session id.
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        loadMobileStores();
        mobileStoreAdapter = new MobileStoreAdapter(inflatr, gridView, loginInfo, getNetwork(), sharedPreferences);
        gridView.setAdapter(mobileStoreAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index just past the last visible item. For example, firstVisibleItem 10 and
                // visibleItemCount 6 give 16, which equals a totalItemCount of 16, so the grid is
                // at its end.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // A page is requested only at the end of the grid, with no load in flight and a
                // holder present, and only while nextStart < totalCount. For example, nextStart 20
                // with a total of 45 loads more, but nextStart 45 stops.
                if (!isLoadingData && (lastInScreen == totalItemCount) && mobileStoreAttribute != null && (mobileStoreAttribute.getNextStart() < mobileStoreAttribute.getTotalCount())) {
                    // Set before queueing so that the many onScroll calls made while the job runs
                    // don't queue duplicates. It is cleared by the failure and empty handlers and
                    // by addMobileStoresToList.
                    isLoadingData = true;
                    isDoingPagination = true;
                    loadMoreMobileStores();
                }
            }
        });
    }


    /**
     * A static nested class, so it holds no fragment reference. Login, network reference and
     * preferences are passed in for the click handler.
     */
    public static class MobileStoreAdapter extends LazyListAdapter<MobileStore> {
        private final LayoutInflater layoutInflater;
        private final StaggeredGridView gridView;
        private final LoginInfo loginInfo;
        private final String networkRef;
        private final SharedPreferences preferences;

        public MobileStoreAdapter(LayoutInflater layoutInflater,
                                  StaggeredGridView gridView, LoginInfo loginInfo, String networkRef, SharedPreferences preferences) {
            this.layoutInflater = layoutInflater;
            this.gridView = gridView;
            this.loginInfo = loginInfo;
            this.networkRef = networkRef;
            this.preferences = preferences;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the holder stored in their tag; new rows get a holder, which
            // tags itself.
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_no_opacity_view, viewGroup, false);
                holder = new ViewHolder(view, gridView);
            } else {
                holder = ViewHolder.getFromView(view, gridView);
            }
            holder.render(getItem(i));
            // The listener is set again on every bind so that a recycled view opens the item it
            // now shows, not the one it showed before.
            addClickHandlerToView(view, networkRef, loginInfo, getItem(i));
            return view;
        }

        private void addClickHandlerToView(final View clickbleView, final String networkValue, final LoginInfo lInfo, final MobileStore mStore) {
            clickbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context ctx = clickbleView.getContext();
                    // An inactive member gets an alert whose action is built from the network
                    // reference, affiliate code, email and preferences. An active member goes to
                    // the details screen with the unit's code, its name and the listing affiliate.
                    if (!lInfo.getIsActive()) {
                        FubocoAlertDialog alert = new FubocoAlertDialog(ctx);
                        alert.displayAlert(null, ctx.getResources().getString(R.string.block_inactive_member_to_proceed_msg), "OK", null, new FubocoVerificationSendDialogAction(networkValue, lInfo.getAffiliateCode(), lInfo.getEmailAddress(), preferences));
                    } else {
                        Intent intent = new Intent(ctx, MobileStoreDetailsActivity.class);
                        Log.d("MSLF", "server id :: " + mStore.getServerId());
                        Log.d("MSLF", "Listing Affiliate :: " + mStore.getAffiliate());
                        intent.putExtra("unitCode", mStore.getServerId());
                        intent.putExtra("unitName", mStore.getName());
                        intent.putExtra("listingAffiliateCode", mStore.getAffiliate());
                        ctx.startActivity(intent);
                    }
                }
            });
        }

        private static class ViewHolder {
            ListingItemNoOpacityViewWidget listItemView;
            StaggeredGridView gridView;
            int color;

            public ViewHolder(View view, StaggeredGridView gridView) {
                listItemView = view
                        .findViewById(R.id.listItemView);
                view.setTag(this);
                this.gridView = gridView;
                color = view.getResources().getColor(R.color.mobile_store_title_background);
            }

            /**
             * Falls back to a new holder when the tag holds something else; the constructor then
             * stores that holder in the tag.
             */
            public static ViewHolder getFromView(View view, StaggeredGridView gridView) {
                final Object tag = view.getTag();
                return (tag instanceof ViewHolder) ? (ViewHolder) tag : new ViewHolder(view, gridView);
            }

            public void render(final MobileStore mobileStore) {
                listItemView.setName(mobileStore.getName());
                listItemView.setTitle(mobileStore.getTitle());
                // The background image is set only for a non-null, non-empty URL, sized to the
                // grid's column width.
                if (mobileStore.getImage() != null && !mobileStore.getImage().isEmpty()) {
                    listItemView.setBGImage(mobileStore.getImage(), gridView.getColumnWidth());
                }
                // The price string is parsed as a double and truncated to an int, so "1499.99"
                // shows as the rs string followed by "1499". A non-numeric price throws
                // NumberFormatException.
                listItemView.setRightToptext(context.getResources().getString(R.string.rs) + " " + Integer.toString((int) Double.parseDouble(mobileStore.getPrice())));
                listItemView.setRightTopBGColor(color);
                // LinkedHashMap keeps insertion order for the bottom text views; here it holds a
                // single "By" entry.
                Map<String, String> values = new LinkedHashMap<>();
                values.put("By", mobileStore.getAffiliateName());
                listItemView.setBottomTextViews(values);
                listItemView.setTopBorderColor(color);
            }
        }
    }
}
