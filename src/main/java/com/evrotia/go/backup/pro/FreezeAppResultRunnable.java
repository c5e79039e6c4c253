/*
 * Shows the final toast for a freeze task. It picks the freeze or unfreeze result string by the
 * task's mode and fills in the success count; for example, 3 successes in freeze mode formats
 * freeze_app_result with 3.
 */
package com.evrotia.go.backup.pro;

import android.widget.Toast;

import com.evrotia.go.backup.ex.R;

final class FreezeAppResultRunnable implements Runnable {
	final FreezeAppTask task;

	FreezeAppResultRunnable(FreezeAppTask freezeAppTask) {
		task = freezeAppTask;
	}

	@Override
	public final void run() {
		final int resId = task.mode == FreezeAppActivity.MODE_FREEZE ? R.string.freeze_app_result
				: R.string.unfreeze_app_result;
		final String text = task.dialogActivity.getString(resId, Integer.valueOf(task.successCount));
		Toast.makeText(task.dialogActivity, text, Toast.LENGTH_LONG).show();
	}
}
