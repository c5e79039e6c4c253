/*
 * Opens SingleMergeActivity from the info screen, but only when the activity reports more than one
 * record.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;

final class MergeClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	MergeClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// A count of 0 or 1 leaves nothing to merge with, so a short toast is shown instead.
		if (owner.currentRecordCount <= 1) {
			Toast.makeText(owner, owner.getString(R.string.msg_no_record_to_merge), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(owner, SingleMergeActivity.class);
			owner.startActivity(intent);
		}
	}
}
