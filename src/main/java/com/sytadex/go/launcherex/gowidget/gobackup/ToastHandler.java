/*
 * Handler that runs the default handling for each message, then shows a long toast with fixed text
 * in the held GoWidget3D's context.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler
{
    final GoWidget3D widget;
    
    ToastHandler(GoWidget3D goWidget)
    {
        super();
        this.widget = goWidget;
    }
    
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        Toast.makeText(widget.getContext(), "get Broacast update backupContents", Toast.LENGTH_LONG).show();
    }
}
