/*
 * Confirms the dialog: dismisses it, saves the checkbox state under the not-show preference key,
 * and then lets the page go on through onDialogConfirmed.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

final class NotShowAgainCheckListener implements View.OnClickListener {


    /**
     * 外部内类：备份进度页面
     */
    final BackupProcessActivity activity;
    /**
     * 弹出dialog
     */
    final Dialog dialog;

    /**
     * context
     */
    final Context context;
    /**
     * 是否还显示checkbox
     */
    final CheckBox checkBox;


    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份进度页面
     * @param d 弹出dialog
     * @param c context
     * @param box 是否还显示checkbox
     */
    NotShowAgainCheckListener(final BackupProcessActivity backupProcessActivity,
            final Dialog d, final Context c, final CheckBox box) {
        this.activity = backupProcessActivity;
        this.dialog = d;
        this.context = c;
        this.checkBox = box;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        // The value is saved before onDialogConfirmed runs, so any read of this key in that call
        // sees the new value. NotShowAgainFinishListener writes false to the same key.
        PreferenceHelper.getInstance().putBoolean(context, "backupProcessActivity_notshow_dialog_key",
                checkBox.isChecked());
        activity.onDialogConfirmed();
    }
}
