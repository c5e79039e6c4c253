/*
 * Closes BrowerActivity's top menu when a drag happens on the view this listener is attached to,
 * and consumes that move event. All other events pass through unconsumed. It shares the menuShown
 * flag with the activity's click listeners.
 */
package com.evrotia.go.account.activitys;

import android.view.MotionEvent;
import android.view.View;

final class HideOnTouchListener implements View.OnTouchListener {
	
	final BrowerActivity activity;
	HideOnTouchListener(BrowerActivity activity){
		this.activity = activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (null==v){
			return false;
		}
		if (event.getAction()==MotionEvent.ACTION_MOVE&&activity.topListView.isShown()){
		    activity.topListView.setVisibility(View.GONE);
		    activity.menuShown=false;
		    return true;
		}
		return false;
	}
}
