/*
 * Shows search results for shows, offers, workshops and mobile-store units in a staggered grid,
 * and pages in more as the user scrolls. finishCreating builds the three request objects from the
 * stored login info and today's date, and starts a background FetchShowsOrOffersJob only when
 * search text is set. Results come back as EventBus events handled on the main thread; these store
 * the paging attributes and reload the grid from ShowOrOfferModel in a background task. The scroll
 * listener, the isLoadingData flag and the event handlers work together so only one page job runs
 * at a time. HomeFeedAdapter draws each item by its type and opens the matching details screen
 * when it is tapped.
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
import java.util.LinkedHashMap;
import java.util.Map;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListingItemViewWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.EventDetailsActivity;
import net.elnenix.fuboco.activities.MobileStoreDetailsActivity;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.activities.WorkshopInternshipDetailsActivity;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.ShowOrOffer;
import net.elnenix.fuboco.dao.ShowOrOfferModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.FubocoVerificationSendDialogAction;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.events.EmptyShowsOrOffersEvent;
import net.elnenix.fuboco.events.FailedFetchShowsOrOffersEvent;
import net.elnenix.fuboco.events.FetchedNewShowsOrOffersEvent;
import net.elnenix.fuboco.events.TriggeredShowsOrOffersRequestEvent;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.FetchShowsOrOffersJob;
import net.elnenix.fuboco.parcelable.ParcelableShowOrOffer;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class HomeFeedSearchFragment extends LoginInitListingFragment {

    /**
     * Static, so it is shared by every instance and read by the static ViewHolder; it is set in
     * onCreateView from the inflated view and must be an Activity, because refreshList and
     * addShowsOrOffersToList cast it.
     */
    private static Context context;
    /**
     * Formats the current day as eight digits, year then month then day, for the availability
     * field of each request.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private HomeFeedAdapter homeFeedAdapter;
    private View homefeedView;
    private StaggeredGridView gridView;
    private LayoutInflater inflater;
    private JobManager jobManager;
    private LoginInfo loginInfo;
    private ProgressBar progressBar;
    private TextView errorMessage;
    private ShowRequest showRequest;
    private OfferRequest offerRequest;
    /**
     * True while a page job or its list reload is in progress; the scroll listener checks it
     * before queueing another page.
     */
    private boolean isLoadingData;
    /**
     * Once set by the scroll listener, FetchedNewShowsOrOffersEvent takes the paging path
     * (addShowsOrOffersToList) instead of onUpdateEvent.
     */
    private boolean isDoingPagination;
    /**
     * Starts true so the first onResume loads whatever ShowOrOfferModel already holds; set again
     * when results arrive while the fragment is not visible.
     */
    private boolean dataDirty = true;
    /**
     * Paging state from the last FetchedNewShowsOrOffersEvent; null until the first result
     * arrives, which keeps the scroll listener from paging before then.
     */
    private AttributesHolder offerAttributes;
    private AttributesHolder showAttributes;
    private AttributesHolder mobileStoreAttributes;
    private ListView navigationList;
    private boolean isShowingNavigation;
    private String searchText;

    private MobileStoreRequest mobileStoreRequest;

    public OfferRequest getOfferRequest() {
        return offerRequest;
    }

    public ShowRequest getShowRequest() {
        return showRequest;
    }

    public MobileStoreRequest getMobileStoreRequest() {
        return mobileStoreRequest;
    }

    public TextView getErrorMessage() {
        return errorMessage;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Each call returns a new fragment; no instance is cached.
     */
    public static synchronized HomeFeedSearchFragment getInstance() {
        return new HomeFeedSearchFragment();
    }

    public boolean isShowingNavigation() {
        return isShowingNavigation;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public Context getContext() {
        return context;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Inflates the grid layout and keeps the inflater, the grid and the static context for
     * finishCreating, which reads homefeedView and gridView and so needs this method to have run
     * first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        homefeedView = inflater.inflate(
                R.layout.listing_page_gridview, container, false);
        context = homefeedView.getContext();
        this.inflater = inflater;
        gridView = (StaggeredGridView) homefeedView.findViewById(R.id.grid_view);
        super.onCreateView(this.inflater, container, savedInstanceState);
        return homefeedView;
    }

    /**
     * Sets up the adapter and the shared request state. The three requests get the same
     * availability date, affiliate code and session id from the stored login info. The
     * mobile-store request also gets unit type "product" and currency "INR".
     */
    public void finishCreating() {
        jobManager = FubocoApplication.getInstance().getJobManager();
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        homeFeedAdapter = new HomeFeedAdapter(gridView, inflater, loginInfo, getNetwork(), sharedPreferences);
        offerRequest = new OfferRequest();
        showRequest = new ShowRequest();
        mobileStoreRequest = new MobileStoreRequest();
        offerRequest.setAvailability(DATE_FORMAT.format(new Date()));
        showRequest.setAvailability(DATE_FORMAT.format(new Date()));
        mobileStoreRequest.setAvailability(DATE_FORMAT.format(new Date()));
        offerRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        showRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        mobileStoreRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        offerRequest.setSessionId(loginInfo.getSessionId());
        showRequest.setSessionId(loginInfo.getSessionId());
        mobileStoreRequest.setSessionId(loginInfo.getSessionId());
        mobileStoreRequest.setUnitType("product");
        mobileStoreRequest.setCurrency("INR");
        // A null or empty search text leaves textSearch unset on all three requests.
        if (searchText != null && ! searchText.isEmpty()) {
            offerRequest.setTextSearch(searchText);
            showRequest.setTextSearch(searchText);
            mobileStoreRequest.setTextSearch(searchText);
        }
        progressBar = (ProgressBar) homefeedView.findViewById(R.id.progressBar);
        errorMessage = (TextView) homefeedView.findViewById(R.id.errorMessage);
        navigationList = (ListView) homefeedView.findViewById(R.id.navigationList);
        // The navigation list starts hidden; displayNavigation shows it.
        navigationList.setVisibility(View.GONE);
        gridView.setAdapter(homeFeedAdapter);
        // No fetch runs without search text; the grid then shows only what refreshList loads from
        // the model on resume.
        if (searchText != null && !searchText.isEmpty()) {
            startShowsOrOffersJob();
            }
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging needs the last visible item to be the last item: for example, with
                // firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16, lastInScreen is
                // 16 and equals the total.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                boolean shouldShowOffers = false;
                boolean shouldShowShows = false;
                boolean shouldShowMobileStores = false;
                // A source still has pages left when its next start is below its total; for
                // example, nextStart 20 with totalCount 45 allows another page.
                if (offerAttributes != null && offerAttributes.getNextStart() < offerAttributes.getTotalCount()) {
                    shouldShowOffers = true;
                }
                if (showAttributes != null && showAttributes.getNextStart() < showAttributes.getTotalCount()) {
                    shouldShowShows = true;
                }
                if (mobileStoreAttributes != null && mobileStoreAttributes.getNextStart() < mobileStoreAttributes.getTotalCount()) {
                    shouldShowMobileStores = true;
                }
                // isLoadingData keeps repeated onScroll calls at the bottom from queueing
                // duplicate page jobs; it is cleared when the paged list has been reloaded in
                // addShowsOrOffersToList, or when the page fails or comes back empty.
                if (!isLoadingData && (lastInScreen == totalItemCount && (shouldShowOffers || shouldShowShows || shouldShowMobileStores))) {
                    isLoadingData = true;
                    isDoingPagination = true;
                    loadMoreShowsOrOffers();
                }
            }
        });
    }

    /**
     * Builds a new NavigationAdapter from the menu list on each call, tagged "homeFeed", and
     * records that navigation is showing.
     */
    public void displayNavigation() {
        navigationList.setAdapter(new NavigationAdapter(context,
                MultidomainUtil.getMenuList(context), "homeFeed"));
        navigationList.setVisibility(View.VISIBLE);
        isShowingNavigation = true;
    }

    public void hideNavigationList() {
        navigationList.setVisibility(View.GONE);
        isShowingNavigation = false;
    }

    /**
     * Unregisters from the EventBus only when registered, and ignores any Throwable so teardown
     * goes on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Throwable t) {
            // this may crash if registration did not go through. just be safe
        }
    }

    /**
     * Stores all three paging holders from the event. These are then read by the scroll listener
     * and by loadMoreShowsOrOffers.
     */
    public void onEventMainThread(FetchedNewShowsOrOffersEvent event) {
        offerAttributes = event.getOfferAttributes();
        showAttributes = event.getShowAttributes();
        mobileStoreAttributes = event.getMobileStoreAttributes();
        progressBar.setVisibility(View.GONE);
        if (isDoingPagination) {
            addShowsOrOffersToList();
        } else {
            onUpdateEvent();
        }
    }

    /**
     * Clearing isLoadingData lets the next scroll to the bottom retry the page.
     */
    public void onEventMainThread(FailedFetchShowsOrOffersEvent event){
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
    }

    public void onEventMainThread(TriggeredShowsOrOffersRequestEvent event){
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the loading flag so scrolling can request again, and shows the no-results text;
     * startShowsOrOffersJob hides that text on the next search.
     */
    public void onEventMainThread(EmptyShowsOrOffersEvent event){
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(context.getResources().getString(R.string.no_results_match));
    }

    /**
     * When the fragment is hidden, the reload waits until onResume by marking the data dirty.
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
     * Sets the location on the show and offer requests only. The mobile-store request gets none.
     * GPS coordinates are used when GPS is on and both values are non-zero; otherwise the default
     * coordinates are used if both are non-zero; otherwise any earlier location stays. The string
     * is latitude, longitude and 50 joined by commas, for example "12.5,77.25,50".
     */
    private void startShowsOrOffersJob() {
        if (LatLongHolder.isGpsOn() && LatLongHolder.getGpsLatitude() != 0.0 && LatLongHolder.getGpsLongitude() != 0.0) {
            String loc = LatLongHolder.getGpsLatitude() + "," + LatLongHolder.getGpsLongitude() + ",50";
            showRequest.setLocation(loc);
            offerRequest.setLocation(loc);
        } else if (LatLongHolder.getDefaultLatitude() != 0.0 && LatLongHolder.getDefaultLongitude() != 0.0) {
            String loc = LatLongHolder.getDefaultLatitude() + "," + LatLongHolder.getDefaultLongitude() + ",50";
            showRequest.setLocation(loc);
            offerRequest.setLocation(loc);
        }
        errorMessage.setVisibility(View.GONE);
        // The false flag marks this as the first fetch; loadMoreShowsOrOffers passes true for
        // pages.
        jobManager.addJobInBackground(new FetchShowsOrOffersJob(showRequest, offerRequest, mobileStoreRequest, false,sharedPreferences));
    }

    /**
     * Runs lazyLoadShowsOrOffers off the main thread and swaps the result into the adapter; the
     * grid shows the whole stored list rather than adding to it.
     */
    public void refreshList() {
        new SimpleBackgroundTask<LazyList<ShowOrOffer>>((Activity) context) {
            @Override
            protected LazyList<ShowOrOffer> onRun() {
                return ShowOrOfferModel.getInstance().lazyLoadShowsOrOffers();
            }

            @Override
            protected void onSuccess(LazyList<ShowOrOffer> result) {
                homeFeedAdapter.replaceLazyList(result);
            }
        }.execute();
    }

    /**
     * GPS coordinates are used here whenever both are non-zero, whether or not GPS is reported on,
     * and no default fallback applies. The start offsets come from the paging holders, so each of
     * the three must already be set by a fetched event.
     */
    private void loadMoreShowsOrOffers() {
        if (LatLongHolder.getGpsLatitude() != 0.0 && LatLongHolder.getGpsLongitude() != 0.0) {
            String loc = LatLongHolder.getGpsLatitude() + "," + LatLongHolder.getGpsLongitude() + ",50";
            offerRequest.setLocation(loc);
            showRequest.setLocation(loc);
        }
        // Starts are sent as strings; for example, a nextStart of 20 becomes "20".
        offerRequest.setStart(String.valueOf(offerAttributes.getNextStart()));
        showRequest.setStart(String.valueOf(showAttributes.getNextStart()));
        mobileStoreRequest.setStart(String.valueOf(mobileStoreAttributes.getNextStart()));
        // The mobile-store request is passed to the job only when the app context supports mobile
        // stores; otherwise the job gets null for it.
        MobileStoreRequest mobileStoreRequestForJob = null;
        if (MultidomainUtil.supportMobileStores(getActivity().getApplicationContext())) {
            mobileStoreRequestForJob = getMobileStoreRequest();
        }
        jobManager.addJobInBackground(new FetchShowsOrOffersJob(showRequest,offerRequest,
                mobileStoreRequestForJob, true, sharedPreferences));
    }

    /**
     * Same reload as refreshList, but it also clears isLoadingData and hides the progress bar once
     * the list is swapped in, which allows the next page.
     */
    private void addShowsOrOffersToList() {
        new SimpleBackgroundTask<LazyList<ShowOrOffer>>((Activity) context) {
            @Override
            protected LazyList<ShowOrOffer> onRun() {
                return ShowOrOfferModel.getInstance().lazyLoadShowsOrOffers();
            }

            @Override
            protected void onSuccess(LazyList<ShowOrOffer> result) {
                isLoadingData = false;
                progressBar.setVisibility(View.GONE);
                homeFeedAdapter.replaceLazyList(result);
            }
        }.execute();
    }
    /**
     * Binds ShowOrOffer items from a lazy list to grid cells and attaches a click handler to each
     * cell.
     */
    private static class HomeFeedAdapter extends LazyListAdapter<ShowOrOffer> {
        private final LayoutInflater layoutInflater;
        private final StaggeredGridView gridView;
        private final LoginInfo loginInfo;
        private final String networkRef;
        private final SharedPreferences preferences;

        public HomeFeedAdapter(StaggeredGridView gridView,
                               LayoutInflater layoutInflater, LoginInfo loginInfo, String networkRef, SharedPreferences preferences) {
            this.layoutInflater = layoutInflater;
            this.gridView = gridView;
            this.loginInfo = loginInfo;
            this.networkRef = networkRef;
            this.preferences = preferences;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the ViewHolder kept in the recycled view's tag. Each bind sets a new click
         * listener built from a fresh ParcelableShowOrOffer, so a recycled cell always opens its
         * current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_view,
                        parent, false);
                holder = new ViewHolder(convertView, gridView);
            } else {
                holder = ViewHolder.getFromView(convertView, gridView);
            }
            holder.render(getItem(position));
            addClickHandlerToView(convertView, new ParcelableShowOrOffer(getItem(position)), loginInfo, networkRef);
            return convertView;
        }

        /**
         * Inactive members get an alert with a verification-send action and no navigation. Active
         * members are routed by type, compared without case. A type that matches none of the four
         * branches does nothing on tap.
         */
        private void addClickHandlerToView(final View clickbleView, final ParcelableShowOrOffer pSOO,
                                           final LoginInfo lInfo, final String networkValue) {
            clickbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = clickbleView.getContext();
                    if (!lInfo.getIsActive()) {
                        FubocoAlertDialog alert = new FubocoAlertDialog(ctx);
                        alert.displayAlert(
                                null,
                                ctx.getResources().getString(R.string.block_inactive_member_to_proceed_msg),
                                "OK", null,
                                new FubocoVerificationSendDialogAction(networkValue,
                                        lInfo.getAffiliateCode(), lInfo
                                        .getEmailAddress(),preferences));
                    } else {

                        // Event and workshop screens receive the whole parcelable item under
                        // "parcelableShowOrOffer".
                        if (pSOO.getType().equalsIgnoreCase("Event")) {
                            Intent intent = new Intent(ctx, EventDetailsActivity.class);
                            intent.putExtra("parcelableShowOrOffer", pSOO);
                            ctx.startActivity(intent);
                        } else if(pSOO.getType().equalsIgnoreCase("Workshop & Internship")){
                            Intent intent = new Intent(ctx, WorkshopInternshipDetailsActivity.class);
                            intent.putExtra("parcelableShowOrOffer", pSOO);
                            ctx.startActivity(intent);
                        } else if(pSOO.getType().equalsIgnoreCase("OFFER")){
                            Intent intent = new Intent(ctx, OfferDetailsActivity.class);
                            String serverId = pSOO.getServerId();
                            // The offer code is what follows the first "::" in the server id. For
                            // example, "A::B::C" gives "B::C", because the limit of 2 keeps later
                            // separators. The id must contain "::" for result[1] to exist.
                            String[] result = serverId.split("::", 2);
                            intent.putExtra("listingAffiliateCode", pSOO.getListingAffiliate());
                            intent.putExtra("offerCode", result[1]);
                            ctx.startActivity(intent);
                        } else if(pSOO.getType().equalsIgnoreCase("Mobile Store")){
                            // Mobile-store screens get the raw server id as the unit code, plus
                            // the listing affiliate and the name.
                            Intent intent = new Intent(ctx, MobileStoreDetailsActivity.class);
                            intent.putExtra("listingAffiliateCode", pSOO.getListingAffiliate());
                            intent.putExtra("unitCode", pSOO.getServerId());
                            intent.putExtra("unitName", pSOO.getName());
                            ctx.startActivity(intent);
                        }
                    }
                }
            });
        }
        /**
         * Caches the item widget and the four type colours so they are not looked up again when a
         * cell is rebound.
         */
        private static class ViewHolder {
            ListingItemViewWidget listItemView;
            StaggeredGridView gridView;
            int offerColor;
            int eventColor;
            int workshopColor;
            int msColor;

            public ViewHolder(View view, StaggeredGridView gridView) {
                listItemView = (ListingItemViewWidget) view
                        .findViewById(R.id.listItemView);
                // Storing the holder in the view's tag is what lets getFromView find it when the
                // view is recycled.
                view.setTag(this);
                this.gridView = gridView;
                offerColor = view.getContext().getResources().getColor(R.color.offer_listing_title_background);
                eventColor = view.getContext().getResources().getColor(R.color.events_listing_title_background);
                workshopColor = view.getContext().getResources().getColor(R.color.workshop_internship_listing_title_background);
                msColor = view.getContext().getResources().getColor(R.color.mobile_store_title_background);
            }

            /**
             * Falls back to building a new holder when the tag is missing or of another type.
             */
            public static ViewHolder getFromView(View view,
                                                 StaggeredGridView gridView) {
                Object tag = view.getTag();
                if (tag instanceof ViewHolder)
                    return (ViewHolder) tag;
                return new ViewHolder(view, gridView);
            }


            /**
             * Sets the fields common to every type. A null or empty image clears the background;
             * otherwise the image is sized to the grid's column width.
             */
            public void setValuesToProduct(ShowOrOffer soo, int colour) {
                listItemView.setName(soo.getName());
                listItemView.setTitle(soo.getType());
                if (soo.getImage() == null || soo.getImage().isEmpty()) {
                    listItemView.setBGImage(null);
                } else {
                    listItemView.setBGImage(soo.getImage(), gridView.getColumnWidth());
                }
                listItemView.setTopBorderColor(colour);
            }

            /**
             * Each branch resets every right-top and bottom field it uses, so a recycled widget
             * keeps no values from an item of another type.
             */
            public void render(ShowOrOffer showOrOffer) {
                if (showOrOffer.getType().equalsIgnoreCase("OFFER")) {
                    setValuesToProduct(showOrOffer, offerColor);
                    listItemView.setRightTopBigtext(null);
                    listItemView.setRightTopSmallText(null);
                    Map<String, String> values = new LinkedHashMap<String, String>();
                    listItemView.setBottomTextViews(values);

                } else if (showOrOffer.getType().equalsIgnoreCase("Mobile Store")){
                    setValuesToProduct(showOrOffer, msColor);
                    listItemView.setRightTopBigtext(null);
                    listItemView.setRightTopSmallText(null);
                    // The price is truncated to an integer after the rupee string and a space; for
                    // example, 499.99 is shown as 499.
                    listItemView.setRightTopPricetext(context.getResources().getString(R.string.rs) +" "+Double.valueOf(showOrOffer.getPrice()).intValue());
                    listItemView.setRightTopPriceBGColor(msColor);
                    Map<String, String> values = new LinkedHashMap<String, String>();
                    listItemView.setBottomTextViews(values);
                } else {
                    if (showOrOffer.getType().equalsIgnoreCase("Event")) {
                        setValuesToProduct(showOrOffer, eventColor);
                    } else if(showOrOffer.getType().equalsIgnoreCase("Workshop & Internship")){
                        setValuesToProduct(showOrOffer, workshopColor);
                    }
                    listItemView.setRightTopBigtext(showOrOffer.getDay());
                    listItemView.setRightTopSmallText(showOrOffer.getMonth());
                    // A LinkedHashMap keeps the order By, Venue, From; a null or empty value
                    // leaves its line out.
                    Map<String, String> values = new LinkedHashMap<String, String>();

                    if ((showOrOffer.getParticipants() != null) && !showOrOffer.getParticipants().isEmpty()) {
                        values.put("By", showOrOffer.getParticipants());
                    }
                    if ((showOrOffer.getVenue() != null) && !showOrOffer.getVenue().isEmpty()) {
                        values.put("Venue", showOrOffer.getVenue());
                    }
                    if ((showOrOffer.getTiming() != null) && !showOrOffer.getTiming().isEmpty()) {
                        values.put("From", showOrOffer.getTiming());
                    }
                    listItemView.setBottomTextViews(values);
                }
            }
        }
    }
}
