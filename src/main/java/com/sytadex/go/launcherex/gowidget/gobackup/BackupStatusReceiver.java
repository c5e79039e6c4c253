/*
 * Updates a GoWidget3D from backup broadcasts by matching the intent action against the widget's
 * action strings in turn. Start and progress actions drive the progress bar and text and hide the
 * info view. Finish and reset actions hand back to the widget's own reset, and the time and
 * content actions refresh the label and icons.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class BackupStatusReceiver extends BroadcastReceiver
{
	final GoWidget3D widget;

	BackupStatusReceiver(GoWidget3D widget)
	{
		this.widget = widget;
		
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if (action.equals(widget.actionLastBackupTime)) {
			String lastBackupTime = intent.getStringExtra("lastBackupTime");
			widget.setlastBackupText(lastBackupTime);
			return;
		} else if (action.equals(widget.actionBackupStart)) {
			// A start broadcast resets progress to 0% and shows it in place of the info view.
			widget.progressLayout.setVisibility(View.VISIBLE);
			widget.progressBar.setVisibility(View.VISIBLE);
			widget.progressBar.setProgress(0);
			widget.progressText.setVisibility(View.VISIBLE);
			widget.progressText.setText("0%");
			widget.infoView.setVisibility(View.GONE);
			return;
		} else if (action.equals(widget.actionUpdateContents)) {
			// Without the deleteupdate extra the flag defaults to false, so the intent is treated
			// as a change in the selected contents.
			if (intent.getBooleanExtra("deleteupdate", false)) {
				widget.onRecordDeleted();
			} else {
				widget.selectedBackupContents = intent
						.getStringArrayListExtra("selectBackupContents");
				widget.updateBackupIcons();
			}
		} else if (action.equals(widget.actionBackupProgress)) {
			if (widget.infoView.getVisibility() != View.GONE)
				widget.infoView.setVisibility(View.GONE);
			if (widget.progressLayout.getVisibility() == View.GONE)
				widget.progressLayout.setVisibility(View.VISIBLE);
			// A missing progress extra reads as 0, and a value of 42 sets the bar to 42 and the
			// text to "42%".
			int progress = intent.getIntExtra("progress", 0);
			widget.progressBar.setProgress(progress);
			widget.progressText.setText(progress + "%");
			return;
		} else if (action.equals(widget.actionBackupFinish)) {
			String backupTime = intent.getStringExtra("lastBackupTime");
			// A missing backupSuccess extra counts as success, and backupTime is null when the
			// sender left it off, as after a failed run.
			boolean backupSuccess = intent.getBooleanExtra("backupSuccess", true);
			widget.setlastBackupText(backupTime);
			widget.setBackupFinished(backupSuccess);
			widget.resetProgressBar();
		} else if (action.equals(widget.actionResetView)) {
			widget.resetProgressBar();
		}

		
	}
}
