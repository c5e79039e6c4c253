/*
 * The delete button works in two steps. A click while browsing switches the screen and the adapter
 * into delete-selection mode. A later click asks for confirmation when at least one record is
 * checked. The confirmation dialog is built once, cached on the activity, and its positive button
 * starts the deletion.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.AlertDialog;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;

final class DeleteModeClickListener implements View.OnClickListener {

	final TimeViewManagerActivity activity;

	DeleteModeClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		if (activity.mode == TimeViewManagerActivity.MODE_BROWSE) {
			activity.mode = TimeViewManagerActivity.MODE_SELECT_DELETING;
			activity.divider.setVisibility(View.GONE);
			activity.iconView.setVisibility(View.GONE);
			// The button stays unclickable until the selection listener sees a checked record and
			// enables it again.
			activity.deleteButton.setTextColor(0xff505050);
			activity.deleteButton.setClickable(false);

			// The merge button is hidden during delete selection, and its color is reset so it
			// looks normal when Back shows it again.
			activity.mergeButton.setVisibility(View.GONE);
			activity.mergeButton.setTextColor(0xffffffff);

			((RecordListAdapter)activity.adapter).clearSelection();
			((RecordListAdapter)activity.adapter).setMode(TimeViewManagerActivity.MODE_SELECT_DELETING);
		} else {
			HashMap<Long, Boolean> ids = ((RecordListAdapter)activity.adapter).getCheckedIds();
			// With nothing checked there is nothing to confirm, so the click is ignored.
			if (ids == null || ids.size() <= 0) {
				return;
			}

			if (activity.deleteDialog == null) {
				activity.deleteDialog = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.stat_notify_error)
						.setTitle(R.string.attention)
						.setMessage(R.string.msg_delete_records)
						.setPositiveButton(R.string.sure, new ConfirmDeleteListener(activity))
						.setNegativeButton(R.string.cancel, new CancelDialogListener(activity))
						.create();
			}

			activity.showDialog(activity.deleteDialog);
		}
	}
}
