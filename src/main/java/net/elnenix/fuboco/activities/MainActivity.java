/*
 * Hosts the home screen. onCreate uses the "searchText" extra to put either the search fragment or
 * the home feed fragment in the content frame, wires the header buttons, and starts GCM
 * registration when Google Play services are available. The left drawer lists notifications:
 * opening it shows what is stored locally and queues a FetchNotificationsJob, whose results arrive
 * as EventBus events; the onEventMainThread methods handle them by reloading the list or showing
 * an empty message. The header's right image opens a referral dialog listing selected sharing
 * apps, and it is enabled only once a membership code is known, either from saved login info or
 * after a CompletedLoginEvent. Handlers for the title, back and navigation branch on whichever of
 * homeFeedFragment or searchFragment onCreate set.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.adapter.NotificationAdapter;
import net.elnenix.fuboco.api.SearchActionListner;
import net.elnenix.fuboco.controllers.FubocoGcmRegistrationIntentService;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.dao.Notification;
import net.elnenix.fuboco.dao.NotificationModel;
import net.elnenix.fuboco.dialogs.NoInternetDialog;
import net.elnenix.fuboco.events.CompletedLoginEvent;
import net.elnenix.fuboco.events.EmptyNotificationsEvent;
import net.elnenix.fuboco.events.FailedFetchNotificationsEvent;
import net.elnenix.fuboco.events.FetchedNewNotificationsEvent;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.fragments.HomeFeedFragment;
import net.elnenix.fuboco.fragments.HomeFeedSearchFragment;
import net.elnenix.fuboco.jobs.FetchNotificationsJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.ChooserComponent;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class MainActivity extends FragmentBaseActivity {

	/**
	 * Listens for the "registrationComplete" local broadcast only between onResume, which
	 * registers it, and onPause, which unregisters it.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	
	// request code for the Google Play services error dialog
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private DrawerLayout drawerLayout;
	private HeaderWithTitleWidget titleWidget;
	private LinearLayout titleLayout;
	private ListView notificationList;
	private HomeFeedFragment homeFeedFragment;
	private HomeFeedSearchFragment searchFragment;
	private LoginInfo loginInfo;
	private Context context;
	private ProgressBar progressBar;
	private TextView noNotifications;
	private NotificationAdapter notificationAdapter;
	private String notificationMessage;
	private boolean showNotifications;
	private JobManager jobManager;
	/**
	 * Upper-cased membership code shown in the referral dialog and substituted for $REFERRAL_CODE
	 * in share texts; promptUserForSelection sets it before building the dialog.
	 */
	private String referralCode="";
	/**
	 * Kept so dismissDialog can close the dialog from both its close button and the share grid's
	 * item clicks.
	 */
	private ReferralCodeDialog codeDialog;

	@Override
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_view);
		// Stored so the anonymous listeners and the inner dialog and adapter classes can reach the
		// activity as a Context.
		context=this;
		// May be null when nothing is saved; a null value or a missing membership code hides the
		// referral button below.
		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		jobManager = FubocoApplication.getInstance().getJobManager();
		
		
		String searchText=getIntent().getStringExtra("searchText");
		// The two notification fields are read only when the intent has extras; otherwise they
		// keep their defaults, false and null.
		if(getIntent().getExtras()!=null){
			showNotifications =getIntent().getBooleanExtra("showNotifications", false);
			// Prepended to the drawer list on the first load after opening it, i.e. when
			// loadNotifications runs with isExistingNotifications true.
			notificationMessage = getIntent().getStringExtra("notificationMessage");

		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.home_feed_title_background));
		titleWidget = (HeaderWithTitleWidget) findViewById(R.id.header);
		notificationList = (ListView) findViewById(R.id.notification_drawer);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		noNotifications =(TextView) findViewById(R.id.noNotifications);

		// A non-empty searchText starts on the search fragment and any other value on the home
		// feed, so only one of the two fragment fields is set in an instance.
		if(searchText!=null && !searchText.isEmpty()){
			searchFragment = HomeFeedSearchFragment.getInstance();
			searchFragment.setSearchText(searchText);
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();

			trans.replace(R.id.content_frame, searchFragment,"searchFragment");
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.commit();
		}else{

			homeFeedFragment = HomeFeedFragment.getInstance();
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();

			trans.replace(R.id.content_frame, homeFeedFragment,"fragment");
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.commit();
		}


		titleWidget.initialize(R.drawable.ic_notifications, "Home Feed  ", R.drawable.ic_chevron,
				R.drawable.ic_search, R.drawable.add_friend);
		titleWidget.setBackgroundColor(getResources().getColor(R.color.home_feed_title_background));

		// Tapping the title shows the active fragment's navigation list and hides the header bar;
		// hideNavigationList and onBackPressed bring the bar back.
		titleWidget.onClickTitle(new View.OnClickListener() {
			public void onClick(View v) {

				if(homeFeedFragment !=null){
					homeFeedFragment.displayNavigation();
				}else if(searchFragment != null ){
					searchFragment.displayNavigation();
				}

				titleLayout.setVisibility(LinearLayout.GONE);
				if(drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.closeDrawer(Gravity.LEFT);

			}
		});

		titleWidget.onClickSearch(new View.OnClickListener() {
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.closeDrawer(Gravity.LEFT);
				SearchActionListner.actOnSearchAction(MainActivity.this, titleLayout, titleWidget,"homeFeed" );
			}
		});

		titleWidget.onClickLeftImage(new View.OnClickListener() {
			public void onClick(View v) {
				showNotifications();
			}			
		});
		
		// Must come after the view lookups above, because showNotifications uses drawerLayout,
		// progressBar and noNotifications.
		if(showNotifications)
			showNotifications();

		// The referral button stays hidden until a membership code exists; the CompletedLoginEvent
		// handler can reveal it later.
		if(loginInfo == null || loginInfo.getMembershipCode() == null ){
			titleWidget.hideRightImage(true);
		}else{
			setClickHandlerToRightImage();
		}

		setTitleWidget(titleWidget);
		checkAndShowConnectionStatus();
		mRegistrationBroadcastReceiver = new BroadcastReceiver(){
			
			@Override
			public void onReceive(Context context, Intent intent) {
			}
			
		};
		
		
		// When Play services are missing, checkPlayServices has already shown an error dialog or
		// finished the activity, and no registration is started.
		if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, FubocoGcmRegistrationIntentService.class);
            if (loginInfo != null) {
                intent.putExtra("gcmPersonId", loginInfo.getServerId());
                // The registration source prefers the new affiliate name and falls back to the
                // affiliate name.
                intent.putExtra("gcmSource", loginInfo.getNewAffiliate()!=null? loginInfo.getNewAffiliate() : loginInfo.getAffiliateName());
            }
            startService(intent);
        }
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
	 * platform error dialog under PLAY_SERVICES_RESOLUTION_REQUEST; any other error logs and
	 * finishes the activity. Both failure paths return false.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i("MainActivity", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	private void setClickHandlerToRightImage() {
		titleWidget.onClickRightImage(new View.OnClickListener() {
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.closeDrawer(Gravity.LEFT);
				// Without a connection the no-internet dialog is shown instead of the share
				// dialog.
				if(!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
					NoInternetDialog nDialog = new NoInternetDialog(context);
					nDialog.displayNoInternetDialog();
				}else {
					promptUserForSelection();
				}

			}
		});
	}

	/**
	 * Toggles the left drawer and clears the launch flag. When opening, the progress bar is shown
	 * and loadNotifications(true) fills the list from storage at once. Meanwhile the job fetches
	 * new notifications, and its events later call loadNotifications(false) or showErrorMessage.
	 */
	private void showNotifications() {
		showNotifications =false;
		if(drawerLayout.isDrawerOpen(Gravity.LEFT))
			drawerLayout.closeDrawer(Gravity.LEFT);
		else{
			drawerLayout.openDrawer(Gravity.LEFT);
			progressBar.setVisibility(View.VISIBLE);
			noNotifications.setVisibility(View.GONE);
			loadNotifications(true);
			jobManager.addJobInBackground(new FetchNotificationsJob(sharedPreferences, loginInfo));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu has no items.
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the activity resets the UI: the right drawer is closed, and any open
		// navigation list is hidden with the header bar restored.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
		hideNavigationList();
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
	}

	@Override
	public void onBackPressed() {
		
		// Back first closes an open navigation list. After that, a screen started with search text
		// uses the default back behavior. Otherwise back closes the left drawer if it is open, or
		// else moves the task to the background instead of finishing.
		if(homeFeedFragment!=null && homeFeedFragment.isShowingNavigation()){
			homeFeedFragment.hideNavigationList();
			titleLayout.setVisibility(LinearLayout.VISIBLE);
		}else if(searchFragment !=null && searchFragment.isShowingNavigation()){
			searchFragment.hideNavigationList();
			titleLayout.setVisibility(LinearLayout.VISIBLE);
		}else{
			if(searchFragment!=null && searchFragment.getSearchText() != null && !searchFragment.getSearchText().isEmpty()){
				super.onBackPressed();
			}else{
				if(drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.closeDrawer(Gravity.LEFT);
				else{
					moveTaskToBack(true);
				}
			}
		}

	}

	/**
	 * Shares its logic with the first two branches of onBackPressed; it does nothing when no
	 * navigation list is showing.
	 */
	public void hideNavigationList(){
		if(homeFeedFragment !=null && homeFeedFragment.isShowingNavigation()){
			homeFeedFragment.hideNavigationList();
			titleLayout.setVisibility(LinearLayout.VISIBLE);
		}else if(searchFragment != null && searchFragment.isShowingNavigation()){
			searchFragment.hideNavigationList();
			titleLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
	/**
	 * Runs only while the activity is visible. It reloads login info off the main thread and
	 * re-posts it as the sticky LoginInfoEvent. When a membership code is now present, it stores
	 * the info and shows the referral button with its handler.
	 */
	public void onEventMainThread(CompletedLoginEvent event){
		if(isVisible()){
			
			new SimpleBackgroundTask<LoginInfo>(MainActivity.this) {

				@Override
				protected LoginInfo onRun() {
					return LoginInfoModel.getInstance().getLoginInfo();
				}

				@Override
				protected void onSuccess(LoginInfo loginInfo) {
					EventBus.getDefault().postSticky(new LoginInfoEvent(loginInfo));
					if(loginInfo != null && loginInfo.getMembershipCode() != null){
						MainActivity.this.loginInfo = loginInfo;
						titleWidget.hideRightImage(false);
						setClickHandlerToRightImage();
					}
					
				}
			}.execute();
		}
	}
	
	
	public void promptUserForSelection(){
		
		// loginInfo is non-null here because the button is wired only when a membership code
		// exists. Example: the code "ab12x" becomes "AB12X".
		referralCode= loginInfo.getMembershipCode() !=null ?loginInfo.getMembershipCode().toUpperCase():"";
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_msg_and_url).replace("$REFERRAL_CODE",referralCode ));
	    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.referal_message));

	    final PackageManager pm = getPackageManager();
	    // Lists activities that accept a plain-text ACTION_SEND and keeps those whose package name
	    // contains one of the identifiers below. Because the test uses contains, any package name
	    // that includes one of these strings also matches.
	    final List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
	    List<ChooserComponent> items = new ArrayList<ChooserComponent>();
	    for(ResolveInfo resInfo: resInfos) {
	        final String packageName = resInfo.activityInfo.packageName;
	        // only offer the supported sharing apps
	        if(packageName.contains("com.google.android.apps.plus")|| 
	        		packageName.contains("com.google.android.talk")||
	        		packageName.contains("com.facebook.katana")||
	        		packageName.contains("com.whatsapp")||
	        		packageName.contains("com.android.mms")
	        		){
	            final String packageClassName = resInfo.activityInfo.name;
	            final CharSequence label = resInfo.loadLabel(pm);
	            final Drawable icon = resInfo.loadIcon(pm);
	            items.add(new ChooserComponent(label.toString(), icon, packageName, packageClassName));
	        }
	    }

	    // Built only after referralCode is set, because the dialog's onCreate reads that field
	    // into the code view.
	    codeDialog =
	            new ReferralCodeDialog(context,items);
	    codeDialog.show();
	}
	
	
	/**
	 * Shows the referral code, a copy action, a close button and a grid of the filtered share
	 * apps. As an inner class it reads the activity's referralCode and context; super receives the
	 * activity's context field rather than the ctx parameter.
	 */
	class ReferralCodeDialog extends Dialog {
	    List<ChooserComponent> items;
	    Context ctx;
	    public ReferralCodeDialog(Context ctx,List<ChooserComponent> items) {
	        super(context);
	        this.items = items;
	        this.ctx=ctx;
	    }
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {		 
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.custom_grid_view);
	        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
	        mainLayout.setBackgroundResource(R.drawable.rounded_corners);
	        RelativeLayout dashedRL = (RelativeLayout) findViewById(R.id.dashedRL); 
	        dashedRL.setBackgroundResource(R.drawable.dashed_border);
	        GridView gridView = (GridView) findViewById(R.id.gridview);
	        final TextView  referralMsg =(TextView)findViewById(R.id.referralMsg);
	        TextView referralMsgText =(TextView)findViewById(R.id.referralMsgText);
	        final TextView referralCodeView=(TextView)findViewById(R.id.referralCode);
	        final TextView  copyCode =(TextView)findViewById(R.id.copy);
	        ImageView close=(ImageView)findViewById(R.id.close);
	        referralMsg.setText(getResources().getString(R.string.your_referral_code));
	        referralMsgText.setText(getResources().getString(R.string.referal_message));
	        referralCodeView.setText(referralCode);
	        gridView.setAdapter(new MyImageViewAdapter(context,items));	    	
	    	// Copies the displayed code to the clipboard as plain text, with the code as both
	    	// label and text, then confirms with a toast. Returning false leaves the touch
	    	// unconsumed.
	    	copyCode.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		    		ClipData clip = ClipData.newPlainText(referralCodeView.getText(),referralCodeView.getText());
		    		clipboard.setPrimaryClip(clip);
		    		Toast.makeText(context, "Referral code is copied", Toast.LENGTH_LONG).show();
					return false;
				}
			});
	    	
	    	close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
					
				}
			});
	    }	    	   
	}
	
	/**
	 * Does nothing when no dialog has been built or the dialog is already hidden.
	 */
	private void dismissDialog(){
		if(codeDialog != null && codeDialog.isShowing())
    		codeDialog.dismiss();
	}
	
	
	
	/**
	 * Backs the share grid with one cell per ChooserComponent; each item id is its position.
	 */
	class MyImageViewAdapter extends BaseAdapter{
	    private Context contx;
	    private List<ChooserComponent> items ;
	    public MyImageViewAdapter(Context contex, List<ChooserComponent> listItems){
	        super();
	        contx=contex;
	        items =listItems;
	    }
	   
	    @Override
	    public View getView(final int position, View contentView, ViewGroup viewGroup) {
	        View view1 = LayoutInflater.from(contx).inflate(R.layout.image_view, null);
	        ImageView imageView = (ImageView)view1.findViewById(R.id.imgview);
	        final TextView name =(TextView)view1.findViewById(R.id.shareAppName);
	        final ChooserComponent item=items.get(position);
	        imageView.setImageDrawable(item.getIcon());
	        name.setText(item.getName());	
	        // A tap closes the dialog and sends the invite straight to the chosen app's activity
	        // via setClassName, without a system chooser. Every app except WhatsApp also gets the
	        // subject line.
	        view1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
					Intent intent = new Intent(Intent.ACTION_SEND);
				    intent.setType("text/plain");
				    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_msg_and_url).replace("$REFERRAL_CODE",referralCode ));
				    if(!item.getPackageName().contains("com.whatsapp")){
				    	intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.referal_message));
				    }
				    intent.setClassName(item.getPackageName(), item.getPackageClassName());
				    startActivity(intent);
					
				}
			});
	        
	        return view1;
	    }	
	    
	    @Override
		 public int getCount() {
	        return items.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        return items.get(position);
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	}
	
	
	

	/**
	 * Called when the job has stored new notifications; the reload with false hides the progress
	 * bar and shows the list.
	 */
	public void onEventMainThread(FetchedNewNotificationsEvent event) {
		loadNotifications(false);
	}
	
	/**
	 * Reads stored notifications off the main thread and maps each to its message string. The true
	 * case is the immediate load when the drawer opens: it leaves the progress bar up and prepends
	 * notificationMessage if it is non-empty. The false case is the reload after a fetch: it hides
	 * the progress bar and shows the list. A null result leaves the adapter unchanged.
	 */
	private void loadNotifications(final boolean isExistingNotifications){
		new SimpleBackgroundTask<LazyList<Notification>>(MainActivity.this) {

			@Override
			protected LazyList<Notification> onRun() {
				return NotificationModel.getInstance().lazyLoadNotifications();
			}

			@Override
			protected void onSuccess(LazyList<Notification> notifications) {
				if(notifications !=null){
					List<String> listOfNotification = new ArrayList<String>();
					for(Notification notification:notifications){
						listOfNotification.add(notification.getMessage());
					}

					// pad the list so the drawer always shows at least 14 rows
					int size = listOfNotification.size();
					// Example: 3 messages get 11 empty strings appended to reach 14 rows, while 20
					// messages get none. Padding happens before the prepend, so a first load with
					// a message can show 15 rows.
					if(size<14){
						for(int i=0; i<(14-size) ; i++){
							listOfNotification.add("");
						}
					}
					if(!isExistingNotifications){
						progressBar.setVisibility(View.GONE);
						notificationList.setVisibility(View.VISIBLE);
					}
					else{
						if(notificationMessage!=null && !notificationMessage.isEmpty())
							listOfNotification.add(0, notificationMessage);
					}
					
					setNotificationAdapter(listOfNotification);
				}

			}
		}.execute();
	}

	private void setNotificationAdapter(List<String> notifications) {
		notificationAdapter = new NotificationAdapter(context, notifications);
		notificationList.setAdapter(notificationAdapter);
	}

	/**
	 * Empty and failed fetches end the same way, through showErrorMessage.
	 */
	public void onEventMainThread(EmptyNotificationsEvent event) {
		showErrorMessage();
	}

	/**
	 * Hides the spinner and shows the no-notifications text but leaves the list as it is, so rows
	 * loaded earlier stay visible.
	 */
	private void showErrorMessage(){
		progressBar.setVisibility(View.GONE);
		noNotifications.setText(R.string.no_notifications);
		noNotifications.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(FailedFetchNotificationsEvent event) {
		showErrorMessage();
	}
}
