/*
 * Dialog button handler that just dismisses the dialog it is attached to; the activity field is
 * not read.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
