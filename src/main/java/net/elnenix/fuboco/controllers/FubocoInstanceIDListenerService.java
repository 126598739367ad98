package net.elnenix.fuboco.controllers;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class FubocoInstanceIDListenerService extends InstanceIDListenerService {

	 /**
	  * Called if the InstanceID token is updated.
	  */
	 @Override
	 public void onTokenRefresh() {
	     // Run the registration service again for the updated token.
	     Intent intent = new Intent(this, FubocoGcmRegistrationIntentService.class);
	     // This callback only starts the intent service, which does the token work on its own
	     // worker thread.
	     startService(intent);
	 }

}
