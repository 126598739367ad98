/*
 * Lists workshop and internship shows in a staggered grid, fetching them through background jobs
 * and reading them back from a local show model. finishCreating reads the login info, starts the
 * first fetch with loadWorkshops, installs the adapter and adds a scroll listener that asks for
 * further pages. The onEventMainThread handlers react to fetch outcomes: a fresh fetch calls
 * refreshList, or marks the data dirty when the fragment is not visible, and a paginated fetch
 * calls addWorkshopsToList. Both paths reload the full stored list and swap it into the adapter.
 * The isLoadingData and isDoingPagination flags are shared between the scroll listener and the
 * handlers to hold back repeat page requests and to keep error text out of pagination.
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
import net.elnenix.fuboco.activities.WorkshopInternshipDetailsActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;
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

public class WorkshopsAndInternshipsFragment extends LoginInitListingFragment {

	private LayoutInflater inflatr;
	private StaggeredGridView gridView;
	private WorkshopsAdapter workshopsAdapter;
	/**
	 * Starts true so the first onResume reloads from the local store, and is set again when a
	 * fetch completes while the fragment is hidden.
	 */
	private boolean dataDirty = true;
	private Context context;
	/**
	 * Renders today's date as four-digit year, two-digit month and two-digit day, with no
	 * separators, for the request's availability filter.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	private JobManager jobManager;
	private ShowRequest showRequest;
	private ProgressBar progressBar;
	private TextView errorMessage;
	private String category;
	private String searchText;
	private ListView navigationList;
	private boolean isShowingNavigation;
	private String categories = "";
	private boolean isDoingPagination;
	private boolean isLoadingData;
	/**
	 * Paging data from the last successful fetch event; it stays null until one arrives, and the
	 * scroll listener checks for that before paging.
	 */
	private AttributesHolder showrAttributes;
	private LoginInfo loginInfo;

	/**
	 * Builds a new fragment on every call; nothing is cached.
	 */
	public synchronized static WorkshopsAndInternshipsFragment getInstance() {
		return new WorkshopsAndInternshipsFragment();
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
		View workshopsListingView = inflater.inflate(R.layout.listing_page_gridview,
				container, false);
		// This context is later cast to Activity for the background tasks, so the view must be
		// inflated inside an Activity.
		context = workshopsListingView.getContext();
		jobManager = FubocoApplication.getInstance().getJobManager();
		inflatr = inflater;
		progressBar = (ProgressBar) workshopsListingView.findViewById(R.id.progressBar);
		errorMessage = (TextView) workshopsListingView.findViewById(R.id.errorMessage);
		navigationList = (ListView) workshopsListingView.findViewById(R.id.navigationList);
		navigationList.setVisibility(View.GONE);
		gridView = (StaggeredGridView)workshopsListingView.findViewById(R.id.grid_view);

		super.onCreateView(inflater, container, savedInstanceState);
		return workshopsListingView;
	}

	/**
	 * Fills the side list with the menu entries under the "workshopsAndInternships" key; the
	 * isShowingNavigation flag lets callers toggle between show and hide.
	 */
	public void displayNavigation() {
		navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "workshopsAndInternships") );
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
		// Any Throwable from unregistering is swallowed, so a failure here never escapes
		// onDestroy.
		try {
			EventBus.getDefault().unregister(this);
		} catch(Throwable t) {
		}
	}

	public void onEventMainThread(FetchedNewShowsEvent event) {
		// Stored before branching because loadMoreWorkshops and the scroll listener read the next
		// start and total count from it.
		showrAttributes = event.getHolder();
		if(isDoingPagination) {
			addWorkshopsToList();
		} else {
			onUpdateEvent();
		}
		progressBar.setVisibility(View.GONE);
	}

	public void onEventMainThread(TriggeredNewShowsRequestEvent event) {
		if(!isDoingPagination) {
			// Presets the failure text for first-page loads but leaves its visibility unchanged.
			errorMessage.setText(getResources().getString(R.string.workshop_listing_fetch_fail));
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(FailedFetchedShows ignored) {
		progressBar.setVisibility(View.GONE);
		// Clearing the flag lets the scroll listener request the same page again.
		isLoadingData = false;
		if(!isDoingPagination) {
			errorMessage.setText(getResources().getString(R.string.workshop_listing_fetch_fail));
			errorMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty fetch still reloads the stored list; the "no results" text is shown only for a
	 * non-paginated search with a non-empty search text.
	 */
	public void onEventMainThread(EmptyShowsEvent event) {
		refreshList();
		progressBar.setVisibility(View.GONE);
		isLoadingData = false;
		if(searchText != null && !searchText.isEmpty() && !isDoingPagination) {
			errorMessage.setText(getResources().getString(R.string.no_results_match));
			errorMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes at once when visible; otherwise the reload is deferred to onResume through
	 * dataDirty.
	 */
	private void onUpdateEvent() {
		if(isVisible()){
			refreshList();
		} else {
			dataDirty = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(dataDirty) {
			refreshList();
			dataDirty = false;
		} 
	}

	/**
	 * Starts a first-page request and resets pagination. The location is "lat,long,50": GPS is
	 * used only when it is on and both coordinates are non-zero, then the default coordinates if
	 * both are non-zero, else no location is set. For example, GPS on at 12.9 and 77.6 gives
	 * "12.9,77.6,50".
	 */
	public void loadWorkshops() {
		showRequest = new ShowRequest();
		isDoingPagination = false;
		String loc;
		if(LatLongHolder.isGpsOn() && LatLongHolder.getGpsLatitude() != 0.0
				&& LatLongHolder.getGpsLongitude() != 0.0) {
			loc = LatLongHolder.getGpsLatitude() + "," + LatLongHolder.getGpsLongitude() + ",50";
			showRequest.setLocation(loc);
		} else if(LatLongHolder.getDefaultLatitude() != 0.0
				&& LatLongHolder.getDefaultLongitude() != 0.0) {
			loc = LatLongHolder.getDefaultLatitude() + "," + LatLongHolder.getDefaultLongitude() + ",50";
			showRequest.setLocation(loc);
		}
		showRequest.setAvailability(DATE_FORMAT.format(new Date()));
		showRequest.setType("Workshop & Internship");
		// Needs loginInfo, so finishCreating loads it before calling this method.
		showRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
		// Categories are requested only when no category filter is set.
		showRequest.setIncludeCategories(this.getCategory() == null);
		showRequest.setCategory(this.getCategory());
		
		// A null or empty search text leaves the text search unset.
		if(searchText != null && !searchText.isEmpty()) {
			showRequest.setTextSearch(searchText);
		}
		// loadMoreWorkshops passes true for this flag; this first-page fetch passes false.
		jobManager.addJobInBackground(new FetchShowsJob(showRequest, false, sharedPreferences));
	}

	/**
	 * Loads every stored workshop and internship show off the main thread, then updates the
	 * category menu, the adapter and the error text on success.
	 */
	private void refreshList() {
		errorMessage.setVisibility(View.GONE);
		
		new SimpleBackgroundTask<LazyList<Show>>((Activity)context) {
			@Override
			protected LazyList<Show> onRun() {
				return ShowModel.getInstance().lazyLoadShows("Workshop & Internship");
			}

			@Override
			protected void onSuccess(LazyList<Show> result) {
				if(result!=null && !result.isEmpty()){
					// Only the first show's category string is used; it is saved to preferences so
					// later refreshes can restore the menu even when the list comes back empty.
					categories = result.get(0).getCategories();
					if(categories!=null && !categories.isEmpty()){
						((WorkshopsAndInternshipsListingActivity)getActivity()).setAdapter(categories); 
						sharedPreferences.edit().putString("workshopAndInternshipCategory", categories).commit();
					} 
				}
				
				// Replaces the whole adapter list rather than appending to it.
				workshopsAdapter.replaceLazyList(result);				
				// For an empty list the message is chosen in order: no network connection, then a
				// search that matched nothing, else the generic fetch failure.
				if (result.size()==0) {
					if(!FubocoApplication.getInstance().getNetworkUtil().isConnected()){
						errorMessage.setText(getResources().getString(R.string.internet_conn_failed_message));
					}
					else if(searchText != null && !searchText.isEmpty() && !isDoingPagination) {
						errorMessage.setText(getResources().getString(R.string.no_results_match));
					} else {
						errorMessage.setText(getResources().getString(R.string.workshop_listing_fetch_fail));
					}
					errorMessage.setVisibility(View.VISIBLE);
				} 
				// The menu is set again from the saved value, so a category string saved by an
				// earlier refresh still applies when this result has none.
				String cats = sharedPreferences.getString("workshopAndInternshipCategory", "");
				if(cats!=null && !cats.isEmpty()){
					((WorkshopsAndInternshipsListingActivity)getActivity()).setAdapter(cats); 
				} 
			}
		}.execute();
	}
	
	/**
	 * Reuses the last request and changes only its start offset to the next start reported by the
	 * previous fetch.
	 */
	public void loadMoreWorkshops() {
		showRequest.setStart(String.valueOf(showrAttributes.getNextStart()));
		jobManager.addJobInBackground(new FetchShowsJob(showRequest, true, sharedPreferences));
	}

	/**
	 * The pagination path also reloads the full stored list. It clears isLoadingData so the next
	 * page can be requested, and unlike refreshList it does not save categories.
	 */
	private void addWorkshopsToList() {
		new SimpleBackgroundTask<LazyList<Show>>((Activity)context) {
			@Override
			protected LazyList<Show> onRun() {
				return ShowModel.getInstance().lazyLoadShows("Workshop & Internship");
			}

			@Override
			protected void onSuccess(LazyList<Show> result) {
				isLoadingData = false;
				progressBar.setVisibility(View.GONE);
				if(result!=null && !result.isEmpty()){
					categories = result.get(0).getCategories();
					if(categories!=null && !categories.isEmpty()){
						((WorkshopsAndInternshipsListingActivity)getActivity()).setAdapter(categories); 
					} 
				}
				workshopsAdapter.replaceLazyList(result);
			}
		}.execute();
	}

	@Override
	public void finishCreating() {
		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		loadWorkshops();
		// Created after loadWorkshops is queued; the fetch result arrives later through an event.
		workshopsAdapter = new WorkshopsAdapter(gridView, inflatr, loginInfo, getNetwork(), sharedPreferences);
		gridView.setAdapter(workshopsAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The last item is on screen when this sum equals the total. For example, first 10
				// and visible 6 give 16; with 16 items in total and a next start of 16 below a
				// total count of 40, another page is requested.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if(!isLoadingData && (lastInScreen == totalItemCount) && showrAttributes != null 
						&& showrAttributes.getNextStart() < showrAttributes.getTotalCount()) {
					// Both flags are set before the request so that further scroll callbacks skip
					// it and the result takes the pagination path.
					isLoadingData = true;
					isDoingPagination = true;
					loadMoreWorkshops();
				}					
			}
		});
	}

	/**
	 * Binds stored shows to grid cards; every item id is 0.
	 */
	private static class WorkshopsAdapter extends LazyListAdapter<Show> {

		private final LayoutInflater layoutInflater;
		private final StaggeredGridView gridView;
		private final LoginInfo loginInfo;
		private final String networkRef;
		private final SharedPreferences preferences;

		public WorkshopsAdapter(StaggeredGridView gridView, LayoutInflater layoutInflater, LoginInfo loginInfo, String networkRef, SharedPreferences preferences) {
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

		/**
		 * Views are recycled through a ViewHolder kept in the view tag, and the click handler is
		 * attached on every bind because a reused view may now show a different show.
		 */
		@Override
		public View getView(int i, View view, final ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.adapter_view, viewGroup, false);
				holder = new ViewHolder(view, gridView);

			} else {
				holder = ViewHolder.getFromView(view, gridView);
			}

			holder.render(getItem(i));
			addClickHandlerToView(view, new ParcelableShow(getItem(i)), loginInfo, networkRef);
			return view;
		}

		private void addClickHandlerToView(final View clickbleView, final ParcelableShow parcelableShow, 
				final LoginInfo lInfo, final String networkValue) {
			clickbleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context ctx = clickbleView.getContext();
					// An inactive member gets an alert whose action sends a verification using the
					// network reference, affiliate code and email; an active member opens the
					// details screen with the show as a parcelable extra.
					if(!lInfo.getIsActive()) {
						FubocoAlertDialog alert =  new FubocoAlertDialog(ctx);
						alert.displayAlert(null, ctx.getResources().getString(R.string.block_inactive_member_to_proceed_msg),
								"OK", null, new FubocoVerificationSendDialogAction(networkValue, lInfo.getAffiliateCode(), lInfo.getEmailAddress(), preferences));
					} else {
						Intent intent = new Intent(ctx, WorkshopInternshipDetailsActivity.class);
						intent.putExtra("parcelableShow", parcelableShow);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}
				}
			});			
		}


		private static class ViewHolder {
			ListingItemViewWidget listItemView;
			StaggeredGridView gridView;
			/**
			 * Title background color, read once per holder from resources.
			 */
			int color;

			public ViewHolder(View view, StaggeredGridView gridView) {
				listItemView = (ListingItemViewWidget) view.findViewById(R.id.listItemView);
				view.setTag(this);
				this.gridView = gridView;
				color = view.getResources().getColor(R.color.workshop_internship_listing_title_background);
			}

			public static ViewHolder getFromView(View view, StaggeredGridView gridView) {
				Object tag = view.getTag();
				// A view whose tag is not a holder gets a new one, and its constructor sets the
				// tag.
				return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(view, gridView);
			}

			public void render(Show show) {

				//Name title
				listItemView.setName(show.getName());

				//Sub title
				listItemView.setTitle(show.getTitle());

				//BG Image
				if(show.getImage() != null && !show.getImage().isEmpty()) {
					// The image is sized to the grid's column width.
					listItemView.setBGImage(show.getImage(), gridView.getColumnWidth());
				} else {
					listItemView.setBGImage(null);
				}

				//Right Top Big Text (DD)
				listItemView.setRightTopBigtext(show.getDay());

				//Right Top Small Text (MMM)
				listItemView.setRightTopSmallText(show.getMonth());

				//Bottom texts
				Map<String, String> values = new LinkedHashMap<String, String>();
				// The LinkedHashMap keeps the labels in the order By, Venue, From; null or empty
				// fields are left out.
				if(show.getParticipants() != null && !show.getParticipants().isEmpty()) {
					values.put("By", show.getParticipants());
				}

				if(show.getVenue() != null && !show.getVenue().isEmpty()) {
					values.put("Venue", show.getVenue());
				}

				if(show.getTiming() != null && !show.getTiming().isEmpty()) {
					values.put("From", show.getTiming());
				}
				listItemView.setBottomTextViews(values);

				//Top Border color
				listItemView.setTopBorderColor(color);
			}
		}
	}
}
