/*
 * Shows a single offer and lets the user share it, like it or get a coupon for it. onCreateView
 * builds an OfferRequest from the stored login info and the values set through the setters,
 * registers with EventBus and queues FetchOfferFromUnitJob. The EventBus handlers below take the
 * job's result, load the stored Offer on a background task and fill the DetailsView in updateUI.
 * Getting a coupon either opens the offer's external buy URL or queues GetCouponJob. A completed
 * transaction then loads a PendingTransaction and shows it in ConfirmationDialog. Liking the offer
 * records it in shared preferences and queues a TaskRequestJob.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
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
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.StoresListingActivity;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.OfferModel;
import net.elnenix.fuboco.dao.PendingTransaction;
import net.elnenix.fuboco.dao.PendingTransactionModel;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.domain.TradingRequest;
import net.elnenix.fuboco.events.CompletedTaskRequestEvent;
import net.elnenix.fuboco.events.CompletedTransactionEvent;
import net.elnenix.fuboco.events.FailedFetchOfferFromUnitEvent;
import net.elnenix.fuboco.events.FailedTaskRequestEvent;
import net.elnenix.fuboco.events.FailedTransactionEvent;
import net.elnenix.fuboco.events.FetchedOfferFromUnitEvent;
import net.elnenix.fuboco.events.TriggeredFetchOfferFromUnitRequestEvent;
import net.elnenix.fuboco.jobs.FetchOfferFromUnitJob;
import net.elnenix.fuboco.jobs.GetCouponJob;
import net.elnenix.fuboco.jobs.TaskRequestJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.BarcodeGenerator;
import net.elnenix.fuboco.utils.MultidomainUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * sharedPreferences, setTitleWidget, checkAndShowConnectionStatus and displayNointernetDialog are
 * not declared here, so they come from BaseFragment.
 */
public class OfferDetailsFragment extends BaseFragment {

	private DetailsView details;
	/**
	 * Set only by a successful background load. updateUI, proceedToGetCoupon and
	 * gotoStoresListingActivity all read it, and they are reached only after that load.
	 */
	private Offer resultUnit;
	private JobManager jobManager;
	private LoginInfo loginInfo;
	/**
	 * When null, the offer request matches by unitName instead of by code.
	 */
	private String offerCode;
	private String listingAffiliate;
	
	private ConfirmationDialog confirmationDialog;
	private ProgressBar progressBar;
	/**
	 * Starts true, but onResume loads only when pendingOfferId is also set, so the first resume
	 * does nothing unless a fetch result arrived while the fragment was hidden.
	 */
	private boolean dataDirty = true;
	private Long pendingOfferId;
	private TextView errorMessage;

	private OfferRequest offerRequest;
	private String title = "Offer";
	private boolean hideLikeCouponButton;
	private String unitName;
	private Context context;
	/**
	 * When true, a progress dialog opens in onCreateView and the coupon flow starts as soon as the
	 * offer is loaded, with no tap needed.
	 */
	private boolean proceedDirectGetCoupon;
	/**
	 * Shared by the coupon and like flows. The result handlers below call hideProgressDialogue on
	 * whichever instance was assigned last.
	 */
	private FubocoProgressDialog progressDialog;
	private String listingAffiliateName;
	/**
	 * Key of the shown offer, built as listingAffiliate followed by offerCode; for example "A1"
	 * and "X9" give "A1X9".
	 */
	private String currentDisplayedOffer = "";
	/**
	 * Comma-separated liked keys as read from the "likedOffer" preference.
	 */
	private String likedOffer = "";
	private List<String> lOffers = new ArrayList<String>();
	/**
	 * Once true, a tap on the like button shows a toast instead of sending another like.
	 */
	private boolean isOfferLiked;

	/**
	 * When true, closing the confirmation dialog also goes back to MainActivity.
	 */
	private boolean isFromOneTimeOffer;

	/**
	 * Formats today's date as eight digits (year, month, day) for the availability field of offer
	 * and trading requests.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd");

	/**
	 * Each call returns a new fragment. Callers configure it with the setters below before it is
	 * attached, because onCreateView reads those values.
	 */
	public static synchronized OfferDetailsFragment getInstance() {
		return new OfferDetailsFragment();
	}

	public String getOfferCode() {
		return offerCode;
	}

	/**
	 * Read once in onCreateView to build the request and the share message, and again later for
	 * the liked key and the coupon and like requests.
	 */
	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}

	public String getListingAffiliate() {
		return listingAffiliate;
	}

	public void setListingAffiliate(String listingAffiliate) {
		this.listingAffiliate = listingAffiliate;
	}

	/**
	 * Besides disabling the center button, this skips the like listener and the filled-heart
	 * change in updateUI.
	 */
	public void setHideLikeCouponButton(boolean value) {
		this.hideLikeCouponButton = value;
	}

	public boolean getHideLikeButton() {
		return this.hideLikeCouponButton;
	}

	public void setUnitName(String value) {
		this.unitName = value;
	}

	public String getUnitName() {
		return this.unitName;
	}

	public void setProceedDirectGetCoupon(boolean proceedDirectGetCoupon) {
		this.proceedDirectGetCoupon = proceedDirectGetCoupon;
	}

	public void setFromOneTimeOffer(boolean value) {
		this.isFromOneTimeOffer = value;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View detailsView = inflater.inflate(R.layout.offer_details_view_page,
				container, false);

		// Initialize global variables
		this.context = detailsView.getContext();
		this.jobManager = FubocoApplication.getInstance().getJobManager();

		this.loginInfo = MultidomainUtil
				.getLoginInfoFromPreferences(sharedPreferences);
		// Opened early for the direct coupon flow. It is hidden on fetch failure, when the
		// external URL opens, or by the transaction result events.
		if (this.proceedDirectGetCoupon) {
			progressDialog = new FubocoProgressDialog(context);
			progressDialog.showProgressDialog(getResources().getString(
					R.string.sending_request), false);
		}
		offerRequest = new OfferRequest();
		// The availability is today's date, formatted with DATE_FORMAT.
		offerRequest.setAvailability(DATE_FORMAT.format(new Date()));
		offerRequest.setBuyingAffiliate(loginInfo.getAffiliateCode());
		offerRequest.setListingAffiliate(listingAffiliate);

		// A known offer code takes priority. Otherwise the lookup uses the unit name.
		if (this.offerCode != null) {
			offerRequest.setCode(offerCode);
		} else {
			offerRequest.setName(this.unitName);
		}
		offerRequest.setIsUnit(true);
		offerRequest.setSessionId(loginInfo.getSessionId());
		offerRequest.setCurrency("INR");
		HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget) detailsView
				.findViewById(R.id.header);
		progressBar = (ProgressBar) detailsView
				.findViewById(R.id.progressBar);
		errorMessage = (TextView) detailsView.findViewById(R.id.errorMessage);
		titleWidget.setBackgroundColor(getResources().getColor(
				R.color.offer_listing_title_background));
		titleWidget
				.initialize(R.drawable.ic_back_btn, this.title, 0, 0, 0);
		titleWidget.onClickLeftImage(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		setTitleWidget(titleWidget);
		checkAndShowConnectionStatus();

		details = (DetailsView) detailsView.findViewById(R.id.details);
		// Kept invisible until updateUI has filled it with the loaded offer.
		details.setVisibility(View.INVISIBLE);

		if (this.hideLikeCouponButton) {
			details.disableCenterButtonClick();

		}
		// onCreateView can run again on the same instance after its view is destroyed, so the
		// check avoids registering the fragment twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The share text is the server URL preference followed by
		// services/inventoryservice/<buying affiliate>/<listing
		// affiliate>/offers/browse?code=<offerCode>.
		final String message = "More Info: " + sharedPreferences.getString("serverUrl", "") +
                "services/inventoryservice/"+ loginInfo.getAffiliateCode() +"/"+ listingAffiliate + "/offers/browse"+"?"+"code="+offerCode;
		details.onClickFooterLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares only when displayNointernetDialog returns false.
				if(!displayNointernetDialog()) {
					new ShareAction(getResources().getString(R.string.share_message),message).onClick(v);
				}
			}
		});

		// The outcome of this job arrives through the Triggered, Fetched and Failed fetch events
		// handled below.
		jobManager.addJobInBackground(new FetchOfferFromUnitJob(offerRequest,
				sharedPreferences));

		return detailsView;
	}

	@Override
	public void onDestroy() {

	  super.onDestroy();
	  // Any error from unregistering is ignored so that onDestroy always completes.
	  try{
	      EventBus.getDefault().unregister(this);
	  }catch (Throwable e){

      }

	}

	/**
	 * The event carries the local id of the fetched offer, not the offer itself.
	 */
	public void onEventMainThread(FetchedOfferFromUnitEvent event) {
		progressBar.setVisibility(View.GONE);
		onUpdateEvent(event.getOfferFromUnitId());
	}

	public void onEventMainThread(TriggeredFetchOfferFromUnitRequestEvent event) {
		progressBar.setVisibility(View.VISIBLE);
		errorMessage.setVisibility(View.GONE);
	}

	/**
	 * On failure the early coupon dialog must be closed, because no offer will arrive to continue
	 * that flow.
	 */
	public void onEventMainThread(FailedFetchOfferFromUnitEvent event) {
		if (this.proceedDirectGetCoupon) {
			progressDialog.hideProgressDialogue();
		}

		progressBar.setVisibility(View.GONE);
		errorMessage.setVisibility(View.VISIBLE);
		errorMessage.setText(context.getResources().getString(
				R.string.no_units));
	}

	/**
	 * When the fragment is not visible, the offer id is kept and dataDirty has onResume load it.
	 */
	private void onUpdateEvent(Long offerId) {
		// While hidden, the id is parked, and onResume loads it when the fragment returns.
		if (isVisible()) {
			fetchOfferFromBackground(offerId);
		} else {
			pendingOfferId = offerId;
			dataDirty = true;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (dataDirty) {
			dataDirty = false;
			if (pendingOfferId != null) {
				fetchOfferFromBackground(pendingOfferId);
			}
		}

	}

	/**
	 * Without a connection, the error text is shown, but the load from OfferModel still runs.
	 */
	private void fetchOfferFromBackground(final Long offerId) {
		if (!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
			errorMessage.setVisibility(View.VISIBLE);
			errorMessage.setText(getResources().getString(
					R.string.internet_conn_failed_message));

		}
		new SimpleBackgroundTask<Offer>((Activity) context) {

			@Override
			protected Offer onRun() {
				// A null id yields a null result, which onSuccess ignores, so the view stays
				// invisible.
				return offerId == null ? null : OfferModel.getInstance()
						.getOffer(offerId);

			}

			@Override
			protected void onSuccess(Offer result) {
				if (result != null) {
					resultUnit = result;

					// The coupon flow runs before updateUI and reads resultUnit, which is assigned
					// just above.
					if (OfferDetailsFragment.this.proceedDirectGetCoupon) {
						proceedToGetCoupon();
					}

					updateUI();
				}

			}
		}.execute();

	}

	private void updateUI() {

		progressBar.setVisibility(View.GONE);
		details.setVisibility(View.VISIBLE);

		listingAffiliateName = resultUnit.getAffiliateName();
		// Uses the affiliate's name when the offer has one, and otherwise the listing affiliate
		// code.
		details.initializeOtherDetails(
				resultUnit.getName(),
				null,
				"Offered by",
				listingAffiliateName != null ? listingAffiliateName
						: listingAffiliate);

		// The Locate Store button appears only when the offer lists at least one store.
		if (resultUnit.getStores() != null
				&& !resultUnit.getStores().isEmpty()) {
			details.initializeCallButton("Locate Store",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							gotoStoresListingActivity();
						}
					});
		}
		details.loadString(resultUnit.getDescription(), null);

		if (resultUnit.getLargeImage() != null
				&& !resultUnit.getLargeImage().isEmpty()) {
			// Large images are stored as one "::"-separated string, so "a.jpg::b.jpg" gives two
			// gallery images.
			List<String> images = new ArrayList<String>(Arrays.asList(resultUnit.getLargeImage().split("::")));
			details.setImages(images);
		}
		details.addColorToTheEntireView(getResources().getColor(
				R.color.offer_listing_title_background));
		details.setTextColorToFooterCenterView(getResources().getColor(R.color.events_listing_title_background));

		// Non-empty display text replaces the price line entirely.
		if (resultUnit.getDisplayText() != null
				&& !resultUnit.getDisplayText().isEmpty()) {
			details.setDisplayText(resultUnit.getDisplayText());
		} else {
			setPrices(resultUnit);
		}
		currentDisplayedOffer = listingAffiliate + offerCode;
		likedOffer = sharedPreferences.getString("likedOffer", "");
		// Splits the stored likes on commas, so an empty preference gives a list with one empty
		// entry.
		lOffers = new ArrayList<String>(Arrays.asList(likedOffer.split(",")));
		
		for(String lOffer : lOffers) {
		
			// The comparison ignores case. A match fills the heart and marks the offer as already
			// liked.
			if(lOffer.equalsIgnoreCase(currentDisplayedOffer)) {
				changeFooterCenterView();
				isOfferLiked = true;
				break;
			}
		}
		
		// An external buy URL changes only the button text. The same listener below handles both
		// cases.
		if (resultUnit.getExternalBuyUrl() != null
				&& !resultUnit.getExternalBuyUrl().isEmpty()) {
			details.setTextToFooterRightView(getResources().getString(
					R.string.offer_details_right_button_getoffer));
		}
		details.onClickFooterRightView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				proceedToGetCoupon();
			}
		});
		if (!this.hideLikeCouponButton)
			details.onClickFooterCenterView(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!displayNointernetDialog()) {
						if(isOfferLiked) {
							Toast.makeText(context, context.getResources().getString(R.string.you_already_liked), Toast.LENGTH_LONG).show();
						} else {
							// Created but not shown, so the task result handlers have an instance
							// to hide.
							progressDialog = new FubocoProgressDialog(context);
							lOffers.add(currentDisplayedOffer);
							// Keeps at most 10 likes: with 10 stored, adding one makes 11, and the
							// oldest at index 0 is dropped.
							if(lOffers != null && !lOffers.isEmpty() && lOffers.size()>10) {
								lOffers.remove(0);
							}
							String allLikedOffers = StringUtils.join(lOffers, ",");
							// commit writes synchronously, so the stored list is current before
							// the task job is queued.
							sharedPreferences.edit().putString("likedOffer", allLikedOffers).commit();
								
							changeFooterCenterView();
							toTaskJob(resultUnit);
						}
						// Set in both branches, so any later tap only shows the already-liked
						// toast.
						isOfferLiked = true;
					}
				}
			});

	}

	/**
	 * Sends a "Like" task for the offer, with the user's email and name and the offer's name,
	 * icon, affiliate and code in the extra info. The result comes back as
	 * CompletedTaskRequestEvent or FailedTaskRequestEvent.
	 */
	private void toTaskJob(Offer result) {

		TaskRequest request = new TaskRequest();
		request.setTitle(result.getName());
		request.setSessionId(loginInfo.getSessionId());
		request.setBuyingAffiliate(loginInfo.getAffiliateCode());
		request.setListingAffiliate(listingAffiliate);
		request.addOtherInfo("type", "LikeOffer");
	    request.addOtherInfo("source", "Offers");
		request.addOtherInfo("emailAddress", loginInfo.getEmailAddress());
		request.addOtherInfo("personName", loginInfo.getName());
	    request.addOtherInfo("name", result.getName());
		request.addOtherInfo("icon", result.getImage());
		request.addOtherInfo("affiliateName",
				listingAffiliateName != null ? listingAffiliateName
						: listingAffiliate);
		request.addOtherInfo("code", this.offerCode);
	    request.setType("Like");
		jobManager.addJobInBackground(new TaskRequestJob(request,
				sharedPreferences));
		
	}

	private void proceedToGetCoupon() {

		if(!displayNointernetDialog()) {
			// if external URL is found for the unit/offer, then callout that
			// instead of doing the transaction
			if (resultUnit.getExternalBuyUrl() != null
					&& !resultUnit.getExternalBuyUrl().isEmpty()) {
				// An external buy URL replaces the in-app transaction. The browser opens and no
				// GetCouponJob is queued.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(resultUnit.getExternalBuyUrl()));
				context.startActivity(browserIntent);
				if (OfferDetailsFragment.this.proceedDirectGetCoupon) {
					progressDialog.hideProgressDialogue();
				}
			} else {
				// The direct flow reuses the dialog opened in onCreateView and only changes its
				// message.
				if (OfferDetailsFragment.this.proceedDirectGetCoupon) {
					progressDialog
							.showProgressDialog(
									"Preparing to get coupon code.",
									false);
	
				} else {
					progressDialog = new FubocoProgressDialog(context);
					progressDialog.showProgressDialog(getResources().getString(
							R.string.sending_request), false);
				}
	
				TradingRequest request = new TradingRequest();
				request.setCurrency("INR");
				// The amount is the offer's new price, passed as the string it is stored as.
				request.setAmount(resultUnit.getNewPrice());
				request.setUnitCode(resultUnit.getServerId());
				request.setAvailability(DATE_FORMAT.format(new Date()));
				request.setOfferCode(offerCode);
				request.setBuyingAffiliate(loginInfo.getAffiliateCode());
				request.setListingAffiliate(listingAffiliate);
				request.setSessionId(loginInfo.getSessionId());
				// The job's result arrives as CompletedTransactionEvent or FailedTransactionEvent.
				jobManager.addJobInBackground(new GetCouponJob(request,
						sharedPreferences));
			}
		}
	}

	private void gotoStoresListingActivity() {

		// Passes the offer's listing affiliate, store codes and affiliate name to the stores list.
		Intent intent = new Intent(context, StoresListingActivity.class);
		intent.putExtra("listingAffiliateCode",
				resultUnit.getListingAffiliate());
		intent.putExtra("storeCodes", resultUnit.getStores());
		intent.putExtra("listingAffiliate",resultUnit.getAffiliateName());
		context.startActivity(intent);
	}

	/**
	 * Prices are parsed as doubles and truncated, so "499.99" becomes 499. Nothing is shown when
	 * either price is missing or truncates to zero. For example, new 400 and old 500 show "now"
	 * plus the currency string and 400, with the currency string and 500 as the old price. Equal
	 * prices show only the new one.
	 */
	private void setPrices(Offer resultUnit) {

		String newPriceStr, oldPriceStr;

		int nowPrice = 0, prevPrice = 0;
		if (resultUnit.getNewPrice() != null
				&& !resultUnit.getNewPrice().isEmpty())
			nowPrice = new Double(resultUnit.getNewPrice()).intValue();
		if (resultUnit.getOldPrice() != null
				&& !resultUnit.getOldPrice().isEmpty())
			prevPrice = new Double(resultUnit.getOldPrice()).intValue();

		if (nowPrice != 0 && prevPrice != 0) {
			if (nowPrice != prevPrice) {
				newPriceStr = "now " + getResources().getString(R.string.rs)
						+ nowPrice;
				oldPriceStr = getResources().getString(R.string.rs) + prevPrice;
				details.showPrice(newPriceStr, oldPriceStr);
			} else if (nowPrice == prevPrice) {
				newPriceStr = "now " + getResources().getString(R.string.rs)
						+ nowPrice;
				details.showPrice(newPriceStr, null);
			}
		}
	}

	/**
	 * Switches the center button to its liked text and filled-heart icon, unless the like button
	 * is hidden.
	 */
	private void changeFooterCenterView() {

		if (!this.hideLikeCouponButton) {
			details.changeCenterImageAndText(
					getResources().getString(
							R.string.offer_details_center_button_text_liked),
					getResources().getDrawable(
							R.drawable.ic_favorite_filled));
		}

	}

	/**
	 * Shows the coupon code from a completed transaction as text and as a barcode, with a copy
	 * button and an optional HTML notice. The close view exists only after onCreate runs.
	 */
	private class ConfirmationDialog extends Dialog {

		Context ctx;
		PendingTransaction transaction;
		ImageView close;

		public ConfirmationDialog(Context context,
				PendingTransaction transaction) {
			super(context);
			this.ctx = context;
			this.transaction = transaction;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView for the title to be removed.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.confirmation_view);
			LinearLayout cll = (LinearLayout) this.findViewById(R.id.cll);
			cll.setBackgroundResource(R.drawable.rounded_corners);

			RelativeLayout rel = (RelativeLayout) findViewById(R.id.dashedRL);
			rel.setBackgroundResource(R.drawable.dashed_border);

			// These two ids come from the widget library's resources, not the app's.
			ImageView imageView = (ImageView) this.findViewById(net.elnenix.apk.widget.R.id.image);
			TextView offerText = (TextView) this.findViewById(net.elnenix.apk.widget.R.id.name);

			TextView participantByText = (TextView) this
					.findViewById(R.id.participant_by_text);
			TextView participantText = (TextView) this
					.findViewById(R.id.participant);
			final TextView confirmationText = (TextView) this
					.findViewById(R.id.confirmation);
			TextView copy = (TextView) this.findViewById(R.id.copy);
			TextView notificationMessage = (TextView) this
					.findViewById(R.id.notificationMsg);
			WebView notificationMessageInHtml = (WebView) this
					.findViewById(R.id.notificationWebview);
			ImageView barcodeImg = (ImageView) this
					.findViewById(R.id.barcodeImg);
			close = (ImageView) this.findViewById(R.id.close);

			if (transaction.getImage() != null) {
				// Here context is the outer fragment's field, because the dialog keeps its own
				// copy in ctx.
				Picasso.with(OfferDetailsFragment.this.context)
						.load(transaction.getImage()).tag(context)
						.into(imageView);
			}

			// Prefers the transaction's offer text and falls back to its title when the text is
			// empty or null.
			if (transaction.getOfferText() != null
					&& !transaction.getOfferText().isEmpty()) {

				offerText.setText(transaction.getOfferText());

			} else {
				offerText.setText(transaction.getTitle());
			}

			notificationMessage
					.setText(R.string.confirmation_view_coupon_text);
			participantByText.setText(R.string.confirmation_offer_by);
			participantText
					.setText(listingAffiliateName != null ? listingAffiliateName
							: listingAffiliate);

			// The code is shown in upper case. The copy button copies this shown text.
			confirmationText.setText(transaction.getCode().toUpperCase());
			if (transaction.getNotificationMessage() != null
					&& !transaction.getNotificationMessage().isEmpty()) {
				// The HTML notice is loaded into a WebView with UTF-8 and is shown only when the
				// notice is present.
				notificationMessageInHtml.setBackgroundColor(Color.TRANSPARENT);
				notificationMessageInHtml
						.setBackgroundResource(R.color.offer_listing_title_background);
				notificationMessageInHtml.loadData(
						transaction.getNotificationMessage(), "text/html",
						Xml.Encoding.UTF_8.toString());

				notificationMessageInHtml.setVisibility(View.VISIBLE);

			}

			// The barcode is drawn from the code as stored, and it is set only when the generator
			// returns a bitmap.
			Bitmap bitmap = BarcodeGenerator.getC128BarcodeBitMap(transaction
					.getCode());
			if (bitmap != null)
				barcodeImg.setImageBitmap(bitmap);

			copy.setBackgroundResource(R.color.offer_listing_title_background);
			copy.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(
							confirmationText.getText(),
							confirmationText.getText());
					clipboard.setPrimaryClip(clip);

					Toast.makeText(context, "Confirmation code is copied",
							Toast.LENGTH_LONG).show();

					// Returning false leaves the touch event unconsumed for the view's normal
					// handling.
					return false;
				}
			});

		}

		/**
		 * close is assigned in onCreate, so this must be called after show().
		 * prepareConfirmationDialog keeps that order.
		 */
		public void onClickClose(View.OnClickListener listner) {
			close.setOnClickListener(listner);
		}
	}


	public void onEventMainThread(CompletedTransactionEvent event) {
		// The dialog may be the early direct-flow one or the one created in proceedToGetCoupon.
		progressDialog.hideProgressDialogue();
		fetchTransactionInBackground(event.getTransactionId());

	}

	public void onEventMainThread(FailedTransactionEvent event) {
		progressDialog.hideProgressDialogue();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("");

		// set dialog message
		alertDialogBuilder
			.setMessage(R.string.confirmation_error)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			    }
			});

		alertDialogBuilder.show();
	}

	/**
	 * Loads the stored transaction by id on a background task. A null id or a missing record shows
	 * nothing.
	 */
	private void fetchTransactionInBackground(final Long transactionId) {

		new SimpleBackgroundTask<PendingTransaction>((Activity) context) {

			@Override
			protected PendingTransaction onRun() {
				return transactionId == null ? null
						: PendingTransactionModel.getInstance().getTransaction(
								transactionId);

			}

			@Override
			protected void onSuccess(PendingTransaction result) {
				if (result != null) {
					prepareConfirmationDialog(result);
				}

			}
		}.execute();
	}

	private void prepareConfirmationDialog(PendingTransaction result) {
		confirmationDialog = new ConfirmationDialog(context, result);
		confirmationDialog.show();
		// Not cancelable, so the back key and outside taps do not dismiss it on their own. The
		// close view and the key listener below do the closing, and they also handle the return to
		// MainActivity.
		confirmationDialog.setCancelable(false);
		confirmationDialog.onClickClose(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isFromOneTimeOffer) {
					goToMainActivity();
				}
				closeConfirmationDialog();

			}
		});
		confirmationDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Back returns true to consume the key after closing. Other keys return false and
				// pass on.
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					if (isFromOneTimeOffer) {
						goToMainActivity();
					}
					closeConfirmationDialog();
					return true;
				}
				return false;
			}
		});

	}

	public void closeConfirmationDialog() {

		// Dismisses only a dialog that exists and is still showing, so repeated calls are
		// harmless.
		if (confirmationDialog != null && confirmationDialog.isShowing()) {
			confirmationDialog.dismiss();
		}
	}

	/**
	 * Closes the dialog created for the like request once the task job succeeds.
	 */
	public void onEventMainThread(CompletedTaskRequestEvent event) {
		progressDialog.hideProgressDialogue();

	}

	public void onEventMainThread(FailedTaskRequestEvent event) {
		progressDialog.hideProgressDialogue();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("");

		// set dialog message
		alertDialogBuilder
			.setMessage(R.string.request_submission_failed_msg)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			    }
			});

		alertDialogBuilder.show();

	}

	/**
	 * CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above it.
	 * NEW_TASK is added as well.
	 */
	private void goToMainActivity() {

		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);

	}

}
