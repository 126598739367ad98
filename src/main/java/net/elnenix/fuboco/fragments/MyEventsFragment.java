/*
 * Lists the signed-in user's "Event" listings and opens an event's details when a row is tapped.
 * init queues a FetchEventsJob. Its completion event reloads the list from MyListingModel if the
 * fragment is visible, and otherwise sets dataDirty for onResume. Tapping a row builds a
 * DetailsRequest and queues a ShowDetailsJob behind a progress dialog. That job's completion event
 * loads the stored Show by id off the main thread and starts EventDetailsActivity when the show is
 * an Event.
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
import net.elnenix.fuboco.activities.EventDetailsActivity;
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

public final class MyEventsFragment extends ProfileBaseFragment {

    private JobManager jobManager;
    private ProgressBar mProgressBar;
    /**
     * Starts true so that the first onResume shows listings that are already stored.
     */
    private boolean dataDirty = true;
    private LoginInfo loginInfo;
    private Context context;
    private TextView nodata;
    private LazyListAdapter<MyListing> listAdapter;

    public synchronized static MyEventsFragment getInstance() {
        return new MyEventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View myEventsView = inflater.inflate(R.layout.list_item_view, container, false);
        context = myEventsView.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();
        nodata = myEventsView.findViewById(R.id.nodata);
        nodata.setVisibility(View.GONE);
        mProgressBar = myEventsView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        ListView list = myEventsView.findViewById(R.id.list);
        listAdapter = new EventsAdapter(getActivity());
        list.setAdapter(listAdapter);
        return myEventsView;
    }


    /**
     * onUpdateEvent runs before the spinner is hidden. refreshList's result arrives later, once
     * the spinner is gone, so an empty result can show the "no events" text.
     */
    public void onEventMainThread(CompletedFetchedEvents ignored) {
        onUpdateEvent();
        mProgressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(FailedFetchedEvents ignored) {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    private void onUpdateEvent() {
        if (isVisible()) {
            refreshList();
        } else {
            dataDirty = true;
        }
    }

    /**
     * The spinner is shown and not hidden on success. "No events" therefore appears only if
     * something else, such as the completion handler, has hidden the spinner first; a reload
     * started from onResume alone leaves it hidden.
     */
    private void refreshList() {
        nodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        new SimpleBackgroundTask<LazyList<MyListing>>(getActivity()) {
            @Override
            protected LazyList<MyListing> onRun() {
                return MyListingModel.getInstance().lazyLoadMyListings("Event");
            }

            @Override
            protected void onSuccess(LazyList<MyListing> result) {
                if (result != null && !result.isEmpty() && listAdapter != null) {
                    listAdapter.replaceLazyList(result);
                    nodata.setVisibility(View.GONE);
                } else {
                    // The adapter still receives the empty or null result, so rows from an earlier
                    // load are cleared.
                    if (listAdapter != null)
                        listAdapter.replaceLazyList(result);
                    if (!mProgressBar.isShown()) {
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(getResources().getString(R.string.no_events));
                    }
                }
            }
        }.execute();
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
     * Must be called after onCreateView: nodata and jobManager are used without null checks, while
     * the spinner is checked.
     */
    @Override
    public void init(LoginInfo info) {
        nodata.setVisibility(View.GONE);
        loginInfo = info;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        jobManager.addJobInBackground(new FetchEventsJob("Event", info, sharedPreferences));
    }

    /**
     * progressBar is the inherited dialog helper, not the list's mProgressBar; the completion or
     * failure handler hides it.
     */
    private void getEventDetails(DetailsRequest request) {
        progressBar.showProgressDialog(getResources().getString(R.string.loaading), true);
        jobManager.addJobInBackground(new ShowDetailsJob(request, loginInfo, sharedPreferences));
    }

    public void onEventMainThread(CompletedDetailsEvent event) {
        progressBar.hideProgressDialogue();
        fetchEventFromBackground(event.getShowId());
    }

    public void onEventMainThread(FailedDetailsEvent ignored) {
        progressBar.hideProgressDialogue();
        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * A null id yields no Show, so nothing opens. The type is compared ignoring case, and the
     * affiliate code comes from the loginInfo saved in init.
     */
    private void fetchEventFromBackground(final Long id) {
        new SimpleBackgroundTask<Show>(getActivity()) {
            @Override
            protected Show onRun() {
                return id == null ? null : ShowModel.getInstance().getShow(id);
            }

            @Override
            protected void onSuccess(Show result) {
                Log.d("Events fragment", "Starting My events fragment...");
                if (result != null && result.getType().equalsIgnoreCase("Event")) {
                    Intent intent = new Intent(context, EventDetailsActivity.class);
                    intent.putExtra("parcelableShow", new ParcelableShow(result));
                    intent.putExtra("hideTaskButton", true);
                    intent.putExtra("buyingAffffiliateCode", loginInfo.getAffiliateCode());
                    context.startActivity(intent);
                }
            }
        }.execute();
    }

    private class EventsAdapter extends LazyListAdapter<MyListing> {
        private Context context;

        public EventsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing the recycled view.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.list_adapter_view, null);
            ListLayout listLayout = rowView.findViewById(R.id.list_layout);
            final MyListing event = getItem(i);
            String dateStr = event.getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dateString = null;
            try {
                // The stored date is read as yyyyMMdd, then reformatted with the default locale's
                // date pattern, where a four-y year run becomes two. For example, the pattern "MMM
                // d, yyyy" would become "MMM d, yy". On a ParseException, dateString stays null.
                Date date = sdf.parse(dateStr);
                sdf = (SimpleDateFormat) DateFormat.getDateInstance();
                sdf.applyPattern(sdf.toPattern().replaceAll("y{4}", "yy"));
                dateString = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            listLayout.initializeListView(event.getTitle(), null, "Organized by", event.getBy(), null, dateString);
            listLayout.hideImageView();
            listLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DetailsRequest request = new DetailsRequest();
                            request.setListingAffiliate(event.getListingAffiliate());
                            // The listing is identified by its code when it has one, and by its
                            // title used as the name otherwise.
                            if (event.getCode() != null)
                                request.setCode(event.getCode());
                            else request.setName(event.getTitle());
                            getEventDetails(request);
                        }
                    }
            );
            return rowView;
        }
    }
}
