// Stand-in for the device push service's topic subscriptions: kept in private prefs next to the tokens; GcmReceiver delivers topic messages only when subscribed.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // Only the /topics/ prefix is checked; Play services also rejects topic names with
        // disallowed characters.
        if (registrationToken == null || topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid token or topic: " + topic);
        }
        prefs.edit().putString(topic, registrationToken).commit();
    }

    boolean isSubscribed(String topic) {
        return prefs.contains(topic);
    }
}
