/*
 * Handler tied to the Looper of the thread that creates it, holding a GoWidget; handleMessage only
 * runs the default handling.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.os.Handler;
import android.os.Message;

final class GoWidgetHandler extends Handler
{
	final GoWidget widget;

	GoWidgetHandler(GoWidget widget)
	{
		super();
		this.widget = widget;
	}
	
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
	}
}
