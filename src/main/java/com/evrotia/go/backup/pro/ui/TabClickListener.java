/*
 * Turns a click on a tab view into that view's position in the bar's tab list and forwards the
 * position to the bar's selection listener.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

/**
 * <br>类描述: tab点击监听，将被点击的tab位置通知给选中监听
 */
final class TabClickListener implements View.OnClickListener {
    final TabBarView tabBar;

    TabClickListener(TabBarView tabBarView) {
        this.tabBar = tabBarView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // indexOf gives -1 for a view no longer in the list, and that -1 is still forwarded.
        int index = tabBar.tabViews.indexOf(v);
        if (tabBar.listener != null) {
            tabBar.listener.onTabSelected(index);
        }
    }

}
