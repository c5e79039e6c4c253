/*
 * Request code and callback filed per request key by AccountManager.
 */
package com.evrotia.go.account;

public final class PendingRequest {
	public int requestCode;
	public LoginCallback callback;
}
