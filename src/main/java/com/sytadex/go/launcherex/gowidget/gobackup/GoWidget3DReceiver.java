/*
 * Applies the widget's broadcasts to its views by comparing the intent action against the widget's
 * action fields in a fixed order, so only the first match runs. The handled actions cover the last
 * backup time, the start of a backup, content or delete updates, progress ticks, the end of a
 * backup and a progress-bar reset.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class GoWidget3DReceiver extends BroadcastReceiver {

	final GoWidget3D widget;

	GoWidget3DReceiver(GoWidget3D widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(widget.getLastBackupTimeAction)) {
			String lastBackupTimeToString = intent.getStringExtra("lastBackupTime");
			widget.setlastBackupText(lastBackupTimeToString);
		} else if (action.equals(widget.dismissBackupButtonAction)) {
			// A dismiss shows the progress bar at 0% and hides the quick-operation button, so the
			// widget looks busy before the first progress broadcast arrives.
			widget.progressBarView.setVisibility(View.VISIBLE);
			widget.progressBar.setVisibility(View.VISIBLE);
			widget.progressBar.setProgress(0);
			widget.progressValueText.setVisibility(View.VISIBLE);
			widget.progressValueText.setText("0%");
			widget.fastOperationButton.setVisibility(View.GONE);

		} else if (action.equals(widget.appWidgetUpdateAction)) {
			// deleteupdate defaults to false; otherwise the selected contents list is replaced by
			// the extra, which is null if absent, before the icons are redrawn.
			boolean isDeleteUpdate = intent.getBooleanExtra("deleteupdate", false);
			if (isDeleteUpdate) {
				widget.onDeleteUpdate();
			} else {
				widget.selectedBackupContents = intent.getStringArrayListExtra("selectBackupContents");
				widget.updateBackupIcons();
			}

		} else if (action.equals(widget.getProgressAction)) {
			// Visibility is changed only when it differs, so repeated progress ticks do not reset
			// the views.
			if (widget.fastOperationButton.getVisibility() != View.GONE) {
				widget.fastOperationButton.setVisibility(View.GONE);
			}

			if (widget.progressBarView.getVisibility() == View.GONE) {
				widget.progressBarView.setVisibility(View.VISIBLE);
			}

			// A missing progress extra counts as 0; for example, 42 sets the bar to 42 and the
			// text to "42%".
			int progress = intent.getIntExtra("progress", 0);
			widget.progressBar.setProgress(progress);
			widget.progressValueText.setText(progress + "%");
		} else if (action.equals(widget.endBackupAction)) {
			String lastbackuptime = intent.getStringExtra("lastBackupTime");
			// backupSuccess defaults to true when absent, and lastBackupTime may be null when no
			// time was sent.
			boolean isBackupSuccess = intent.getBooleanExtra("backupSuccess", true);
			widget.setlastBackupText(lastbackuptime);
			widget.setBackupFinished(isBackupSuccess);
			widget.resetProgressBar();
		} else if (action.equals(widget.setProgressBarBackAction)) {
			widget.resetProgressBar();
		}
	}
}
