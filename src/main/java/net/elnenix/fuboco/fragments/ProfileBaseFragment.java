/*
 * Base fragment for profile screens, each set up by receiving login data.
 */
package net.elnenix.fuboco.fragments;

import net.elnenix.fuboco.dao.LoginInfo;

public abstract class ProfileBaseFragment extends BaseFragment {

	public abstract void init(LoginInfo loginInfo);

}
