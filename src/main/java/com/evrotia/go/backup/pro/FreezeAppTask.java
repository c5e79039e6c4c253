/*
 * Freezes or unfreezes a list of apps one at a time on a worker thread and shows a progress dialog
 * that can be cancelled. The AppInfo list arrives as the first parameter. Each index is published
 * before its app is handled, and successes are counted. The dialog is built on the first progress
 * update. When the loop ends, the task posts the result toast and notifies the owner activity; the
 * dialog closes on completion or cancellation.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.AppListProvider;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;

import java.util.List;

final class FreezeAppTask extends AsyncTask<Object, Object, Object> {
	final FreezeAppActivity ownerActivity;

	/**
	 * Context used for the dialog, the toast and the freeze calls; it can be a different activity
	 * from the owner.
	 */
	Activity dialogActivity;

	private List<AppInfo> items;

	private AlertDialog dialog;

	private ProgressBar progressBar;

	private TextView titleView;
	private TextView progressNumberView;

	/**
	 * MODE_FREEZE freezes, and every other value unfreezes.
	 */
	int mode;
	/**
	 * Incremented on the worker thread and read by the result runnable after the loop ends.
	 */
	int successCount;

	private Handler handler;

	public FreezeAppTask(FreezeAppActivity freezeAppActivity, Activity activity, int freezeAppMode) {
		ownerActivity = freezeAppActivity;
		dialogActivity = activity;
		mode = freezeAppMode;
		successCount = 0;
		// Created in the constructor, so it binds to the constructing thread's looper and throws
		// if that thread has none.
		handler = new Handler();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		items = (List<AppInfo>) params[0];

		if (FileUtils.isEmpty(items)) {
			return null;
		}

		final int count = items.size();
		for (int i = 0; i < count; i++) {
			// Cancellation is checked only before each app, so the app in progress always
			// finishes.
			if (isCancelled()) {
				break;
			}

			publishProgress(i);

			final AppInfo item = items.get(i);
			boolean result = false;
			if (mode == FreezeAppActivity.MODE_FREEZE) {
				result = AppListProvider.freezeApp(dialogActivity, item.packageName);
			} else {
				result = AppListProvider.unfreezeApp(dialogActivity, item.packageName);
			}

			if (result) {
				successCount++;
			}
		}

		// Posted through the handler because this method runs on a worker thread.
		handler.post(new FreezeAppResultRunnable(this));

		// Also reached after a cancel, since cancelling only breaks the loop; it runs on the
		// worker thread.
		ownerActivity.onFreezeFinished();
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		final int progress = (Integer) values[0];
		final int count = items.size();

		// Built on the first update, when the item count is known, so the bar's maximum is set
		// once.
		if (dialog == null) {
			LayoutInflater inflater = dialogActivity.getLayoutInflater();
			final View view = inflater.inflate(R.layout.freeze_app_progress, null);

			final int titleId = mode == FreezeAppActivity.MODE_FREEZE ? R.string.freezing_apps
					: R.string.unfreezing_apps;
			final AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity)
					.setTitle(titleId).setPositiveButton(R.string.cancel, new FreezeAppCancelListener(this))
					.setCancelable(false).setView(view);
			dialog = builder.create();

			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			progressBar.setMax(count);
			titleView = (TextView) view.findViewById(R.id.title);
			progressNumberView = (TextView) view.findViewById(R.id.progress_number);
		}

		if (!dialog.isShowing()) {
			dialog.show();

			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}

		if (!FileUtils.isEmpty(items)) {
			final AppInfo item = items.get(progress);
			titleView.setText(item.appName);
			// Shows the zero-based index padded to widths 1 and 2; for example, index 0 of 5 gives
			// "0/ 5".
			progressNumberView
					.setText(String.format("%1d/%2d", Integer.valueOf(progress), Integer.valueOf(count)));
			progressBar.setProgress(progress);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
	}

	/**
	 * Shared by completion and cancellation; it does nothing if the dialog was never built or is
	 * already hidden.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
