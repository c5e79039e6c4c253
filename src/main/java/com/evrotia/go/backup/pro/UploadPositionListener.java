/*
 * Scrolls the upload page's list to a selected row only while the list is idle. The scroll state
 * read here comes from UploadScrollListener, so a user's touch or fling is not interrupted.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

import com.evrotia.go.backup.pro.ui.SelectionListener;

final class UploadPositionListener implements SelectionListener {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * <br>功能简述: 构造方法
     * @param uploadBackupProcessActivity 上传页面
     */
    UploadPositionListener(final UploadBackupProcessActivity uploadBackupProcessActivity) {
        this.activity = uploadBackupProcessActivity;
    }

    @Override
    public final void onItemSelected(final int selection) {
        if (activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.listView.setSelection(selection);
        }
    }

}
