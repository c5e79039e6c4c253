/*
 * Click handler that starts the feedback email first. It then dismisses the given dialog through
 * the activity, skipping that step when no dialog was passed in.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.view.View;

final class DialogActionClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;
    final Dialog dialog;

    DialogActionClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        activity.sendFeedbackEmail();
        if (dialog != null) {
            activity.dismissDialog(dialog);
        }
    }
}
