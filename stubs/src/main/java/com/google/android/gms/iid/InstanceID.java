// Stand-in for the device push service's instance ids: each token is made on the device (a random UUID) and kept in private prefs.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * The kept token for the sender and scope; a new one is made when none is kept.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Local and instant here; Play services' getToken blocks on the network and must not run
        // on the main thread.
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }

    /**
     * Drops every kept token and topic subscription, so the next getToken makes a new token.
     */
    public void deleteInstanceID() {
        prefs.edit().clear().commit();
    }
}
