/*
 * Reads NewOnlineBackupActivity's selectedCount and isAllSelected() when it runs, not when it is
 * built, so the count and box it shows are current at that moment.
 */
package com.evrotia.go.backup.pro;

/**
 * 在界面线程显示选中数和全选状态.
 */
final class SelectedCountRunnable implements Runnable {
    final NewOnlineBackupActivity activity;

    SelectedCountRunnable(NewOnlineBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSelectedCount(activity.selectedCount);
        activity.setSelectAllChecked(activity.isAllSelected());
    }
}
