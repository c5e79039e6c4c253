/*
 * Click handler that asks UpdateDialogHelper to show the update dialog, passing null. It then
 * dismisses the dialog it was built with, if any, through the activity.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.view.View;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;

final class VersionUpdateClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;
    final Dialog dialog;

    VersionUpdateClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        UpdateDialogHelper.showUpdateDialog(activity, null);
        if (dialog != null) {
            activity.dismissDialog(dialog);
        }
    }
}
