/*
 * Holds GPS and default-location state as static fields shared by the whole process, read and
 * written through static getters and setters, with no instances because the constructor is
 * private. Nothing here checks coordinate ranges, derives one value from another or synchronizes
 * access, so threads see plain field reads and writes. Until a setter runs, flags read false,
 * coordinates 0.0 and the name null.
 */
package net.elnenix.fuboco.gps;

public final class LatLongHolder {

    private static boolean isGpsOn;
    private static boolean askForGpsSettings;
    /**
     * GPS-reported and default coordinates are stored separately; no method here chooses between
     * them or copies one into the other.
     */
    private static double gpsLatitude;
    private static double gpsLongitude;
    private static double defaultLatitude;
    private static double defaultLongitude;
    private static String locationName;
    /**
     * Plain flag with no automatic reset: after setLocationChanged(true) it stays true until a
     * caller sets it back to false.
     */
    private static boolean locationChanged;
    private static boolean isSetDefaultLocation;
    private static boolean cancelledDefaultLocation;

    private LatLongHolder(){}

    public static boolean isGpsOn() {
        return isGpsOn;
    }

    public static void setGpsOn(boolean isGpsOn) {
        LatLongHolder.isGpsOn = isGpsOn;
    }

    public static boolean isAskForGpsSettings() {
        return askForGpsSettings;
    }

    public static void setAskForGpsSettings(boolean askForGpsSettings) {
        LatLongHolder.askForGpsSettings = askForGpsSettings;
    }

    public static double getGpsLatitude() {
        return gpsLatitude;
    }

    public static void setGpsLatitude(double gpsLatitude) {
        LatLongHolder.gpsLatitude = gpsLatitude;
    }

    public static double getGpsLongitude() {
        return gpsLongitude;
    }

    public static void setGpsLongitude(double gpsLongitude) {
        LatLongHolder.gpsLongitude = gpsLongitude;
    }

    public static double getDefaultLatitude() {
        return defaultLatitude;
    }

    public static void setDefaultLatitude(double defaultLatitude) {
        LatLongHolder.defaultLatitude = defaultLatitude;
    }

    public static double getDefaultLongitude() {
        return defaultLongitude;
    }

    public static void setDefaultLongitude(double defaultLongitude) {
        LatLongHolder.defaultLongitude = defaultLongitude;
    }

    public static void setLocationName(String value) {
        locationName = value;
    }

    public static String getLocationName() {
        return locationName;
    }

    public static void setLocationChanged(boolean b) {
        locationChanged = b;
    }

    public static boolean locationChanged() {
        return locationChanged;
    }

    public static void setIsSetDefaultLocation(boolean b) {
        isSetDefaultLocation = b;
    }

    public static boolean isSetDefaultLocation() {
        return isSetDefaultLocation;
    }
    /**
     * Writes cancelledDefaultLocation, which cancelledDefaultLocation() reads, though the setter's
     * name differs from the field's.
     */
    public static void setCancelDefaultLocation(boolean b) {
        cancelledDefaultLocation = b;
    }

    public static boolean cancelledDefaultLocation() {
        return cancelledDefaultLocation;
    }
}
