/*
 * Positive button of the merge confirmation: it takes the checked record ids from the adapter as
 * one string, starts the merge process screen with them, then closes the dialog.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.go.backup.pro.MergeProcessActivity;
import com.evrotia.go.recordlist.RecordListAdapter;

final class MergeConfirmListener implements DialogInterface.OnClickListener {

	final TimeViewManagerActivity activity;

	MergeConfirmListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String ids = ((RecordListAdapter)activity.adapter).getCheckedIdString();
		Intent intent = new Intent(activity.context, MergeProcessActivity.class);
		// The receiving screen must read this exact key string.
		intent.putExtra("mergeRcords", ids);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
