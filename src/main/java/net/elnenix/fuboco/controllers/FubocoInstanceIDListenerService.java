package net.elnenix.fuboco.controllers;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class FubocoInstanceIDListenerService extends InstanceIDListenerService {

	 /**
	  * Called if the InstanceID token is updated.
	  */
	 @Override
	 public void onTokenRefresh() {
	     // Run the registration service again for the updated token.
	     Intent intent = new Intent(this, FubocoGcmRegistrationIntentService.class);
	     // The same person and source MainActivity passes, from the stored login.
	     LoginInfo loginInfo = MultidomainUtil.getLoginInfoFromPreferences(PreferenceManager.getDefaultSharedPreferences(this));
	     if (loginInfo != null) {
	         intent.putExtra("gcmPersonId", loginInfo.getServerId());
	         intent.putExtra("gcmSource", loginInfo.getNewAffiliate()!=null? loginInfo.getNewAffiliate() : loginInfo.getAffiliateName());
	     }
	     // This callback only starts the intent service, which does the token work on its own
	     // worker thread.
	     startService(intent);
	 }

}
