/*
 * Screen that explains root access: it shows whether the device is rooted, hooks the return button
 * and two help links to listener objects that each receive this activity, and records in StatPrefs
 * that the screen was opened.
 */
package com.evrotia.go.backup.pro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.model.RootChecker;

/**
 * root介绍页面
 * 
 */
public class RootIntroductionActivity extends BaseActivity {
	/**
	 * Shows whether the device is rooted; the text and its colour are set together from the same
	 * RootChecker.isRooted() check.
	 */
	private TextView rootStateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_introduction_page);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.root_introduction_title);
		
		View leftBtn = findViewById(R.id.return_btn);
		leftBtn.setOnClickListener(new RootIntroFinishListener(this));
		rootStateView = (TextView) findViewById(R.id.root_state);
		// The null check lets the page work with a layout that lacks a root_state view; the other
		// findViewById results are used without such a check.
		if(rootStateView != null) {
			if (RootChecker.isRooted()) {
				rootStateView.setTextColor(getResources().getColor(R.color.root_introduction_rooted_text_color));
				rootStateView.setText(R.string.root_state_rooted);
			} else {
				rootStateView.setTextColor(getResources().getColor(R.color.root_introduction_unroot_text_color));
				rootStateView.setText(R.string.root_state_unrooted);
			}
		}
		findViewById(R.id.what_is_root).setOnClickListener(new WhatIsRootClickListener(this));
		findViewById(R.id.how_to_get_root).setOnClickListener(new HowToGetRootClickListener(this));
		
		StatPrefs.getInstance();
		// The "go_into_root_intro" key is written as true on every visit; nothing here reads it or
		// sets it false.
		StatPrefs.saveBoolean(this, "go_into_root_intro", true);
	}
}
