/*
 * Click handler that flips between the summary view and the time view. The direction depends on
 * whether summaryRootFrame is visible: if so it starts the rotation toward the time view, retitles
 * the screen and, once the activity has started, loads recent records into the record adapter;
 * otherwise it rotates back, retitles the screen and reapplies filterRecordMap to the summary
 * groups, showing the empty prompt when nothing remains.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.List;
import java.util.Map;

final class ViewToggleClickListener implements View.OnClickListener {
    final SummaryViewManagerActivity activity;

    ViewToggleClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 0 is View.VISIBLE, so an invisible or gone summaryRootFrame takes the return-to-summary
        // branch.
        if (this.activity.summaryRootFrame.getVisibility() == 0) {
            // The two branches pass opposite signs and angle pairs: 1 with 0 to 90 degrees here,
            // -1 with 360 to 270 below.
            SummaryViewManagerActivity.rotateFrame(this.activity, 1, 0.0f, 90.0f);
            // findViewById returns null when the id is absent from the current layout, hence the
            // check before setting the title.
            TextView tipsTextView = (TextView)this.activity.findViewById(R.id.title_info);
            if (tipsTextView != null) {
                tipsTextView.setText(R.string.time_view);
            }
            this.activity.viewIcon.setImageResource(R.drawable.new_timeview_icon);
            // Records are loaded only once started is set; before that only the title and icon
            // change.
            if (this.activity.started) {
                // backupModel is fetched from BackupRecordManager on first use and then kept on
                // the activity.
                if (this.activity.backupModel == null) {
                    this.activity.backupModel = BackupRecordManager.getInstance();
                }
                List<BackupRecord> recentRecords = this.activity.backupModel.getRecentRecords();
                // The record adapter is optional; with none, the records are fetched but not
                // shown.
                if (this.activity.recordAdapter != null) {
                    ((RecordListAdapter) this.activity.recordAdapter).setRecords(recentRecords);
                }
                // timeState -1 suppresses the empty view even when there are no records.
                if (this.activity.recordAdapter != null && this.activity.recordAdapter.isEmpty() && this.activity.timeState != -1) {
                    this.activity.showEmptyView();
                }
            }
            return;
        }
        SummaryViewManagerActivity.rotateFrame(this.activity, -1, 360.0f, 270.0f);
        TextView titleTextView = (TextView)this.activity.findViewById(R.id.title_info);
        if (titleTextView != null) {
            titleTextView.setText(R.string.summarytitle);
        }
        this.activity.viewIcon.setImageResource(R.drawable.summaryview);
        if (this.activity.expandableAdapter != null && !this.activity.expandableAdapter.isEmpty()) {
            this.activity.expandableList.setVisibility(View.VISIBLE);
            this.activity.promptLayout.setVisibility(View.GONE);
            // Filtering works on the groups already in the adapter and replaces them with the
            // result, so it is reapplied on each return to the summary view.
            Map filtered = SummaryViewManagerActivity.filterRecordMap(((GroupAdapter) this.activity.expandableAdapter).getGroups());
            ((GroupAdapter) this.activity.expandableAdapter).setGroups(filtered);
            ((BaseExpandableListAdapter)this.activity.expandableAdapter).notifyDataSetChanged();
            // Filtering can remove every group, so emptiness is checked again afterwards; for
            // example, a non-empty adapter whose groups all filter out ends with the prompt shown
            // and the list hidden, the same layout as the empty branch below.
            if (filtered == null || filtered.size() <= 0) {
                this.activity.viewIcon.setVisibility(View.VISIBLE);
                this.activity.promptLayout.setVisibility(View.VISIBLE);
                this.activity.expandableList.setVisibility(View.GONE);
                this.activity.buttonLayout.setVisibility(View.GONE);
            }
        } else if (this.activity.expandableAdapter != null && this.activity.expandableAdapter.isEmpty()) {
            this.activity.viewIcon.setVisibility(View.VISIBLE);
            this.activity.promptLayout.setVisibility(View.VISIBLE);
            this.activity.expandableList.setVisibility(View.GONE);
            this.activity.buttonLayout.setVisibility(View.GONE);
        }
    }
}
