/*
 * Shows a paged grid of offers and fetches more pages as the user scrolls. finishCreating reads
 * the login data, and loadOffers builds an OfferRequest and queues a FetchOffersJob. Results come
 * back as EventBus events handled on the main thread. Each successful fetch re-reads the whole
 * stored offer list through OfferModel on a background task and hands it to OfferAdapter. The
 * flags isLoadingData, isDoingPagination and dataDirty are shared between the scroll listener, the
 * event handlers and onResume, and they decide whether a result resets the list or extends it and
 * whether an error message shows.
 */
package net.elnenix.fuboco.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListingItemViewWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.OfferModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.FubocoVerificationSendDialogAction;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.events.EmptyOffersEvent;
import net.elnenix.fuboco.events.FailedFetchOffersEvent;
import net.elnenix.fuboco.events.FetchedNewOffersEvent;
import net.elnenix.fuboco.events.TriggeredNewOffersRequestEvent;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.FetchOffersJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class OffersListingFragment extends LoginInitListingFragment {

    private OfferRequest offerRequest;

    private TextView errorMessage;
    private OfferAdapter offerAdapter;
    private StaggeredGridView gridView;
    private Context context;
    private JobManager jobManager;
    private ProgressBar progressBar;
    /**
     * Paging data from the latest fetch: nextStart and totalCount. It stays null until the first
     * FetchedNewOffersEvent arrives, so the scroll listener checks it before paging.
     */
    private AttributesHolder offerAttributes;
    private boolean isLoadingData;

    private LoginInfo loginInfo;

    /**
     * Pattern used for the request's availability field, filled from the current date at each
     * loadOffers call.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private boolean isDoingPagination;
    private boolean isShowingNavigation;
    private ListView navigationList;
    private LayoutInflater inflatr;
    private String category;

    /**
     * Starts true, so the first onResume fills the grid from stored offers before any fetch has
     * finished.
     */
    private boolean dataDirty = true;
    private String searchText;

    /**
     * Builds a fresh fragment on every call; no instance is kept.
     */
    public static synchronized OffersListingFragment getInstance() {
        return new OffersListingFragment();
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
        View offerListingView = inflater.inflate(R.layout.listing_page_gridview, container, false);
        context = offerListingView.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();

        progressBar = (ProgressBar) offerListingView.findViewById(R.id.progressBar);
        errorMessage = (TextView) offerListingView.findViewById(R.id.errorMessage);

        navigationList = (ListView) offerListingView.findViewById(R.id.navigationList);
        navigationList.setVisibility(View.GONE);

        inflatr = inflater ;
        gridView = (StaggeredGridView) offerListingView.findViewById(R.id.grid_view);
        // The base class's returned view is ignored; this fragment's own inflated layout is
        // returned. The fields above are set first, and finishCreating relies on inflatr and
        // gridView being non-null.
        super.onCreateView(inflater, container, savedInstanceState);
        return offerListingView;
    }

    public void displayNavigation() {
        // The menu entries come from MultidomainUtil, with the literal "offers" passed to the
        // adapter.
        navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "offers"));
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
        // Any Throwable from unregistering is swallowed, so destruction always finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }

    public void onEventMainThread(FetchedNewOffersEvent event) {

        // Stores the paging counters before either branch, because loadMoreOffers reads nextStart
        // from them.
        offerAttributes = event.getHolder();

        // A page fetched by scrolling goes through addOffersToList; a fresh load resets the list
        // through onUpdateEvent.
        if (isDoingPagination) {
            addOffersToList();
        } else {
            onUpdateEvent();
        }

        progressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(TriggeredNewOffersRequestEvent event) {

        // For a fresh load, the failure text is set ahead of time but stays hidden until a failure
        // or empty-list handler shows it.
        if (!isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.offer_listing_fail));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(FailedFetchOffersEvent event) {
        progressBar.setVisibility(View.GONE);
        // Clears the paging lock so the next scroll to the end can retry.
        isLoadingData = false;

        if (!isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.offer_listing_fail));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(EmptyOffersEvent event) {
        // Redraws from the store even when empty. The "no results" text only shows when a search
        // is active on a fresh load, not while paging.
        refreshList();
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;

        if (searchText != null && !searchText.isEmpty() && !this.isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.no_results_match));
            errorMessage.setVisibility(View.VISIBLE);
        }

    }


    /*
	 * Response methods
     */
    private void onUpdateEvent() {

        // While hidden, the refresh is deferred: dataDirty makes onResume run it later.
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

    public void loadOffers() {

        // A new request drops any start offset left from earlier paging, and clearing
        // isDoingPagination sends the next result down the reset path.
        offerRequest = new OfferRequest();
        isDoingPagination = false;

        if (LatLongHolder.isGpsOn()) {
            // GPS coordinates are used when GPS is on, otherwise the default ones. If either
            // coordinate is exactly 0, no location is sent. For example, latitude 40.5 and
            // longitude -3.7 give "40.5,-3.7,50".
            if ((LatLongHolder.getGpsLatitude() != 0) && (LatLongHolder.getGpsLongitude() != 0)) {
                String loc = LatLongHolder.getGpsLatitude() + "," + LatLongHolder.getGpsLongitude() + "," + 50;
                offerRequest.setLocation(loc);
            }

        } else {
            if ((LatLongHolder.getDefaultLatitude() != 0) && (LatLongHolder.getDefaultLongitude() != 0)) {
                String loc = LatLongHolder.getDefaultLatitude() + "," + LatLongHolder.getDefaultLongitude() + "," + 50;
                offerRequest.setLocation(loc);
            }
        }

        offerRequest.setAvailability(DATE_FORMAT.format(new Date()));
        // loginInfo must already be set; finishCreating assigns it just before calling here.
        offerRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        // Categories are asked for only when no category is chosen. The same category value is
        // also sent as the domain.
        offerRequest.setIncludeCategories(getCategory() == null);
        offerRequest.setDomain(getCategory());
        offerRequest.setSessionId(loginInfo.getSessionId());

        if ((searchText != null) && !searchText.isEmpty()) {
            offerRequest.setTextSearch(searchText);
        }

        // The second argument is false here and true in loadMoreOffers.
        jobManager.addJobInBackground(new FetchOffersJob(offerRequest, false, sharedPreferences));
    }


    private void refreshList() {

        errorMessage.setVisibility(View.GONE);

        (new SimpleBackgroundTask<LazyList<Offer>>((Activity) context) {
            @Override
            protected LazyList<Offer> onRun() {
                return OfferModel.getInstance().lazyLoadOffers();

            }

            protected void onSuccess(LazyList<Offer> result) {

                if (result != null && !result.isEmpty()) {
                    // Category data comes from the first offer only. It is passed to the activity
                    // and saved under "offersCategory" so a later empty result can reuse it.
                    String categories = (result.get(0)).getCategories();

                    if (categories != null && !categories.isEmpty()) {
                        ((OffersListingActivity) getActivity()).setAdapter(categories);
                        sharedPreferences.edit().putString("offersCategory", categories).commit();
                    }
                }

                offerAdapter.replaceLazyList(result);

                // Picks a message for an empty list. Offline gives the connection message;
                // otherwise an active search on a fresh load gives "no results"; anything else
                // gives the generic failure.
                if (result.size() == 0) {
                    if (!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                        errorMessage.setText(getResources().getString(R.string.internet_conn_failed_message));
                    } else if (searchText != null && !searchText.isEmpty() && !isDoingPagination) {
                        errorMessage.setText(getResources().getString(R.string.no_results_match));
                    } else {
                        errorMessage.setText(getResources().getString(R.string.offer_listing_fail));
                    }

                    errorMessage.setVisibility(View.VISIBLE);
                }

                // Re-applies the saved categories, so the activity's adapter is filled even when
                // this result was empty or had no categories.
                String cats = sharedPreferences.getString("offersCategory", "");
                if (cats != null && !cats.isEmpty()) {
                    ((OffersListingActivity) getActivity()).setAdapter(cats);
                }

            }
        }).execute();


    }


    /**
     * Reuses the request from the last loadOffers and only moves its start offset. For example,
     * nextStart 20 becomes "20". The scroll listener makes sure offerAttributes is non-null before
     * calling.
     */
    public void loadMoreOffers() {
        offerRequest.setStart(String.valueOf(offerAttributes.getNextStart()));
        jobManager.addJobInBackground(new FetchOffersJob(offerRequest, true, sharedPreferences));
    }

    /**
     * Re-reads the full stored list and replaces the adapter's list rather than appending the new
     * page. An empty or null read leaves the current rows in place.
     */
    private void addOffersToList() {
        progressBar.setVisibility(View.VISIBLE);
        (new SimpleBackgroundTask<LazyList<Offer>>((Activity) context) {
            @Override
            protected LazyList<Offer> onRun() {
                return OfferModel.getInstance().lazyLoadOffers();

            }

            protected void onSuccess(LazyList<Offer> result) {
                // Clears the paging lock set by the scroll listener so the next page can be
                // requested.
                isLoadingData = false;
                progressBar.setVisibility(View.GONE);

                if (result != null && !result.isEmpty()) {
                    String categories = (result.get(0)).getCategories();

                    if (categories != null && !categories.isEmpty()) {
                        ((OffersListingActivity) getActivity()).setAdapter(categories);
                    }

                    offerAdapter.replaceLazyList(result);
                }
            }
        }).execute();

    }


    @Override
    public void finishCreating() {

        // Login data must be read before loadOffers, which sends its affiliate code and session
        // id. The adapter is built afterwards with the same loginInfo.
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        loadOffers();

        offerAdapter = new OfferAdapter(inflatr, gridView, loginInfo, getNetwork(), sharedPreferences);

        gridView.setAdapter(offerAdapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10 plus 6 visible equals 16. With 16 items in total, the
                // last row is on screen.
                final int lastInScreen = firstVisibleItem + visibleItemCount;
                // onScroll fires many times; isLoadingData stops duplicate page requests until
                // the page's result arrives.
                if (!isLoadingData && (lastInScreen == totalItemCount)) {
                    // Pages only while the server has more. nextStart 40 with totalCount 40 stops
                    // requests.
                    if ((offerAttributes != null) && (offerAttributes.getNextStart() < offerAttributes.getTotalCount())) {
                        isLoadingData = true;
                        isDoingPagination = true;
                        loadMoreOffers();
                    }
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the fragment. Everything it needs is passed in once at
     * creation.
     */
    private static class OfferAdapter extends LazyListAdapter<Offer> {

        private final LayoutInflater layoutInflater;
        private final StaggeredGridView gridView;
        private final LoginInfo loginInfo;
        private final String networkRef;
        private final SharedPreferences preferences;

        public OfferAdapter(LayoutInflater layoutInflater, StaggeredGridView gridView, LoginInfo loginInfo, String networkRef, SharedPreferences preferences) {
            this.layoutInflater = layoutInflater;
            this.gridView = gridView;
            this.loginInfo = loginInfo;
            this.networkRef = networkRef;
            this.preferences = preferences;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and tagged with a holder; recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_view, viewGroup, false);
                holder = new ViewHolder(view, gridView);
            } else {
                holder = ViewHolder.getFromView(view, gridView);
            }

            holder.render(getItem(i));
            // The click handler is attached again on every bind, so a recycled view always opens
            // the offer it currently shows.
            addClickHandlerToView(view, getItem(i), loginInfo, networkRef);
            return view;
        }

        private void addClickHandlerToView(final View clickbleView, final Offer offer, final LoginInfo lInfo, final String networkValue) {
            clickbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Context ctx = clickbleView.getContext();

                    // Inactive members get an alert whose action sends a verification, instead of
                    // opening the offer details.
                    if (!lInfo.getIsActive()) {
                        FubocoAlertDialog alert = new FubocoAlertDialog(ctx);
                        alert.displayAlert(null,
                                ctx.getResources().getString(R.string.block_inactive_member_to_proceed_msg),
                                "OK",
                                null,
                                new FubocoVerificationSendDialogAction(networkValue, lInfo.getAffiliateCode(), lInfo.getEmailAddress(), preferences));

                    } else {
                        Intent intent = new Intent(ctx, OfferDetailsActivity.class);
                        intent.putExtra("listingAffiliateCode", offer.getListingAffiliate());
                        // Splits the server id at the first "::" and sends the rest. For example,
                        // "a::b::c" gives "b::c". An id without "::" gives a one-element array,
                        // and index 1 throws.
                        intent.putExtra("offerCode", (offer.getServerId().split("::", 2))[1]);
                        ctx.startActivity(intent);
                    }

                }
            });
        }

        /**
         * Kept in the row view's tag so lookups by id happen once per inflated view.
         */
        private static class ViewHolder {
            ListingItemViewWidget listItemView;
            StaggeredGridView gridView;
            /**
             * The border color resource is resolved once when the holder is built and applied on
             * every render.
             */
            int color;


            public ViewHolder(View view, StaggeredGridView gridView) {
                listItemView = (ListingItemViewWidget) view.findViewById(R.id.listItemView);

                view.setTag(this);
                this.gridView = gridView;
                this.color = view.getResources().getColor(R.color.offer_listing_title_background);
            }

            /**
             * A view whose tag isn't a holder gets a new one, which also tags the view.
             */
            public static ViewHolder getFromView(View view, StaggeredGridView gridView) {
                Object tag = view.getTag();
                if (tag instanceof ViewHolder) {
                    return ((ViewHolder) tag);
                }

                return new ViewHolder(view, gridView);
            }

            public void render(Offer offer) {
                listItemView.setName(offer.getName());
                listItemView.setTitle(offer.getTitle());

                // Images are sized to the grid's column width. A null or empty image clears the
                // background, so recycled rows don't keep an old picture.
                if ((offer.getImage() != null) && !offer.getImage().isEmpty()) {
                    listItemView.setBGImage(offer.getImage(), gridView.getColumnWidth());

                } else {
                    listItemView.setBGImage(null);
                }
                listItemView.setTopBorderColor(color);
            }
        }
    }

}
