/*
 * Confirms a merge from a dialog button by updating the activity's button texts first, then
 * binding the merger service, then closing the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class MergeConfirmListener implements DialogInterface.OnClickListener {
    final MergeProcessActivity activity;

    MergeConfirmListener(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.changeButtonTexts();
        activity.bindMergerService();
        dialog.dismiss();
    }
}
