/*
 * Updates GoWidget's views from backup broadcasts, picking a branch by comparing the action with
 * the widget's own action fields. The widget moves between an idle state, with the fast button and
 * the last backup time, and a progress state, with the bar and a percentage. Dismiss and progress
 * actions enter the progress state; end and set-back actions leave it.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evrotia.go.backup.ex.R;

final class GoWidgetReceiver extends BroadcastReceiver
{
	final GoWidget widget;
	
	GoWidgetReceiver(GoWidget goWidget)
	{
		super();
		this.widget = goWidget;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(widget.lastBackupTimeAction)) {
			String lastBackupTime = intent.getStringExtra("lastBackupTime");
			// A missing or empty time shows the no-backups message instead of a label with nothing
			// after it.
			if (!TextUtils.isEmpty(lastBackupTime)) {
				widget.backupInfoText.setText(widget.getContext().getString(R.string.last_backup_time) + lastBackupTime);
			} else {//第一次启动
				widget.backupInfoText.setText(widget.getContext().getString(R.string.msg_no_backups));
			}
		} else if (action.equals(widget.dismissBackupAction)) {
			// GoWidget sends this itself just before it starts a backup, so the bar shows 0% at
			// once.
			widget.progressBarView.setVisibility(View.VISIBLE);
			widget.progressBar.setVisibility(View.VISIBLE);
			widget.progressBar.setProgress(0);
			widget.progressValue.setVisibility(View.VISIBLE);
			widget.progressValue.setText("0%");
			widget.fastOperationButton.setVisibility(View.GONE);
		} else if (action.equals(widget.updateAction)) {
			// A delete update only requests the time again; the icons and the selection stay
			// unchanged.
			boolean isDeleteUpdate = intent.getBooleanExtra("deleteupdate", false);
			if (isDeleteUpdate) {//当通讯录删除的时候，桌面会收到删除条目的广播，此时应该更新上次备份时间
				widget.requestLastBackupTime();
			} else {
				// Otherwise the selection is replaced and each of the four keys lights its own
				// icon. For example, ["sms", "contact"] lights the SMS and contacts icons and
				// leaves MMS and call log plain. A null or empty list resets all four to plain,
				// and the fast button then asks for a toast instead of a backup.
				widget.selectedContents = intent.getStringArrayListExtra("selectBackupContents");
				if (widget.selectedContents != null && widget.selectedContents.size() > 0) {
					if (widget.selectedContents.contains("mms")) {
						widget.mmsIcon.setImageDrawable(widget.mmsLightDrawable);
					} else {
						widget.mmsIcon.setImageDrawable(widget.mmsDrawable);
					}
					if (widget.selectedContents.contains("call_log")) {
						widget.callLogIcon.setImageDrawable(widget.callLogLightDrawable);
					} else {
						widget.callLogIcon.setImageDrawable(widget.callLogDrawable);
					}
					if (widget.selectedContents.contains("sms")) {
						widget.smsIcon.setImageDrawable(widget.smsLightDrawable);
					} else {
						widget.smsIcon.setImageDrawable(widget.smsDrawable);
					}
					if (widget.selectedContents.contains("contact")) {
						widget.contactsIcon.setImageDrawable(widget.contactLightDrawable);
					} else {
						widget.contactsIcon.setImageDrawable(widget.contactDrawable);
					}
				} else {
					widget.contactsIcon.setImageDrawable(widget.contactDrawable);
					widget.smsIcon.setImageDrawable(widget.smsDrawable);
					widget.mmsIcon.setImageDrawable(widget.mmsDrawable);
					widget.callLogIcon.setImageDrawable(widget.callLogDrawable);
				}
			}
		} else if (action.equals(widget.progressAction)) {
			// These checks let a progress broadcast enter the progress state even without a
			// dismiss first. A progress of 42 sets the bar to 42 and the text to "42%"; a missing
			// extra counts as 0.
			if (widget.fastOperationButton.getVisibility() != View.GONE) {
				widget.fastOperationButton.setVisibility(View.GONE);
			}
			if (widget.progressBarView.getVisibility() == View.GONE) {
				widget.progressBarView.setVisibility(View.VISIBLE);
			}
			int progress = intent.getIntExtra("progress", 0);
			widget.progressBar.setProgress(progress);
			widget.progressValue.setText(progress + "%");
		} else if (action.equals(widget.endBackupAction)) {
			String lastBackupTime = intent.getStringExtra("lastBackupTime");
			// A missing backupSuccess extra counts as success.
			boolean backupSuccess = intent.getBooleanExtra("backupSuccess", true);
			if (!TextUtils.isEmpty(lastBackupTime)) {
				widget.backupInfoText.setText(widget.getContext().getString(R.string.last_backup_time) + lastBackupTime);
			} else {
				widget.backupInfoText.setText(widget.getContext().getString(R.string.msg_no_backups));
			}
			// The toast is requested by broadcast; any exception is printed, so the reset below
			// still runs.
			try {
				Intent toastIntent = new Intent("com.evrotia.backup.showtoast");//在完成备份时发送广播，在Go备份注册
				if (!backupSuccess) {
					toastIntent.putExtra("toastContent", widget.getContext().getString(R.string.msg_backup_failed));
					widget.getContext().sendBroadcast(toastIntent);
				} else {
					toastIntent.putExtra("toastContent", widget.getContext().getString(R.string.msg_backup_finished));
					widget.getContext().sendBroadcast(toastIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			widget.progressBarView.setVisibility(View.GONE);
			widget.progressBar.setProgress(0);
			widget.fastOperationButton.setVisibility(View.VISIBLE);
		} else if (action.equals(widget.setProgressBarBackAction)) {
			// The same reset as at the end of a backup, but with no new text and no toast.
			widget.progressBarView.setVisibility(View.GONE);
			widget.progressBar.setProgress(0);
			widget.fastOperationButton.setVisibility(View.VISIBLE);			
		}
	}
}
