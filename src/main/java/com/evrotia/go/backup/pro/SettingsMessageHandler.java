/*
 * Receives BackupSettingActivity's results as coded messages and applies them to dialogs, toasts
 * and the backup path summary. obj carries the dialog or the text for the codes that need one, and
 * unknown codes are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 设置页消息处理: 4098 closes the dialog in obj, 4099 toasts obj, 4100/4101 the storage was
 * mounted/unmounted (the backup path is checked again), 4102 shows the attention dialog with obj.
 */
final class SettingsMessageHandler extends Handler {
    final BackupSettingActivity activity;

    SettingsMessageHandler(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4098:
                // For this code obj must be a Dialog, or the cast fails.
                BackupSettingActivity.dismissDialog((Dialog) msg.obj);
                break;
            case 4099:
                // A null obj shows nothing.
                if (msg.obj != null) {
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                }
                break;
            case 4100:
            case 4101:
                // The path is checked again before the summary is refreshed, so the summary shows
                // the result of this check.
                BackupSettingActivity.checkBackupPathChanged(activity);
                activity.updateBackupPathSummary();
                break;
            case 4102:
                if (msg.obj != null) {
                    BackupSettingActivity.showAttentionDialog(activity, msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }
}
