/*
 * Handles the dialog button that leaves the page. It dismisses the dialog, stores false under the
 * same key that NotShowAgainCheckListener writes, and then finishes the activity.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class NotShowAgainFinishListener implements View.OnClickListener {
    /**
     * 外部类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * 弹出dialog
     */
    final Dialog            dialog;

    /**
     * context
     */
    final Context           context;

    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份进度页面
     * @param d 弹出dialog
     * @param c context
     */
    NotShowAgainFinishListener(final BackupProcessActivity backupProcessActivity, final Dialog d,
            final Context c) {
        this.activity = backupProcessActivity;
        this.dialog = d;
        this.context = c;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        // Unlike the confirm path, this always writes false with no checkbox involved, which
        // clears any earlier true value whenever the user leaves this way.
        PreferenceHelper.getInstance().putBoolean(context, "backupProcessActivity_notshow_dialog_key", false);
        activity.finish();
    }
}
