/*
 * Shows one store's details in a fragment. The caller passes in a ParcelableStore and a layout
 * flag through the setters, and onCreateView then copies the store's fields, inflates one of two
 * layouts and fills the header and DetailsView from them. A static map image is added only when
 * the store has a location, and a call button only when it has a phone number. The back arrow
 * hands off to the activity's own back handling.
 */
package net.elnenix.fuboco.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.DetailsView;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.parcelable.ParcelableStore;

/**
 * StoresDetailsFragment displays all the information related to a store object. It
 * shows the map "Image", "Description" and the "Call Store" action button.
 */
public class StoresDetailsFragment extends BaseFragment {

    private String address;

    private String city;

    private Context context;

    private String description;

    /**
     * True selects the mobile-store layout and header colour, false the offer-listing ones; it is
     * read only in onCreateView, so it must be set beforehand.
     */
    private boolean fromSource;

    private String latLong;

    private String listingAffiliate;

    private String name;

    private String phoneNumber;

    /**
     * Must be set through setParcelableStore before onCreateView runs, because every value shown
     * is read from it there.
     */
    private ParcelableStore store;

    /**
     * Returns a new fragment on every call; callers configure it through the setters before it is
     * shown.
     */
    public static synchronized StoresDetailsFragment getInstance() {
    	return new StoresDetailsFragment();
    }
    
    public ParcelableStore getParcelableStore() {
        return store;
    }

    public void setParcelableStore(ParcelableStore parcelableStore) {
        this.store = parcelableStore;
    }

    public void setFromMobileStore(boolean value) {
        this.fromSource = value;
    }

    public boolean getFromMobileStore() {
        return this.fromSource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View detailsView;

        if (fromSource) {
            detailsView = inflater.inflate(R.layout.mobile_store_details_view, container, false);
        } else {
            detailsView = inflater.inflate(R.layout.offer_details_view_page, container, false);
        }

        // Kept so the call button's listener can start the call activity after onCreateView has
        // returned.
        context = detailsView.getContext();
        HeaderWithTitleWidget titleWidget = (HeaderWithTitleWidget) detailsView.findViewById(R.id.header);
        name = store.getName();
        description = store.getDesciption();
        listingAffiliate = store.getListingAffiliate();
        phoneNumber = store.getPhone();
        address = store.getAddress();
        city = store.getCity();
        latLong = store.getLatLong();


        // The listing affiliate becomes the header title, with the back icon on the left.
        titleWidget.initialize(R.drawable.ic_back_btn, listingAffiliate, 0, 0, 0);
        if (fromSource) {
            titleWidget.setBackgroundColor(getResources().getColor(R.color.mobile_store_title_background));
        } else {
            titleWidget.setBackgroundColor(getResources().getColor(R.color.offer_listing_title_background));
        }

        titleWidget.onClickLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        setTitleWidget(titleWidget);
        checkAndShowConnectionStatus();
        DetailsView details = (DetailsView) detailsView.findViewById(R.id.details);

        details.initializeOtherDetails(name, address,city, null);
        details.loadString(description, null);
        details.hideFooterlayout();
        // The latLong string is used both as the map centre and as the marker position, at zoom 15
        // and 320x300 pixels; the URL is built even when latLong is null or empty but is only used
        // inside the check below.
        String  url = "http://maps.google.com/maps/api/staticmap?center=" +latLong + "&zoom=15&markers=" + latLong + "&size=320x300&sensor=false";
        Log.d("Lat long", url);
        // Without a location no image list is passed, so the details view shows no map.
        if (latLong != null && !latLong.isEmpty()) {
            List<String> mapImages = new ArrayList<String>(Arrays.asList(url));
            details.setImages(mapImages);
        }

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            details.initializeCallButton("Call Store", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    context.startActivity(intent);
                }
            });
        }
        return detailsView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
