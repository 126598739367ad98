/*
 * Shows one event's details from either a ParcelableShow or a ParcelableShowOrOffer, and lets the
 * user share the event, call the organizer, open its web page or send an attend request. The
 * caller sets one of the two parcelables before the fragment resumes. onCreateView builds the
 * widgets, then each onResume copies the parcelable's values into the string fields and wires the
 * buttons. An attend request is queued as a TaskRequestJob, and the matching completed or failed
 * event, delivered on the main thread, closes the progress dialog and shows the result. Both
 * parcelables are saved and restored across recreation under fixed keys.
 */
package net.elnenix.fuboco.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.DetailsView;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.EventsExternalUrlActivity;
import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.events.CompletedTaskRequestEvent;
import net.elnenix.fuboco.events.FailedTaskRequestEvent;
import net.elnenix.fuboco.jobs.TaskRequestJob;
import net.elnenix.fuboco.parcelable.ParcelableShow;
import net.elnenix.fuboco.parcelable.ParcelableShowOrOffer;
import net.elnenix.fuboco.utils.MultidomainUtil;

/**
 * Fragment for Event Details
 */
public class EventDetailsFragment extends BaseFragment {
    private Context context;
    private HeaderWithTitleWidget titleWidget;
    private DetailsView details;
    private String title;
    private LoginInfo loginInfo;
    private FubocoProgressDialog progressBar;
    private String name;
    /**
     * Server id of the event; both the share link and the attend request use only the part after
     * its first "::".
     */
    private String code;
    private String participant;
    private String description;
    private String smallImage;
    private String largeImage;
    private String date;
    private String listingAffiliate;
    private String websiteUrl;
    private String phoneNumber;
    private ParcelableShow parcelableShow;
    private ParcelableShowOrOffer parcelableShowOrOffer;
    /**
     * When true the attend footer button is hidden; it must be set before onResume to take effect.
     */
    private boolean hideAttendButton;
    private JobManager jobManager;

    /**
     * Each call creates a new fragment; no instance is kept.
     */
    public static synchronized EventDetailsFragment getInstance() {
        return new EventDetailsFragment();
    }

    public ParcelableShow getParcelableShow() {
        return parcelableShow;
    }

    public void setParcelableShow(ParcelableShow parcelableShow) {
        this.parcelableShow = parcelableShow;
    }

    public ParcelableShowOrOffer getParcelableShowOrOffer() {
        return parcelableShowOrOffer;
    }

    public void setParcelableShowOrOffer(ParcelableShowOrOffer parcelableShowOrOffer) {
        this.parcelableShowOrOffer = parcelableShowOrOffer;
    }

    public void setHideAttendbutton(boolean hideAttendButton) {
        this.hideAttendButton = hideAttendButton;
    }

    public boolean getHideAttendButton() {
        return hideAttendButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Read here, before any click handler runs, because sharing and the attend request both
        // take the affiliate code, session and email from it.
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);

        View view = inflater.inflate(R.layout.event_details_view, container, false);
        context = view.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();
        titleWidget = (HeaderWithTitleWidget) view.findViewById(R.id.header);
        titleWidget.setBackgroundColor(getResources().getColor(R.color.events_listing_title_background));
        titleWidget.onClickLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling, so leaving this screen follows the
                // same path as the hardware back key.
                getActivity().onBackPressed();
            }
        });
        setTitleWidget(titleWidget);
        checkAndShowConnectionStatus();
        details = (DetailsView) view.findViewById(R.id.details);
        progressBar = new FubocoProgressDialog(context);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any Throwable from unregistering is swallowed, so destruction always completes.
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the fields and click listeners are rebuilt from the current
        // parcelable each time the fragment comes back.
        initializeUI();
    }

    private void initializeUI() {
        // A ParcelableShow takes precedence; the show-or-offer is read only when no show is set.
        // If neither is set, the fields keep whatever values they already held.
        if (parcelableShow != null) {
            title = parcelableShow.getTitle();
            name = parcelableShow.getName();
            participant = parcelableShow.getParticipants();
            description = parcelableShow.getDescription();
            smallImage = parcelableShow.getImage();
            largeImage = parcelableShow.getLargeImage();
            listingAffiliate = parcelableShow.getListingAffiliate();
            date = parcelableShow.getDate();
            code = parcelableShow.getServerId();
            websiteUrl = parcelableShow.getExternalUrl();
            phoneNumber = parcelableShow.getPhoneNumber();
        } else if (parcelableShowOrOffer != null) {
            title = parcelableShowOrOffer.getTitle();
            name = parcelableShowOrOffer.getName();
            participant = parcelableShowOrOffer.getParticipants();
            description = parcelableShowOrOffer.getDescription();
            smallImage = parcelableShowOrOffer.getImage();
            largeImage = parcelableShowOrOffer.getLargeImage();
            listingAffiliate = parcelableShowOrOffer.getListingAffiliate();
            date = parcelableShowOrOffer.getDate();
            code = parcelableShowOrOffer.getServerId();
            websiteUrl = parcelableShowOrOffer.getExternalUrl();
            phoneNumber = parcelableShowOrOffer.getPhoneNumber();
        }
        titleWidget.initialize(R.drawable.ic_back_btn, title, 0, 0, 0);

        details.initializeOtherDetails(name, null, "Organized by", participant);

        // Built once per initializeUI, so the share text reflects the values at resume time.
        // Example: code "A::B::C" splits with limit 2 into "A" and "B::C", so the link ends in
        // ?code=B::C. A code with no "::" has no second element, and the index throws.
        final String message = "Event: " + title
                + ". More Info: " + ServiceController.getInstance().getBaseUrl() + "services/inventoryservice/"
                + loginInfo.getAffiliateCode() + "/" + listingAffiliate + "/shows/browse?code=" + code.split("::", 2)[1];

        details.onClickFooterLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead only when the no-internet dialog was not shown.
                if (!displayNointernetDialog()) {
                    new ShareAction(getResources().getString(R.string.share_message), message).onClick(v);
                }
            }
        });
        details.loadString(description, null);
        if (largeImage != null && !largeImage.isEmpty()) {
            // Example: "a.jpg::b.jpg" gives two images. The ArrayList copy gives a resizable list
            // instead of the fixed-size view that Arrays.asList returns.
            List<String> images = new ArrayList<>(Arrays.asList(largeImage.split("::")));
            details.setImages(images);
        }
        // The call button is added only when a phone number is present.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            details.initializeCallButton("Call Organizer", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // Android allows only with the CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(callIntent);
                }
            });
        }
        // Only hides the layout; the right click listener below is still attached.
        if (hideAttendButton)
            details.hideFooterRightButtonViewLayout();
        details.onClickFooterRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!displayNointernetDialog()) {
                    // An external URL wins over the attend request. With a URL the event page
                    // opens in EventsExternalUrlActivity; otherwise a TaskRequest is built and
                    // queued.
                    if (websiteUrl != null && !websiteUrl.isEmpty()) {
                        openWebView(websiteUrl);
                    } else {
                        TaskRequest task = new TaskRequest();
                        task.setTitle(name);
                        task.setSessionId(loginInfo.getSessionId());
                        task.setBuyingAffiliate(loginInfo.getAffiliateCode());
                        task.setListingAffiliate(listingAffiliate);
                        task.addOtherInfo("type", "AttendEvent");
                        task.addOtherInfo("emailAddress", loginInfo.getEmailAddress());
                        task.addOtherInfo("affiliateName", loginInfo.getAffiliateName());
                        task.addOtherInfo("name", name);
                        task.addOtherInfo("date", date);
                        task.addOtherInfo("participant", participant);
                        task.addOtherInfo("icon", smallImage);
                        task.addOtherInfo("code", code.split("::", 2)[1]);
                        task.setType("Event");
                        // The job runs in the background; the dialog shown next stays up until one
                        // of the onEventMainThread handlers hides it.
                        jobManager.addJobInBackground(new TaskRequestJob(task, sharedPreferences));
                        progressBar.showProgressDialog(getResources().getString(R.string.sending_request), false);
                    }
                }
            }
        });
    }

    private void openWebView(String eventUrl) {
        Intent eventsActivity = new Intent(context, EventsExternalUrlActivity.class);
        // Passed under the "eventUrl" key, which the receiving activity has to use to find the
        // address.
        eventsActivity.putExtra("eventUrl", eventUrl);
        startActivity(eventsActivity);
    }
    /**
     * Called on the main thread by greenrobot EventBus when a CompletedTaskRequestEvent is posted
     * while this fragment is registered. It ends the progress started by the attend request and
     * confirms success. The OK button does nothing beyond the default dismiss.
     */
    public void onEventMainThread(CompletedTaskRequestEvent completedTaskRequestEvent) {
        progressBar.hideProgressDialogue();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(R.string.request_success_msg);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Counterpart for a failed task request: hides the progress dialog and shows the
     * submission-failed message.
     */
    public void onEventMainThread(FailedTaskRequestEvent failedTaskRequestEvent) {
        progressBar.hideProgressDialogue();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(R.string.request_submission_failed_msg);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores a parcelable only when no setter has supplied one, so a value set before
        // recreation is not overwritten; the keys match onSaveInstanceState. This runs before
        // onResume, so initializeUI sees the restored data.
        if (savedInstanceState != null) {
            if (parcelableShow == null && savedInstanceState.getParcelable("event1") != null) {
                parcelableShow = savedInstanceState.getParcelable("event1");
            }
            if (parcelableShowOrOffer == null && savedInstanceState.getParcelable("event2") != null) {
                parcelableShowOrOffer = savedInstanceState.getParcelable("event2");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each parcelable is saved only when non-null, under "event1" for the show and "event2"
        // for the show-or-offer.
        if (parcelableShow != null) {
            outState.putParcelable("event1", parcelableShow);
        }
        if (parcelableShowOrOffer != null) {
            outState.putParcelable("event2", parcelableShowOrOffer);
        }
    }
}
