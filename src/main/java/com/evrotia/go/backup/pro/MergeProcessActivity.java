/*
 * Runs one smart merge from start to result. onCreate reads the record list and, if it is not
 * empty, calls bindMergerService, which marks the merge running, keeps the screen on and starts
 * MergeWorkerThread; that thread calls doMerge, which binds MergeService through
 * MergeServiceConnection. Progress comes back through onQuad, which posts each step to the
 * handler, and the outcome through onFlagged, which stores it under lock and sends handler
 * messages. The operation button and the back key both go through startMerge, which picks close,
 * stop or restart from the finished and running flags.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.pro.model.MergeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the records named by the "mergeRcords" extra ("id#id#...") into one smart merged record
 * through MergeService, then lists the result of every data kind.
 */
public class MergeProcessActivity extends BaseActivity implements DataCallback {

	/**
	 * Monitor that onFlagged holds while it writes succeeded, finished and results together.
	 */
	final Object lock = new Object();
	/**
	 * Set by bindMergerService; startMerge, onBackPressed, updateButtons and refreshViews read it.
	 */
	boolean running = false;
	ForegroundWorkerService service;
	Handler handler = new MergeProcessHandler(this);

	private String records;
	private boolean finished = false;
	private boolean succeeded = false;
	private ResultBean[] results;
	private ServiceConnection connection;
	private ProgressDialog progressDialog;
	private Dialog stopDialog;
	private TextView titleView;
	private TextView statusView;
	private ProgressBar progressBar;
	private TextView operationText;
	private ListView resultList;

	/**
	 * The operation button: asks to stop a running merge, closes a finished one, or asks to
	 * start again.
	 */
	final void startMerge() {
		// finished is tested first, so a finished merge closes the screen even while running is
		// still true.
		if (finished) {
			finish();
		} else if (running) {
			// The stop dialog is built once and reused on later presses.
			if (stopDialog == null) {
				stopDialog = new AlertDialog.Builder(this).setTitle(R.string.attention)
						.setMessage(R.string.msg_stop_merge)
						.setPositiveButton(R.string.sure, new MergeCancelDialogListener(this))
						.setNegativeButton(R.string.cancel, null).create();
			}
			showDialog(stopDialog);
		} else {
			// When neither flag is set, a new confirm dialog is built on each press.
			showDialog(new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_title)
					.setMessage(R.string.msg_start_smart_merge)
					.setPositiveButton(R.string.sure, new MergeConfirmListener(this))
					.setNegativeButton(R.string.cancel, null).create());
		}
	}

	final void cancelMerge() {
		// If no service is working, there is nothing to cancel, so the finish step is posted to
		// the handler directly.
		if (service != null && service.isWorking()) {
			service.cancelWork();
		} else {
			handler.post(new MergeFinishRunnable(this));
		}
	}

	final void changeButtonTexts() {
		if (operationText != null) {
			operationText.setText(R.string.cancel);
		}
	}

	final void bindMergerService() {
		running = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The worker thread calls doMerge with the record string, so the UI thread returns at
		// once.
		new MergeWorkerThread(this, records).start();
	}

	/**
	 * Runs on MergeWorkerThread: shows the preparing dialog and binds the service, whose
	 * connection starts the merge.
	 */
	final void doMerge(String path) {
		handler.post(new MergePreparingRunnable(this));
		connection = new MergeServiceConnection(this, path);
		// BIND_AUTO_CREATE creates the service for this binding if it is not running; the
		// connection is kept so that disposeServiceBinder can unbind it.
		bindService(new Intent(this, MergeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	final void showProgressDialog() {
		showProgressDialog(getString(R.string.msg_wait));
	}

	final void showProgressDialog(String message) {
		if (progressDialog == null) {
			// The dialog and its cancel listener are made only once; later calls just replace the
			// message.
			progressDialog = createProgressDialog(this, true);
			progressDialog.setOnCancelListener(new MergeCancelListener(this));
		}
		progressDialog.setMessage(message);
		showDialog(progressDialog);
	}

	final void disposeProgressDialog() {
		dismissDialog(progressDialog);
	}

	final void disposeServiceBinder() {
		if (connection != null) {
			try {
				unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			connection = null;
		}
		// The service reference is cleared even when there is no connection, so cancelMerge then
		// posts the finish step.
		service = null;
	}

	final void updateButtons() {
		if (operationText != null) {
			operationText.setText(running ? R.string.cancel : R.string.ok);
		}
	}

	final void refreshViews() {
		if (!running) {
			// Keep-screen-on is cleared only once the merge is no longer running.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The bar is set to 100 only for a finished, successful merge; a failure leaves it at the
		// last step.
		if (progressBar != null && finished && succeeded) {
			progressBar.setProgress(100);
		}
	}

	/**
	 * One line per data kind of the merge, failures first as the engine orders them.
	 */
	final void showResult() {
		disposeProgressDialog();
		titleView.setText(succeeded ? R.string.msg_merge_successful : R.string.msg_merge_failed);
		List<String> lines = new ArrayList<String>();
		if (results != null) {
			for (ResultBean result : results) {
				// Null entries in the array are skipped.
				if (result == null) {
					continue;
				}
				// Example: name "SMS" with resultText "done" gives "SMS: done"; an empty
				// resultText gives the name alone, and a null name starts the line empty.
				String line = result.name != null ? result.name : "";
				if (!TextUtils.isEmpty(result.resultText)) {
					line += ": " + result.resultText;
				}
				lines.add(line);
			}
		}
		resultList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, lines));
		// The lists of the other screens read the new record when they come back.
		sendBroadcast(new Intent("com.evrotia.update.summaryView"));
		sendBroadcast(new Intent("com.evrotia.APPWIDGET_UPDATE"));
	}

	/**
	 * Progress of the running task, on the UI thread.
	 */
	final void notifyInternal(int step, Object payload) {
		if (progressBar != null) {
			progressBar.setProgress(step);
		}
		// Example: step 40 with payload "Contacts" fills the format with "40%" and "Contacts"; a
		// null payload fills in an empty string.
		String text = getString(R.string.msg_merging, step + "%", payload != null ? payload.toString() : "");
		statusView.setText(text);
		// The dialog's message follows the status only while the dialog is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_process_activity);
		records = getIntent().getStringExtra("mergeRcords");
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.merge);
		statusView = (TextView) findViewById(R.id.progress);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		resultList = (ListView) findViewById(R.id.listview);
		operationText = (TextView) findViewById(R.id.operation_text);
		findViewById(R.id.operation_btn).setOnClickListener(new MergeClickListener(this));
		// A missing or empty extra shows a toast and leaves the screen; nothing is bound.
		if (TextUtils.isEmpty(records)) {
			Toast.makeText(this, R.string.msg_no_record_to_merge, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		changeButtonTexts();
		bindMergerService();
	}

	@Override
	public void onBackPressed() {
		// While running, back goes through startMerge, which shows the stop dialog or closes a
		// finished merge.
		if (running) {
			startMerge();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		disposeProgressDialog();
		// Dismisses the dialog and unbinds the service so neither stays attached to a destroyed
		// activity.
		disposeServiceBinder();
		super.onDestroy();
	}

	@Override
	public final void onPair(Object arg1, Object arg2) {
	}

	@Override
	public final void onQuad(Object percent, Object task, Object status, Object extra) {
		// A percent that is not an Integer shows as 0; the status is used as the text, with the
		// task as the fallback.
		handler.post(new MergeStepRunnable(this, percent instanceof Integer ? (Integer) percent : 0,
				status != null ? status : task));
	}

	@Override
	public final void onFlagged(boolean success, Object record, Object extra) {
		// The three fields are written together under the lock, so any reader holding it sees one
		// consistent outcome.
		synchronized (lock) {
			succeeded = success;
			finished = true;
			results = extra instanceof ResultBean[] ? (ResultBean[]) extra : null;
		}
		// Three messages follow in this order: 4100 with both arguments 0, then 4098, then 4099.
		// The handler runs them in that order after the fields above are set.
		Message.obtain(handler, 4100, 0, 0).sendToTarget();
		handler.sendEmptyMessage(4098);
		handler.sendEmptyMessage(4099);
	}
}
