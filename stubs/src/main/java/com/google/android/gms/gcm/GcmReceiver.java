// Stand-in for the device push service's receiver: a RECEIVE broadcast starts the app's listener service with the message.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        // Topic messages reach only devices subscribed to the topic.
        if (from != null && from.startsWith("/topics/") && !GcmPubSub.getInstance(context).isSubscribed(from)) {
            return;
        }
        // Started without a wake lock, where Play services' GcmReceiver holds one for the
        // listener.
        Intent service = new Intent(RECEIVE).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
