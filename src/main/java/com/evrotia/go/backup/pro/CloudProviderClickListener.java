/*
 * Handles a choice in the cloud provider dialog. It first clears the one-time red dot flag. For a
 * paid user who picks a different provider, it switches the account at once when a task is
 * unfinished or no task type is pending. Otherwise it stores the intent for the pending task's
 * screen and a deferred switch, then shows the continue-task dialog. An unpaid user gets the
 * unlock premium dialog instead.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class CloudProviderClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * index is the position already selected when the dialog was built, and it is negative when
     * none is selected; providerCodes maps a dialog position to a provider code.
     */
    final int index;
    final int[] providerCodes;

    CloudProviderClickListener(MainActivity activity, int index, int[] providerCodes) {
        this.activity = activity;
        this.index = index;
        this.providerCodes = providerCodes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is written only while it is still true, and commit writes it synchronously.
        boolean isOpenFirstBox = activity.prefs.getBoolean(
                "flag_first_box_red_point", true);

        if (isOpenFirstBox) {
            // 以后的使用都不再显示红点
            activity.prefs.edit()
                    .putBoolean("flag_first_box_red_point", false)
                    .commit();
        }

        if (activity.paid) {
            // Picking the already selected row only dismisses the dialog; for example, index 1
            // with which 1 skips the switch, while an index of -1 always switches.
            if (index < 0 || index != which) {
                // 当前选中项目与用户选择的项目不同
                if (activity.hasUnfinishedTask() // 存在未完成的任务
                    || activity.pendingTaskType == null) // 等待执行任务不确定
                {
                    activity.cloudAccount = SyncManager.getInstance().selectService(
                            activity, providerCodes[which]);
                    if (activity.cloudAccount != null &&
                        !activity.cloudAccount.isAuthenticated()) {
                        activity.cloudAccount.init(activity);
                        // pendingLogin is set only when the newly selected account was not
                        // authenticated and had to be initialized.
                        activity.pendingLogin = true;
                    }
                    activity.refreshStorageInfo();
                } else {
                    // 等待执行任务已经确定
                    if (activity.pendingTaskType == TaskType.ONLINE_BACKUP) {
                        activity.pendingIntent = new Intent(activity,
                                NewOnlineBackupActivity.class);
                    } else {
                        activity.pendingIntent = new Intent(activity,
                                RestoreOnlineBackupActivity.class);
                    }
                    // The same switch steps are wrapped with which in a ProviderSelectRunnable and
                    // kept in pendingAction, so they can run after the continue-task dialog.
                    activity.pendingAction = new ProviderSelectRunnable(this,
                            which);
                    activity.showContinueTaskDialog();
                }
            }
            dialog.dismiss();
        } else {
            activity.displayUnlockPremiumDialog();
            dialog.dismiss();
        }
    }
}
