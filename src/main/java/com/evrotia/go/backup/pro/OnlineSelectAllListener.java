/*
 * Passes each change of the select-all box to selectAll, which ignores it while
 * setSelectAllChecked is updating the box.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

/**
 * 全选/全不选.
 */
final class OnlineSelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final NewOnlineBackupActivity activity;

    OnlineSelectAllListener(NewOnlineBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.selectAll(isChecked);
    }
}
