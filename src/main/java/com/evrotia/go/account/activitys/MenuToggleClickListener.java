/*
 * On each click, flips BrowerActivity's top menu list between shown and hidden and keeps menuShown
 * in step with its visibility. Other listeners also clear that flag.
 */
package com.evrotia.go.account.activitys;

import android.view.View;

final class MenuToggleClickListener implements View.OnClickListener {
	
	final BrowerActivity activity;
	MenuToggleClickListener(BrowerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (activity.menuShown) {
			activity.topListView.setVisibility(View.GONE);
			activity.menuShown = false;
		} else {
			activity.menuShown = true;
			activity.topListView.setVisibility(View.VISIBLE);
		}
	}
}
