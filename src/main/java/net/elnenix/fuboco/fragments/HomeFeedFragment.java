/*
 * Loads the home feed and may pop up a one-time offer. When the view is created and no location
 * can be read, a default location is fetched in the background and the feed jobs are queued. When
 * a FetchedLatLongEvent arrives, GPS coordinates go onto the requests and the same jobs are
 * queued. A received one-time offer is shown in a dialog whose buttons open OfferDetailsActivity.
 * The static LatLongHolder coordinates are shared state, and a zero in either coordinate counts as
 * unset.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListingItemNoOpacityViewWidget;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.dao.LocationInfo;
import net.elnenix.fuboco.dao.LocationInfoModel;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.Offers;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.events.EmptyOneTimeOffersEvent;
import net.elnenix.fuboco.events.FailedFetchOffersEvent;
import net.elnenix.fuboco.events.FetchedLatLongEvent;
import net.elnenix.fuboco.events.FetchedNewOneTimeOffersEvent;
import net.elnenix.fuboco.gps.GPSTracker;
import net.elnenix.fuboco.gps.LatLongHolder;
import net.elnenix.fuboco.jobs.FetchOneTimeOfferJob;
import net.elnenix.fuboco.jobs.FetchShowsOrOffersJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class HomeFeedFragment extends HomeFeedSearchFragment {

	private String offerCode;
	/**
	 * Produces eight digits (year, month, day) with no separators; getOneTimeOfferRequest uses it
	 * for the availability field.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	private OTODialog otoDialog;
	private String listingAffiliateName;

	/**
	 * Builds a fresh fragment on every call, so callers never share an instance.
	 */
	public static synchronized HomeFeedFragment getInstance() {
		return new HomeFeedFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = super.onCreateView(inflater, container, savedInstanceState);
		// Checks for location access.
		checkForLocationAccess();
		return mView;
	}

	public void onEventMainThread(final FetchedLatLongEvent ignored) {
		// A zero in either coordinate means no fix, so the requests keep whatever location they
		// already had. Otherwise a fix of 12.5 and 77.6 becomes "12.5,77.6,50".
		if (LatLongHolder.getGpsLatitude() != 0
				&& LatLongHolder.getGpsLongitude() != 0) {
			final String loc = LatLongHolder.getGpsLatitude() + ","
					+ LatLongHolder.getGpsLongitude() + ",50";
			getOfferRequest().setLocation(loc);
			getShowRequest().setLocation(loc);
		}
		getErrorMessage().setVisibility(View.GONE);
		// The mobile store request goes to the job only when the app's domain supports mobile
		// stores; otherwise the job gets null.
		MobileStoreRequest request = MultidomainUtil.supportMobileStores(getActivity().getApplicationContext()) ? getMobileStoreRequest() : null;
		getJobManager().addJobInBackground(new FetchShowsOrOffersJob(getShowRequest(),
				getOfferRequest(), request, false,sharedPreferences));
		addOTOJob();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * When a location can be read, nothing is queued here, and the feed waits for the
	 * FetchedLatLongEvent handler.
	 */
	private void checkForLocationAccess() {
		GPSTracker gpsTracker = new GPSTracker(getContext());
		if (!gpsTracker.canGetLocation()) {
			getDefaultLocationInfo(gpsTracker);
		}
	}

	@SuppressLint("NewApi")
	private void getDefaultLocationInfo(final GPSTracker gpsTracker) {
		// Marks GPS as off so getOneTimeOfferRequest falls back to the default coordinates.
		LatLongHolder.setGpsOn(false);
		new SimpleBackgroundTask<LocationInfo>(getActivity()) {
			@Override
			protected LocationInfo onRun() {
				// A null result is handled in onSuccess by the settings-alert branch below.
				return LocationInfoModel.getInstance().getLocationInfo();
			}

			@Override
			protected void onSuccess(LocationInfo result) {
				MobileStoreRequest mStoreRequest = MultidomainUtil.supportMobileStores(HomeFeedFragment.this.getActivity().getApplicationContext()) ? getMobileStoreRequest() : null;
				if (result != null) {
					// Overwrites the defaults only when one is still zero, so a default stored by
					// an earlier run is kept.
					if (LatLongHolder.getDefaultLatitude() == 0
							|| LatLongHolder.getDefaultLongitude() == 0) {
						LatLongHolder.setDefaultLatitude(result.getLatitude());
						LatLongHolder.setDefaultLongitude(result
								.getLongtitude());
						LatLongHolder.setLocationName(result.getLocatonName());
					}

					// Checked again because the fetched result may itself carry zero coordinates,
					// which would leave the requests without a location.
					if (LatLongHolder.getDefaultLatitude() != 0
							&& LatLongHolder.getDefaultLongitude() != 0) {
						setLocationToRequest(getOfferRequest(),
								getShowRequest());
					}
					getJobManager().addJobInBackground(
							new FetchShowsOrOffersJob(getShowRequest(),
									getOfferRequest(), mStoreRequest, false,sharedPreferences));
					addOTOJob();
				} else {
					// With no location info, the settings alert is shown and nothing is fetched,
					// unless the default location was cancelled; then the feed loads without a
					// location.
					if (!LatLongHolder.cancelledDefaultLocation()) {
						gpsTracker.showSettingsAlert();
					} else {
						getJobManager().addJobInBackground(
								new FetchShowsOrOffersJob(getShowRequest(),
										getOfferRequest(),mStoreRequest, false,sharedPreferences));
						addOTOJob();
					}
				}
			}
		}.execute();

	}

	private void setLocationToRequest(OfferRequest offerReq,
			ShowRequest showReq) {
		final String loc = LatLongHolder.getDefaultLatitude() + ","
				+ LatLongHolder.getDefaultLongitude() + ",50";
		offerReq.setLocation(loc);
		showReq.setLocation(loc);
	}
	
	
	private void addOTOJob(){
		// One-time offers are requested only for an active login; otherwise only the feed job
		// runs.
		if(getLoginInfo().getIsActive()){
			getJobManager().addJobInBackground(new FetchOneTimeOfferJob(getOneTimeOfferRequest(),sharedPreferences));
		}
	}

	/**
	 * Builds a new request on each call, so it takes today's date and the current coordinates. The
	 * location comes from GPS when GPS is on and both GPS values are non-zero, else from the
	 * non-zero defaults, else it is left unset. For example, with GPS off and defaults 10.0 and
	 * 20.0, the location is "10.0,20.0,50".
	 */
	public OfferRequest getOneTimeOfferRequest() {
		OfferRequest offerRequest = new OfferRequest();
		offerRequest.setAvailability(DATE_FORMAT.format(new Date()));
		offerRequest.setBuyingAffiliate(getLoginInfo().getAffiliateCode());
		offerRequest.setSessionId(getLoginInfo().getSessionId());
		if(LatLongHolder.isGpsOn() && LatLongHolder.getGpsLatitude() != 0
			&& LatLongHolder.getGpsLongitude() != 0){
			String loc = LatLongHolder.getGpsLatitude() + ","
					+ LatLongHolder.getGpsLongitude() + ",50";
			offerRequest.setLocation(loc);
		}else if(LatLongHolder.getDefaultLatitude() != 0
				&& LatLongHolder.getDefaultLongitude() != 0) {
			String loc = LatLongHolder.getDefaultLatitude() + ","
					+ LatLongHolder.getDefaultLongitude() + ",50";
			offerRequest.setLocation(loc);
		}
		offerRequest.setType("onetimeoffer");
		return offerRequest;
	}
	
	public void onEventMainThread(FetchedNewOneTimeOffersEvent otoEvent){
		Offers offers = otoEvent.getOffers();
		// Only the first offer is shown; a null result or an empty list shows nothing.
		if(offers != null && !offers.getOffers().isEmpty()){
			displayOneTimeOfferDialog(offers.getOffers().get(0));
		}
	}
	
	public void onEventMainThread(EmptyOneTimeOffersEvent emptyEvent){
	}
	
	public void onEventMainThread(FailedFetchOffersEvent failedEvent){
		
	}
	
	private void displayOneTimeOfferDialog(final Offer offer){
		// Takes everything after the first "::", so "a::b::c" gives "b::c"; a serverId with no
		// "::" throws ArrayIndexOutOfBoundsException.
		offerCode = offer.getServerId().split("::", 2)[1];
		// Each dialog's buttons act on that dialog and its own offer, even when a later offer
		// replaces the fields.
		final String code = offerCode;
		// Must be set before show(), because OTODialog.onCreate reads this field when it builds
		// the "By" line.
		listingAffiliateName = offer.getAffiliateName();
		final OTODialog otoDialog = new OTODialog(getContext(),offer);
		this.otoDialog = otoDialog;
		// Touches outside and the back key don't close it; the key listener below dismisses it on
		// back.
		otoDialog.setCancelable(false);
		otoDialog.show();
		// The listener setters must come after show(), since the dialog binds its views in
		// onCreate, which Dialog runs on the first show; calling them earlier would hit null
		// views.
		otoDialog.onClickClose(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otoDialog.dismiss();
			}
		});
		
		otoDialog.onClickDetails(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otoDialog.dismiss();
				Intent intent = new Intent(getContext(),OfferDetailsActivity.class);
				// OfferDetailsActivity receives the listing affiliate and the stripped offer code,
				// flagged as a one-time offer.
				intent.putExtra("listingAffiliateCode", offer.getListingAffiliate());
				intent.putExtra("offerCode", code);
				intent.putExtra("one time offer", true);
				getContext().startActivity(intent);
			}
		});
		
		otoDialog.onClickGetCoupon(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otoDialog.dismiss();
				Intent intent = new Intent(getContext(),OfferDetailsActivity.class);
				intent.putExtra("listingAffiliateCode", offer.getListingAffiliate());
				intent.putExtra("offerCode", code);
				// Same extras as the details button, plus a flag to go straight to the coupon
				// step.
				intent.putExtra("proceed to get coupon", true);
				intent.putExtra("one time offer", true);
				getContext().startActivity(intent);
			}
		});
		
		otoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog and consumes the key; every other key is left to
				// default handling.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					otoDialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Shows one offer as a listing card with close, details and get-coupon controls; the views
	 * exist only after onCreate has run.
	 */
	private class OTODialog extends Dialog{

		private ImageView close;
		private Offer offer;
		private TextView details;
		private TextView getCoupon;

		public OTODialog(Context context, Offer offer) {
			super(context);
			this.offer = offer;
		}
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, which Android requires for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.onetime_offer_view);
			ListingItemNoOpacityViewWidget listItemView = (ListingItemNoOpacityViewWidget) findViewById(R.id.listItemView);
			close  = (ImageView) findViewById(R.id.close);
			details = (TextView) findViewById(R.id.details);
			getCoupon = (TextView) findViewById(R.id.getCoupon);
			listItemView.setName(offer.getName());
			listItemView.setName2(offer.getTitle());
			listItemView.setTitle("SPECIAL OFFER");
			// Sets the background image only for a non-empty image, sized to the screen width.
			if (offer.getImage() != null && !offer.getImage().isEmpty())
				listItemView.setBGImage(offer.getImage(),
						getResources().getDisplayMetrics().widthPixels);
			listItemView.setTopBorderColor(getResources().getColor(
					R.color.offer_listing_title_background));
			// The map holds a single "By" entry: the affiliate name if it is non-empty, otherwise
			// the listing affiliate code.
			Map<String, String> values = new LinkedHashMap<String, String>();
			values.put(
					"By",
					listingAffiliateName != null
							&& !listingAffiliateName.isEmpty() ? listingAffiliateName
							: offer.getListingAffiliate());
			listItemView.setBottomTextViews(values);
		}
		
		public void onClickClose(View.OnClickListener listner){
			// Throws NullPointerException if called before the dialog has been shown, because
			// close is still unbound.
			close.setOnClickListener(listner);
		}
		
		public void onClickDetails(View.OnClickListener listner){
			details.setOnClickListener(listner);
		}
		
		public void onClickGetCoupon(View.OnClickListener listner){
			getCoupon.setOnClickListener(listner);
		}
	}
}
