/*
 * Launches the merge tutorial with a spotlight over the smart merge button. The launch is skipped
 * once the activity is destroyed or finishing.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageButton;

import com.evrotia.go.backup.ex.R;

final class RecordsListTutorialRunnable implements Runnable {

	final RecordsListActivity activity;

	RecordsListTutorialRunnable(RecordsListActivity activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		if (activity.isActivityDestroyed() || activity.isFinishing()) {
			return;
		}
		int[] location = new int[2];
		// The button is looked up on first use and cached on the activity for later runs.
		if (activity.smartMergeButton==null) {
			activity.smartMergeButton=(ImageButton) activity.findViewById(R.id.smart_merge_btn);
		}

		// Spotlight the smart merge button in the tutorial
		activity.smartMergeButton.getLocationOnScreen(location);
		// The rectangle is in screen coordinates: a 40x40 button at (100, 200) gives (100, 200,
		// 140, 240). Before layout, width and height are 0 and the rectangle is empty.
		Rect r = new Rect(location[0], location[1],
				location[0] + activity.smartMergeButton.getWidth(),
				location[1] + activity.smartMergeButton.getHeight());
		Intent intent = new Intent(activity, TutorialActivity.class);
		intent.putExtra("key_layout_id", R.layout.layout_tutorial_merge);
		intent.putExtra("key_spotlight_rect", r);
		// The tutorial's result returns to the activity under request code 12289.
		activity.startActivityForResult(intent, 12289);
	}
}
