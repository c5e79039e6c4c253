/*
 * Logs in and, when needed, exchanges the resulting ticket in a second call; both calls run inside
 * doInBackground through validateTicket. The final reply is parsed into a LoginResult with uid,
 * petname, request or access tokens, ticket and permissions. onPostExecute forwards that result to
 * the callback, or reports a failure when parsing returned null.
 */
package com.evrotia.go.account.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.Auth;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.task.AsyncRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Parser;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.util.HmacSha1;
import com.evrotia.go.account.util.JsonSigner;
import com.evrotia.go.account.net.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重新生成TICKET
 */
public final class TicketRequest extends AsyncRequest implements Parser
{
	private Context	context		= null;
	private String	appKey		= null;
	private String	secret		= null;

	public TicketRequest(final Context context, final Callback callback, final String appKey,
			final String secret)
	{
		super(callback);
		this.context = context;
		this.appKey = appKey;
		this.secret = secret;
		setParser(this);
	}

	/**
	 * Returns the first reply unless it succeeded with neither a request token nor an access
	 * token. In that case the ticket is saved, a funid 5 message carrying the ticket is sent, and
	 * that second reply is returned instead.
	 */
	private JSONObject validateTicket(final JSONObject... params)
	{
		if (params == null || params.length <= 0)
		{
			return null;
		}
		JSONObject json = null;
		final JSONObject msg = params[0];
		json = JsonSigner.signJson(msg, "/goaccount/accountservice.do");
		if (json == null)
		{
			return null;
		}
		final JSONObject resultNode = json.optJSONObject("result");
		final int status = resultNode.optInt("status");
		if (1 == status)
		{
			if (TextUtils.isEmpty(json.optString("request_token"))
					&& TextUtils.isEmpty(json.optString("access_token")))
			{
				final String ticket = json.optString("ticket");
				final AccountTicket storedTicket = new AccountTicket(ticket);
				storedTicket.save(context);
				// The validate code is the HMAC-SHA1 of the ticket and app key joined by '&',
				// keyed with the secret; for example, ticket "t" and key "k" give "t&k".
				final String compare = ticket + "&" + appKey;
				json = new JSONObject();
				try
				{
					final String validateCode = HmacSha1.hmacSha1(compare, secret);
					json.put("funid", 5);
					json.put("device", DeviceInfo.getCommonParams(context));
					json.put("ticket", ticket);
					json.put("consumer_key", appKey);
					json.put("validatecode", validateCode);
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
				json = JsonSigner.signJson(json, "/goaccount/accountservice.do");
			}
		}
		return json;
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
				result.tokenHolder.token.setUid(root.optString("uid"));
				// The petname value becomes the credentials name; the optional tokens below are
				// set only when non-empty.
				result.credentialHolder.credentials.name = root.optString("petname");
				result.requestToken = root.optString("request_token");
				result.requestSecret = root.optString("request_secret");
				result.ticket = new AccountTicket(root.optString("ticket"));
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
				if (!TextUtils.isEmpty(root.optString("uid")))
				{
					result.tokenHolder.token.setUid(root.optString("uid"));
				}
				// Each auths entry becomes an Auth appended in order; a malformed entry makes
				// parse return null.
				if (root.has("auths"))
				{
					final JSONArray auths = root.optJSONArray("auths");
					final int length = auths.length();
					for (int i = 0; i < length; i++)
					{
						final JSONObject authJson = auths.getJSONObject(i);
						final Auth auth = new Auth();
						auth.id = authJson.optInt("authid");
						auth.name = authJson.optString("authname");
						result.permissions.add(auth);
					}
				}
			}
		}
		catch (final Exception e)
		{
			// Null here makes onPostExecute call onFailure.
			result = null;
		}
		return result;
	}

	@Override
	protected Object doInBackground(final Object... params)
	{
		// Both network calls happen on the background thread.
		return validateTicket((JSONObject[]) params);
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
