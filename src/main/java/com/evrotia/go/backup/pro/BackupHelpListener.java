/*
 * Forwards a tab selection to the help activity's scroller by scrolling to the page with the same
 * index, and does nothing while the scroller is null.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.ui.OnTabSelectedListener;

final class BackupHelpListener implements OnTabSelectedListener {
    final BackupHelpActivity activity;
    BackupHelpListener(BackupHelpActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onTabSelected(int which) {
        if (activity.scrollerView != null) {
            activity.scrollerView.scrollToPage(which);
        }
    }
}
