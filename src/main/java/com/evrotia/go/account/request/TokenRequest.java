/*
 * Sends one message to the account service and parses the reply into a LoginResult. On success it
 * holds the access token, access secret and uid alongside status, message and error code.
 * onPostExecute forwards a parsed result to onResponse, or calls onFailure when parsing threw.
 */
package com.evrotia.go.account.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.task.AsyncRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Parser;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.util.JsonSigner;

import org.json.JSONObject;

/**
 * 获取访问令牌的请求
 */
public final class TokenRequest extends AsyncRequest implements Parser
{
	private Context	context;

	public TokenRequest(final Context context, final Callback callback)
	{
		super(callback);
		this.context = context;
		setParser(this);
	}

	@Override
	public Response parse(final JSONObject root)
	{
		LoginResult result = null;
		try
		{
			result = new LoginResult();
			final JSONObject resultNode = root.optJSONObject("result");
			result.status = resultNode.optInt("status");
			result.message = resultNode.optString("msg");
			result.errorCode = resultNode.optInt("errorcode");
			if (result.status == 1)
			{
				// Empty or absent values are skipped, leaving those token fields as LoginResult
				// initialized them.
				String accessToken = root.optString("access_token");
				if (!TextUtils.isEmpty(accessToken))
				{
					result.tokenHolder.token.setAccessToken(accessToken);
				}
				String accessSecret = root.optString("access_secret");
				if (!TextUtils.isEmpty(accessSecret))
				{
					result.tokenHolder.token.setAccessSecret(accessSecret);
				}
				String uid = root.optString("uid");
				if (!TextUtils.isEmpty(uid))
				{
					result.tokenHolder.token.setUid(uid);
				}
			}
		}
		catch (final Exception e)
		{
			result = null;
		}
		return result;
	}

	@Override
	protected Object doInBackground(final Object... params)
	{
		final JSONObject[] p = (JSONObject[]) params;
		if (p == null || p.length <= 0)
		{
			return null;
		}
		JSONObject json = null;
		// Only the first message is sent.
		final JSONObject msg = p[0];

		json = JsonSigner.signJson(msg, "/goaccount/accountservice.do");

		return json;
	}

	@Override
	protected void onPostExecute(final Object root)
	{
		super.onPostExecute((JSONObject) root);
		if (result != null)
		{
			notifyResponse(result);
		}
		else if (valid)
		{
			notifyFailure();
		}

	}

}
