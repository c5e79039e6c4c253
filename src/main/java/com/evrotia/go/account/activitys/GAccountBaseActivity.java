/*
 * Resolves layout, view, string and drawable resource ids by name in the app's own package, so
 * subclasses look them up at runtime instead of through generated constants.
 */
package com.evrotia.go.account.activitys;

import android.app.Activity;

public class GAccountBaseActivity extends Activity
{
	private int getResourceId(final String resId, final String resType)
	{
		// getIdentifier returns 0 when no resource matches.
		return getResources().getIdentifier(resId, resType, getPackageName());
	}

	protected final int getStringId(final String resId)
	{
		return getResourceId(resId, "string");
	}

	protected final int getViewId(final String resId)
	{
		return getResourceId(resId, "id");
	}

	protected final int getDrawableId(final String resId)
	{
		return getResourceId(resId, "drawable");
	}

	protected final int getLayoutId(final String resId)
	{
		return getResourceId(resId, "layout");
	}

}
