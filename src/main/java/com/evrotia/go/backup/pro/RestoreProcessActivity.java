/*
 * Runs the restore of one record's selected items. onCreate fills a RestoreDataHolder from the
 * extras and picks the record. It then either asks about Wi-Fi first, or posts message 4103 and
 * binds RestoreService, whose RestoreServiceConnection receives the holder. The static helpers
 * take the activity as a parameter and reach its private views and flags. Three flags carry the
 * state: running lasts from onRestoreStarted to onRestoreFinished and steers the back key and the
 * stop dialog, finished stays set once the end is reported, and bound guards unbindService.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.RestoreDataHolder;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.pro.model.RestoreService;
import com.evrotia.go.backup.pro.ui.ProgressDetailAdapter;

import java.util.List;

/**
 * Restores the selected items of one record through RestoreService and shows one row per item.
 * Started with the extras record_id, is_root, should_restore_silently, app_restore_type and
 * batch_restore. Service callbacks arrive on the service's worker thread and are turned into
 * handler messages: 4107 rows, 4106 one row, 4099 percent and status, 4101 finished.
 */
public class RestoreProcessActivity extends BaseActivity implements DataCallback {

	final Object lock = new Object();
	boolean restoreSucceeded = false;
	/**
	 * Starts at 0, the idle value of AbsListView.OnScrollListener.
	 */
	int scrollState = 0;
	ListView listView;
	ProgressDetailAdapter adapter;
	/**
	 * Created at field initialization, so messages can be posted to it from onCreate onward.
	 */
	Handler handler = new RestoreProcessHandler(this);
	ForegroundWorkerService restoreService;
	OnlineRestoreData restoreData;
	/**
	 * The record being restored; null makes onCreate and bindRestoreService close the screen.
	 */
	RestorableRecord restoreTask;
	View adView;
	View noAdButton;

	private RestoreDataHolder dataHolder;
	private ServiceConnection connection;
	/**
	 * Set only by onServiceBound and cleared by unbindRestoreService, so unbindService is not
	 * called for a connection that was never bound.
	 */
	private boolean bound = false;
	private boolean running = false;
	/**
	 * Stays true after the end, so a late cancel does not post a second RestoreFinishRunnable.
	 */
	private boolean finished = false;
	private TextView titleView;
	private TextView statusView;
	private ProgressBar progressBar;
	private TextView operationText;
	private ProgressDialog preparingDialog;
	private Dialog stopDialog;

	/**
	 * Sets the bar to percent and shows status.toString() as the status text only when status is
	 * non-null.
	 */
	static void updateProgress(RestoreProcessActivity activity, int percent, Object status) {
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(percent);
		}
		if (status != null) {
			setStatusText(activity, status.toString());
		}
	}

	static void updateItem(RestoreProcessActivity activity, BackupModel model) {
		activity.adapter.updateItem(model);
	}

	static void setStatusText(RestoreProcessActivity activity, String text) {
		if (activity.statusView != null) {
			activity.statusView.setText(text);
		}
	}

	/**
	 * While restoring, asks whether to stop; once finished the button closes the screen.
	 */
	static void showStopDialog(RestoreProcessActivity activity) {
		if (!activity.running) {
			activity.finish();
			return;
		}
		// The dialog is built once and reused on later presses; its cancel button only closes it.
		if (activity.stopDialog == null) {
			activity.stopDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.attention)
					.setMessage(R.string.msg_stop_restore)
					.setPositiveButton(R.string.sure, new RestoreProcessDismissListener(activity))
					.setNegativeButton(R.string.cancel, null).create();
		}
		activity.showDialog(activity.stopDialog);
	}

	static void onServiceBound(RestoreProcessActivity activity) {
		activity.bound = true;
		// Closes the preparing dialog that bindRestoreService showed, now that the binding exists.
		activity.dismissDialog(activity.preparingDialog);
	}

	static void unbindRestoreService(RestoreProcessActivity activity) {
		if (activity.bound && activity.connection != null) {
			// unbindService throws IllegalArgumentException for a connection that is not
			// registered; the exception is printed, and the fields below are still reset.
			try {
				activity.unbindService(activity.connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.bound = false;
		activity.restoreService = null;
		activity.restoreData = null;
	}

	static void bindRestoreService(RestoreProcessActivity activity) {
		if (activity.restoreTask == null) {
			activity.finish();
			return;
		}
		activity.showDialog(activity.preparingDialog);
		// A new connection is made for each bind and given the holder filled from the extras in
		// onCreate.
		activity.connection = new RestoreServiceConnection(activity, activity.dataHolder);
		activity.bindService(new Intent(activity, RestoreService.class), activity.connection,
				Context.BIND_AUTO_CREATE);
	}

	static void onRestoreCanceled(RestoreProcessActivity activity) {
		setStatusText(activity, activity.getString(R.string.msg_result_canceled));
	}

	static void onRestoreFinished(RestoreProcessActivity activity) {
		activity.running = false;
		activity.finished = true;
		// After this, restoreService is null and finished is true, so a later onDialogCancelled
		// does nothing.
		unbindRestoreService(activity);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Other screens reload the records and the summary when they come back.
		activity.sendBroadcast(new Intent("com.evrotia.update.summaryView"));
	}

	static void onRestoreStarted(RestoreProcessActivity activity) {
		activity.running = true;
		// The screen stays on while restoring; onRestoreFinished and cleanUp clear the flag.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setStatusText(activity, activity.getString(R.string.msg_preparing));
	}

	/**
	 * Stops the running restore: the user confirmed the stop dialog or cancelled the preparing
	 * dialog. Without a service yet, the screen closes.
	 */
	final void onDialogCancelled() {
		// Example: cancelling the preparing dialog before the connection is made leaves
		// restoreService null, so the second branch posts RestoreFinishRunnable instead of 4100.
		if (restoreService != null && restoreService.isWorking()) {
			restoreService.cancelWork();
			handler.sendEmptyMessage(4100);
		} else if (!finished) {
			handler.post(new RestoreFinishRunnable(this));
		}
	}

	/**
	 * Closes both dialogs and drops the keep-screen-on flag; onDestroy calls it before releasing
	 * the service.
	 */
	final void cleanUp() {
		dismissDialog(preparingDialog);
		dismissDialog(stopDialog);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	final void updateViews() {
		if (titleView != null) {
			titleView.setText(restoreSucceeded ? R.string.msg_restore_successful
					: R.string.msg_restore_unsuccessful);
		}
		// A failed restore leaves the bar where the last progress update put it; only success
		// forces it to 100.
		if (progressBar != null && restoreSucceeded) {
			progressBar.setProgress(100);
		}
		if (operationText != null) {
			operationText.setText(R.string.ok);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops at the first Wi-Fi settings item among the selected items; a missing record or an
	 * empty selection gives false.
	 */
	private boolean hasWifiItem() {
		List<BackupItem> items = restoreTask != null ? restoreTask.getSelectedItems() : null;
		if (items != null) {
			for (BackupItem item : items) {
				if (item.getType() == RecordType.TYPE_SYSTEM_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_process_activity);
		Intent intent = getIntent();
		dataHolder = new RestoreDataHolder();
		dataHolder.isRoot = intent.getBooleanExtra("is_root", false);
		dataHolder.restoreSilently = intent.getBooleanExtra("should_restore_silently", false);
		dataHolder.batchRestore = intent.getBooleanExtra("batch_restore", false);
		Object type = intent.getSerializableExtra("app_restore_type");
		if (type instanceof AppBackupType) {
			dataHolder.appRestoreType = (AppBackupType) type;
		}
		// The record manager is initialized here if it is not yet, before either lookup below.
		BackupRecordManager manager = BackupRecordManager.getInstance();
		if (!manager.isInitialized()) {
			manager.initialize(this);
		}
		// A batch restore works on the summary record that BatchRestoreActivity filled from the
		// newest backup of every entry; it is in no record list.
		RestorableRecord summary = manager.getSummaryRecord();
		// Example: batch_restore true with no summary record falls back to the record_id lookup,
		// and a missing record_id is looked up as -1.
		if (dataHolder.batchRestore && summary != null) {
			restoreTask = summary;
		} else {
			restoreTask = manager.findRecordById(intent.getLongExtra("record_id", -1));
		}

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_restore);
		statusView = (TextView) findViewById(R.id.progress);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ProgressDetailAdapter(this);
		adapter.setChangeListener(new RestoreSelectionSync(this));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new RestoreScrollListener(this));
		operationText = (TextView) findViewById(R.id.operation_text);
		findViewById(R.id.operation_btn).setOnClickListener(new RestoreCancelListener(this));
		adView = findViewById(R.id.adview);
		noAdButton = findViewById(R.id.noad_button);
		noAdButton.setOnClickListener(new NoAdToggleListener(this));

		// Cancelable preparing dialog; bindRestoreService shows it, onServiceBound and cleanUp
		// close it, and cancelling it goes through RestoreCancelDialogListener.
		preparingDialog = createProgressDialog(this, true);
		preparingDialog.setMessage(getString(R.string.msg_preparing));
		preparingDialog.setOnCancelListener(new RestoreCancelDialogListener(this));

		if (restoreTask == null) {
			finish();
			return;
		}
		// Restoring Wi-Fi settings may drop the connection: the user is told first.
		if (hasWifiItem()) {
			// With a Wi-Fi item nothing is bound here; the dialog is not cancelable, so the user
			// must pick one of its two buttons.
			showDialog(new AlertDialog.Builder(this).setTitle(R.string.attention)
					.setMessage(R.string.restore_wifi_drops_connection)
					.setPositiveButton(R.string.sure, new RestoreStartListener(this))
					.setNegativeButton(R.string.cancel, new DismissAndFinishListener(this))
					.setCancelable(false).create());
		} else {
			// 4103 is queued before the bind starts, so the handler gets it ahead of any message
			// caused by the service.
			handler.sendEmptyMessage(4103);
			bindRestoreService(this);
		}
	}

	@Override
	public void onBackPressed() {
		// While running, back opens the stop dialog instead of leaving.
		if (running) {
			showStopDialog(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		cleanUp();
		unbindRestoreService(this);
		super.onDestroy();
	}

	@Override
	public final void onPair(Object rows, Object extra) {
		// Only a List is forwarded; any other rows object is dropped.
		if (rows instanceof List) {
			Message.obtain(handler, 4107, rows).sendToTarget();
		}
	}

	@Override
	public final void onQuad(Object percent, Object model, Object status, Object extra) {
		if (model instanceof BackupModel) {
			Message.obtain(handler, 4106, model).sendToTarget();
		}
		// A non-Integer percent is sent as 0, and the status rides in obj; a model update and its
		// progress arrive as two messages, 4106 first.
		Message.obtain(handler, 4099, percent instanceof Integer ? (Integer) percent : 0, 0,
				status).sendToTarget();
	}

	@Override
	public final void onFlagged(boolean success, Object rows, Object extra) {
		// arg1 is 1 for success and 0 for failure.
		Message.obtain(handler, 4101, success ? 1 : 0, 0).sendToTarget();
	}
}
