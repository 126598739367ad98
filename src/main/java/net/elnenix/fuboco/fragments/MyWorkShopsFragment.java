/*
 * Lists the user's workshop and internship listings and opens a detail screen for a tapped one.
 * init queues a background fetch job and attaches the adapter, so it must follow onCreateView,
 * which sets up jobManager and the list. Job results arrive as events handled on the main thread.
 * A completed fetch reloads the rows from the local store, or defers that reload to onResume while
 * the fragment is hidden. Tapping a row queues a details job whose completion event carries a show
 * id; that show is loaded in the background and handed to the detail activity.
 */
package net.elnenix.fuboco.fragments;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListLayout;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.WorkshopInternshipDetailsActivity;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.dao.ShowModel;
import net.elnenix.fuboco.domain.DetailsRequest;
import net.elnenix.fuboco.events.CompletedDetailsEvent;
import net.elnenix.fuboco.events.CompletedFetchedEvents;
import net.elnenix.fuboco.events.FailedDetailsEvent;
import net.elnenix.fuboco.events.FailedFetchedEvents;
import net.elnenix.fuboco.jobs.FetchEventsJob;
import net.elnenix.fuboco.jobs.ShowDetailsJob;
import net.elnenix.fuboco.parcelable.ParcelableShow;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;

public final class MyWorkShopsFragment extends ProfileBaseFragment {
	private ListView list;
	private LazyListAdapter<MyListing> listAdapter;
	/**
	 * Starts true so the first onResume loads whatever listings are already stored, before any
	 * fetch completes.
	 */
	private boolean dataDirty = true;
	/**
	 * Taken from the inflated view and used later to start the detail activity.
	 */
	private Context context;
	private JobManager jobManager;
	private ProgressBar mProgressBar;
	private TextView nodata;
	/**
	 * Set by init; rows are only filled in, and detail requests only carry login data, once this
	 * is non-null.
	 */
	private LoginInfo info;

	/**
	 * Each call creates a new fragment; nothing is cached.
	 */
	public static synchronized MyWorkShopsFragment getInstance() {
		return new MyWorkShopsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View workshopsView = inflater.inflate(R.layout.list_item_view,
				container, false);
		context = workshopsView.getContext();
		nodata = (TextView) workshopsView.findViewById(R.id.nodata);
		nodata.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) workshopsView
				.findViewById(R.id.progressBar);
		// Stays visible until a fetch event arrives.
		mProgressBar.setVisibility(View.VISIBLE);
		jobManager = FubocoApplication.getInstance().getJobManager();
		list = (ListView) workshopsView.findViewById(R.id.list);
		return workshopsView;
	}

	public void onEventMainThread(CompletedFetchedEvents e) {
		onUpdateEvent();
		mProgressBar.setVisibility(View.GONE);
	}

	public void onEventMainThread(FailedFetchedEvents e) {
		mProgressBar.setVisibility(View.GONE);
		Toast.makeText(getActivity(),
				getResources().getString(R.string.something_went_wrong),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * A hidden fragment can't show the reload, so it is deferred through dataDirty to the next
	 * onResume.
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

	@Override
	public void init(LoginInfo info) {
		// mProgressBar is null until onCreateView has run.
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
		// The same category key is queried in refreshList, so fetched listings and the local read
		// match.
		jobManager.addJobInBackground(new FetchEventsJob(
				"Workshop_Internship", info, sharedPreferences));
		listAdapter = new WorkShopsAdapter(getActivity());
		list.setAdapter(listAdapter);
		this.info = info;
	}

	private void refreshList() {
		nodata.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		// onRun does the database read; onSuccess applies the result to the views.
		new SimpleBackgroundTask<LazyList<MyListing>>(getActivity()) {

			@Override
			protected LazyList<MyListing> onRun() {
				return MyListingModel.getInstance().lazyLoadMyListings(
						"Workshop_Internship");
			}

			@Override
			protected void onSuccess(LazyList<MyListing> result) {
				// A null or empty result still replaces the adapter's list when one exists,
				// clearing stale rows before the empty message shows. A missing adapter, before
				// init, also lands here.
				if (result == null || result.isEmpty()
						|| listAdapter == null) {
					if (listAdapter != null)
						listAdapter.replaceLazyList(result);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText(R.string.no_workshops);
				} else {
					listAdapter.replaceLazyList(result);
					nodata.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	private class WorkShopsAdapter extends LazyListAdapter<MyListing> {
		private Context context;

		public WorkShopsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater
					.inflate(R.layout.list_adapter_view, null);
			ListLayout listLayout = (ListLayout) view
					.findViewById(R.id.list_layout);
			final MyListing workshop = getItem(position);
			String date = workshop.getDate();
			// Stored dates are compact year-month-day digits; they are reparsed and shown in the
			// locale's default date style.
			SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMdd");
			String finalDate = null;
			try {
				Date showDate = inputDateFormat.parse(date);
				DateFormat displayFormat = DateFormat.getDateInstance();
				// Shorten the locale's four-digit year to two digits
				SimpleDateFormat convertDateFormat = (SimpleDateFormat) displayFormat;
				String pattern = convertDateFormat.toPattern();
				// The regex matches exactly four y characters, so a locale pattern such as
				// dd.MM.yyyy becomes dd.MM.yy.
				pattern = pattern.replaceAll("y{4}", "yy");
				convertDateFormat.applyPattern(pattern);
				finalDate = displayFormat.format(showDate);
			} catch (ParseException e){
				Log.e("MyWorkshops", e.getMessage(), e);
			}
			if (workshop != null && info != null) {
				listLayout.initializeListView(workshop.getTitle(), null,
						"Organized by", workshop.getBy(), workshop.getIcon(), finalDate);
			}
			listLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DetailsRequest request=new DetailsRequest();
					request.setListingAffiliate(workshop.getListingAffiliate());
					// The listing code identifies the show when present; otherwise the title is
					// sent as its name.
					if (workshop.getCode() != null) {
						request.setCode(workshop.getCode());
					} else {
						request.setName(workshop.getTitle());
					}
					MyWorkShopsFragment.this.getWorkshopsDetails(request);
				}
			});
			return view;
		}

	}

	/**
	 * progressBar is an inherited dialog helper. The job reports back through
	 * CompletedDetailsEvent or FailedDetailsEvent, and each closes the dialog.
	 */
	private void getWorkshopsDetails(DetailsRequest request) {
		progressBar.showProgressDialog(
				getResources().getString(R.string.loaading), true);
		jobManager.addJobInBackground(new ShowDetailsJob(request, info,
				sharedPreferences));
	}

	public void onEventMainThread(CompletedDetailsEvent event) {
		progressBar.hideProgressDialogue();
		// The event's show id may be null; fetchWorkshopFromBackground then loads nothing.
		fetchWorkshopFromBackground(event.getShowId());
	}

	public void onEventMainThread(FailedDetailsEvent event) {
		progressBar.hideProgressDialogue();
		Toast.makeText(getActivity(),
				getResources().getString(R.string.something_went_wrong),
				Toast.LENGTH_LONG).show();
	}

	private void fetchWorkshopFromBackground(final Long id) {
		new SimpleBackgroundTask<Show>(getActivity()) {
			@Override
			protected Show onRun() {
				// A null id skips the lookup and yields a null show, so nothing is opened.
				return id == null ? null : ShowModel.getInstance()
						.getShow(id);
			}

			@Override
			protected void onSuccess(Show result) {
				if (result != null) {
					// Only shows whose type matches this label, ignoring case, open the detail
					// screen; any other result is dropped without a message.
					if (result.getType().equalsIgnoreCase(
							"Workshop & Internship")) {
						Intent intent = new Intent(context,
								WorkshopInternshipDetailsActivity.class);
						intent.putExtra("parcelableShow", new ParcelableShow(
								result));
						intent.putExtra("hideTaskButton", true);
						// The buyer's affiliate code comes from the login info stored by init.
						intent.putExtra("buyingAffffiliateCode",
								info.getAffiliateCode());
						
						context.startActivity(intent);
					}
				}
			}
		}.execute();
	}
}
