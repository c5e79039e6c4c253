/*
 * Sends a stored ticket to the server and routes the reply back into AccountManager. login signs
 * the ticket joined to the app key with HMAC-SHA1 under the secret, builds the request body and
 * runs it through AuthResultRequest with this object as its callback. A LoginResult with status 1
 * goes on to requestPermissions using the app key, secret and request code saved by login, so
 * login must run before any reply arrives.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.net.RegisterRequestBuilder;
import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.AuthResultRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.util.HmacSha1;

import org.json.JSONObject;

public final class LoginRequest implements Callback {
	private int requestCode;
	private Context context;
	private AccountManager accountManager;
	private String appKey;
	private String secret;
	private ExtraInfo extraInfo;

	public LoginRequest(Context context, AccountManager accountManager) {
		this.context = context;
		this.accountManager = accountManager;
	}

	@Override
	public final void onResponse(Response response) {
		// Responses of any other type are ignored, so no callback is invoked for them.
		if (response instanceof LoginResult) {
			LoginResult result = (LoginResult) response;
			if (response.status == 1) {
				this.accountManager.requestPermissions(
						result.tokenHolder.token.getAccessToken(), 
						result.permissions, 
						appKey, 
						secret, 
						requestCode,
						result.requestToken, 
						result.requestSecret, 
						result.tokenHolder.token.getAccessSecret(), 
						result.tokenHolder.token.getUid());
			} else {
				// Any status other than 1 passes the response's own error code on to the caller.
				this.accountManager.notifyError(response.errorCode);
			}
		}
	}

	@Override
	public final void onNoResponse() {
		// 4003 here and -4001 for failures let the caller tell a missing response from a failed
		// request.
		this.accountManager.notifyError(4003);
	}

	@Override
	public final void onFailure() {
		this.accountManager.notifyError(-4001);
	}

	public final void login(String appKey, String secret, ExtraInfo extraInfo, AccountTicket ticket) {
		requestCode = 1006;
		this.appKey = appKey;
		this.secret = secret;
		this.extraInfo = extraInfo;

		// For ticket text T and app key K, the signed string is "T&K".
		String signature = HmacSha1
				.hmacSha1(new StringBuilder(String.valueOf(ticket.toString())).append("&").append(appKey).toString(), secret);

		JSONObject request = RegisterRequestBuilder.buildPermissionsRequest(this.context, ticket.toString(), appKey, extraInfo, signature);
		(new AuthResultRequest(this.context, this)).execute(new JSONObject[] { request });
	}
}
