/*
 * Shows a college picker: affiliates from the local store appear as a sorted, scrollable list with
 * a letter index, and the user either taps one or types a new college name. onCreateView queues a
 * FetchAffiliatesJob, and its result event leads to refreshList, which loads the affiliates in a
 * background task and hands them to createCollegeListView to rebuild the rows. A typed name is
 * first looked up in the store. With no match, a SendCollegeRequestJob is queued and signup
 * continues with the new name; with matches, the fragment switches to a matches view, and Back
 * (onKey) returns it to the full list. Every choice ends in continueWithSignup, which fills the
 * shared signup and OAuth requests and posts SentNewCollegeRequestEvent. Those requests come from
 * setRequests or from the saved instance state, so one of the two must supply them before a row or
 * the send button is used.
 */
package net.elnenix.fuboco.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.dao.Affiliate;
import net.elnenix.fuboco.dao.AffiliateModel;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.ParcelableOAuthRequest;
import net.elnenix.fuboco.domain.ParcelableSignupRequest;
import net.elnenix.fuboco.domain.SignupRequest;
import net.elnenix.fuboco.events.CompletedCollegeRequestEvent;
import net.elnenix.fuboco.events.FailedCollegeRequestEvent;
import net.elnenix.fuboco.events.FailedFetchedAffiliatesEvent;
import net.elnenix.fuboco.events.FetchedNewAffiliatesEvent;
import net.elnenix.fuboco.events.SentNewCollegeRequestEvent;
import net.elnenix.fuboco.jobs.FetchAffiliatesJob;
import net.elnenix.fuboco.jobs.SendCollegeRequestJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;

/**
 * Implements OnKeyListener so that each list row can pass key presses, Back above all, back to
 * this fragment.
 */
public class SelectCollegeFragment extends BaseFragment implements View.OnKeyListener {

    private EditText collegeName;
    private Button sendBtn;
    private TextView collegeErr;
    private String network;
    private ScrollView collegesScroll;
    private LinearLayout colleges;
    private FubocoProgressDialog collegeProgressBar;
    /**
     * True means the list must be rebuilt at the next onResume; it is set both in the constructor
     * and in onCreateView, so each newly created view gets one rebuild.
     */
    private boolean dataDirty;
    private ScrollView scrollView;
    private LinearLayout alphabetsView;
    private ScrollView charScrollView;
    private SignupRequest signupRequest;
    private TextView selectCollegeText;
    private LinearLayout sendRequestLayout;
    private LinearLayout newCollegeLayout;
    private TextView newCollege;
    private LinearLayout listLinearLayout;
    private String newCollegeName;
    private JobManager jobManager;
    private OAuthRequest oAuthRequest;
    /**
     * Maps the first character of each shown name to the first row with that character; the letter
     * index uses it to jump, and it is replaced on every list rebuild.
     */
    private Map<String, View> allViews;
    private Context context; //Fragment Context
    /**
     * Natural String order is case-sensitive, so upper-case names sort before lower-case ones.
     */
    private Set<String> affiliateNames;
    /**
     * Read from the "defaultAffiliate" preference; it is left out of the list and set as the
     * buying affiliate on both requests.
     */
    private String affiliateCode;
    /**
     * True while the full list is shown, false while only the matches for a typed name are shown.
     */
    private boolean isShowingMainView;
    private LayoutInflater lInflater;

    /**
     * continueWithSignup writes into signupRequest without a null check, so this or the state
     * restored in onActivityCreated must supply it first.
     */
    public void setRequests(SignupRequest newSignupRequest, OAuthRequest newOauthRequest){
        this.signupRequest = newSignupRequest;
        this.oAuthRequest = newOauthRequest;
    }

    public static SelectCollegeFragment getInstance(){
        return new SelectCollegeFragment();
    }

    public SelectCollegeFragment(){
        dataDirty = true;
        isShowingMainView = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View collegeInfoView = inflater.inflate(R.layout.select_college, container, false);
        context = collegeInfoView.getContext();
        lInflater = inflater;
        dataDirty = true;
        // Both preferences fall back to an empty string when unset.
        network = sharedPreferences.getString("network", "");
        affiliateCode = sharedPreferences.getString("defaultAffiliate", "");
        collegeName=(EditText)collegeInfoView.findViewById(R.id.enter_college);
        sendBtn=(Button)collegeInfoView.findViewById(R.id.sendRequest);
        collegeErr = (TextView) collegeInfoView.findViewById(R.id.college_err);
        collegesScroll = (ScrollView) collegeInfoView.findViewById(R.id.collegesScroll);
        colleges = (LinearLayout) collegeInfoView.findViewById(R.id.colleges);
        progressBar = new FubocoProgressDialog(getActivity());
        scrollView = (ScrollView) collegeInfoView.findViewById(R.id.scrollView);
        alphabetsView = (LinearLayout) collegeInfoView.findViewById(R.id.characters);
        charScrollView = (ScrollView) collegeInfoView.findViewById(R.id.charScrollView);
        selectCollegeText = (TextView) collegeInfoView.findViewById(R.id.selectCollegeText);
        sendRequestLayout = (LinearLayout) collegeInfoView.findViewById(R.id.sendRequestLayout);
        newCollegeLayout = (LinearLayout) collegeInfoView.findViewById(R.id.newCollegeLayout);
        newCollege = (TextView) collegeInfoView.findViewById(R.id.newCollege);
        listLinearLayout = (LinearLayout) collegeInfoView.findViewById(R.id.listLinearLayout);
        // A separate dialog tied to the list's context; the fetch success and failure handlers
        // hide it, and so does onDestroyView.
        collegeProgressBar = new FubocoProgressDialog(listLinearLayout.getContext());
        jobManager = FubocoApplication.getInstance().getJobManager();

        // Touching the outer scroll area lets the page scroll again; touching the inner list stops
        // the parent from stealing the gesture, so a drag inside the list scrolls only the list.
        // Both return false so normal touch handling goes on.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                collegesScroll.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        collegesScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        collegeProgressBar.showProgressDialog(getResources().getString(R.string.loaading), false);
        // Runs in the background; its outcome comes back as a FetchedNewAffiliatesEvent or a
        // FailedFetchedAffiliatesEvent.
        jobManager.addJobInBackground(new FetchAffiliatesJob(sharedPreferences, affiliateCode));

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so input of only spaces counts as empty and shows the error.
                newCollegeName = collegeName.getText().toString().trim();
                if (isValidFields(newCollegeName)){
                    verifyAndProceedSendCollegeReq(newCollegeName);
                }
            }
        });
        // Sets the main-view state and the fixed list height before any list is built.
        initializeBaseView();
        hideErrorMessages();
        return collegeInfoView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back is consumed only in the matches view, where it restores the main view and reloads
        // the full list. In the main view this returns false, so Back falls through to other
        // handlers.
        boolean eventHandled=false;
        Log.d("SelectCollege","Onbackpressed");
        Log.d("SelectCollege","isShowingMainView :: "+isShowingMainView);
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (!isShowingMainView) {
                eventHandled=true;
                initializeBaseView();
                refreshList();
            }
        }
        return eventHandled;
    }

    private void initializeBaseView(){
        isShowingMainView = true;
        charScrollView.setVisibility(View.VISIBLE);
        sendRequestLayout.setVisibility(View.VISIBLE);
        newCollegeLayout.setVisibility(View.GONE);
        selectCollegeText.setText(context.getResources().getString(R.string.select_your_college));
        // 260 dp is converted with the screen density; for example, at density 2.0 it becomes 520
        // px. This gives the list a fixed height inside the outer scroll view.
        int dp=260;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        listLinearLayout.setLayoutParams(params);
    }
    public void onEventMainThread(FetchedNewAffiliatesEvent event){
        collegeProgressBar.hideProgressDialogue();
        // Hides the dialog first, then refreshes the list or defers the refresh.
        onUpdateEvent();
    }

    public void onEventMainThread(FailedFetchedAffiliatesEvent event){
        // The list keeps whatever it showed before.
        Toast.makeText(context, "Error in fetching affiliate", Toast.LENGTH_LONG).show();
        collegeProgressBar.hideProgressDialogue();
    }

    public void onEventMainThread(CompletedCollegeRequestEvent event){

    }

    public void onEventMainThread(FailedCollegeRequestEvent event){

    }

    private void onUpdateEvent() {
        // A fragment that is not visible only marks its data dirty, and onResume rebuilds the list
        // later.
        if (isVisible()) {
            refreshList();
        } else {
            dataDirty = true;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rebuilds once and then clears the flag, so later resumes skip the reload until something
        // marks the data dirty again.
        if (dataDirty) {
            refreshList();
            dataDirty = false;
        }
    }

    private void refreshList() {
        // Skipped when the fragment is detached. The store is read in onRun, and the rows are
        // built in onSuccess; a null result leaves the current rows as they are.
        if (getActivity() != null) {
            new SimpleBackgroundTask<LazyList<Affiliate>>(getActivity()) {
                @Override
                protected LazyList<Affiliate> onRun() {
                    return AffiliateModel.getInstance().lazyLoadAffiliates();
                }
                @Override
                protected void onSuccess(LazyList<Affiliate> result) {
                    if (result != null) {
                        createCollegeListView(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * Also used for the matches view, with only the matching affiliates passed in.
     */
    private void createCollegeListView(LazyList<Affiliate> result){
        String defaultAffiliate = sharedPreferences.getString("defaultAffiliate", "");
        Map<String, Affiliate> affiliateMap = new HashMap<String, Affiliate>();
        List<Affiliate> allAff = new ArrayList<Affiliate>();
        colleges.removeAllViews();
        allViews = new HashMap<String, View>();
        for (final Affiliate affiliate : result) {
            // The server id is compared case-insensitively, so the default affiliate is dropped
            // however its id is cased.
            if (!affiliate.getServerId().equalsIgnoreCase(defaultAffiliate)) {
                // Keyed by name, so when two affiliates share a name only the last one seen is
                // kept.
                affiliateMap.put(affiliate.getName(), affiliate);
            }
        }
        // For example, the names "beta", "Alpha" and "Gamma" come out as Alpha, Gamma, beta.
        affiliateNames = new TreeSet<String>(affiliateMap.keySet());
        for (String affName : affiliateNames){
            allAff.add(affiliateMap.get(affName));
        }
        // The main view always shows the letter index. The matches view shows it only for more
        // than four matches: five matches get the index, four do not.
        if (isShowingMainView){
            createAlphabetsView();
            newCollegeLayout.setVisibility(View.GONE);
            sendRequestLayout.setVisibility(View.VISIBLE);
        }else {
            newCollegeLayout.setVisibility(View.VISIBLE);
            sendRequestLayout.setVisibility(View.GONE);
            if (allAff.size() > 4) {
                createAlphabetsView();
            }
        }
        // Counts the rows so that the last one can hide its divider; with three rows, the third
        // has entryCount 3 >= 3.
        int entryCount=0;
        for (final Affiliate affiliate : allAff) {
            entryCount++;
            View collegeView = lInflater.inflate(R.layout.college_list, null);
            TextView nameTextView = (TextView) collegeView.findViewById(R.id.text);
            ImageView icon = (ImageView) collegeView.findViewById(R.id.img);
            View divider = (View) collegeView.findViewById(R.id.divider);
            nameTextView.setText(affiliate.getName());
            // Icons are loaded only when present, scaled to 80x80 and center-cropped; they are
            // tagged with the row's context.
            if(affiliate.getIcon() != null){
                Picasso.with(collegeView.getContext())
                        .load(affiliate.getIcon())
                        .tag(collegeView.getContext())
                        .resize(80, 80)
                        .centerCrop()
                        .into(icon);
            }
            if (entryCount >= allAff.size())
            {
                divider.setVisibility(View.GONE);
            }
            // Being focusable in touch mode is what lets handleFocus move focus to a row, and a
            // ScrollView scrolls a focused child into view.
            collegeView.setFocusable(true);
            collegeView.setFocusableInTouchMode(true);
            // In the matches view a row holds the focus, so Back reaches onKey through it.
            collegeView.setOnKeyListener(SelectCollegeFragment.this);
            colleges.addView(collegeView);

            // Because the rows are sorted, the first row with a given letter is the one stored.
            String firstLetter = "" + affiliate.getName().toString().charAt(0);
            if (!allViews.containsKey(firstLetter)) {
                allViews.put(firstLetter, collegeView);
            }
            collegeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continueWithSignup(affiliate, false);
                }
            });
        }
    }

    private void createAlphabetsView(){
        // 27 index entries: A to Z and '#'.
        char[] alphabets="ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
        charScrollView.setScrollbarFadingEnabled(false);
        charScrollView.setVisibility(View.VISIBLE);
        alphabetsView.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for(char alphabet:alphabets){
            final String charString=""+alphabet;
            TextView textView=new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(charString);
            textView.setTextSize(25);
            alphabetsView.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleFocus(charString);
                }
            });
        }
    }

    /**
     * The match ignores case, so "A" also reaches rows starting with "a". A letter with no
     * matching row does nothing.
     */
    private void handleFocus(String character){
        Set<String> keys = allViews.keySet();
        for(String key:keys){
            if(key.equalsIgnoreCase(character)){
                View view = allViews.get(key);
                view.requestFocus(View.FOCUS_UP);
            }
        }
    }

    /**
     * A picked affiliate clears any new-college name and sets its server id. Otherwise the last
     * name typed and sent is used as the new college.
     */
    private void continueWithSignup(Affiliate affiliate, boolean isSignupWithNewCollege){
        signupRequest.setBuyingAffiliate(affiliateCode);
        if(affiliate != null && !isSignupWithNewCollege){
            signupRequest.setNewCollege(null);
            signupRequest.setCollege(affiliate.getServerId());
        }else{
            signupRequest.setNewCollege(newCollegeName);
        }
        // The source is the network value with "Auth" added, for example "abc" becomes "abcAuth".
        signupRequest.setSource(network+"Auth");
        signupRequest.setNetwork(network);
        // The OAuth request is optional; when present it gets the same buying affiliate.
        if (oAuthRequest != null){
            oAuthRequest.setBuyingAffiliate(affiliateCode);
        }
        // Posts both requests on the event bus; oAuthRequest may be null here.
        EventBus.getDefault().post(new SentNewCollegeRequestEvent(signupRequest, oAuthRequest));
    }

    /**
     * Shows or hides the error text as a side effect, as well as returning the result.
     */
    private boolean isValidFields(String newCollege){
        boolean validFields=true;
        if (newCollege ==null || newCollege.isEmpty()){
            collegeErr.setVisibility(View.VISIBLE);
            validFields=false;
        }else{
            collegeErr.setVisibility(View.GONE);
        }
        return validFields;
    }

    /**
     * Looks up stored affiliates for the typed name in the background and branches on the result
     * in onSuccess.
     */
    private void verifyAndProceedSendCollegeReq(final String colName) {
        new SimpleBackgroundTask<LazyList<Affiliate>>(getActivity()) {
            @Override
            protected LazyList<Affiliate> onRun() {
                return AffiliateModel.getInstance().getAffiliates(colName);
            }

            @Override
            protected void onSuccess(LazyList<Affiliate> result) {
                if (result == null || result.isEmpty()) {
                    // The request job is queued with the name, the signup email and the
                    // preferences; signup continues at once without waiting for the job.
                    jobManager.addJobInBackground(new SendCollegeRequestJob(colName, SelectCollegeFragment.this.signupRequest.getEmailAddress(), SelectCollegeFragment.this.sharedPreferences));
                    continueWithSignup(null, true);
                } else {
                    // Switches to the matches view. Its list is built from the matches, and the
                    // typed name is shown as a tappable option.
                    isShowingMainView = false;
                    charScrollView.setVisibility(View.GONE);
                    sendRequestLayout.setVisibility(View.GONE);
                    newCollegeLayout.setVisibility(View.VISIBLE);
                    selectCollegeText.setText(context.getResources().getString(R.string.found_matching_text));
                    newCollege.setText(colName);
                    createCollegeListView(result);
                    onclickNewCollege(colName);
                    getView().requestFocus();
                }
            }
        }.execute();
    }

    /**
     * In the matches view, tapping the typed name confirms it as a new college even though similar
     * ones exist.
     */
    private void onclickNewCollege(final String newColName){
        newCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobManager.addJobInBackground(new SendCollegeRequestJob(newColName, SelectCollegeFragment.this.signupRequest.getEmailAddress(), SelectCollegeFragment.this.sharedPreferences));
                continueWithSignup(null, true);
            }
        });
    }

    private void hideErrorMessages(){
        collegeErr.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity acivity){
        super.onAttach(getActivity());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Hides the loading dialog so it does not stay on screen after the view is gone.
        collegeProgressBar.hideProgressDialogue();
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);
        // The bundle is null on first creation. Saved requests are restored only when setRequests
        // has not already supplied them.
        if (bundle != null){
            if (signupRequest == null && bundle.getParcelable("parcelableSignupRequest") != null){
                signupRequest = bundle.getParcelable("parcelableSignupRequest");
            }
            if (oAuthRequest == null &&  bundle.getParcelable("parcelableOAuthRequest")!= null){
                oAuthRequest = bundle.getParcelable("parcelableOAuthRequest");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        // Each request is wrapped in its Parcelable type, under the keys that onActivityCreated
        // reads back.
        if (signupRequest != null)
            bundle.putParcelable("parcelableSignupRequest", new ParcelableSignupRequest(signupRequest));
        if (oAuthRequest != null)
            bundle.putParcelable("parcelableOAuthRequest", new ParcelableOAuthRequest(oAuthRequest));
    }
}
