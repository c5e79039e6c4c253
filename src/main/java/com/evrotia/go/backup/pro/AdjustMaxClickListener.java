package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class AdjustMaxClickListener implements View.OnClickListener {

    /**
     * 外部内类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * context
     */
    final Context context;
    /**
     * 弹出dialog
     */
    final Dialog dialog;

    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份进度页面
     * @param c context
     * @param d 弹出dialog
     */
    AdjustMaxClickListener(final BackupProcessActivity backupProcessActivity, final Context c,
            final Dialog d) {
        this.activity = backupProcessActivity;
        this.context = c;
        this.dialog = d;
    }

    /**
     * Forwards the context and dialog fixed at construction to showRecordCountDialog, so each
     * listener instance stays tied to that one dialog.
     */
    @Override
    public final void onClick(final View v) {
        activity.showRecordCountDialog(context, dialog);
    }

}
