/*
 * Handler that turns integer message codes from the activity's listeners and background tasks into
 * UI work on the thread it was created on. Tasks such as RefreshTask and RemoveSelectedTask post
 * codes instead of touching views, and dialog listeners post codes to start deletion tasks;
 * handleMessage dispatches each code to an activity method or adjusts views directly. Codes not
 * listed are ignored.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;

final class SummaryManagerMessageHandler extends Handler {
    final SummaryViewManagerActivity activity;

    SummaryManagerMessageHandler(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                // 4097 expects msg.obj to be a HashMap, passed on raw to showSummaryView.
                SummaryViewManagerActivity.showSummaryView(this.activity, (HashMap) msg.obj);
                break;
            case 4098:
                SummaryViewManagerActivity.showLoadingProgress(this.activity);
                break;
            case 4099:
                // msg.obj must be a Dialog; RefreshTask, RemoveSelectedTask and updateRecords pass loadingDialog.
                this.activity.dismissDialog((Dialog) msg.obj);
                break;
            case 4100:
                // 4100 expects arg1 to hold a string resource id, resolved here before the toast
                // is shown.
                SummaryViewManagerActivity.showToast(this.activity, this.activity.getString(msg.arg1));
                break;
            case 4103:
                // 4103 picks one of two layouts: with no adapter or no entries, the prompt and
                // viewIcon show and the list and buttons hide; otherwise the list and buttons show
                // and the adapter is told to redraw.
                if (this.activity.expandableAdapter == null || this.activity.expandableAdapter.isEmpty()) {
                    this.activity.viewIcon.setVisibility(View.VISIBLE);
                    this.activity.promptLayout.setVisibility(View.VISIBLE);
                    this.activity.expandableList.setVisibility(View.GONE);
                    this.activity.buttonLayout.setVisibility(View.GONE);
                } else {
                    this.activity.expandableList.setVisibility(View.VISIBLE);
                    this.activity.promptLayout.setVisibility(View.GONE);
                    this.activity.buttonLayout.setVisibility(View.VISIBLE);
                    ((BaseExpandableListAdapter)this.activity.expandableAdapter).notifyDataSetChanged();
                }
                // recordListener runs in both layouts, so button state also follows a list that
                // has become empty.
                if (this.activity.recordListener != null) {
                    this.activity.recordListener.onSelectionChanged();
                    break;
                }
                break;
            case 4104:
                // 4104 closes loadingDialog directly and needs nothing in msg.obj, unlike 4099.
                this.activity.dismissDialog(this.activity.loadingDialog);
                break;
            // 4105 is what BatchDeleteConfirmListener posts.
            case 4105:
                SummaryViewManagerActivity.startDeleteEntriesTask(this.activity);
                break;
            case 593927:
                SummaryViewManagerActivity.showEmptyViewIfNoRecords(this.activity);
                break;
            case 593928:
                this.activity.onSdCardUnmounted();
                break;
            case 593929:
                this.activity.showEmptyView();
                break;
            // 593931 is what ConfirmDialogListener posts.
            case 593931:
                SummaryViewManagerActivity.startDeleteRecordsTask(this.activity);
                break;
            case 593933:
                // RemoveSelectedTask sends 593933 just before 593927, so the record list is
                // redrawn and adapterListener rerun before the empty-list check.
                if (this.activity.recordAdapter != null) {
                    this.activity.recordAdapter.notifyDataSetChanged();
                }
                if (this.activity.adapterListener != null) {
                    this.activity.adapterListener.onSelectionChanged();
                    break;
                }
                break;
        }
    }
}
