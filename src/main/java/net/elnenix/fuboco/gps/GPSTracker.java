/*
 * The whole lookup runs once, from the constructor, and picks GPS before network location. When no
 * provider is on, the caller can check canGetLocation and offer showSettingsAlert instead.
 */
package net.elnenix.fuboco.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.events.FetchedLatLongEvent;

/**
 * Reads the device location through the LocationManager. When GPS or network location is on, the
 * last known fix goes into LatLongHolder and FetchedLatLongEvent is posted, also when there is no
 * fix yet; a missing fix is then asked for once and kept for later requests.
 */
public class GPSTracker implements LocationListener {

    private final Context context;
    /**
     * True only when a provider was enabled and no SecurityException was thrown.
     */
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS wins when both providers are on; null means neither, and then no fix is read or
            // requested.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            canGetLocation = provider != null;
            if (canGetLocation) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Going through onLocationChanged means a stored fix and a later update fill
                    // LatLongHolder the same way.
                    onLocationChanged(location);
                } else {
                    // A null Looper delivers the update on the calling thread's looper; it comes
                    // after the event posted below, so listeners first see LatLongHolder without
                    // this fix.
                    locationManager.requestSingleUpdate(provider, this, null);
                }
            }
        } catch (SecurityException e) {
            // No location permission: the caller falls back to the default location.
            canGetLocation = false;
        }
        // Written in every case, so an earlier true is reset when providers are off or permission
        // is missing.
        LatLongHolder.setGpsOn(canGetLocation);
        if (canGetLocation) {
            EventBus.getDefault().post(new FetchedLatLongEvent());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Offers the location settings. Cancel loads the feed without a location.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.gps_off_alert_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the settings posts nothing, and the lookup runs only in the
                        // constructor, so a new GPSTracker is needed to read a location
                        // afterwards.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.alert_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new FetchedLatLongEvent());
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude are kept; the fix's accuracy and time are dropped.
        LatLongHolder.setGpsLatitude(location.getLatitude());
        LatLongHolder.setGpsLongitude(location.getLongitude());
    }
}
