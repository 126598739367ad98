/*
 * Turns each incoming push message into a system notification that, when tapped, opens
 * StartupActivity with the message. onMessageReceived reads the title, detail and name fields from
 * the bundle and hands them to sendNotification, which builds the tap intent and posts the
 * notification.
 */
package net.elnenix.fuboco.controllers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.StartupActivity;

public class FubocoGcmListenerService extends GcmListenerService
{
	 private static final String TAG = "FubocoGcmListenerService";

	 @Override
	 public void onMessageReceived(String from, Bundle data) 
	 {
		 String title = data.getString("title");
		 String    msg = data.getString("detail");
		 String  name = data.getString("name");
		 
	     Log.d(TAG, "From: " + from);
	     
	     sendNotification(title,name,msg);
	 }
	 
	 private void sendNotification(String title,String name, String messageBody) 
	 {
	    Intent intent = new Intent(this, StartupActivity.class);
	    // The extras carry a showNotifications flag and the message body to the opened activity.
	    intent.putExtra("showNotifications", true);
	    intent.putExtra("notificationMessage", messageBody);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // The current time, truncated to int, serves as both the request code and the notification
	    // id. Separate messages therefore get distinct intents and don't replace one another
	    // unless these values coincide.
	    int requestCode = (int) System.currentTimeMillis();
	    
	    // FLAG_ONE_SHOT lets the pending intent launch only once.
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
	                                                            intent, PendingIntent.FLAG_ONE_SHOT);

	    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    // A null name or detail appears as the text null, for example "null: Hi".
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                                           .setSmallIcon(R.drawable.fuboco_icon)
                                                           .setContentTitle(title)
                                                           .setContentText(name+": "+messageBody)
                                                           .setAutoCancel(true)
                                                           .setSound(defaultSoundUri)
                                                           .setContentIntent(pendingIntent);

	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(requestCode, notificationBuilder.build());
	  }
}
