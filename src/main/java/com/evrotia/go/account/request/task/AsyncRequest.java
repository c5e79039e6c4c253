/*
 * Base AsyncTask for account requests. Subclasses set a Parser and produce a reply in
 * doInBackground; onPostExecute here either reports no response or parses the reply into result,
 * which subclasses then check and forward.
 */
package com.evrotia.go.account.request.task;

import android.os.AsyncTask;

import org.json.JSONObject;

public class AsyncRequest<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result>
{
	private Callback	callback;
	protected boolean	valid	= true;
	protected Response	result	= null;
	private Parser		parser;

	public AsyncRequest(final Callback callback)
	{
		this.callback = callback;
		parser = null;
	}

	protected final void notifyFailure()
	{
		if (callback != null)
		{
			callback.onFailure();
		}
	}

	protected final void notifyResponse(final Response response)
	{
		if (callback != null)
		{
			callback.onResponse(response);
		}
	}

	public final void setParser(final Parser parser)
	{
		this.parser = parser;
	}

	@Override
	protected Result doInBackground(final Params... params)
	{
		return null;
	}

	@Override
	protected void onPostExecute(final Result root)
	{
		// 没有返回内容时标记为无效并通知无响应
		if (root == null)
		{
			// Marking the request invalid stops subclasses from also reporting a failure after
			// onNoResponse.
			valid = false;
			if (callback != null)
			{
				callback.onNoResponse();
			}
			return;
		}
		if (valid)
		{
			// setParser must have been called before this runs.
			result = parser.parse((JSONObject) root);
		}
	}

}
