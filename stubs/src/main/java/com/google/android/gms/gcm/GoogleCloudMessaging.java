// Stand-in for the device push service's GoogleCloudMessaging: the token scope the app asks for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
