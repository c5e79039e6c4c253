/*
 * Dialog button handler that only dismisses the dialog; onClick never reads the activity it holds.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class CancelDismissClickListener implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    CancelDismissClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
