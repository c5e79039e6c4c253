/*
 * Records the backup list's scroll state on the page, so that BackupPositionListener can skip
 * automatic jumps while the user is dragging or flinging. Scroll positions themselves are ignored.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

/**
 * 备份列表滑动状态，滑动的时候不自动跳到最下面
 */
final class BackupScrollListener implements AbsListView.OnScrollListener {
    /**
     * 外部内类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param backProcessActivity 备份流程 
     */
    BackupScrollListener(final BackupProcessActivity backProcessActivity) {
        this.activity = backProcessActivity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Any value other than SCROLL_STATE_IDLE blocks automatic selection until the list
        // settles.
        activity.scrollState = scrollState;

    }
}
