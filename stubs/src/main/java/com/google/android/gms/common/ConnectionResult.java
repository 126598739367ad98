// Stand-in for Google Play services' ConnectionResult: the status code the stand-in push service reports.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
