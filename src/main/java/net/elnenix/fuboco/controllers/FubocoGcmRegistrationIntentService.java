package net.elnenix.fuboco.controllers;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import net.elnenix.fuboco.domain.DeviceRegistrationRequest;

/**
 * Fetches a GCM token, registers it with the server for the person and source in the intent
 * extras, and subscribes it to TOPICS. The outcome is recorded in "sentTokenToServer".
 */
public class FubocoGcmRegistrationIntentService extends IntentService
{
	 private static final String TAG = "FubocoGcmRegistrationIntentService";
	 private static final String[] TOPICS = {"global"};

	 public FubocoGcmRegistrationIntentService() 
	 {
	     super(TAG);
	 }

	 @Override
	 protected void onHandleIntent(Intent intent) 
	 {
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    String personId = intent.getStringExtra("gcmPersonId");
	    String source = intent.getStringExtra("gcmSource");
        
        // Both extras are required. Without them nothing is registered and no completion broadcast
        // is sent.
        if (personId != null && source != null)
        {
        	try 
        	{
                // In the (unlikely) event that multiple refresh operations occur simultaneously,
                // ensure that they are processed sequentially.
                synchronized (TAG) 
                {
                    // Initially this call goes out to the network to retrieve the token, subsequent calls
                    // are local.
                	InstanceID instanceID = InstanceID.getInstance(this);
               
                	String senderID = sharedPreferences.getString("gcmSenderId", "");
                	// An empty sender id skips registration, leaves "sentTokenToServer" unchanged,
                	// and still sends the broadcast.
                	if(!"".equals(senderID)) 
                	{
	                	String token = instanceID.getToken(senderID, GoogleCloudMessaging.INSTANCE_ID_SCOPE,  null);
	
	                	Log.i(TAG, "GCM Registration Token received");
	
	                	// The server registration happens before topic subscription. The flag
	                	// becomes true only after both succeed, and any exception sets it to
	                	// false.
	                	sendRegistrationToServer(token, personId, source);
	
	                	subscribeTopics(token);
	
	                	sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                	}
                }
            } catch (Exception e) 
        		{
                	Log.d(TAG, "Failed to complete token refresh", e);
                	sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            	} 
        	

	            // Notify UI that registration has completed.
	            Intent registrationComplete = new Intent("registrationComplete");
	            // Sent after both success and failure, so receivers have to read
	            // "sentTokenToServer" to learn the outcome.
	            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
        else
        {
        	Log.e(TAG, "Failed to fetch the person id");
        }
    }
	 
	 /**
	  * Registers the device's GCM token for the given person and source with the server.
	  *
	  * @param token The new token.
	  */
	 private void sendRegistrationToServer(String token, String personId, String source) 
	 {
		 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    
		 DeviceRegistrationRequest deviceRegistrationRequest = new DeviceRegistrationRequest();
	     deviceRegistrationRequest.setId(token);
	     deviceRegistrationRequest.setPerson(personId);
	     // Sends an empty affiliate when "defaultAffiliate" is unset.
	     deviceRegistrationRequest.setAffiliate(sharedPreferences.getString("defaultAffiliate", ""));
	     deviceRegistrationRequest.setSource(source);
	    
	     ServiceController.getInstance().registerDevice(deviceRegistrationRequest);
	 }

	 /**
	  * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
	  *
	  * @param token GCM token
	  * @throws IOException if unable to reach the GCM PubSub service
	  */
	 private void subscribeTopics(String token) throws IOException 
	 {
	    for (String topic : TOPICS)
	    {
	    	GcmPubSub pubSub = GcmPubSub.getInstance(this);
	        // GCM topic names take the "/topics/" prefix.
	        pubSub.subscribe(token, "/topics/" + topic, null);
	    }
	 }
}
