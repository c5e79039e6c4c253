/*
 * The merge button works in two steps. A click while browsing enters merge-selection mode, hides
 * the delete button and the icon, and leaves the merge button unclickable. A later click opens the
 * merge confirmation only when at least two records are checked. The dialog is built on first use
 * and cached on the activity.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.AlertDialog;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;

final class MergeModeClickListener implements View.OnClickListener {

	final TimeViewManagerActivity activity;

	MergeModeClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		if (activity.mode == TimeViewManagerActivity.MODE_BROWSE) {
			activity.mode = TimeViewManagerActivity.MODE_SELECT_MERGING;
			activity.iconView.setVisibility(View.GONE);
			activity.divider.setVisibility(View.GONE);
			activity.mergeButton.setTextColor(0xff505050);
			// It stays unclickable until the selection listener counts two checked records.
			activity.mergeButton.setClickable(false);

			activity.deleteButton.setVisibility(View.GONE);
			activity.deleteButton.setTextColor(0xffffffff);

			((RecordListAdapter)activity.adapter).clearSelection();
			((RecordListAdapter)activity.adapter).setMode(TimeViewManagerActivity.MODE_SELECT_MERGING);
		} else {
			HashMap<Long, Boolean> ids = ((RecordListAdapter)activity.adapter).getCheckedIds();
			// A merge needs at least two records; with one or none the click does nothing.
			if (ids == null || ids.size() < 2) {
				return;
			}

			if (activity.mergeDialog == null) {
				activity.mergeDialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.alert_dialog_title)
						.setMessage(R.string.msg_start_smart_merge)
						.setPositiveButton(R.string.sure, new MergeConfirmListener(activity))
						.setNegativeButton(R.string.cancel, new DismissClickListener(activity))
						.create();
			}

			activity.showDialog(activity.mergeDialog);
		}
	}

}
