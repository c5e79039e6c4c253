/*
 * Opens a dialog listing app selection states from AppSelectorAdapter. The adapter's checked array
 * is shared with the activity through checkedAppStates, so the activity sees what the rows change.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.view.View;

import com.evrotia.go.backup.ex.R;

/**
 * 按云备份状态（未备份/可更新/已备份）选择应用的对话框.
 */
final class OnlineAppSelectorClickListener implements View.OnClickListener {
    final NewOnlineBackupActivity activity;

    OnlineAppSelectorClickListener(NewOnlineBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSelectorAdapter adapter = new AppSelectorAdapter(activity, activity);
        activity.checkedAppStates = adapter.checked;
        // The dialog is kept in currentDialog so closeDialog can clear it later.
        activity.currentDialog = new AlertDialog.Builder(activity).setTitle(R.string.title_select_apps)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.ok, new RefreshBackupStateListener(activity))
                .setNegativeButton(R.string.cancel, new EmptyClickListener(activity))
                .setOnCancelListener(new OnlineDialogResetListener(activity)).create();
        activity.showDialog(activity.currentDialog);
    }
}
