/*
 * Sends one message to the account service and reduces the reply to its status, error code and
 * message, delivered through the callback.
 */
package com.evrotia.go.account.request;

import android.content.Context;

import com.evrotia.go.account.request.task.AsyncRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Parser;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.util.JsonSigner;

import org.json.JSONObject;

/**
 * 只解析返回状态的请求
 */
public final class StatusRequest extends AsyncRequest implements Parser
{
	private Context	context;

	public StatusRequest(final Context context, final Callback callback)
	{
		super(callback);
		this.context = context;
		setParser(this);
	}

	@Override
	public Response parse(final JSONObject root)
	{
		// Created before parsing, so a malformed reply still yields a Response with the -1
		// defaults rather than null, and it is delivered through onResponse.
		final Response result = new Response();
		try
		{
			final JSONObject resultNode = root.optJSONObject("result");
			result.status = resultNode.optInt("status");
			result.errorCode = resultNode.optInt("errorcode");
			result.message = resultNode.optString("msg");
		}
		catch (final Exception e)
		{
			e.printStackTrace();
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
		final JSONObject msg = p[0];

		// Only the first message is used; the returned object is the reply passed to parse.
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
