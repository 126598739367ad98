/*
 * Event carrying the LoginInfo passed at construction. getLoginInfo returns that same reference,
 * so receivers share the sender's object.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.dao.LoginInfo;

/**
 * Event for posting to the bus Event carrying the login info
 * 
 */


public class LoginInfoEvent {
	
	private LoginInfo loginInfo;

	public LoginInfoEvent(LoginInfo loginInfo) {
		super();
		this.loginInfo = loginInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

}
