/*
 * Receives a login outcome and supplies the caller's current token.
 */
package com.evrotia.go.account;

import com.evrotia.go.account.model.AccountProfile;

public interface LoginCallback {
	String getToken();
	void onSuccess(AccountProfile accountProfile);
	void onError(int err);
}
