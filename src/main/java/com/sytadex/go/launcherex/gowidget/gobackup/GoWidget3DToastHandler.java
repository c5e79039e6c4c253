/*
 * Handler that shows a long toast on the widget's context for every message it receives, ignoring
 * what the message contains.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class GoWidget3DToastHandler extends Handler{
	final GoWidget3D widget;

	GoWidget3DToastHandler(GoWidget3D widget)
	{
		this.widget = widget;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		Toast.makeText(widget.getContext(), "get Broacast update backupContents", Toast.LENGTH_LONG).show();
	}
}
