/*
 * Lets subclasses finish their setup only once login details are available. If no sticky
 * LoginInfoEvent exists yet, the stored LoginInfo is loaded on a background task and posted as a
 * sticky event, and only then is finishCreating called; otherwise finishCreating runs at once.
 */
package net.elnenix.fuboco.activities;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.events.LoginInfoEvent;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;

public abstract class LoginInitActivity extends FragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginInfoEvent loginInfoEvent = EventBus
				.getDefault().getStickyEvent(LoginInfoEvent.class);
		if (loginInfoEvent == null) {
			getLoginInfo();
		} else {
			finishCreating();
		}

	}

	private void getLoginInfo() {
		new SimpleBackgroundTask<LoginInfo>(LoginInitActivity.this) {

			@Override
			protected LoginInfo onRun() {
				return LoginInfoModel.getInstance().getLoginInfo();
			}

			@Override
			protected void onSuccess(LoginInfo loginInfo) {
				// Posting before finishCreating lets subclass code read the sticky event, and lets
				// later instances skip the load in onCreate.
				EventBus.getDefault().postSticky(new LoginInfoEvent(loginInfo));
				finishCreating();
			}
		}.execute();
	}

	public abstract void finishCreating();
}
