/*
 * Finishes setup after root detection. It warns if storage is unsupported, shows the tools tab or
 * loads records depending on root, and refreshes the function frames. It may then show the root
 * alert and decides whether to show the rate dialog.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

final class PostInitRunnable implements Runnable {

    final InitRunnable task;

    PostInitRunnable(InitRunnable initRunnable) {
        task = initRunnable;
    }

    public final void run() {
        // If sd storage is not ready.
        if (!BackupRecordManager.getInstance().isStorageSupported()) {
            task.activity.showSdErrorDialog();
        }
        // Setup root feature if has root access.
        if (task.activity.rootEnabled) {
            task.activity.showAppToolsTab();
        } else {
            task.activity.loadBackupRecords();
        }
        task.activity.refreshFunctionFrames();

        // Show root alert dialog if necessary.
        boolean showRootDialog = task.activity.settings.getBoolean(task.activity, "should_show_root_alert_dialog", true);
        if (showRootDialog) {
            task.activity.showRootAlertDialog(task.activity.rootEnabled);
        }
        // Mark as new user when there are no backup records.
        if (BackupRecordManager.getInstance().countAllRecords() <= 0) {
            task.activity.settings.putBoolean(task.activity, "new_user", true);
        }

        // The rate dialog shows only for a new user who has not been marked as seeing it and who
        // has at least one record. For example, new_user true, should_show_rate_dailog false and 3
        // records shows it. When new_user was just set because the count was 0, the record check
        // blocks it in that same run.
        boolean rateDialog = task.activity.settings.getBoolean(task.activity, "should_show_rate_dailog", false);
        boolean newUser = task.activity.settings.getBoolean(task.activity, "new_user", false);
        if (newUser && !rateDialog) {
            if (BackupRecordManager.getInstance().countAllRecords() > 0) {
                task.activity.showRateDialog();
            }
        }
    }
}
