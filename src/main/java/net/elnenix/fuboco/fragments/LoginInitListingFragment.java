/*
 * Base for fragments that need the login before building their content. onCreateView takes the
 * login from preferences and calls finishCreating at once. When none is stored, it loads the login
 * in the background, posts it as a sticky LoginInfoEvent, saves it to preferences and then calls
 * finishCreating. Subclasses must accept finishCreating running either during onCreateView or
 * later, after the view has been returned.
 */
package net.elnenix.fuboco.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.utils.MultidomainUtil;

public abstract class LoginInitListingFragment extends BaseFragment {

	public LoginInitListingFragment() {}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	Log.d("LoginInitListingFragment", "Entering onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);

    	LoginInfo loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
    	if (loginInfo == null) {
    		Log.d("LoginInitListingFragment", "loginInfo is null");
    		getLoginInfo();
    	} else {
	        finishCreating();
    	}

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Subclass hook, run once per onCreateView on either path.
     */
    public abstract void finishCreating();
    
	private void getLoginInfo() {

		new SimpleBackgroundTask<LoginInfo>(getActivity()) {
			@Override
			protected LoginInfo onRun() {
				Log.d("LoginInitListingFragment", "getLoginInfo onRun");
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo result) {
				Log.d("LoginInitListingFragment", "getLoginInfo onSuccess");
				EventBus.getDefault().postSticky(new LoginInfoEvent(result));
				// The result is saved and finishCreating runs even when the model returned null.
				MultidomainUtil.addLoginInfoToPreferences(sharedPreferences,result);
				finishCreating();
			}
		}.execute();
	}
}
