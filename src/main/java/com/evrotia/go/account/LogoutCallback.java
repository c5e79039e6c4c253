/*
 * Receives the outcome of AccountManager.logout.
 */
package com.evrotia.go.account;

public interface LogoutCallback {
	void logOutError(int reason);
	void AccountLogOutSuccess();
}
