/*
 * Sends the server-side logout that AccountManager.logout starts, building the body from the
 * access token and ticket and running it through StatusRequest. The reply handlers ignore every
 * outcome; the caller has already been told of success before this request is sent.
 */
package com.evrotia.go.account;

import android.content.Context;

import com.evrotia.go.account.net.RegisterRequestBuilder;
import com.evrotia.go.account.request.StatusRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Response;

import org.json.JSONObject;

public final class LogoutRequest implements Callback {
	public Context context;
	private LogoutCallback logoutCallback;

	public LogoutRequest(Context context) {
		this.context = context;
	}

	@Override
	public final void onResponse(Response response) {
	}

	@Override
	public final void onNoResponse() {
	}

	@Override
	public final void onFailure() {
	}

	public final void requestLogout(String accessToken, String ticket, LogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
		JSONObject jsonObject = RegisterRequestBuilder.buildLogoutRequest(this.context, accessToken, ticket);
		(new StatusRequest(this.context, this))
				.execute(new JSONObject[] { jsonObject });
	}
}
