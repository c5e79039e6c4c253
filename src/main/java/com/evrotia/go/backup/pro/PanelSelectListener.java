/*
 * Tab selection handler that scrolls the activity's page scroller to the page with the same index.
 * It does nothing if the scroller is not yet set.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.ui.OnTabSelectedListener;

final class PanelSelectListener implements OnTabSelectedListener {

    final MainActivity activity;

    PanelSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onTabSelected(int index) {
        if (activity.scrollerView != null) {
            activity.scrollerView.scrollToPage(index);
        }
    }
}
