/*
 * Shows help as a horizontally paged view with a tab bar above it titled problems and notes.
 * Swiping the pager reports the target page through onPageScrolled, which selects the matching
 * tab; tab taps go to a listener built with this activity. The starting page comes from the
 * "extra_tab_id" intent extra, defaulting to 0. A back button and two underlined root-info texts
 * get their own click listeners, and the other ScrollerPageListener callbacks do nothing.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerPageListener;
import com.evrotia.go.backup.pro.ui.TabBarView;

import java.util.ArrayList;
import java.util.List;

public class BackupHelpActivity extends Activity implements ScrollerPageListener {

    ScrollerViewGroup scrollerView;

    private TabBarView tabBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_main_activity);
        scrollerView = (ScrollerViewGroup) findViewById(R.id.scrollerPageView);

        if (scrollerView != null) {
            // Page count equals the number of child views, so each child in the layout is one
            // page.
            scrollerView.setScreenCount(scrollerView.getChildCount());
            scrollerView.setPageListener(this);
            scrollerView.setCurrentScreen(0);
        }

        // 分页按钮/标题栏
        FrameLayout tabHostLayout = (FrameLayout) findViewById(R.id.tabbar_frame);
        tabBar = new TabBarView(BackupHelpActivity.this, new BackupHelpListener(
                BackupHelpActivity.this));
        tabHostLayout.addView(tabBar);

        tabBar.clearTabs();
        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.problems));
        titles.add(getResources().getString(R.string.notes));
        tabBar.setTabs(titles);
        // Tab order must match page order, because page indices from the pager are passed straight
        // to selectTab.
        tabBar.selectTab(0, false);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.help));

        View backBtn = findViewById(R.id.return_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new BackupHelpCloseListener(BackupHelpActivity.this));
        }

        TextView tv = (TextView) findViewById(R.id.what_is_root);
        // setFlags replaces the paint's flags with the underline flag so the text reads like a
        // link.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new WhatIsRootClickListener(BackupHelpActivity.this));
        tv = (TextView) findViewById(R.id.how_to_get_root);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new HowToGetRootClickListener(BackupHelpActivity.this));

        if (getIntent() != null) {
            // A missing extra yields 0, the first page; otherwise this overrides the
            // setCurrentScreen(0) call above.
            int tab = getIntent().getIntExtra("extra_tab_id", 0);
            scrollerView.setCurrentScreen(tab);
        }
    }

    @Override
    public final void onPageScrolled(int toScreen, int orientation) {
        // toScreen is used directly as the tab index, e.g. swiping to page 1 selects the notes
        // tab.
        tabBar.selectTab(toScreen, true);
    }

    /**
     * These scroll members keep no state: invalidation and scrollBy are ignored and both scroll
     * offsets are reported as 0.
     */
    @Override
    public void postInvalidate() {

    }

    @Override
    public int getScrollX() {
        return 0;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void scrollBy(int x, int y) {
    }

    @Override
    public final void onScrollStart() {

    }

    @Override
    public final void onPageSelected(int orientation) {

    }

    @Override
    public final void onScrollIdle() {

    }

    @Override
    public final void onPageScrolling(int scrollX, int scrollY) {

    }

    @Override
    public final void onScrollEnd() {

    }

}
