/*
 * Copies each scroll state change of the upload list into the page's scrollState field, which
 * UploadPositionListener checks before moving the selection. Per-frame scroll positions are
 * ignored.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

/**
 * 上传备份进度页AbsListView.OnScrollListener实现时间
 */
final class UploadScrollListener implements AbsListView.OnScrollListener {
    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param uploadBackProgressActivity  外部类：上传备份进度页面
     */
    UploadScrollListener(final UploadBackupProcessActivity uploadBackProgressActivity) {
        this.activity = uploadBackProgressActivity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Any state other than SCROLL_STATE_IDLE blocks automatic selection until the list
        // settles.
        activity.scrollState = scrollState;
    }

}
