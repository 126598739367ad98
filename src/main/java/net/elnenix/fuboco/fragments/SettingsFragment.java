/*
 * Shows a settings list whose rows open one of four popup dialogs (profile, address, password,
 * default location) or start a logout. Every popup reuses the shared dialog and progresDialog
 * fields and sets the four flags myProfile, changeAddress, changePassword and setLocation, which
 * decide what happens when FubocoButtonCallbackEvent arrives. Edits are written into the loginInfo
 * object loaded from shared preferences and sent through jobs on the JobManager. Their results
 * come back as events handled by the onEventMainThread methods, which hide the progress bar and
 * show alerts. onCreateView must run before any row is clicked, since it sets context, loginInfo,
 * jobManager and alert.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.activities.MenuDomain;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.adapter.PlacesAutoCompleteAdapter;
import net.elnenix.fuboco.dao.LocationInfo;
import net.elnenix.fuboco.dao.LocationInfoModel;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.NoInternetDialog;
import net.elnenix.fuboco.domain.ChangePasswordRequest;
import net.elnenix.fuboco.domain.UpdateMembershipReqest;
import net.elnenix.fuboco.domain.UpdatePersonRequest;
import net.elnenix.fuboco.events.CompletedChangePasswordEvent;
import net.elnenix.fuboco.events.CompletedDefaultLocationEvent;
import net.elnenix.fuboco.events.CompletedLogoutEvent;
import net.elnenix.fuboco.events.CompletedUpdateMembershipEvent;
import net.elnenix.fuboco.events.CompletedUpdatePersonEvent;
import net.elnenix.fuboco.events.FailedDefaultLocationEvent;
import net.elnenix.fuboco.events.FailedFetchedMembershipEvent;
import net.elnenix.fuboco.events.FailedFetchedPersonEvent;
import net.elnenix.fuboco.events.FailedLogoutEvent;
import net.elnenix.fuboco.events.FailedUpdateMembershipEvent;
import net.elnenix.fuboco.events.FailedUpdatePersonEvent;
import net.elnenix.fuboco.events.FetchedMembershipEvent;
import net.elnenix.fuboco.events.FetchedPersonEvent;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;
import net.elnenix.fuboco.events.InvalidCredentialsEvent;
import net.elnenix.fuboco.events.LocationChangeEvent;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.ChangePasswordJob;
import net.elnenix.fuboco.jobs.DefaultLocationJob;
import net.elnenix.fuboco.jobs.FetchMembershipJob;
import net.elnenix.fuboco.jobs.FetchPersonDetailsJob;
import net.elnenix.fuboco.jobs.LogoutJob;
import net.elnenix.fuboco.jobs.UpdateMembershipJob;
import net.elnenix.fuboco.jobs.UpdatePersonJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;
import net.elnenix.fuboco.widgets.FubocoButton;

/**
 * SettingsFragment.java Fragment to display member related information.
 * 
 */
public class SettingsFragment extends BaseFragment {
	private EditText name;
	private EditText department;
	private ListView list;
	private ListView navigationList;
	/**
	 * Progress bar of whichever popup opened last; every popup reassigns it, and every result
	 * handler hides this one.
	 */
	private ProgressBar progresDialog;
	/**
	 * True while the navigation list opened from the title is visible; set by the title click and
	 * cleared by hideNavigationList.
	 */
	private boolean isShowingNavigation;
	private Context context;
	private JobManager jobManager;
	private Button changeAddCancel;
	private Button changePasswordCancelButton;
	private Button defaultLocationCancelButton;
	private TextView college;
	/**
	 * Month (zero-based, as DatePicker gives it), year and day last picked in the birthday dialog;
	 * updateDisplay formats them into the birthday text.
	 */
	private int month;
	private int year;
	private int day;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private TextView oldPasswordError;
	private TextView newPasswordError;
	private TextView confirmPasswordError;
	private EditText address1;
	private EditText address2;
	private EditText defaultLocation;
	private AutoCompleteTextView cityStateCountry;
	private EditText pincode;
	private TextView address1Err;
	private TextView address2Err;
	private TextView defaultLocationSucceOrError;
	private TextView cityStateCountryErr;
	private TextView pincodeErr;
	private TextView nameErr;
	private TextView departmentErr;
	/**
	 * These four flags mark which popup is open. Each display method sets all four, and the
	 * FubocoButtonCallbackEvent handler tests them in the order myProfile, changeAddress,
	 * changePassword, setLocation.
	 */
	private boolean changePassword;
	private boolean myProfile;
	private boolean setLocation;
	private TextView birthday;
	private FubocoAlertDialog alert;
	/**
	 * Shared by every popup. Each display method replaces it, and cancel buttons and success
	 * alerts dismiss whatever it holds at that moment.
	 */
	private AlertDialog dialog;
	private boolean changeAddress;
	private FubocoButton profileOkButton;
	private FubocoButton changeAddOK;
	private FubocoButton defaultLocationOkButton;
	/**
	 * Working copy of the member's details, read from shared preferences in onCreateView. Popups
	 * edit it in place before sending it, and failure handlers reload it from preferences.
	 */
	private LoginInfo loginInfo;
	private FubocoButton changePasswordOkButton;
	/**
	 * Last non-blank trimmed text of the city/state/country field; cityTxt, stateTxt and
	 * countryTxt hold its comma-separated parts.
	 */
	private String cssTxt;
	private String cityTxt;
	private String stateTxt;
	private String countryTxt;
	private Button profileCancelButton;

	/**
	 * Default constructor
	 */
	public SettingsFragment() {
	}

	/**
	 * Creates a new instance.
	 * 
	 * @return SettingsFragment a new fragment object
	 */
	public synchronized static SettingsFragment getInstance() {
		// Returns a fresh fragment on every call; no instance is cached.
		return new SettingsFragment();
	}

	/**
	 * Provides navigation list showing status
	 * 
	 * @return boolean True if navigation list is shown else false.
	 */
	public boolean isShowingNavigation() {
		return isShowingNavigation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false so that the fragment framework adds the view to the
		// container itself.
		View view = inflater.inflate(R.layout.settings_layout, container, false);
		context = view.getContext();
		// Read from the inherited sharedPreferences; this is the copy that every popup shows and
		// edits.
		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		HeaderWithTitleWidget titlewidget = (HeaderWithTitleWidget) view.findViewById(R.id.header);
		LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.titleLayout); 
		titleLayout.setBackgroundColor(getResources().getColor(R.color.settings_list_view_background));
		titlewidget.initialize(0, context.getResources().getString(R.string.settings), R.drawable.ic_chevron, 0, 0);
		navigationList = (ListView) view.findViewById(R.id.navigationList);
		// Hidden until the title is clicked; each click builds a new NavigationAdapter, so the
		// menu list is read again every time.
		navigationList.setVisibility(View.GONE);
		titlewidget.onClickTitle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "settings"));
				navigationList.setVisibility(View.VISIBLE);
				isShowingNavigation = true;
			}
		});
		setTitleWidget(titlewidget);
		checkAndShowConnectionStatus();
		this.list = (ListView) view.findViewById(R.id.list);
		// Rows come from MultidomainUtil.getSettingsList; their ids decide which popup a click
		// opens (see setClickHandlers).
		this.list.setAdapter(new SettingsAdapter(getActivity(), MultidomainUtil.getSettingsList(getActivity())));
		// Must be set before any row click, because every popup action queues its job here.
		jobManager = FubocoApplication.getInstance().getJobManager();
		alert = new FubocoAlertDialog(getActivity());
		return view;
	}

	/**
	 * Hides navigation list
	 */
	public void hideNavigationList() {
		this.navigationList.setVisibility(View.GONE);
		isShowingNavigation = false;
	}

	/**
	 * Adapter for the settings rows: each row shows a MenuDomain's name and first image, and
	 * clicking it opens the popup that matches its id.
	 */
	private class SettingsAdapter extends BaseAdapter {
		private Context context;
		private List<MenuDomain> list;

		/**
		 * Default constructor
		 * 
		 * @param context
		 *            The context
		 * @param list
		 *            The list of domain objects
		 */
		public SettingsAdapter(Context context, List<MenuDomain> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through getItem or getItemId; getView reads the list directly
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			SettingsHolder holder;
			// Rows are recycled. A view is inflated only when none is offered, and its child views
			// are cached in a SettingsHolder tag so that later reuse skips findViewById.
			if (view == null) {
				holder = new SettingsHolder();
				view = LayoutInflater.from(context).inflate(R.layout.settings_adapter_layout, null);
				holder.name = (TextView) view.findViewById(net.elnenix.apk.widget.R.id.name);
				holder.image = (ImageView) view.findViewById(net.elnenix.apk.widget.R.id.image);
				view.setTag(holder);
			} else {
				holder = (SettingsHolder) view.getTag();
			}

			final MenuDomain domain = list.get(position);
			 // The colour is set in both branches because a recycled view may still carry the
			 // logout colour from another row.
			 if (domain.getId().equalsIgnoreCase("logout")) {
				 holder.name.setTextColor(getResources().getColor(R.color.logout)); 
						} else {
					 holder.name.setTextColor(getResources().getColor(R.color.settings_page_textcolor));
				  }
			Bitmap img = domain.getFirstImg();
			holder.name.setText(domain.getName());
			holder.image.setImageBitmap(img); 
			// Listeners are reattached on every call; otherwise a recycled view would keep the
			// previous row's MenuDomain.
			setClickHandlers(view, domain);
			return view;
		}

		private void setClickHandlers(View view, final MenuDomain domain) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids are matched ignoring case against these literal strings, and an id that
					// matches none does nothing. Only profile and logout check the network first
					// and show the no-internet dialog when offline; the other three open without
					// that check.
					if (domain.getId().equalsIgnoreCase("personalInfo")) {
						if(FubocoApplication.getInstance().getNetworkUtil().isConnected()){
							displayProfile();
						} else {
							NoInternetDialog noInternetDialog = new NoInternetDialog(context);
							noInternetDialog.displayNoInternetDialog();
						}
					} else if (domain.getId().equalsIgnoreCase("logout")) {
						if(FubocoApplication.getInstance().getNetworkUtil().isConnected()){
							logout();
						} else {
							NoInternetDialog noInternetDialog = new NoInternetDialog(context);
							noInternetDialog.displayNoInternetDialog();
						}
						
					} else if (domain.getId().equalsIgnoreCase("changeAddress")) {
						displayChangeAddress();
					}else if (domain.getId().equalsIgnoreCase("changePasword")){
						displayChangePassword();
					}else if (domain.getId().equalsIgnoreCase("Default Location")){
						displayDefaultLocation();
					}
				}

				private void displayProfile() {
					Log.d("SF","in display profile");
					// The membership fetch is queued before the popup is built. When
					// FetchedMembershipEvent arrives, the progress bar is hidden and the fields
					// are refilled from loginInfo.
					jobManager.addJobInBackground(new FetchMembershipJob(loginInfo, sharedPreferences));
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
					dialog = builder.create();
					View view = LayoutInflater.from(context).inflate(R.layout.myprofile_popup_view, null);
					progresDialog = (ProgressBar) view.findViewById(R.id.progressBar);
					progresDialog.setVisibility(View.VISIBLE);
					name = (EditText) view.findViewById(net.elnenix.apk.widget.R.id.name);
					department = (EditText) view.findViewById(R.id.department);
					college = (TextView) view.findViewById(R.id.college);
					birthday = (TextView) view.findViewById(R.id.birthday);
					nameErr = (TextView) view.findViewById(R.id.nameErr);
					departmentErr = (TextView) view.findViewById(R.id.departmentErr);
					profileOkButton = (FubocoButton) view.findViewById(R.id.ok);
					profileCancelButton = (Button) view.findViewById(R.id.cancel);
					hideProfileErrorMessages();
					// Fills the fields right away from loginInfo as it was loaded;
					// FetchedMembershipEvent refills them later.
					updateMemberProfileDisply();
					birthday.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	Calendar calendar = Calendar.getInstance();
							// The picker opens on today's month and day, 15 years back, not on the
							// birthday already shown.
							DatePickerDialog datedialog = new DatePickerDialog(context,
									dateSetListener, (calendar.get(Calendar.YEAR) - 15),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH));
							// the latest selectable birthday is 15 years before today
							calendar.set(calendar.get(Calendar.YEAR) - 15, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
							// getDatePicker and setMaxDate need API 11, so on older releases the
							// 15-year limit is not applied.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								datedialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
							}
						    datedialog.show();
				        }
				    });
					dialog.setView(view);
					dialog.show();
					// myProfile, changePassword and setLocation are all set here. Because the
					// callback checks myProfile first, only the profile action runs while this
					// popup is open.
					myProfile = true;
					changePassword = true;
					setLocation = true;
					changeAddress = false;
					profileOkButton.clickHandler();
					profileCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				
			});
		}

		/**
		 * View cache stored as each row's tag.
		 */
		public class SettingsHolder {
			ImageView image;
			TextView name;
		}
	}

	private void displayChangeAddress() {
		Log.d("SF","in display change address");
		// Address popup: queues a person-details fetch, builds the popup, fills it from loginInfo
		// and then wires up the city/state/country autocomplete. FetchedPersonEvent later hides
		// the progress bar and refills the fields.
		jobManager.addJobInBackground(new FetchPersonDetailsJob(loginInfo, sharedPreferences));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(R.layout.change_address_view, null);
		progresDialog = (ProgressBar) view.findViewById(R.id.progressBar);
		progresDialog.setVisibility(View.VISIBLE);
		address1 = (EditText) view.findViewById(R.id.address1);
		address2 = (EditText) view.findViewById(R.id.address2);
		cityStateCountry = (AutoCompleteTextView) view.findViewById(R.id.cityStateCountry);
		pincode = (EditText) view.findViewById(R.id.zipcode);
		address1Err = (TextView) view.findViewById(R.id.address1Err);
		address2Err = (TextView) view.findViewById(R.id.address2Err);
		cityStateCountryErr = (TextView) view.findViewById(R.id.cityStateCountryErr);
		pincodeErr = (TextView) view.findViewById(R.id.zipcodeErr);
		changeAddCancel = (Button) view.findViewById(R.id.cancel);
		changeAddOK = (FubocoButton) view.findViewById(R.id.ok);
		hideChangeAddressErrorMessages();
		// The text watcher is attached further down, so this first fill does not set cssTxt.
		// cssTxt is set when FetchedPersonEvent refills the field, when the user types, or when a
		// suggestion is picked.
		updateChangeAddressDisplay();
		// Each error label hides as soon as its field is touched or receives a key event.
		hideErrorMsgsOnTouch(address1,address1Err);
		hideErrorMsgsOnTouch(address2,address2Err);
		hideErrorMsgsOnTouch(cityStateCountry,cityStateCountryErr);
		hideErrorMsgsOnTouch(pincode,pincodeErr);
		dialog.setView(view);
		dialog.show();
		myProfile = false;
		changePassword = false;
		setLocation = false;
		changeAddress = true;
		cityStateCountry.setAdapter(new PlacesAutoCompleteAdapter(context, R.layout.autocomplete_list_item));
		cityStateCountry.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("SF","After Text Changed :: " + s);
				// Blank text changes nothing, so cssTxt and its parts keep the last non-blank
				// value.
				if(s == null || s.toString().trim().isEmpty()){
					
				} else {
					cityStateCountryErr.setVisibility(View.GONE);
					cssTxt = s.toString().trim();
					splitCityStateCountry(cssTxt);
				}
			}
		});
		cityStateCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A picked suggestion is split the same way as typed text. Three parts map to
				// city, state and country; two parts use the first as both city and state. Any
				// other count shows the error and leaves the parts unchanged.
				String[] cssArray = ((String) parent.getItemAtPosition(position)).split(",");
				if(cssArray.length == 3){
					cityTxt = cssArray[0].toString().trim();
					stateTxt = cssArray[1].toString().trim();
					countryTxt = cssArray[2].toString().trim();
				} else if(cssArray.length == 2){
					cityTxt = cssArray[0].toString().trim();
					stateTxt = cssArray[0].toString().trim();
					countryTxt = cssArray[1].toString().trim();
				} else {
					cityStateCountryErr.setVisibility(View.VISIBLE);
					cityStateCountryErr.setText(getResources().getString(R.string.no_cityStateCountry));
				}
			}
		});
		changeAddOK.clickHandler(); 
		changeAddCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
	}

	private void splitCityStateCountry(String splitText) {
		// Example: "Pune, Maharashtra, India" gives city "Pune", state "Maharashtra" and country
		// "India". "Delhi, India" gives city and state "Delhi" and country "India". One part, or
		// four or more, leaves all three fields as they were.
		String[] arrayText = splitText.split(",");
		if(arrayText.length == 3){
			cityTxt = arrayText[0].toString().trim();
			stateTxt = arrayText[1].toString().trim();
			countryTxt = arrayText[2].toString().trim();
		} else if(arrayText.length == 2){
			cityTxt = arrayText[0].toString().trim();
			stateTxt = arrayText[0].toString().trim();
			countryTxt = arrayText[1].toString().trim();
		}
	}

	/** PROFILE HERE **/
	private boolean isProfileValidFields() {
		// Both fields are checked before returning, so every missing field shows its error at
		// once. The toString() results are never null, so each test comes down to emptiness after
		// trimming.
		boolean validFields = true;
		if (name.getText().toString().trim() != null	&& !name.getText().toString().trim().isEmpty()) {
			nameErr.setVisibility(View.GONE);
		} else {
			validFields = false;
			nameErr.setVisibility(View.VISIBLE);
			nameErr.setText(R.string.name_error);
		}
		if (department.getText().toString().trim() != null	&& !department.getText().toString().trim().isEmpty()) {
			departmentErr.setVisibility(View.GONE);
		} else {
			validFields = false;
			departmentErr.setText(R.string.department_error);
			departmentErr.setVisibility(View.VISIBLE);
		}
		return validFields;
	}

	private void hideProfileErrorMessages() {
		nameErr.setVisibility(View.GONE);
		departmentErr.setVisibility(View.GONE);

	}

	/***
	 * This method will be called when Updating Person details will be success
	 * full.
	 **/
	public void onEventMainThread(CompletedUpdatePersonEvent event) {
		// Person updates come from two flows. For the address popup, the saved details are stored
		// in LoginInfoModel and in preferences, and an alert is shown whose OK closes the popup.
		if (changeAddress) {
			progresDialog.setVisibility(View.GONE);
			LoginInfoModel.getInstance().insertOrReplace(loginInfo);
			MultidomainUtil.addLoginInfoToPreferences(sharedPreferences,loginInfo);
			alert.displayAlert(null, getResources().getString(R.string.address_save_success), getResources().getString(R.string.alert_ok_button), null, new AlertOkButtonAction());

		} else {
			// For the profile popup, the person update is only the first step. The copy is stored
			// in LoginInfoModel and an UpdateMembershipJob follows; its result events finish the
			// flow and hide the progress bar.
			LoginInfoModel.getInstance().insertOrReplace(loginInfo);
			UpdateMembershipReqest request = new UpdateMembershipReqest(loginInfo);
			jobManager.addJob(new UpdateMembershipJob(request, loginInfo,sharedPreferences));
		}
	}

	/***
	 * This method will be called when Updating Person details will be
	 * unsuccessful.
	 **/
	public void onEventMainThread(FailedUpdatePersonEvent event) {
		progresDialog.setVisibility(View.GONE);
		// The edits were not saved: the stored values come back, so OK sends them again.
		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		alert.displayAlert(null,getResources().getString(R.string.failed_update_person_message), getResources().getString(R.string.alert_ok_button), getResources().getString(R.string.alert_cancel_button), null);
	}

	/***
	 * This method will be called when Getting Member information will be success
	 * full.
	 **/
	public void onEventMainThread(FetchedMembershipEvent event) {
		// progresDialog is null only if no popup has been opened yet in this fragment.
		if (progresDialog != null) {
			progresDialog.setVisibility(View.GONE);
		}
		updateMemberProfileDisply();
	}

	/***
	 * This method will be called when Getting Member information will be
	 * unsuccessful.
	 **/
	public void onEventMainThread(FailedFetchedMembershipEvent event) {
		// Only the progress bar is hidden; the fields keep showing the values from loginInfo.
		progresDialog.setVisibility(View.GONE);

	}

	/***
	 * This method will be called when Update Member information will be success
	 * full.
	 **/
	public void onEventMainThread(CompletedUpdateMembershipEvent event) {
		// Last step of the profile flow: the updated copy goes to LoginInfoModel, and the alert's
		// OK closes the profile popup.
		progresDialog.setVisibility(View.GONE);
		LoginInfoModel.getInstance().insertOrReplace(loginInfo);
		alert.displayAlert(null, getResources().getString(R.string.update_membership_success_message), getResources()	.getString(R.string.alert_ok_button), null, new AlertOkButtonAction());
	}

	/***
	 * This method will be called when Update Member information will be
	 * unsuccessful.
	 **/
	public void onEventMainThread(FailedUpdateMembershipEvent event) {
		progresDialog.setVisibility(View.GONE);
		// loginInfo is reloaded from preferences, which the profile flow has not written.
		// LoginInfoModel keeps the copy stored when the person update completed.
		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		alert.displayAlert(null, getResources().getString(R.string.failed_update_membership_message), getResources().getString(R.string.alert_ok_button), getResources().getString(R.string.alert_cancel_button), null);
	}

	/** Displays the member profile details of the login info. **/
	private void updateMemberProfileDisply() {
		// Does nothing when no login info was found in preferences.
		if (loginInfo != null) {
			name.setText(loginInfo.getName());
			college.setText(loginInfo.getAffiliateName());
			department.setText(loginInfo.getDepartment());
			birthday.setText(loginInfo.getBirthday());
		}
	}

	// ************************Change Address
	// here************************************************//

	public void hideErrorMsgsOnTouch(final EditText editText, final TextView textView) {
		// Returning false lets the touch continue to the EditText, so focus and the cursor still
		// work; the key listener below does the same for key events.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				textView.setVisibility(View.GONE);
				return false;
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				textView.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/***
	 * This method will be called when Fetching Person details will be success
	 * full.
	 **/
	public void onEventMainThread(FetchedPersonEvent ignored) {
		if (progresDialog != null) {
			progresDialog.setVisibility(View.GONE);
		}
		// Refills every address field from loginInfo. The watcher is attached by now, so setting
		// the city/state/country text also updates cssTxt and its parts.
		updateChangeAddressDisplay();
	}

	/***
	 * This method will be called when Fetching Person details will be
	 * unsuccessful.
	 **/
	public void onEventMainThread(FailedFetchedPersonEvent ignored) {
		progresDialog.setVisibility(View.GONE);
	}

	private void hideChangeAddressErrorMessages() {
		address1Err.setVisibility(View.GONE);
		address2Err.setVisibility(View.GONE);
		cityStateCountryErr.setVisibility(View.GONE);
		pincodeErr.setVisibility(View.GONE);
	}

	private void updateChangeAddressDisplay() {
		if (loginInfo != null) {
			address1.setText(loginInfo.getAddress1());
			address2.setText(loginInfo.getAddress2());
			// The combined field is filled only when all three parts are set. It is joined with ",
			// ", the same form that changeAddressAction compares against.
			if(loginInfo.getCity() != null && loginInfo.getState() != null && loginInfo.getCountry() != null){
				cityStateCountry.setText(loginInfo.getCity() + ", " + loginInfo.getState() + ", " + loginInfo.getCountry());
			}
			pincode.setText(loginInfo.getPincode());
		}
	}

	private boolean isChangeAddressValidFields() {
		boolean validFields = true;
		String address1Text = address1.getText().toString().trim();
		String address2Text = address2.getText().toString().trim();
		String pincodeText = pincode.getText().toString().trim();
		// Each check runs even after an earlier failure, so every problem is shown at once; the
		// null tests never match, because trim() always returns a string.
		if (address1Text == null || address1Text.isEmpty()) {
			address1Err.setVisibility(View.VISIBLE);
			address1Err.setText(getResources().getString(R.string.no_address1));
			validFields = false;
		}
		if (address2Text == null || address2Text.isEmpty()) {
			address2Err.setVisibility(View.VISIBLE);
			address2Err.setText(getResources().getString(R.string.no_address2));
			validFields = false;
		}
		if (pincodeText == null || pincodeText.isEmpty()) {
			pincodeErr.setVisibility(View.VISIBLE);
			pincodeErr.setText(getResources().getString(R.string.no_pincode));
			validFields = false;
		} else {
			// The length is counted on the untrimmed text: "56001" (5 characters) shows
			// less_pincode, while six or more characters pass.
			final int minLength = 6;
			if (pincode.getText().length() < minLength) {
				pincodeErr.setVisibility(View.VISIBLE);
				pincodeErr.setText(getResources().getString(R.string.less_pincode));
				validFields = false;
			}
		}
		// When cssTxt is unset, the message is written only if the label is not already showing,
		// so an error set by a suggestion click stays as it is.
		if (cssTxt == null || cssTxt.isEmpty()) {
			if(cityStateCountryErr.getVisibility() != View.VISIBLE){
				cityStateCountryErr.setVisibility(View.VISIBLE);
				cityStateCountryErr.setText(getResources().getString(R.string.no_cityStateCountry));
			}
			validFields = false;
		} else {
			// Only the number of comma-separated parts is checked: "Pune" fails, while "Pune,
			// India" and "Pune, Maharashtra, India" pass.
			String[] arrayString = cssTxt.split(",");
			if(arrayString.length < 2){
				cityStateCountryErr.setVisibility(View.VISIBLE);
				cityStateCountryErr.setText(getResources().getString(R.string.no_cityStateCountry));
				validFields = false;
			}
		}
	
		return validFields;
	}

	// **********************************Change Password
	// here*******************************************//
	private void displayChangePassword() {
		// Password popup: no fetch is needed, so the progress bar starts hidden.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(R.layout.change_password_popup_view, null);
		progresDialog = (ProgressBar) view.findViewById(R.id.progressBar);
		oldPassword = (EditText)view.findViewById(R.id.oldPassword);
		newPassword = (EditText)view.findViewById(R.id.newPassword);
		confirmPassword = (EditText)view.findViewById(R.id.confirmPassword);
		oldPasswordError = (TextView) view.findViewById(R.id.oldPasswordErr);
		newPasswordError = (TextView)view.findViewById(R.id.newPasswordtErr);
		confirmPasswordError = (TextView)view.findViewById(R.id.confirmPasswordtErr);
		changePasswordOkButton = (FubocoButton)view.findViewById(R.id.ok);
		changePasswordCancelButton = (Button)view.findViewById(R.id.cancel);
		progresDialog.setVisibility(View.GONE);
		hideChangePasswordErrorMessages();
		dialog.setView(view);
		dialog.show();
		myProfile = false;
		// Only changePassword is set, so OK runs changePaswordAction.
		changePassword = true;
		setLocation = false;
		changeAddress = false;
		changePasswordOkButton.clickHandler();
		changePasswordCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
	}


	private boolean isChangepasswordValidFields() {
		// The checks run in order, and later ones overwrite confirmPasswordError, which several
		// messages share, so the last matching message is the one shown.
		boolean validFields = true;

		// The old password is not trimmed, so spaces alone count as entered; the new and confirm
		// values are trimmed.
		if (oldPassword.getText().toString() != null	&& !oldPassword.getText().toString().isEmpty()) {
			oldPasswordError.setVisibility(View.GONE);
		} else {
			oldPasswordError.setVisibility(View.VISIBLE);
			oldPasswordError.setText(R.string.old_password_not_entered_error_message);
			validFields = false;
		}
		if (newPassword.getText().toString() != null && !newPassword.getText().toString().trim().isEmpty()) {
			newPasswordError.setVisibility(View.GONE);
		} else {
			newPasswordError.setVisibility(View.VISIBLE);
			newPasswordError.setText(R.string.new_password_error_message);
			validFields = false;
		}
		if (confirmPassword.getText().toString() != null	&& !confirmPassword.getText().toString().trim().isEmpty()) {
			confirmPasswordError.setVisibility(View.GONE);
		} else {
			confirmPasswordError.setVisibility(View.VISIBLE);
			confirmPasswordError.setText(R.string.confirm_password_not_entered_error_message);
			validFields = false;
		}
		// && binds tighter than ||, so this reads "new filled or confirm filled". If either is
		// filled, the earlier confirm-empty message is hidden here and may be shown again below.
		// If both are empty, one combined message replaces the two separate ones.
		if (newPassword.getText().toString() != null	&& !newPassword.getText().toString().trim().isEmpty() || (confirmPassword.getText().toString().trim() != null 
				&& !confirmPassword.getText().toString().trim().isEmpty())) {
			confirmPasswordError.setVisibility(View.GONE);
		}
		else{
			validFields = false;
			confirmPasswordError.setVisibility(View.VISIBLE);
			newPasswordError.setVisibility(View.GONE);
			confirmPasswordError.setText(R.string.password_confirm_password_not_entered);
		}
		// New filled and confirm empty: the confirm message hidden just above comes back with a
		// specific text. For example, new "secret1" with an empty confirm ends with
		// newpassword_entered_confirmpassword_not_entered.
		if (newPassword.getText().toString().trim() != null && !newPassword.getText().toString().trim().isEmpty() && (confirmPassword.getText().toString().trim() == null || confirmPassword.getText().toString().trim().isEmpty())) {
			confirmPasswordError.setVisibility(View.VISIBLE);
			confirmPasswordError.setText(R.string.newpassword_entered_confirmpassword_not_entered);
			validFields = false;
		} 
		// Again && groups first and the null test never holds, so this branch runs when new is
		// empty and confirm is filled.
		if (newPassword.getText().toString().trim() == null || newPassword.getText().toString().trim().isEmpty() && (confirmPassword.getText().toString().trim() != null && !confirmPassword.getText().toString().trim().isEmpty())) {
			confirmPasswordError.setVisibility(View.VISIBLE);
			confirmPasswordError.setText(R.string.confirmpassword_entered_newpassword_not_entered);
			newPasswordError.setVisibility(View.GONE);
			validFields = false;
		} 
		// Both filled: length is checked first (new trimmed, confirm untrimmed), then the trimmed
		// values are compared. "abc12" gives invalid_password; "secret1" with "secret2" gives
		// password_missmatch.
		if (newPassword.getText().toString().trim() != null && !newPassword.getText().toString().trim().isEmpty() && confirmPassword.getText().toString().trim() != null && !confirmPassword.getText().toString().trim().isEmpty() ) {
			if(newPassword.getText().toString().trim().length() < 6
					|| confirmPassword.getText().toString().length() < 6) {
				confirmPasswordError.setVisibility(View.VISIBLE);
				confirmPasswordError.setText(R.string.invalid_password);
				validFields = false;
			} else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
				confirmPasswordError.setVisibility(View.VISIBLE);
				confirmPasswordError.setText(R.string.password_missmatch);
				newPasswordError.setVisibility(View.GONE);
				validFields = false;
			} else {
				confirmPasswordError.setVisibility(View.GONE);
			}
		}
		
		return validFields;
	}

	/**
	 * This method will be called when ChangePassword method will be success
	 * full.
	 **/
	public void onEventMainThread(CompletedChangePasswordEvent ignored) {
		// The popup closes before the alert appears; the alert's OK sends the user to the login
		// screen.
		progresDialog.setVisibility(View.GONE);
		if(dialog != null) {
			dialog.dismiss();
		}
		alert.displayAlert(null, getResources().getString(R.string.success_change_password_message), getResources()
				.getString(R.string.alert_ok_button), getResources().getString(R.string.alert_cancel_button), new ChangePasswordAlertOkButtonAction());
	}

	/**
	 * This method will be called when  entered incorrect olde password.
	 **/
	public void onEventMainThread(InvalidCredentialsEvent event) {
		// The incorrect-old-password message goes into the confirm field's label, which this
		// popup's messages share.
		progresDialog.setVisibility(View.GONE);
		confirmPasswordError.setVisibility(View.VISIBLE);
		confirmPasswordError.setText(R.string.incorrect_old_password);
	}

	// logout code here
	private void logout() {
		// The progress shown here is the inherited progressBar dialog, not the popup's
		// progresDialog.
		jobManager = FubocoApplication.getInstance().getJobManager();
		progressBar.showProgressDialog(getResources().getString(R.string.logging_out), false);
		jobManager.addJobInBackground(new LogoutJob(sharedPreferences));
	}

	/**
	 * This method will be called when Logout method will be success full.
	 **/
	public void onEventMainThread(CompletedLogoutEvent ignored) {
		// Clears the default-location cancel flag, then deletes the stored login info and the
		// "appLoginInfo" preference in a SimpleBackgroundTask before opening the login screen.
		progressBar.hideProgressDialogue();
		LatLongHolder.setCancelDefaultLocation(false);
		new SimpleBackgroundTask<LoginInfo>(getActivity()){
			@Override
			protected LoginInfo onRun() {
				LoginInfoModel.getInstance().deleteLoginInfo();
				sharedPreferences.edit().remove("appLoginInfo").commit();
				return null;
			}
			
			@Override
			protected void onSuccess(LoginInfo result) {
				gotoLogin();
			}
			
		}.execute();
		
	}

	/**
	 * This method will be called when Logout method will be unsuccess full.
	 **/
	public void onEventMainThread(FailedLogoutEvent ignored) {
		progressBar.hideProgressDialogue();
		// Stored login info is left in place, so the user stays on this screen.
		Toast.makeText(getActivity(),getResources().getString(R.string.logout_error), Toast.LENGTH_LONG).show();

	}

	private void hideChangePasswordErrorMessages() {
		// INVISIBLE, unlike the GONE used elsewhere, keeps the labels' space, so the popup layout
		// does not shift when errors appear.
		oldPasswordError.setVisibility(View.INVISIBLE);
		newPasswordError.setVisibility(View.INVISIBLE);
		confirmPasswordError.setVisibility(View.INVISIBLE);
	}

	private final class AlertOkButtonAction implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the fragment's shared popup dialog, not the alert passed in as dialog.
			SettingsFragment.this.dialog.dismiss();
		}
	}
	
	private final class ChangePasswordAlertOkButtonAction implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Used after a password change: goes to the login screen, and gotoLogin also deletes
			// the stored login info.
			gotoLogin();
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			SettingsFragment.this.year = year;
			SettingsFragment.this.month = monthOfYear;
			SettingsFragment.this.day = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		// DatePicker gives a zero-based month, hence the + 1; day and month are padded to two
		// digits. Day 5 and monthOfYear 2 give "05/03/", then the year and a trailing space.
		String monthVal = String.valueOf(month + 1);
		monthVal = monthVal.length() < 2 ? "0" + monthVal : monthVal;
		String dayVal = String.valueOf(day);
		dayVal = dayVal.length() < 2 ? "0" + dayVal : dayVal;
		birthday.setText(new StringBuilder()
				.append(dayVal).append("/").append(monthVal)
				.append("/").append(year).append(" "));
	}

	// to go to login page
	private void gotoLogin() {
		// Deletes the stored login info, then starts LoginActivity with CLEAR_TOP, which removes
		// activities above an existing LoginActivity in the task.
		LoginInfoModel.getInstance().deleteLoginInfo();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	//**************************Default Location Settings Here *****************//
	
	private void displayDefaultLocation() {
		// Default-location popup: the stored location is loaded in the background to prefill the
		// field.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(R.layout.default_location_popup, null);
		progresDialog = (ProgressBar) view.findViewById(R.id.progressBar);
		getDefaultLocationInfo();
		defaultLocation = (EditText) view.findViewById(R.id.location);
		defaultLocationSucceOrError = (TextView) view.findViewById(R.id.locationSuccessOrError);
		defaultLocationCancelButton = (Button)view.findViewById(R.id.cancel);
		defaultLocationOkButton = (FubocoButton)view.findViewById(R.id.ok);
		hideDefaultLocationErrorMessages();
		dialog.setView(view);
		dialog.show();
		myProfile = false;
		changePassword = false;
		// Only setLocation is set, so OK runs setLocationAction.
		setLocation = true;
		changeAddress = false;
		defaultLocationOkButton.clickHandler();
		defaultLocationCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
					// Cancel sets the LatLongHolder cancel flag before closing; a completed logout
					// clears it again.
					LatLongHolder.setCancelDefaultLocation(true);
					dialog.dismiss();
			}
		});
	}

	private void hideDefaultLocationErrorMessages() {
		defaultLocationSucceOrError.setVisibility(View.GONE);
	}
	private boolean isDefaultLocationValidFields() {
		boolean validFields = true;
		// The text is not trimmed, so an entry of spaces alone passes here.
		if (defaultLocation.getText().toString() == null	|| defaultLocation.getText().toString().isEmpty()) {
			validFields = false;
			defaultLocationSucceOrError.setVisibility(View.VISIBLE);
			defaultLocationSucceOrError.setText(getResources().getString(R.string.default_location_empty));
		}else {
			defaultLocationSucceOrError.setVisibility(View.GONE);
		}
		return validFields;
	}
	/**
	 * This method will be called when Default Location method will be success full.
	 **/
	public void onEventMainThread(CompletedDefaultLocationEvent ignored) {
		// Reloads the stored location after a save, which updates LatLongHolder and posts
		// LocationChangeEvent; the field already holds text, so it is left as typed.
		progresDialog.setVisibility(View.GONE);
		defaultLocationSucceOrError.setVisibility(View.VISIBLE);
		getDefaultLocationInfo();
		defaultLocationSucceOrError.setText(getResources().getString(R.string.default_location_success_message));
	}

	/**
	 * This method will be called when Default Location method will be unsuccess full.
	 **/
	
	
	public void onEventMainThread(FailedDefaultLocationEvent ignored) {
		// The popup stays open with the error shown, so the entry can be edited and sent again.
		progresDialog.setVisibility(View.GONE);
		defaultLocationSucceOrError.setText(getResources().getString(R.string.invalid_default_location));
		defaultLocationSucceOrError.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the stored default location in the background. The field is filled only when it is
	 * empty, so typed text is kept. Each result overwrites LatLongHolder and posts a sticky event.
	 */
	private void getDefaultLocationInfo() {
		progresDialog.setVisibility(View.GONE);
		new SimpleBackgroundTask<LocationInfo>(getActivity()){
			@Override
			protected LocationInfo onRun() {
				return LocationInfoModel.getInstance().getLocationInfo();
			}
			
			@Override
			protected void onSuccess(LocationInfo result) {
				// With no stored location, the field and LatLongHolder are left untouched and no
				// event is posted.
				if(result != null){ 
					if(defaultLocation.getText().toString() == null || defaultLocation.getText().toString().isEmpty()){
						defaultLocation.setText(result.getLocatonName());
					}
					LatLongHolder.setLocationChanged(true);
					LatLongHolder.setDefaultLatitude(result.getLatitude());
					LatLongHolder.setDefaultLongitude(result.getLongtitude());
					LatLongHolder.setLocationName(result.getLocatonName());
					// Posted as sticky, so subscribers that register later still receive the
					// latest location change.
					EventBus.getDefault().postSticky(new LocationChangeEvent()); 
					
				}
			}
			
		}.execute();
		
	}
	public void onEventMainThread(FubocoButtonCallbackEvent ignored) {
		// Change address is the only flow validated here; the other actions run their own
		// validation.
		if(myProfile){
			myProfileAction(); 
		} else if(changeAddress){
			if(isChangeAddressValidFields()){
			changeAddressAction();
			}
		} else if(changePassword){
			changePaswordAction();
		} else if(setLocation){
			setLocationAction();
		}
	}

	private void myProfileAction() {
		if (isProfileValidFields()) {
			// If the trimmed name, department and birthday match the stored values ignoring case,
			// the popup closes and no request is sent. A stored value not yet set counts as empty.
			if ((StringUtils.trimToEmpty(loginInfo.getName()).equalsIgnoreCase((name.getText().toString().trim())))
					&& (StringUtils.trimToEmpty(loginInfo.getDepartment()).equalsIgnoreCase(department.getText().toString().trim()))
					&& (StringUtils.trimToEmpty(loginInfo.getBirthday()).equalsIgnoreCase(birthday.getText().toString().trim()))) {
				dialog.dismiss(); 
			} else {
				// Name and department are stored trimmed, but the birthday is stored as displayed,
				// including the trailing space that updateDisplay adds. The comparison above trims
				// both sides, so that space does not count as a change.
				loginInfo.setName(name.getText().toString().trim());
				loginInfo.setDepartment(department.getText().toString().trim());
				loginInfo.setBirthday(birthday.getText().toString());
				UpdatePersonRequest request = new UpdatePersonRequest(loginInfo);
				progresDialog.setVisibility(View.VISIBLE);
				jobManager.addJobInBackground(new UpdatePersonJob(request, loginInfo,sharedPreferences));
			}
		}
	}

	private void changeAddressAction() {
		// When neither address line is stored yet, the update is sent without comparing.
		if (loginInfo.getAddress1() == null && loginInfo.getAddress2() == null) {
			updatePersonDetails();
		} else {
			// Built the same way updateChangeAddressDisplay fills the field, so unchanged text
			// compares equal ignoring case. cssTxt is non-empty here because validation ran first.
			// Example: a stored Pune/Maharashtra/India matches typed "pune, maharashtra, india".
			String cityStateCountryStr =  loginInfo.getCity() + ", " + loginInfo.getState() + ", " + loginInfo.getCountry();
			if ((StringUtils.trimToEmpty(loginInfo.getAddress1()).equalsIgnoreCase(address1.getText().toString().trim()))
					&& (StringUtils.trimToEmpty(loginInfo.getAddress2()).equalsIgnoreCase(address2.getText().toString().trim()))
					&& (StringUtils.trimToEmpty(loginInfo.getPincode()).equalsIgnoreCase(pincode.getText().toString().trim()))
					&& (cityStateCountryStr.trim().equalsIgnoreCase(cssTxt.trim()))) {
				dialog.dismiss(); 
			} else {
				updatePersonDetails();
			}
		}		
	}

	private void updatePersonDetails() {
		// cityTxt, stateTxt and countryTxt come from splitCityStateCountry or from the suggestion
		// click; validation has already required at least two comma-separated parts.
		loginInfo.setAddress1(address1.getText().toString().trim());
		loginInfo.setAddress2(address2.getText().toString().trim());
		loginInfo.setPincode(pincode.getText().toString().trim());
		loginInfo.setCity(cityTxt.trim());
		loginInfo.setState(stateTxt.trim());
		loginInfo.setCountry(countryTxt.trim());
		UpdatePersonRequest req = new UpdatePersonRequest(loginInfo);
		progresDialog.setVisibility(View.VISIBLE);
		jobManager.addJobInBackground(new UpdatePersonJob(req, loginInfo,sharedPreferences));
	}

	// Change Password logic here
	private void changePaswordAction() {
		if (isChangepasswordValidFields()) {
			// Error labels are hidden so the progress bar alone shows the pending request. Only
			// the trimmed old and new passwords are sent; the confirm value is not.
			hideChangePasswordErrorMessages();
			progresDialog.setVisibility(View.VISIBLE);
			ChangePasswordRequest request = new ChangePasswordRequest(); 
			request.setOldPassword(oldPassword.getText().toString().trim());
			request.setNewPassword(newPassword.getText().toString().trim()); 
			jobManager.addJobInBackground(new ChangePasswordJob(request, loginInfo, sharedPreferences));

		}
	}

	private void setLocationAction() {
		if(isDefaultLocationValidFields()){
			// Compared untrimmed and ignoring case with the name held in LatLongHolder. A match
			// closes the popup without a request; otherwise the trimmed text is sent to
			// DefaultLocationJob.
			if(defaultLocation.getText().toString() == null || defaultLocation.getText().toString().equalsIgnoreCase(LatLongHolder.getLocationName())){
				dialog.dismiss(); 
			} else {
				progresDialog.setVisibility(View.VISIBLE);
				jobManager.addJobInBackground(new DefaultLocationJob(defaultLocation.getText().toString().trim(), sharedPreferences)); 
			}
		}
	}
}
