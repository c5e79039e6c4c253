/*
 * Dialog button handler that opens MergeProcessActivity with the record adapter's checked ids and
 * then closes the dialog.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.go.backup.pro.MergeProcessActivity;
import com.evrotia.go.recordlist.RecordListAdapter;

final class MergeDialogListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    MergeDialogListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checked ids travel as a single string from getCheckedIdString.
        String records = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIdString();
        Intent intent = new Intent(this.activity.activityContext, MergeProcessActivity.class);
        // The extra key "mergeRcords" is used exactly as spelled and has to match the key the
        // receiving activity reads.
        intent.putExtra("mergeRcords", records);
        this.activity.startActivity(intent);
        dialog.dismiss();
    }
}
