/*
 * Main-thread dispatcher for the time view activity: the worker and the dialog listeners send what
 * codes here, and each case updates dialogs, toasts or the layout of the activity. A delete
 * request shows a progress dialog and posts the deletion to the background worker. The worker then
 * sends the refresh, empty-check and dismiss messages back here.
 */
package com.evrotia.go.backup.recent.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.BaseActivity;

final class TimeViewMessageHandler extends Handler {
	final TimeViewManagerActivity activity;

	TimeViewMessageHandler(TimeViewManagerActivity act) {
		this.activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case TimeViewManagerActivity.ID_MSG_SHOW_DIALOG:

			// arg1 carries a dialog id; a value of 0 or less means none was given, and nothing is
			// shown.
			if (msg.arg1 > 0) {
				activity.showDialog(msg.arg1);
			}

			break;

		case TimeViewManagerActivity.ID_MSG_DISMISS_DIALOG:
			// obj carries the dialog to close, as the deletion runnable sends it.
			activity.dismissDialog((Dialog)msg.obj);

			break;

		case TimeViewManagerActivity.ID_MSG_SHOW_EMPTY_STATE:
			activity.showEmptyState();

			break;

		case TimeViewManagerActivity.ID_MSG_SHOW_TOAST:
			// arg1 is a string resource id; a value of 0 or less shows no toast.
			if (msg.arg1 > 0) {
				activity.showToast(activity.getString(msg.arg1));
			}

			break;

		case TimeViewManagerActivity.ID_MSG_UPDATE_ADAPTER: {
			boolean notEmpty = (activity.adapter != null && !activity.adapter.isEmpty());
			// The empty layout replaces the list once the last record is gone or the adapter is
			// missing.
			if (!notEmpty) {
				activity.showEmptyState();
			}
			break;
		}
		
		case TimeViewManagerActivity.ID_MSG_UPDATE_STORAGE_STATE:
			activity.onSdCardUnmounted();
			break;
			
		case TimeViewManagerActivity.ID_MSG_DELETE_RECORDS:
			// The progress dialog is created once and reused for later deletions.
			if (activity.progressDialog == null) {
				activity.progressDialog = BaseActivity.createProgressDialog(activity, false);
			}
			activity.progressDialog.setMessage(activity.getString(R.string.msg_wait));
			activity.showDialog(activity.progressDialog);
			
			// The dialog is shown before the work is posted, so it is visible for the whole
			// deletion.
			AsyncWorker.post(new DeleteRecordsRunnable(activity));
			break;

		case TimeViewManagerActivity.ID_MSG_NOTIFY_DATA_SET_CHANGE:
			if (activity.adapter != null) {
				// The adapter redraws rows after the runnable has removed records from it.
				activity.adapter.notifyDataSetChanged();
			}
			break;

		}//end of switch
	}
}
