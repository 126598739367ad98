/*
 * Lists events in a staggered grid, fetching them through background jobs and reading them back
 * from the local show store. finishCreating builds the request through loadEvents and queues a
 * FetchShowsJob. Results come back as EventBus events on the main thread, where
 * FetchedNewShowsEvent saves the paging attributes and then either reloads (refreshList) or
 * appends (addEventsToList); both re-read every "Event" show and replace the adapter's lazy list.
 * Scrolling to the last item queues the next page with loadMoreEvents, guarded by isLoadingData
 * and marked by isDoingPagination. finishCreating must follow onCreateView, since it uses the grid
 * and inflater set there.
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
import net.elnenix.apk.widget.ListingItemViewWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.EventDetailsActivity;
import net.elnenix.fuboco.activities.EventsListingActivity;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.dao.ShowModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.FubocoVerificationSendDialogAction;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.events.EmptyShowsEvent;
import net.elnenix.fuboco.events.FailedFetchedShows;
import net.elnenix.fuboco.events.FetchedNewShowsEvent;
import net.elnenix.fuboco.events.TriggeredNewShowsRequestEvent;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.FetchShowsJob;
import net.elnenix.fuboco.parcelable.ParcelableShow;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class EventsListingFragment extends LoginInitListingFragment {

    private StaggeredGridView gridView;
    /**
     * Keeps the scroll listener from queuing a second page fetch while one is pending. The page's
     * result clears it: addEventsToList, a failure or an empty page.
     */
    private boolean isLoadingData;
    private EventsAdapter eventsAdapter;
    /**
     * Paging data from the latest fetch result; its next start and total count drive
     * loadMoreEvents and the scroll listener's end-of-data check. It stays null until the first
     * FetchedNewShowsEvent, which keeps the listener from paging before then.
     */
    private AttributesHolder showrAttributes;
    private LayoutInflater layoutInflater;
    private LoginInfo loginInfo;
    private JobManager jobManager;
    /**
     * Taken from the inflated view in onCreateView and cast to Activity for the background tasks,
     * so that cast throws ClassCastException if the view's context is not an Activity.
     */
    private Context context;

    private ProgressBar progressBar;
    private TextView errorMessage;
    /**
     * Built fresh by loadEvents and reused by loadMoreEvents, which only changes its start, so
     * every page keeps the same location, date, category and search filters.
     */
    private ShowRequest showRequest;
    /**
     * Set by the scroll listener and cleared by loadEvents. While set, fetch results take the
     * append path, and full-reload error messages are suppressed.
     */
    private boolean isDoingPagination;
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMdd");
    private String category;
    private String searchText;
    private ListView navigationList;
    private boolean isShowingNavigation;

    /**
     * Starts true so the first onResume loads the stored list; set again when new data arrives
     * while the fragment is not visible.
     */
    private boolean dataDirty = true;

    private String categories="";
   
    public static synchronized  EventsListingFragment getInstance() {
        return new EventsListingFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View eventsListingView = inflater.inflate(
                R.layout.listing_page_gridview, container, false);

        context = eventsListingView.getContext();
        progressBar = (ProgressBar) eventsListingView.findViewById(R.id.progressBar);
        errorMessage = (TextView) eventsListingView.findViewById(R.id.errorMessage);
        navigationList = (ListView) eventsListingView.findViewById(R.id.navigationList);
        navigationList.setVisibility(View.GONE);
        gridView = (StaggeredGridView) eventsListingView
		        .findViewById(R.id.grid_view);
        layoutInflater = inflater;

        super.onCreateView(inflater, container, savedInstanceState);
        return eventsListingView;
	}

    public void displayNavigation(){
        navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "allEvents"));
        navigationList.setVisibility(View.VISIBLE);
        isShowingNavigation = true;
    }

    public void hideNavigationList(){
        navigationList.setVisibility(View.GONE);
        isShowingNavigation = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            // Ignore failures while unregistering
        }
    }
    
    /**
     * Shows the progress bar for any new request; outside pagination it also sets the
     * fetch-failure text, but does not change the message's visibility.
     */
    public void onEventMainThread(TriggeredNewShowsRequestEvent event) {
        // show progress on
        if (!isDoingPagination){
            errorMessage.setText(getResources().getString(R.string.event_listing_fetch_fail));
        }
	    progressBar.setVisibility(View.VISIBLE);
	}
    
    /**
     * The holder is saved before the list is updated because loadMoreEvents and the scroll
     * listener read it next.
     */
    public void onEventMainThread(FetchedNewShowsEvent event) {
        showrAttributes = event.getHolder();
        if(isDoingPagination){
            addEventsToList();
        } else {
            onUpdateEvent();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Clearing isLoadingData lets the scroll listener retry the page on a later scroll; the error
     * is shown only for a full load, so a failed page leaves the current list as it is.
     */
    public void onEventMainThread(FailedFetchedShows event) {
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
        if (!isDoingPagination) {
            errorMessage.setText(getResources().getString(R.string.event_listing_fetch_fail));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored list is still re-read and shown. refreshList hides the message synchronously
     * first, so the no-results message set here stays visible, though its later result may set the
     * text again if the store is empty.
     */
    public void onEventMainThread(EmptyShowsEvent event) {
        refreshList();
        progressBar.setVisibility(View.GONE);
        isLoadingData = false;
        if((searchText != null && !searchText.isEmpty()) && !isDoingPagination){
            errorMessage.setText(getResources().getString(R.string.no_results_match));
            errorMessage.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * When the fragment is not visible the reload is deferred to onResume through dataDirty.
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
     * Starts a fresh, non-paged query. Location comes from GPS when it is on and both coordinates
     * are non-zero, else from the default coordinates if both are non-zero, else none is set; a
     * coordinate of exactly 0 makes that source count as unset. GPS at 12.5, 77.6 gives
     * "12.5,77.6,50".
     */
    public void loadEvents() {
        // Latitude and longitude needs to be set here
        showRequest = new ShowRequest();
        isDoingPagination = false;
        if (LatLongHolder.isGpsOn()
                && LatLongHolder.getGpsLatitude() != 0
                && LatLongHolder.getGpsLongitude() != 0) {
            String loc = LatLongHolder.getGpsLatitude() + ","
                    + LatLongHolder.getGpsLongitude() + "," + 50;
            showRequest.setLocation(loc);
        } else if (LatLongHolder.getDefaultLatitude() != 0
                && LatLongHolder.getDefaultLongitude() != 0) {
            Log.d("events fragment Lat", LatLongHolder.getDefaultLatitude()
                    + "");
            Log.d("events Framnet Longt", LatLongHolder.getDefaultLongitude()
                    + "");
            String loc = LatLongHolder.getDefaultLatitude() + ","
                    + LatLongHolder.getDefaultLongitude() + "," + 50;
            showRequest.setLocation(loc);
        }
        // Availability is today's date as eight digits, year then month then day.
        showRequest.setAvailability(DATE_FORMAT.format(new Date()));
        showRequest.setType("Event");
        showRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
        // Categories are requested only when no category filter is set; with a category, the
        // filter is sent instead.
        showRequest.setIncludeCategories(getCategory() == null);
        showRequest.setCategory(getCategory());
        if(searchText != null && !searchText.isEmpty()){
            showRequest.setTextSearch(searchText);
        }

        Log.d("job manager", "jaob manager " + jobManager);

        // false marks this as the first page; loadMoreEvents queues the same job with true.
        jobManager.addJobInBackground(new FetchShowsJob(showRequest, false, sharedPreferences));
    }

    /**
     * Hides the message, reads every stored "Event" show off the main thread, then replaces the
     * adapter's list. The first show's categories go to the host activity and are cached under
     * "eventsCategory"; the cached value is applied again at the end, so the category adapter is
     * set even when the list is empty. The host must be an EventsListingActivity or the casts
     * throw ClassCastException.
     */
    private void refreshList() {
        errorMessage.setVisibility(View.GONE);
        new SimpleBackgroundTask<LazyList<Show>>((Activity) context) {
            @Override
            protected LazyList<Show> onRun() {
                return ShowModel.getInstance().lazyLoadShows("Event");
            }

            @Override
            protected void onSuccess(LazyList<Show> result) {
                if (result != null && !result.isEmpty()) {
                    categories =result.get(0).getCategories();
                    if (categories != null && !categories.isEmpty()) {
                        ((EventsListingActivity)getActivity()).setAdapter(categories);
                        sharedPreferences.edit().putString("eventsCategory",categories).commit();
                    }
                }
                eventsAdapter.replaceLazyList(result);
                // An empty list picks one message: no network first, then no results when
                // searching outside pagination, otherwise the generic fetch failure.
                if(result.size() == 0){
                    if(!FubocoApplication.getInstance().getNetworkUtil().isConnected()){
                        errorMessage.setText(getResources().getString(R.string.internet_conn_failed_message));
                    } else {
                        if((searchText != null && !searchText.isEmpty()) && !isDoingPagination){
                            errorMessage.setText(getResources().getString(R.string.no_results_match));
                        } else {
                            errorMessage.setText(getResources().getString(R.string.event_listing_fetch_fail));
                        }
                    }
                    errorMessage.setVisibility(View.VISIBLE);
                }
                String cats=sharedPreferences.getString("eventsCategory","");
                if(cats!=null&&!cats.isEmpty())
                    ((EventsListingActivity)getActivity()).setAdapter(cats);
            }
        }.execute();
    }

    /**
     * Reuses the request from loadEvents with only its start changed; a next start of 20 sends
     * "20". Needs an earlier loadEvents and a stored showrAttributes, the latter checked by the
     * scroll listener.
     */
    public void loadMoreEvents() {
        // Load more events for the pagination
        showRequest.setStart(String.valueOf(showrAttributes
                .getNextStart()));
        jobManager.addJobInBackground(new FetchShowsJob(showRequest, true,sharedPreferences));
    }
    
    /**
     * Re-reads the whole stored list, not just the new page, and swaps it in; unlike refreshList
     * it neither caches categories nor shows an empty-list message. isLoadingData is cleared only
     * once this read finishes, so no further page is queued before then.
     */
    private void addEventsToList(){
        new SimpleBackgroundTask<LazyList<Show>>((Activity) context) {
            @Override
            protected LazyList<Show> onRun() {
                return ShowModel.getInstance().lazyLoadShows("Event");
            }

            @Override
            protected void onSuccess(LazyList<Show> result) {
                isLoadingData=false;
                progressBar.setVisibility(View.GONE);
                if(result != null && !result.isEmpty()){
                    categories=result.get(0).getCategories();
                    if(categories!=null&& !categories.isEmpty())
                    ((EventsListingActivity)getActivity()).setAdapter(categories);
                }
                eventsAdapter.replaceLazyList(result);
            }
        }.execute();
    }

    /**
     * Uses the inherited sharedPreferences to get login info, which must be set before loadEvents
     * reads its affiliate code; the adapter and the paging scroll listener are attached after the
     * first load is queued.
     */
    @Override
    public void finishCreating() {
	    	jobManager = FubocoApplication.getInstance()
	                .getJobManager();
	        loginInfo = MultidomainUtil
	                .getLoginInfoFromPreferences(sharedPreferences);
	        loadEvents();
	        eventsAdapter = new EventsAdapter(gridView, layoutInflater, loginInfo,getNetwork(), sharedPreferences);
	        gridView.setAdapter(eventsAdapter);
	        
	        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                // Do nothing
	            }
	
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) {
	                    // Paging fires when the last visible item is the last item: first 14 with
	                    // 6 visible and 20 total gives 20 == 20. With a next start of 20 and a
	                    // total count of 45 the next page is queued; once next start reaches the
	                    // total, scrolling fetches nothing more.
	                    int lastInScreen = firstVisibleItem + visibleItemCount;
	                    if (!isLoadingData && (lastInScreen == totalItemCount)) {
	                        if (showrAttributes != null && (showrAttributes.getNextStart() < showrAttributes
	                                .getTotalCount())) {
	                            // Both flags are set before queuing, so a repeat scroll event
	                            // cannot queue the same page twice, and the result takes the
	                            // append path.
	                            isLoadingData = true;
	                            isDoingPagination = true;
	                            loadMoreEvents();
	                        }
	                }
	            }
	        });
    }
    
    /**
     * Static, so it holds no reference to the fragment; it gets what it needs through the
     * constructor and binds each grid cell to a Show.
     */
    private static class EventsAdapter extends LazyListAdapter<Show>{
    	private final LayoutInflater layoutInflater;
        private final StaggeredGridView gridView;
        private final LoginInfo loginInfo;
        private final  String networkRef;
        final private SharedPreferences preferences;

	    public EventsAdapter(StaggeredGridView gridView,
	            LayoutInflater layoutInflater, LoginInfo loginInfo,String networkRef, SharedPreferences preferences) {
	        this.layoutInflater = layoutInflater;
	        this.gridView = gridView;
	        this.loginInfo = loginInfo;
	        this.networkRef = networkRef;
	        this.preferences=preferences;
	    }

	    @Override
        public long getItemId(int position) {
            return 0;
        }

	    @Override
	    public View getView(int position, View view, ViewGroup viewGroup) {
	        // Reuses the holder stored in a recycled view's tag; a new click listener with a fresh
	        // ParcelableShow is attached on every bind, so a recycled cell opens its current show.
	        final ViewHolder holder;
	        if (view == null) {
	            view = layoutInflater.inflate(R.layout.adapter_view, viewGroup,
	                    false);
	            holder = new ViewHolder(view, gridView);
	        } else {
	            holder = ViewHolder.getFromView(view, gridView);
	        }

	        holder.render(getItem(position));
	        addClickHandlerToView(view, new ParcelableShow(getItem(position)),
	                loginInfo,networkRef);
	        return view;
	    }

	    private void addClickHandlerToView(final View clickbleView,
	            final ParcelableShow parcelableShow, final LoginInfo lInfo,final String networkValue) {
	        clickbleView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                final Context ctx = clickbleView.getContext();
	                // Inactive members get an alert whose action, a
	                // FubocoVerificationSendDialogAction, is built from the network value,
	                // affiliate code, email and preferences; active members open the details
	                // screen with the show as the "parcelableShow" extra.
	                if (!lInfo.getIsActive()) {
	                    FubocoAlertDialog alert = new FubocoAlertDialog(ctx);
	                    alert.displayAlert(
	                            null,
	                            ctx.getResources().getString(
	                                    R.string.block_inactive_member_to_proceed_msg),
	                                    "OK", null, new FubocoVerificationSendDialogAction(networkValue,lInfo.getAffiliateCode(),lInfo.getEmailAddress(),preferences));
	                } else {
	                    Intent intent = new Intent(ctx,
	                            EventDetailsActivity.class);
	                    intent.putExtra("parcelableShow",
	                            parcelableShow);
	                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    ctx.startActivity(intent);
	                }
	            }
	        });
	    }

	    /**
	     * Caches the item widget, grid and title border colour for one cell view, storing itself
	     * as the view's tag so getFromView can find it again.
	     */
	    private static class ViewHolder {
	        int color;
	        ListingItemViewWidget listItemView;
	        StaggeredGridView gridView;

	        public ViewHolder(View view, StaggeredGridView gridView) {
	            listItemView = (ListingItemViewWidget) view
	                    .findViewById(R.id.listItemView);
	            view.setTag(this);

	            // set gridView
	            this.gridView = gridView;
	            color = view.getResources().getColor(
	                    R.color.events_listing_title_background);
	        }

	        public static ViewHolder getFromView(View view, StaggeredGridView gridView) {
	            Object tag = view.getTag();
	            if (tag instanceof ViewHolder) {
	                return (ViewHolder) tag;
	            }
	            // A missing tag or one of another type gets a new holder, which also re-tags the
	            // view.
	            return new ViewHolder(view, gridView);

	        }

	        public void render(Show show) {
	            listItemView.setName(show.getName());
	            listItemView.setTitle(show.getTitle());
	            // Images load at the grid's column width; a null or empty image clears the
	            // background, so a recycled cell shows no old picture.
	            if (show.getImage() != null && !show.getImage().isEmpty()) {
	                listItemView.setBGImage(show.getImage(),
	                        gridView.getColumnWidth());
	            } else {
	                listItemView.setBGImage(null);
	            }
	            listItemView.setRightTopBigtext(show.getDay());
	            listItemView.setRightTopSmallText(show.getMonth());

	            // LinkedHashMap keeps insertion order, so rows appear as By, Venue, From; null or
	            // empty fields are left out, so a show with only a venue gets one row.
	            Map<String, String> values = new LinkedHashMap<String, String>();
	            if (show.getParticipants() != null
	                    && !show.getParticipants().isEmpty()) {
	                values.put("By", show.getParticipants());
	            }
	            if (show.getVenue() != null && !show.getVenue().isEmpty()) {
	                values.put("Venue", show.getVenue());
	            }
	            if (show.getTiming() != null && !show.getTiming().isEmpty()) {
	                values.put("From", show.getTiming());
	            }
	            listItemView.setBottomTextViews(values);
	            listItemView.setTopBorderColor(color);
	        }
	    }
    }
}
