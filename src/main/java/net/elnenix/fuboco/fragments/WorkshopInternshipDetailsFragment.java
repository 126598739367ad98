/*
 * Shows a workshop or internship and lets the user share it, call the organizer, and either open
 * its website or send a registration request. The item arrives as a ParcelableShow or
 * ParcelableShowOrOffer through the setters or, after recreation, from the saved state bundle.
 * onCreateView wires only the header and details view, and onResume fills them from whichever item
 * is present. A registration goes through TaskRequestJob on the job queue; a progress dialog stays
 * open until a completed or failed event arrives on the main thread, which is answered with an
 * alert. onDestroy unregisters from the default EventBus and ignores any error.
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
 * WorkshopInternshipDetailsFragment displays all the information related to workshop or internship object. It
 * shows the "Displays Image", "Description" and action buttons related to workshop and Internship i.e.
 * "Registration" or "WebsiteUrl"
 */

public class WorkshopInternshipDetailsFragment extends BaseFragment {

    /**
     * When both parcelableShow and parcelableShowOrOffer are set, initializeUI reads parcelableShow
     * and ignores parcelableShowOrOffer. At least one must be non-null, since code is split later.
     */
    private ParcelableShow parcelableShow;

    private ParcelableShowOrOffer parcelableShowOrOffer;

    /**
     * When true, the footer's right button layout is hidden, but its click listener is still
     * attached in initializeUI.
     */
    private boolean hideRgisterButton;

    private String title;

    private String smallImage;

    private String largeImage;

    private String description;

    private String  name;

    private String participant;

    private String websiteUrl;

    private String phoneNumber;

    private String listingAffiliate;

    /**
     * Server id. The part after its first "::" is what both the share link and the registration
     * request carry.
     */
    private String code;

    private String date;

    private Context context;

    private JobManager jobManager;

    private  LoginInfo loginInfo;

    /**
     * Created in onCreateView with the view's context, shown when a registration request is
     * queued, and closed by either result event.
     */
    private FubocoProgressDialog progressBar;

    private DetailsView details;

    private HeaderWithTitleWidget titleWidget;

    public static synchronized WorkshopInternshipDetailsFragment getInstance() {
        return new WorkshopInternshipDetailsFragment();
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

    public void setHideRegisterButton(boolean value) {
        this.hideRgisterButton = value;
    }

    public boolean getHideRegisterButton() {
        return this.hideRgisterButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the static parts are set up here. Content is filled in onResume, which runs after
        // onActivityCreated has restored parcelableShow and parcelableShowOrOffer.
        View detailsView = inflater.inflate(R.layout.workshop_internship_details_view, container, false);
        context = detailsView.getContext();
        jobManager = FubocoApplication.getInstance().getJobManager();
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        titleWidget = (HeaderWithTitleWidget) detailsView.findViewById(R.id.header);
        titleWidget.setBackgroundColor(getResources().getColor(R.color.workshop_internship_listing_title_background));
        titleWidget.onClickLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        setTitleWidget(titleWidget);
        checkAndShowConnectionStatus();
           // Kept in fields because onResume, not onCreateView, fills these views.
           details = (DetailsView) detailsView.findViewById(R.id.details);
        progressBar = new FubocoProgressDialog(context);


        return detailsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
            //this may crash if registration did not go through. just be safe
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the fields and listeners are rebuilt each time the fragment
        // comes back to the foreground and pick up any item set since then.
        initializeUI();
    }

    private void initializeUI() {
        // Both branches copy the same eleven fields. If neither item is set, the fields keep their
        // earlier values, which are null on the first run.
        if (parcelableShow != null){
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


        titleWidget.initialize(R.drawable.ic_back_btn,title,0,0,0);
        // The address is null here, and "Organized by" labels the participant value.
        details.initializeOtherDetails(name,null,"Organized by",participant);

        details.loadString(description,null);

        if (largeImage != null && !largeImage.isEmpty()) {
            // largeImage can hold several URLs joined by "::", e.g. "a.jpg::b.jpg" yields two
            // images.
            List<String> images = new ArrayList<String>(Arrays.asList(largeImage.split("::")));
            details.setImages(images);
        }

        // code must contain "::", or indexing [1] throws ArrayIndexOutOfBoundsException. The limit
        // of 2 keeps any later "::" in the second part, e.g. "X::Y::Z" gives "Y::Z". The link
        // joins the service base URL, the buyer's affiliate code, the listing affiliate and that
        // part.
        String message = "Workshop/Internship: " + title + ". More Info: " + ServiceController
                .getInstance()
                .getBaseUrl() + "services/inventoryservice/" + loginInfo.getAffiliateCode() + "/"
                + listingAffiliate +"/shows/browse?code=" + code.split("::", 2)[1];

        // The left footer button shares the message unless displayNointernetDialog returns true,
        // in which case nothing else happens.
        details.onClickFooterLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!displayNointernetDialog()) {
                    new ShareAction(getResources().getString(R.string.share_message), message).onClick(v);
                }
            }
        });

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            details.initializeCallButton("Call Organizer", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(intent);
                }
            });
        }

        if (hideRgisterButton ) {
            details.hideFooterRightButtonViewLayout();
        }

        // The right footer button opens websiteUrl in a browser when one is set. Otherwise it
        // queues a registration task built from the login and item details and shows the progress
        // dialog.
        details.onClickFooterRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!displayNointernetDialog()) {
                    if (websiteUrl != null && !websiteUrl.isEmpty()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                        context.startActivity(browserIntent);
                    } else {
                        final TaskRequest request = new TaskRequest();
                        request.setTitle(name);
                        request.setSessionId(loginInfo.getSessionId());
                        request.setBuyingAffiliate(loginInfo.getAffiliateCode());
                        request.setListingAffiliate(listingAffiliate);
                        // The "type" entry in other info is "RegisterWorkshop", while setType
                        // below is "Workshop_Internship"; both are set on the same request.
                        request.addOtherInfo("type", "RegisterWorkshop");
                        request.addOtherInfo("emailAddress", loginInfo.getEmailAddress());
                        request.addOtherInfo("affiliateName", loginInfo.getAffiliateName());
                        request.addOtherInfo("name", name);
                        request.addOtherInfo("date", date);
                        request.addOtherInfo("participant", participant);
                        request.addOtherInfo("icon", smallImage);
                        request.addOtherInfo("code", code.split("::", 2)[1]);
                        request.setType("Workshop_Internship");
                        // The job runs in the background, and its outcome is reported only through
                        // the task request events handled below.
                        jobManager.addJobInBackground(new TaskRequestJob(request, sharedPreferences));
                        progressBar.showProgressDialog(getResources().getString(R.string
                                .sending_request), false);
                    }
                }
            }
        });
    }

    /**
     * Closes the progress dialog and reports success. The OK listener does nothing itself, since
     * an AlertDialog button already dismisses the dialog.
     */
    public void onEventMainThread(CompletedTaskRequestEvent ignored) {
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
     * Closes the progress dialog and reports failure. The user can trigger the right footer button
     * again to retry.
     */
    public void onEventMainThread(FailedTaskRequestEvent ignored) {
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

        // Only fills fields that are still null, so items set through the setters on this instance
        // win over saved ones; the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (parcelableShow== null) {
                if (savedInstanceState.getParcelable("event1") != null) {
                    parcelableShow = savedInstanceState.getParcelable("event1");
                }
            }
            if (parcelableShowOrOffer == null) {
                if (savedInstanceState.getParcelable("event2") != null) {
                    parcelableShowOrOffer = savedInstanceState.getParcelable("event2");
                }
            }

        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null items are written, so a missing key on restore leaves that field null.
        if (parcelableShow != null) {
            outState.putParcelable("event1", parcelableShow);
        }
        if (parcelableShowOrOffer != null) {
            outState.putParcelable("event2", parcelableShowOrOffer);
        }

    }
}
