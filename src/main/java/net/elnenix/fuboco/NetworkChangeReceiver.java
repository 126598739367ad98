/*
 * On any broadcast it is registered for, logs the current connection state from the application's
 * network util and posts a NetworkStatusChangedEvent on the default EventBus. The event carries no
 * status, so subscribers query connectivity themselves.
 */
package net.elnenix.fuboco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import net.elnenix.fuboco.events.NetworkStatusChangedEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Boolean status = FubocoApplication.getInstance().getNetworkUtil().isConnected();
        Log.d("Network status changed", "Status changed" + status);
        EventBus.getDefault().post(new NetworkStatusChangedEvent());
    }
}
