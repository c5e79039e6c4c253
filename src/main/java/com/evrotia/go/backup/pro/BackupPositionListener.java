/*
 * Moves the backup page's list to a selected position only while the user is not scrolling. The
 * scroll state it checks is the page field that BackupScrollListener writes, so a touch or fling
 * in progress is not interrupted.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

import com.evrotia.go.backup.pro.ui.SelectionListener;

final class BackupPositionListener implements SelectionListener {

    /**
     * 外部类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * <br>功能简述: 构造方法
     * @param backupProcessActivity 备份进度页面
     */
    BackupPositionListener(final BackupProcessActivity backupProcessActivity) {
        this.activity = backupProcessActivity;
    }

    @Override
    public final void onItemSelected(final int selection) {
        if (activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.listView.setSelection(selection);
        }
    }

}
