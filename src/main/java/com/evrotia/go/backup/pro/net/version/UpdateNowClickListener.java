/*
 * Positive-button handler built by both showNewUpdateDialog and showForceUpdateDialog; it keeps
 * the dialog's context and release until the click.
 */
package com.evrotia.go.backup.pro.net.version;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Update" in the update dialogs: opens where the release is fetched.
 */
final class UpdateNowClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final VersionInfo info;

    UpdateNowClickListener(Context context, VersionInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The viewer starts before the dismiss; a null info sends showUpdateDialog to the store
        // page instead of a download address.
        UpdateDialogHelper.showUpdateDialog(context, info);
        dialog.dismiss();
    }
}
