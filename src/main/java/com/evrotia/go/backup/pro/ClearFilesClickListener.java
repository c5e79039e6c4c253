/*
 * Dialog button handler that deletes the temp record database and the cached database for the
 * current cloud account. It then hands any pending action to the UI thread once and dismisses the
 * dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.io.File;

final class ClearFilesClickListener implements android.content.DialogInterface.OnClickListener {
    
    final MainActivity activity;

    ClearFilesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        File tmpDbFile = BackupRecordManager.getTempDbFile(activity);
        if (tmpDbFile != null) {
            tmpDbFile.delete();
        }
        File appEntryFile = BackupRecordManager.findCacheDbFile(activity, activity.cloudAccount);
        if (appEntryFile != null) {
            appEntryFile.delete();
        }
        // The field is cleared right after the action is handed to runOnUiThread, so a later click
        // cannot run the same action again.
        if (activity.pendingAction != null) {
            activity.runOnUiThread(activity.pendingAction);
            activity.pendingAction = null;
        }
        dialog.dismiss();
    }
}
