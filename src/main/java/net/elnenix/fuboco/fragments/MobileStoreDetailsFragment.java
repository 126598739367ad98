/*
 * Shows one mobile-store product and runs its like, share and buy flows, with background jobs and
 * EventBus events handing control back and forth. onResume queues a unit fetch built from the
 * fields set through the setters. FetchedMobileStoreUnitEvent then loads the stored MobileStore by
 * id and fills the DetailsView. Buying opens ConfirmationDialog, queues a BuyJob, opens
 * MobileStoreBuyActivity with the returned payment URL, and on RESULT_OK queues a PurchaseJob.
 * CompletedPurchaseEvent finally shows the stored transaction in PurchaseConfirmationDialog. The
 * dialogs and handlers share the outer fields: buyRequest, priceValue, the address text and the
 * dialog's views.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.DetailsView;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.MobileStoreBuyActivity;
import net.elnenix.fuboco.activities.StoresListingActivity;
import net.elnenix.fuboco.adapter.PlacesAutoCompleteAdapter;
import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.MobileStoreModel;
import net.elnenix.fuboco.dao.PaymentTransaction;
import net.elnenix.fuboco.dao.PaymentTransactionModel;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.domain.BuyRequest;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.ParcelableBuyRequest;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.domain.UpdatePersonRequest;
import net.elnenix.fuboco.events.CompletedPaymentUrlEvent;
import net.elnenix.fuboco.events.CompletedPurchaseEvent;
import net.elnenix.fuboco.events.CompletedTaskRequestEvent;
import net.elnenix.fuboco.events.CompletedUpdatePersonEvent;
import net.elnenix.fuboco.events.FailedFetchMobileStoreUnitEvent;
import net.elnenix.fuboco.events.FailedFetchedPersonEvent;
import net.elnenix.fuboco.events.FailedPaymentUrlEvent;
import net.elnenix.fuboco.events.FailedPurchaseEvent;
import net.elnenix.fuboco.events.FailedTaskRequestEvent;
import net.elnenix.fuboco.events.FailedUpdatePersonEvent;
import net.elnenix.fuboco.events.FetchedMobileStoreUnitEvent;
import net.elnenix.fuboco.events.FetchedPersonEvent;
import net.elnenix.fuboco.events.TriggeredCheckoutEvent;
import net.elnenix.fuboco.events.TriggeredFetchMobileStoreUnitRequestEvent;
import net.elnenix.fuboco.events.UnitNotFoundEvent;
import net.elnenix.fuboco.jobs.BuyJob;
import net.elnenix.fuboco.jobs.FetchMobileStoreUnitJob;
import net.elnenix.fuboco.jobs.FetchPersonDetailsJob;
import net.elnenix.fuboco.jobs.PurchaseJob;
import net.elnenix.fuboco.jobs.TaskRequestJob;
import net.elnenix.fuboco.jobs.UpdatePersonJob;
import net.elnenix.fuboco.parcelable.ParcelableMobileStoreRequest;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.BarcodeGenerator;
import net.elnenix.fuboco.utils.MultidomainUtil;

import org.apache.commons.lang3.StringUtils;

public class MobileStoreDetailsFragment extends BaseFragment {

	/**
	 * Each call returns a new, unconfigured fragment. setUnitCode, setListingAffiliate and
	 * setHideLikeAndBuy must run before onResume, because getMobileStoreRequest reads those fields
	 * only once.
	 */
	public static synchronized MobileStoreDetailsFragment getInstance() {
		return new MobileStoreDetailsFragment();
	}

	private DetailsView details;
	private ImageView shippingAddress;
	private LinearLayout shipAddLayout;
	private RelativeLayout shipAddViewLayout;
	/**
	 * These views, the error TextViews and the buttons below are set only in
	 * ConfirmationDialog.onCreate. The shipping-address and validation helpers can run only after
	 * that dialog has been shown once.
	 */
	private EditText address1, address2, pincode;
	private AutoCompleteTextView cityStateCountry;
	private BuyRequest buyRequest;
	private MobileStoreRequest mobileStoreRequest;
	private View detailsView;
	private MobileStore resultUnit;
	private Button buy, cancel;
	private JobManager jobManager;
	private LoginInfo loginInfo;
	private TextView errorMessage, address1Err, address2Err, cityStateCountryErr,
			pincodeErr;
	/**
	 * The place parts come from splitCityStateCountry or the autocomplete pick, and are copied
	 * into the BuyRequest. cssTxt holds the trimmed raw place text that isValidFields checks.
	 */
	private String add1Txt, add2Txt, cityTxt, stateTxt, countryTxt, cssTxt,
			pinTxt;
	private ConfirmationDialog confirmationDialog;
	private FubocoProgressDialog progressDialog;
	private boolean isShipAddVisible;
	/**
	 * Links the startActivityForResult call in the payment-URL handler to the check in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE = 12345;
	private ProgressBar progressBar;
	private PurchaseConfirmationDialog purchaseConfirmationDialog;
	/**
	 * Gives the eight-digit year-month-day stamp used as the availability of both the fetch
	 * request and the buy request.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd");
	private Context context;
	private String unitCode;
	private HeaderWithTitleWidget titleWidget;
	private String listingAffiliate;
	private String listingAffiliateName;
	private String priceValue;
	private int priceInt;
	/**
	 * Set when an update arrives while the fragment is hidden; onResume clears it.
	 */
	private boolean dataDirty = true;
	private boolean isUnitLiked;
	/**
	 * Key of the shown unit, listingAffiliate followed by unitCode, compared case-insensitively
	 * with each entry of the comma-joined "likedProduct" preference.
	 */
	private String currentDisplayedUnit = "";
	private String likedUnit = "";
	private List<String> lUnits = new ArrayList<String>();
	private String unitName;
	/**
	 * When true, the DetailsView centre button is disabled and no like listener or liked icon is
	 * applied.
	 */
	private boolean hideLikeProductButton;

	public String getUnitCode() {
		return this.unitCode;
	}

	public void setUnitCode(final String unitCode) {
		this.unitCode = unitCode;
	}

	public void setHideLikeAndBuy(final boolean value) {
		this.hideLikeProductButton = value;
	}

	public boolean getHideLikeAndBuy() {
		return this.hideLikeProductButton;
	}

	public String getListingAffiliate() {
		return this.listingAffiliate;
	}

	public void setListingAffiliate(final String listingAffiliate) {
		this.listingAffiliate = listingAffiliate;
	}

	public void setUnitName(final String value) {
		this.unitName = value;
	}

	public String getUnitName() {
		return this.unitName;
	}

	@Override
	@SuppressLint("UseValueOf")
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		detailsView = inflater.inflate(R.layout.mobile_store_details_view,
				container, false);
		// The context is the hosting Activity. fetchUnitFromBackground and the purchase flow cast
		// it to Activity for SimpleBackgroundTask.
		context = detailsView.getContext();

		loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
		jobManager = FubocoApplication.getInstance().getJobManager();
		progressDialog = new FubocoProgressDialog(context);

		titleWidget = (HeaderWithTitleWidget) detailsView
				.findViewById(R.id.header);
		titleWidget
				.setBackgroundColor(getResources().getColor(
						R.color.mobile_store_title_background));
		titleWidget.onClickLeftImage(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		setTitleWidget(titleWidget);

		progressBar = (ProgressBar) detailsView.findViewById(R.id.progressBar);
		errorMessage = (TextView) detailsView.findViewById(R.id.errorMessage);
		// Runs after errorMessage is bound, because it may use that view to report the connection
		// state.
		checkAndShowConnectionStatus();

		details = (DetailsView) detailsView.findViewById(R.id.details);
		// The details stay hidden until updateUI has a loaded unit, so the empty layout is never
		// shown.
		details.setVisibility(View.INVISIBLE);
		if (this.hideLikeProductButton) {
			details.disableCenterButtonClick();
		}

		// The retained instance can build its view more than once. EventBus rejects a subscriber
		// that is already registered, so it registers only on the first pass.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return detailsView;
	}

	/**
	 * Built once and cached, so every later fetch reuses the first date, session and codes. Its
	 * result is also what onSaveInstanceState keeps and onActivityCreated restores.
	 */
	private MobileStoreRequest getMobileStoreRequest() {
		if (null == this.mobileStoreRequest) {
			this.mobileStoreRequest = new MobileStoreRequest();
			this.mobileStoreRequest.setAvailability(MobileStoreDetailsFragment.DATE_FORMAT
					.format(new Date()));
			this.mobileStoreRequest.setBuyingAffiliate(this.loginInfo
					.getAffiliateCode());
			this.mobileStoreRequest
					.setListingAffiliate(this.listingAffiliate);
			this.mobileStoreRequest.setCode(this.unitCode);
			this.mobileStoreRequest
					.setSessionId(this.loginInfo.getSessionId());
			this.mobileStoreRequest.setCurrency("INR");
			this.mobileStoreRequest.setUnitType("product");
		}
		return this.mobileStoreRequest;
	}

	public void onEventMainThread(
			final TriggeredFetchMobileStoreUnitRequestEvent event) {
		progressBar.setVisibility(View.VISIBLE);
		errorMessage.setVisibility(View.GONE);
	}

	/**
	 * The event carries only a local id. onUpdateEvent loads the full unit from the model, and the
	 * person fetch refreshes the profile that later prefills the shipping form.
	 */
	public void onEventMainThread(final FetchedMobileStoreUnitEvent event) {
		progressBar.setVisibility(View.GONE);
		this.jobManager.addJobInBackground(new FetchPersonDetailsJob(
				this.loginInfo, sharedPreferences));
		onUpdateEvent(event.getMobileStoreUnitId());

	}

	/**
	 * Replaces the header title with a fixed no-stock label and shows the out-of-stock message in
	 * place of the details.
	 */
	public void onEventMainThread(final FailedFetchMobileStoreUnitEvent event) {
		progressBar.setVisibility(View.GONE);
		this.titleWidget.initialize(R.drawable.ic_back_btn, "No Stock", 0, 0, 0);
		errorMessage.setVisibility(View.VISIBLE);
		errorMessage.setText(this.context.getResources().getString(
				R.string.out_of_stock));
	}

	/**
	 * Loads and shows the unit only while the fragment is visible. Otherwise the id is not kept
	 * and only dataDirty is set.
	 */
	private void onUpdateEvent(final Long id) {
		if (isVisible()) {
			fetchUnitFromBackground(id);
		} else {
			dataDirty = true;
		}
	}

	/**
	 * The no-internet message is only a notice; the task still runs because it reads the locally
	 * stored unit. A null id, or a unit the model doesn't find, leaves the screen unchanged.
	 */
	private void fetchUnitFromBackground(final Long id) {
		boolean isConnected = FubocoApplication.getInstance().getNetworkUtil()
				.isConnected();
		if (!isConnected) {
			errorMessage.setVisibility(View.VISIBLE);
			errorMessage.setText(getResources().getString(
					R.string.internet_conn_failed_message));
		}

		new SimpleBackgroundTask<MobileStore>((Activity) this.context) {

			@Override
			protected MobileStore onRun() {
				return null == id ? null : MobileStoreModel.getInstance()
						.getMobileStore(id);
			}

			@Override
			protected void onSuccess(MobileStore ms) {
				if (null != ms) {
					MobileStoreDetailsFragment.this.resultUnit = ms;
					updateUI();
				}
			}

		}.execute();
	}

	/**
	 * Needs resultUnit to be set. All footer listeners capture the current resultUnit and the
	 * message string, so a later fetch rebinds them with new values.
	 */
	private void updateUI() {
		details.setVisibility(View.VISIBLE);
		titleWidget.initialize(R.drawable.ic_back_btn,
				this.resultUnit.getName(), 0, 0, 0);

		// Builds the share text from the product name and a search URL. The URL is made of the
		// service base URL, the buying and listing affiliate codes and the unit code.
		final String message = "Product: " + resultUnit.getName()
				+ ". More Info: "
				+ ServiceController.getInstance().getBaseUrl()
				+ "services/inventoryservice/"
				+ this.loginInfo.getAffiliateCode() + "/"
				+ this.listingAffiliate + "/units/search?code="
				+ this.unitCode;
		details.onClickFooterLeftView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!displayNointernetDialog()) {
					new ShareAction(getResources().getString(
							R.string.share_message), message).onClick(v);
				}
			}
		});

		// The listing affiliate's display name is preferred, and its code is the fallback. The
		// dialogs and the like request reuse the same field.
		listingAffiliateName = resultUnit.getAffiliateName();
		details.initializeOtherDetails(
				resultUnit.getName(),
				null,
				"By",
				listingAffiliateName != null ? listingAffiliateName
						: this.listingAffiliate);

		// The "Locate Store" button is bound only when the unit lists at least one store.
		if (resultUnit.getStores() != null
				&& !resultUnit.getStores().isEmpty()) {
			details.initializeCallButton("Locate Store", new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoStoresListingActivity();
				}
			});
		}
		details.loadString(this.resultUnit.getDescription(), null);

		if (resultUnit.getLargeImage() != null
				&& !resultUnit.getLargeImage().isEmpty()) {
			// The large-image field packs several URLs joined by "::". For example "a.jpg::b.jpg"
			// gives two gallery images, and a value with no "::" gives one.
			List<String> images = new ArrayList<String>(Arrays.asList(resultUnit.getLargeImage().split("::")));
			details.setImages(images);
		}

		details.addColorToTheEntireView(getResources().getColor(
				R.color.mobile_store_title_background));
		details.setTextColorToFooterCenterView(getResources().getColor(
				R.color.events_listing_title_background));

		// Also stored in priceValue, which the ConfirmationDialog and getBuyRequest send as the
		// amount. An empty string means no usable price.
		priceValue = getPrices(resultUnit);

		details.showPrice(
				"now @ " + getResources().getString(R.string.rs) + priceValue
						+ "/- only", null);
		details.setTextToFooterRightView(getResources().getString(
				R.string.ms_details_right_button_text));

		currentDisplayedUnit = listingAffiliate + unitCode;
		Log.d("MSDetailsFragment", "unit code at update UI :: " + unitCode);
		// An empty preference splits into a single empty string. That entry can never match a
		// non-empty unit key.
		likedUnit = sharedPreferences.getString("likedProduct", "");

		lUnits = new ArrayList<String>(Arrays.asList(likedUnit.split(",")));
		for (String lUnit : lUnits) {
			if (lUnit.equalsIgnoreCase(currentDisplayedUnit)) {
				changeFooterCenterView();
				isUnitLiked = true;
				break;
			}
		}

		// A unit with an external URL opens it in the browser. Only units without one go through
		// the in-app confirmation and payment flow.
		details.onClickFooterRightView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!displayNointernetDialog())
					if (null != resultUnit.getExternalUrl()
							&& !resultUnit.getExternalUrl().isEmpty()) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(resultUnit.getExternalUrl()));
						context.startActivity(browserIntent);
					} else {
						// A new progress dialog is created on each buy tap. The event handlers
						// hide whichever dialog the field points at by then.
						progressDialog = new FubocoProgressDialog(context);
						confirmationDialog = new ConfirmationDialog(context,
								resultUnit);
						confirmationDialog.show();
						confirmationDialog.setCancelable(true);
					}
			}
		});

		if (!hideLikeProductButton) {
			details.onClickFooterCenterView(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!displayNointernetDialog()) {
						// A unit already in the liked list only shows a toast. No TaskRequest is
						// sent, so each unit is reported at most once per stored list.
						if (isUnitLiked) {
							Toast toast = Toast.makeText(
									context,
									context.getResources().getString(
											R.string.you_already_liked),
									Toast.LENGTH_LONG);
							toast.show();
						} else {
							progressDialog = new FubocoProgressDialog(context);
							// The new key goes on the end, so index 0 is always the oldest. With
							// ten stored keys, adding one makes eleven, and removing index 0
							// brings it back to ten.
							lUnits.add(currentDisplayedUnit);
							// keep at most ten liked units, dropping the oldest
							if (lUnits != null && !lUnits.isEmpty()
									&& lUnits.size() > 10)
								lUnits.remove(0);

							String allLikedUnits = StringUtils.join(lUnits,
									",");
							// commit writes at once, so the liked state holds even if the screen
							// closes straight after the tap.
							sharedPreferences
									.edit()
									.putString("likedProduct",
											allLikedUnits).commit();

							changeFooterCenterView();
							toTaskRequest(resultUnit);
						}
						isUnitLiked = true;
					}
				}
			});
		}
	}

	/**
	 * Passes the store codes and both affiliate fields to the listing screen. The "mobileStore"
	 * flag tells that screen which kind of listing this is.
	 */
	private void gotoStoresListingActivity() {
		Intent intent = new Intent(context, StoresListingActivity.class);
		intent.putExtra("mobileStore", true);
		intent.putExtra("listingAffiliateCode",
				resultUnit.getAffiliate());
		intent.putExtra("storeCodes",
				resultUnit.getStores());
		intent.putExtra("listingAffiliate",
				resultUnit.getAffiliateName());
		context.startActivity(intent);
	}

	/**
	 * Reports a like as a "Like" task whose otherInfo carries the user's email and name, plus the
	 * unit's name, icon, affiliate and code. The result arrives as CompletedTaskRequestEvent or
	 * FailedTaskRequestEvent.
	 */
	private void toTaskRequest(MobileStore result) {
		TaskRequest taskRequest = new TaskRequest();

		taskRequest.setTitle(result.getName());
		taskRequest.setSessionId(loginInfo.getSessionId());
		taskRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
		taskRequest
				.setListingAffiliate(listingAffiliate);

		taskRequest.addOtherInfo("type", "LikeUnit");
		taskRequest.addOtherInfo("source",
				"Mobile_Stores");
		taskRequest.addOtherInfo("emailAddress",
				loginInfo.getEmailAddress());
		taskRequest.addOtherInfo("personName", loginInfo.getName());
		taskRequest.addOtherInfo("name", result.getName());
		taskRequest.addOtherInfo("icon", result.getImage());
		taskRequest.addOtherInfo("affiliateName",
				listingAffiliateName != null ? listingAffiliateName
						: listingAffiliate);
		taskRequest.addOtherInfo("code", unitCode);

		taskRequest.setType("Like");
		jobManager.addJobInBackground(new TaskRequestJob(taskRequest,
				sharedPreferences));
	}

	private void changeFooterCenterView() {
		if (!hideLikeProductButton) {
			details.changeCenterImageAndText(
					getResources().getString(
							R.string.ms_details_center_button_text_liked),
					getResources().getDrawable(R.drawable.ic_favorite_filled));
		}
	}

	/**
	 * Drops the fraction by casting to int: "1299.75" gives "1299". A zero price, as in "0.4", or
	 * an empty or null price gives "". Text that isn't a number makes Double.parseDouble throw
	 * NumberFormatException. The method also overwrites priceInt.
	 */
	public String getPrices(MobileStore msu) {
		if (msu.getPrice() != null && !msu.getPrice().isEmpty()) {
			priceInt = (int) Double.parseDouble(msu.getPrice().toString());
			if (priceInt != 0)
				return Integer.toString(priceInt);
		}
		return "";
	}

	public void onEventMainThread(final CompletedTaskRequestEvent event) {
		progressDialog.hideProgressDialogue();
	}

	public void onEventMainThread(final FailedTaskRequestEvent event) {
		progressDialog.hideProgressDialogue();
		showAlertDialog(R.string.request_submission_failed_msg);
	}

	private void openShippingAddress() {
		this.shipAddLayout.setVisibility(View.VISIBLE);
		this.shippingAddress.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_chevron_up));
		this.isShipAddVisible = true;
	}

	/**
	 * Closing the section also clears its error messages, so they don't reappear when it is opened
	 * again.
	 */
	private void closeShippingAddress() {
		this.shipAddLayout.setVisibility(View.GONE);
		this.shippingAddress.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_chevron));
		this.isShipAddVisible = false;
		hideConfirmationDialogErrorMsgs();
	}

	private void hideConfirmationDialogErrorMsgs() {
		address1Err.setVisibility(View.GONE);
		address2Err.setVisibility(View.GONE);
		cityStateCountryErr.setVisibility(View.GONE);
		pincodeErr.setVisibility(View.GONE);
	}

	/**
	 * Three parts map to city, state and country. With two parts, as in "A, B", the first part
	 * fills both city and state, and B becomes country. Any other count leaves the earlier values
	 * unchanged.
	 */
	private void splitCityStateCountry(final String splitText) {
		final String[] arrayText = splitText.split(",");
		if (arrayText.length == 3) {
			cityTxt = arrayText[0].toString().trim();
			stateTxt = arrayText[1].toString().trim();
			countryTxt = arrayText[2].toString().trim();
		} else if (arrayText.length == 2) {
			cityTxt = arrayText[0].toString().trim();
			stateTxt = arrayText[0].toString().trim();
			countryTxt = arrayText[1].toString().trim();
		}
	}

	/**
	 * Checks every field instead of stopping at the first failure, so all errors appear together.
	 * The pincode needs at least 6 characters. The place text needs two or three comma-separated
	 * parts, as splitCityStateCountry reads: "A, B" passes and "A" fails.
	 */
	private boolean isValidFields() {
		boolean validFields = true;
		final String address1Text = address1.getText().toString().trim();
		final String address2Text = address2.getText().toString().trim();
		final String pincodeText = pincode.getText().toString().trim();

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
			int minLength = 6;
			// Counts the untrimmed text, so surrounding spaces count toward the six characters.
			if (pincode.getText().length() < minLength) {
				pincodeErr.setVisibility(View.VISIBLE);
				pincodeErr.setText(getResources().getString(
						R.string.less_pincode));
				validFields = false;
			}
		}

		if (cssTxt == null || cssTxt.isEmpty()) {
			// The error is set only if not already visible, so an existing message stays as it is.
			if (cityStateCountryErr.getVisibility() != View.VISIBLE) {
				cityStateCountryErr.setVisibility(View.VISIBLE);
				cityStateCountryErr.setText(getResources().getString(
						R.string.no_cityStateCountry));
			}
			validFields = false;
		} else {
			final String[] array = cssTxt.split(",");
			if (array.length < 2 || array.length > 3) {
				cityStateCountryErr.setVisibility(View.VISIBLE);
				cityStateCountryErr.setText(getResources().getString(
						R.string.no_cityStateCountry));
				validFields = false;
			}
		}

		return validFields;
	}

	public void hideErrorMsgsOnTouch(final EditText editText,
			final TextView textView) {
		// Both listeners return false, so the touch or key event still reaches the EditText for
		// focus and typing.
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

	public void onEventMainThread(final FetchedPersonEvent event) {
		progressDialog.hideProgressDialogue();
	}

	public void onEventMainThread(final FailedFetchedPersonEvent event) {
		Log.d("MobileStoreDetailsFragment",
				"Failed to fetch the person :: " + event);
	}

	/**
	 * Saves the profile locally only after the server update succeeds. The loginInfo fields were
	 * changed in memory when buy was tapped.
	 */
	public void onEventMainThread(final CompletedUpdatePersonEvent event) {
		LoginInfoModel.getInstance().insertOrReplace(this.loginInfo);
	}

	public void onEventMainThread(final FailedUpdatePersonEvent event) {
		Log.d("MobileStoreDetailsFragment",
				"Failed to update the person :: " + event);
	}

	/**
	 * Dismisses the form before queuing the BuyJob. The job's outcome comes back as
	 * TriggeredCheckoutEvent, CompletedPaymentUrlEvent, UnitNotFoundEvent or
	 * FailedPaymentUrlEvent.
	 */
	private void preCheckout() {
		closeConfirmationDialog();
		jobManager.addJobInBackground(new BuyJob(getBuyRequest(),
				sharedPreferences));
	}

	/**
	 * Sends the same buyRequest object that preCheckout built. By now it also holds the payment
	 * result that proceedToCheckout stored.
	 */
	private void checkout() {
		jobManager.addJobInBackground(new PurchaseJob(this.buyRequest,
				sharedPreferences));
	}

	/**
	 * Built only once and then reused, so the price and date are fixed at the first call. The buy
	 * click sets add1Txt, add2Txt and pinTxt just before preCheckout calls this, and each call
	 * takes the address as it is then, with no payment info yet.
	 */
	private BuyRequest getBuyRequest() {
		if (null == buyRequest) {
			final String oAuthValue = PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"oAuthHeaderValue", "");
			final String paymentGateway = PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"paymentGateway", "");

			buyRequest = new BuyRequest();
			buyRequest.setCurrency("INR");
			buyRequest.setAmount(priceValue);
			buyRequest.setUnitCode(unitCode);
			buyRequest.setAvailability(DATE_FORMAT.format(new Date()));
			buyRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
			buyRequest.setContactName(loginInfo.getName());
			buyRequest
					.setListingAffiliate(listingAffiliate);
			buyRequest.setSessionId(loginInfo.getSessionId());
			buyRequest.setSource(oAuthValue);
			buyRequest.setPaymentGateway(paymentGateway);
		}
		// The address fields are copied on every call, not only the first. A second checkout in
		// the same session sends the newly entered address.
		buyRequest.setAddress(add1Txt);
		buyRequest.setAddress2(add2Txt);
		buyRequest.setCity(cityTxt);
		buyRequest.setState(stateTxt);
		buyRequest.setCountry(countryTxt);
		buyRequest.setPincode(pinTxt);
		// A new payment: the last checkout's payment info goes.
		buyRequest.setOtherInfo(null);
		return buyRequest;
	}

	public void changeBuyButtonColor(final int color) {
		buy.setBackgroundColor(color);
	}

	/**
	 * Called with the "MyResult" extra from MobileStoreBuyActivity. It needs buyRequest to be
	 * non-null, either built by preCheckout or restored in onActivityCreated. A null or empty
	 * result queues no purchase.
	 */
	public void proceedToCheckout(final String paymentUrlInfo) {
		if (paymentUrlInfo != null && !paymentUrlInfo.isEmpty()) {
			buyRequest.setOtherInfo(paymentUrlInfo);
			checkout();
		}
	}

	public void closeConfirmationDialog() {
		if (null != confirmationDialog && confirmationDialog.isShowing())
			confirmationDialog.dismiss();
	}

	public void onEventMainThread(final TriggeredCheckoutEvent event) {
		progressDialog.showProgressDialog(getResources().getString(
				R.string.fetching_payment_confirmation_text), false);
		errorMessage.setVisibility(View.GONE);
	}

	/**
	 * Opens the payment page for a result. The answer comes back in onActivityResult under
	 * REQUEST_CODE.
	 */
	public void onEventMainThread(final CompletedPaymentUrlEvent event) {
		progressDialog.hideProgressDialogue();
		Intent intent = new Intent(context, MobileStoreBuyActivity.class);
		intent.putExtra("paymentUrl", event.getPaymentUrl());
		startActivityForResult(intent, REQUEST_CODE);
	}

	public void onEventMainThread(final UnitNotFoundEvent event) {
		progressDialog.hideProgressDialogue();
		showAlertDialog(R.string.out_of_stock);
	}

	public void onEventMainThread(final FailedPaymentUrlEvent event) {
		progressDialog.hideProgressDialogue();
		showAlertDialog(R.string.payment_gateway_submission_failed);
	}

	public void onEventMainThread(final CompletedPurchaseEvent event) {
		fetchPaymentTransactionResponseInBanckground(event.getTransactionId());
	}

	/**
	 * Shows the confirmation only for a transaction found in the local model. Otherwise the
	 * progress dialog stays as it is.
	 */
	private void fetchPaymentTransactionResponseInBanckground(final Long id) {
		new SimpleBackgroundTask<PaymentTransaction>((Activity) context) {

			@Override
			protected PaymentTransaction onRun() {
				return null == id ? null : PaymentTransactionModel
						.getInstance().getTransaction(id);
			}

			@Override
			protected void onSuccess(final PaymentTransaction result) {
				if (result != null) {
					progressDialog.hideProgressDialogue();
					purchaseConfirmationDialog = new PurchaseConfirmationDialog(
							context, result);
					purchaseConfirmationDialog.show();
					// Not cancelable, so tapping outside leaves the receipt open. The close icon
					// and the back key, handled below, are the ways out.
					purchaseConfirmationDialog.setCancelable(false);
					purchaseConfirmationDialog.onClickClose(new OnClickListener() {

						@Override
						public void onClick(View v) {
							closePuchaseConfirmationDialog();
						}
					});
					purchaseConfirmationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							boolean handled = false;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								// Consumes the back key after closing, so the key doesn't also
								// fall through to the dialog's default back handling.
								closePuchaseConfirmationDialog();
								handled = true;
							}
							return handled;
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * Shows the payment failure and the refund notice together in one alert.
	 */
	public void onEventMainThread(final FailedPurchaseEvent event) {
		progressBar.setVisibility(View.GONE);
		progressDialog.hideProgressDialogue();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		String concatMsg = getResources().getString(R.string.payment_submission_failed) + " " + getResources().getString(R.string.refunding_payment);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(concatMsg);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * Binds its views into the outer fragment's fields, so validation, shipping-section toggling
	 * and the buy click all work on the fragment's state.
	 */
	private class ConfirmationDialog extends Dialog {
		Context ctx;
		MobileStore result;

		public ConfirmationDialog(Context context, MobileStore msu1) {
			super(context);
			ctx = context;
			result = msu1;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.buy_view);
			TextView unitNameConfirmation = (TextView) findViewById(R.id.unitName), unitPrice = (TextView) findViewById(R.id.unitPrice), participant = (TextView) findViewById(R.id.participant);

			shippingAddress = (ImageView) findViewById(R.id.shippingAddressDownArrow);
			shipAddViewLayout = (RelativeLayout) findViewById(R.id.shippingAddressTextLayout);
			shipAddLayout = (LinearLayout) findViewById(R.id.shippingAddressFieldsLayout);
			address1 = (EditText) findViewById(R.id.address1);
			address2 = (EditText) findViewById(R.id.address2);
			cityStateCountry = (AutoCompleteTextView) findViewById(R.id.cityStateCountry);
			pincode = (EditText) findViewById(R.id.zipcode);
			address1Err = (TextView) findViewById(R.id.address1Err);
			address2Err = (TextView) findViewById(R.id.address2Err);
			cityStateCountryErr = (TextView) findViewById(R.id.cityStateCountryErr);
			pincodeErr = (TextView) findViewById(R.id.zipcodeErr);
			cancel = (Button) findViewById(R.id.cancel_button);
			buy = (Button) findViewById(R.id.buy_button);

			// Recomputes the price from the unit passed in, so the amount shown here matches what
			// getBuyRequest sends when it first builds the request.
			priceValue = getPrices(result);

			// The flag is reset before openShippingAddress, so the section always starts open with
			// no errors shown.
			isShipAddVisible = false;
			hideConfirmationDialogErrorMsgs();
			openShippingAddress();

			unitPrice.setText("" + priceValue);
			unitNameConfirmation.setText(result.getName());
			if (listingAffiliateName != null) {
				participant.setText(listingAffiliateName);
			} else {
				participant.setText(listingAffiliate);
			}

			shipAddViewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isShipAddVisible) {
						openShippingAddress();
					} else {
						closeShippingAddress();
					}
				}
			});

			// Place suggestions come from PlacesAutoCompleteAdapter. Choosing one fills the field
			// in "city, state, country" form.
			cityStateCountry
					.setAdapter(new PlacesAutoCompleteAdapter(ctx,
							R.layout.autocomplete_list_item));

			hideErrorMsgsOnTouch(address1, address1Err);
			hideErrorMsgsOnTouch(address2, address2Err);
			hideErrorMsgsOnTouch(cityStateCountry, cityStateCountryErr);
			hideErrorMsgsOnTouch(pincode, pincodeErr);

			// Re-splits after every edit, so cityTxt, stateTxt and countryTxt follow the typed
			// text as well as picked suggestions.
			cityStateCountry.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					cssTxt = s.toString().trim();
					splitCityStateCountry(cssTxt);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			cityStateCountry
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Parses the chosen suggestion with the same rules as
							// splitCityStateCountry. With one part, or with four or more, it shows
							// the place error and keeps the earlier values.
							String str = (String) parent
									.getItemAtPosition(position);
							final String[] cssArray = str.split(",");
							if (cssArray.length == 3) {
								cityTxt = cssArray[0].toString().trim();
								stateTxt = cssArray[1].toString().trim();
								countryTxt = cssArray[2].toString().trim();
							} else if (cssArray.length == 2) {
								cityTxt = cssArray[0].toString().trim();
								stateTxt = cssArray[0].toString().trim();
								countryTxt = cssArray[1].toString().trim();
							} else {
								cityStateCountryErr.setVisibility(View.VISIBLE);
								cityStateCountryErr
										.setText(getResources()
												.getString(
														R.string.no_cityStateCountry));
							}
						}
					});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeConfirmationDialog();
				}
			});

			// The form is prefilled only when the profile has at least one address line. The place
			// text is set only when city, state and country are all present.
			if (loginInfo.getAddress1() == null
					&& loginInfo.getAddress2() == null) {
				Log.d("MSDF", "loginInfo address is null .....");
			} else {
				Log.d("MSDF", "loginInfo address is not null .....");
				Log.d("MSDF",
						"loginInfo address....."
								+ loginInfo.getAddress1());
				address1.setText(loginInfo.getAddress1());
				address2.setText(loginInfo.getAddress2());
				address1.requestFocus();
				if (loginInfo.getCity() != null
						&& loginInfo.getState() != null
						&& loginInfo.getCountry() != null) {
					// Setting the text fires the TextWatcher, so cssTxt and the split fields are
					// filled from the profile before any buy tap.
					cityStateCountry.setText(loginInfo.getCity() + ", "
							+ loginInfo.getState() + ", "
							+ loginInfo.getCountry());
				}
				pincode.setText(loginInfo.getPincode());
			}

			buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isValidFields()) {
						if (!displayNointernetDialog()) {
							progressDialog
									.showProgressDialog(
											getResources()
													.getString(
															R.string.connecting_payment_gateway_text),
											false);
							changeBuyButtonColor(getResources().getColor(
									R.color.grey));
							// Greyed and disabled so a second tap can't queue another BuyJob while
							// the first is running.
							buy.setEnabled(false);
							add1Txt = address1.getText().toString();
							add2Txt = address2.getText().toString();
							pinTxt = pincode.getText().toString();
							// The profile gets the entered address only when one of its address
							// lines is missing. An existing saved address is never overwritten
							// from here.
							if (loginInfo.getAddress1() == null
									|| loginInfo.getAddress2() == null) {
								loginInfo.setAddress1(add1Txt.trim());
								loginInfo.setAddress2(add2Txt.trim());
								loginInfo.setPincode(pinTxt.trim());
								loginInfo.setCity(cityTxt.trim());
								loginInfo.setState(stateTxt.trim());
								loginInfo.setCountry(countryTxt.trim());
								final UpdatePersonRequest personRequest = new UpdatePersonRequest(
										loginInfo);
								jobManager
										.addJobInBackground(new UpdatePersonJob(
												personRequest, loginInfo,
												sharedPreferences));
							}
							preCheckout();
						}
					} else {
						openShippingAddress();
					}
				}
			});
		}
	}

	/**
	 * Shows a completed transaction read from the local model: its image, name, whole-number
	 * price, affiliate and the confirmation code with its barcode.
	 */
	private class PurchaseConfirmationDialog extends Dialog {

		Context ctx;
		ImageView close;
		PaymentTransaction transaction;

		public PurchaseConfirmationDialog(Context context,
				PaymentTransaction transaction) {
			super(context);
			ctx = context;
			this.transaction = transaction;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.confirmation_view);
			((LinearLayout) findViewById(R.id.cll))
					.setBackgroundResource(R.drawable.buy_rounded_corners);
			((RelativeLayout) findViewById(R.id.dashedRL))
					.setBackgroundResource(R.drawable.buy_dashed_border);

			LinearLayout priceLayout = (LinearLayout) findViewById(net.elnenix.apk.widget.R.id.priceLayout);
			ImageView unitImage = (ImageView) findViewById(net.elnenix.apk.widget.R.id.image);
			TextView unitNameTxn = (TextView) findViewById(net.elnenix.apk.widget.R.id.name), unitPrice = (TextView) findViewById(R.id.price), participantBy = (TextView) findViewById(R.id.participant_by_text), participant = (TextView) findViewById(R.id.participant), confirmation = (TextView) findViewById(R.id.confirmation), notificationMsg = (TextView) findViewById(R.id.notificationMsg);
			ImageView barcodeImg = (ImageView) findViewById(R.id.barcodeImg);
			TextView copyCode = (TextView) findViewById(R.id.copy);
			close = (ImageView) findViewById(R.id.close);

			if (transaction.getImage() != null) {
				Picasso.with(context).load(transaction.getImage()).tag(context).into(unitImage);
			}
			unitNameTxn.setText(transaction.getName());

			// The price line appears only when the transaction has a price. It is cut to a whole
			// number the same way as getPrices, and a non-numeric value throws here too.
			if (transaction.getPrice() != null) {
				priceLayout.setVisibility(View.VISIBLE);
				int priceInteger = (int) Double.parseDouble(transaction
						.getPrice().toString());
				unitPrice.setText(priceInteger + "");
			}
			participantBy.setText(R.string.buy_page_by);
			notificationMsg.setText(R.string.payment_confirmation_view_text);
			participant.setText(transaction.getAffiliateName());
			confirmation
					.setText(transaction.getConfirmationId().toUpperCase());
			Bitmap barcode = BarcodeGenerator.getC128BarcodeBitMap(transaction
					.getConfirmationId());
			if (barcode != null) {
				barcodeImg.setImageBitmap(barcode);
			}

			copyCode.setBackgroundResource(R.color.mobile_store_title_background);
			// Copies on every touch event, not only on a click. Returning false lets the view
			// still handle the touch as usual.
			copyCode.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(
							confirmation.getText(), confirmation.getText());
					clipboard.setPrimaryClip(clip);
					Toast toast = Toast.makeText(context,
							"Confirmation code is copied", Toast.LENGTH_LONG);
					toast.show();
					return false;
				}
			});
		}

		/**
		 * Must be called after show(), because close is bound only in onCreate.
		 */
		public void onClickClose(View.OnClickListener listner) {
			close.setOnClickListener(listner);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The retained instance keeps buyRequest and the other fields across configuration
		// changes. That is why the restore in onActivityCreated only fills fields that are still
		// null.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills only fields that are still null, so values kept by the retained instance win over
		// the saved copies.
		if (savedInstanceState != null) {
			if (null == buyRequest
					&& null != savedInstanceState
							.getParcelable("parcelableBuyRequest")) {
				buyRequest = (BuyRequest) savedInstanceState
						.getParcelable("parcelableBuyRequest");
			}
			if (null == mobileStoreRequest
					&& null != savedInstanceState
							.getParcelable("parcelableMSRequest"))
				mobileStoreRequest = (MobileStoreRequest) savedInstanceState
						.getParcelable("parcelableMSRequest");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dialogs are dismissed when the fragment pauses, so neither stays attached while the host
		// is in the background.
		closeConfirmationDialog();
		closePuchaseConfirmationDialog();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		closeConfirmationDialog();
		// Each resume queues a new fetch with the cached request, and a new profile fetch. Their
		// results come back as the unit and person events.
		jobManager.addJobInBackground(new FetchMobileStoreUnitJob(
				getMobileStoreRequest(), sharedPreferences));
		this.jobManager.addJobInBackground(new FetchPersonDetailsJob(
				this.loginInfo, sharedPreferences));
		if (dataDirty) {
			dataDirty = false;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeConfirmationDialog();
		closePuchaseConfirmationDialog();
		try {
			// Cleanup goes on even if unregistering throws.
			EventBus.getDefault().unregister(this);
		} catch (Throwable t) {
			// unregister failures are ignored
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The requests are saved in their Parcelable wrappers, under the same keys
		// onActivityCreated reads.
		if (buyRequest != null)
			outState.putParcelable(
					"parcelableBuyRequest",
					new ParcelableBuyRequest(buyRequest));
		if (mobileStoreRequest != null)
			outState.putParcelable(
					"parcelableMSRequest",
					new ParcelableMobileStoreRequest(mobileStoreRequest));
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK result from the payment screen goes on to the purchase. Any other
				// result code, or another request code, does nothing here.
				proceedToCheckout(data
						.getStringExtra("MyResult"));
			}
		}
	}

	public void closePuchaseConfirmationDialog() {
		if (null != purchaseConfirmationDialog
				&& purchaseConfirmationDialog.isShowing())
			purchaseConfirmationDialog.dismiss();
	}

	/**
	 * Shows a single message resource in an untitled alert whose only button dismisses it.
	 */
	public void showAlertDialog(final int msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.show();
	}
}
