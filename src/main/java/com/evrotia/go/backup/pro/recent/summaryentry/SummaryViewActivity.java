/*
 * Screen that lists recent backup records and shows a grouped summary of backed-up entries in an
 * expandable list, with a summary face and a time face swapped by a 3D flip. onCreate wires the
 * views, shows the loading dialog and starts ReloadRunnable on a new thread. Summary maps from
 * SummaryEntryManager, cached or freshly built with the activity as callback, are posted to
 * uiHandler as message 4097, and bindSummaryData turns a map into a GroupAdapter. The record list
 * is built on the first onStart and refreshed on SD card events. Export and delete run through
 * ExportThread and AsyncWorker behind the shared progress dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.HelpPopupAdapter;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.recent.iconcache.IconCache;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryViewActivity extends BaseActivity implements
		SummaryCallback {

	private int mode = 0;

	/**
	 * Single dialog shared by showLoading and showWaitDialog and reused across loads; onDestroy
	 * dismisses it if it is still showing.
	 */
	ProgressDialog progressDialog = null;

	private ListView recordList;

	/**
	 * Non-null while a tutorial view is attached to mainFrame; onBackPressed removes it instead of
	 * leaving the screen.
	 */
	View tutorialView = null;
	SummaryEntryManager recordLoader;
	ExpandableListView expandList;
	BaseAdapter recordAdapter;
	BackupRecordManager recordManager;
	ExpandableListAdapter expandAdapter;
	/**
	 * Set from RootChecker.isRooted() each time loadSummaries runs.
	 */
	boolean timeViewMode;
	ViewGroup animationFrame;
	ViewGroup mainFrame;
	ImageView viewIcon;
	ViewGroup summaryRoot;
	ViewGroup timeRoot;
	/**
	 * Target of the 4097 summary-map messages from loadSummaries, refreshRecords and
	 * onSummaryLoaded, and of the delayed flip and tutorial runnables that bindSummaryData posts.
	 */
	Handler uiHandler = new SummaryMessageHandler(this);
	private BroadcastReceiver updateReceiver = new SummaryUpdateReceiver(this);

	/**
	 * ListView界面显示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.update.summaryView");
		filter.addAction("unmount_sd_update_data");
		// Receiver for the two actions above; onDestroy unregisters it inside a try, since
		// unregistering a receiver that is not registered throws.
		registerReceiver(updateReceiver, filter);
		PreferenceHelper.getInstance();
		// Counts how many times this screen has been opened. On the second opening (count 2)
		// bindSummaryData switches to the time view.
		int showTimes = PreferenceHelper.getInt(this,
				"KEY_SUMMARYVIEW_SHOW_TIME", 0);
		PreferenceHelper.getInstance();
		PreferenceHelper.putInt(this, "KEY_SUMMARYVIEW_SHOW_TIME",
				showTimes + 1);

		// Shared singleton; initialized here only when it reports uninitialized, so state set up
		// earlier is kept.
		recordManager = BackupRecordManager.getInstance();
		if (!recordManager.isInitialized()) {
			recordManager.initialize(this);
		}
		IconCache.getInstance().clear();

		// SHOW_TIME_VIEW_KEY picks the starting face: the time root, time icon and time subtitle
		// when true, otherwise the summary root, icon and subtitle; without an intent the summary
		// face is used.
		boolean showTimeView = false;
		if (getIntent() != null) {
			showTimeView = getIntent().getBooleanExtra(
					"SHOW_TIME_VIEW_KEY", false);
		}
		setContentView(R.layout.recent_summary_view_main_activity);

		mainFrame = (ViewGroup) findViewById(R.id.recent_summary_time_main_frame);
		animationFrame = (ViewGroup) findViewById(R.id.recent_summary_time_animation_frame);

		summaryRoot = (ViewGroup) findViewById(R.id.summary_view_root_frame);
		timeRoot = (ViewGroup) findViewById(R.id.time_view_root_frame);
		if (showTimeView) {
			timeRoot.setVisibility(View.VISIBLE);
			summaryRoot.setVisibility(View.INVISIBLE);
		} else {
			timeRoot.setVisibility(View.INVISIBLE);
			summaryRoot.setVisibility(View.VISIBLE);
		}
		getWindow().setFormat(PixelFormat.RGBA_8888);

		viewIcon = (ImageView) findViewById(R.id.view_icon);
		if (!showTimeView) {
			viewIcon.setImageResource(R.drawable.summaryview);
		} else {
			viewIcon.setImageResource(R.drawable.new_timeview_icon);
		}
		viewIcon.setOnClickListener(new ViewSwitchClickListener(this));

		View returnBtn = findViewById(R.id.return_btn);
		if (returnBtn != null) {
			returnBtn.setOnClickListener(new SummaryViewCloseClickListener(this));
		}

		TextView mainTitle = (TextView) findViewById(R.id.title);
		if (mainTitle != null) {
			mainTitle.setText(R.string.new_restore_backup);
		}

		TextView titleInfo = (TextView) findViewById(R.id.title_info);
		if (titleInfo != null) {
			if (!showTimeView) {
				titleInfo.setText(R.string.summarytitle);
			} else {
				titleInfo.setText(R.string.time_view);
			}
		}

		expandList = (ExpandableListView) findViewById(R.id.listview);
		expandList.setOnChildClickListener(new ChildClickListener(this));
		expandList.setOnScrollListener(new SummaryScrollListener(this));

		backupButton = (TextView) findViewById(R.id.backup_btn);
		backupButton.setOnClickListener(new OpenBatchBackupClickListener(this));

		restoreButton = (TextView) findViewById(R.id.restore_btn);
		restoreButton.setOnClickListener(new OpenBatchRestoreClickListener(this));

		View proButton = findViewById(R.id.pro_button);
		if (proButton != null) {
			proButton.setVisibility(View.GONE);
		}

		// The loading dialog goes up before ReloadRunnable starts on its own thread, so it is
		// showing for the whole load.
		showLoading();
		new Thread(new ReloadRunnable(this)).start();
	}

	/**
	 * Message and cancel listener are set only when the dialog is created here; a dialog already
	 * made by showWaitDialog is shown as it is.
	 */
	final void showLoading() {
		if (progressDialog == null) {
			if (progressDialog == null) {
				progressDialog = createProgressDialog(this, false);
				progressDialog.setMessage(getString(R.string.msg_loading));

				progressDialog
						.setOnCancelListener(new SummaryCancelListener(this));
			}
		}

		showDialog(progressDialog);
	}

	/**
	 * Unlike showLoading, this always replaces the text with the wait message, so the same dialog
	 * can switch from loading to waiting.
	 */
	final void showWaitDialog() {
		if (progressDialog == null) {
			progressDialog = createProgressDialog(this, false);
		}
		progressDialog.setMessage(getString(R.string.msg_wait));
		showDialog(progressDialog);
	}

	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Must run after recordAdapter is assigned. Registering the list for a context menu routes
	 * long presses to onCreateContextMenu and onContextItemSelected.
	 */
	private void bindRecordList() {
		recordList = (ListView) findViewById(R.id.record_list);
		recordList.setAdapter(recordAdapter);
		registerForContextMenu(recordList);
	}

	/**
	 * Width a list needs: each row is measured at its natural size, the widest wins, and the list
	 * background's horizontal padding is added. A null list or adapter gives 0. Example: rows
	 * measuring 120 and 180 px with 8 px padding on each side give 196.
	 */
	private static int measureContentWidth(ListView aListView) {
		if (aListView == null) {
			return 0;
		}
		BaseAdapter listViewAdapter = (BaseAdapter) aListView.getAdapter();
		if (listViewAdapter == null) {
			return 0;
		}
		int maxWidth = 0;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		View itemView = null;
		int itemType = 0;

		int count = listViewAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int positionType = listViewAdapter.getItemViewType(i);
			// A recycled row is only handed back to getView for the same view type; when the type
			// changes the old row is dropped so the adapter builds a matching one.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}
			itemView = listViewAdapter.getView(i, itemView, aListView);
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// UNSPECIFIED specs let each row report the width it wants with no parent limit.
			itemView.measure(widthMeasureSpec, heightMeasureSpec);
			Log.d("GoBackup", "textview width = "
					+ itemView.getMeasuredWidth());
			maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
		}
		Drawable background = aListView.getBackground();
		Rect rect = new Rect();
		if (background != null) {
			background.getPadding(rect);
			maxWidth += rect.left + rect.right;
		}
		return maxWidth;
	}

	/**
	 * Resets the record manager, re-initializes it when it reports uninitialized, and pushes its
	 * recent records to the UI. With an existing adapter and a non-empty list, the summary is
	 * reposted from SummaryEntryManager's cached map or rebuilt; with an empty list only the
	 * expandable list is notified. Without an adapter one is created and bound. A null record list
	 * changes nothing.
	 */
	final void refreshRecords() {
		recordManager.resetInitialized();

		if (!recordManager.isInitialized()) {
			recordManager.initialize(this);
		}
		List<BackupRecord> records = recordManager.getRecentRecords();

		if (records != null) {
			// The records are copied into a new list for the adapter, so adding or removing
			// records in the manager's list does not change the adapter's list.
			List<BackupRecord> list = new ArrayList<BackupRecord>();
			list.addAll(records);
			if (recordAdapter != null) {
				((RecordListAdapter) recordAdapter).setRecords(list);
				if (list.size() > 0) {
					Map<String, List<SummaryEntry>> summaryMap = recordLoader
							.getSummaryMap();
					if (summaryMap != null && summaryMap.size() > 0) {
						Message.obtain(uiHandler, 4097, summaryMap).sendToTarget();
					} else {
						// No cached map: build one, passing this activity as the SummaryCallback.
						recordLoader.initSummary(this);
						recordLoader.applyRecords(BackupRecordManager.getInstance().getRecentRecords(), this);
					}
				} else {
					if (expandAdapter != null) {
						((BaseExpandableListAdapter) expandAdapter).notifyDataSetChanged();
					}
				}
			} else {
				// First binding: the header click listener is the ViewOptionClickListener held in
				// itemClickListener.
				recordAdapter = new RecordListAdapter(this, list);
				((RecordListAdapter) recordAdapter).setHeaderClickListener(itemClickListener);
				bindRecordList();
			}
		}
	}

	@Override
	protected final void onSdCardMounted() {
		super.onSdCardMounted();
		refreshRecords();
	}

	@Override
	protected final void onSdCardUnmounted() {
		super.onSdCardUnmounted();

		recordManager.resetInitialized();
		refreshRecords();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.dialog_title_operation);
		getMenuInflater().inflate(R.menu.backuped_records_list_context_menu,
				menu);

		// Export entries are removed for a record that has no contacts or no SMS data
		// respectively, or whose export is disabled. Rows with id 0 or below, or ids the manager
		// cannot find, keep the full inflated menu.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			long selectedId = contextMenuInfo.id;
			if (selectedId > 0) {
				RestorableRecord record = recordManager
						.findRecordById(selectedId);
				if (record == null) {
					return;
				}

				if (!record.hasContacts() || record.isExportDisabled()) {
					menu.removeItem(R.id.operation_export_contacts);
				}

				if (!record.hasSms() || record.isExportDisabled()) {
					menu.removeItem(R.id.operation_export_sms);
				}
			}
		}
	}

	private TextView backupButton;
	private TextView restoreButton;

	@Override
	protected void onStart() {

		super.onStart();

		// First start only: with no SD card the unmounted path refreshes records; otherwise the
		// adapter is built from a copy of the recent records and bound. Later starts pass the
		// manager's current list to the existing adapter without copying it.
		if (!started) {
			if (!FileUtils.isSdCardAvailable(this)) {
				onSdCardUnmounted();
			} else {
				List<BackupRecord> records = recordManager.getRecentRecords();

				if (records != null) {
					List<BackupRecord> list = new ArrayList<BackupRecord>();
					list.addAll(records);
					recordAdapter = new RecordListAdapter(this, list);
					((RecordListAdapter) recordAdapter).setHeaderClickListener(itemClickListener);
					bindRecordList();
				}
			}

			started = true;
		} else {
			List<BackupRecord> list = recordManager.getRecentRecords();
			if (recordAdapter != null) {
				((RecordListAdapter) recordAdapter).setRecords(list);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, cached icons are cleared and every non-null recent record, cast to
		// RestorableRecord, has its selection cleared. The expandable list is then redrawn so the
		// cleared selections show.
		IconCache.getInstance().clear();
		List<BackupRecord> lists = BackupRecordManager.getInstance().getRecentRecords();
		BackupRecord backupRecord = null;
		if (lists != null && lists.size() > 0) {
			for (BackupRecord record : lists) {
				backupRecord = record;
				if (backupRecord != null) {
					((RestorableRecord) backupRecord).setAllSelected(false);
				}
			}
		}
		if (expandAdapter != null) {
			((BaseExpandableListAdapter) expandAdapter).notifyDataSetChanged();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private Dialog deleteDialog = null;
	private Dialog exportDialog = null;

	/**
	 * False until the first onStart, which builds the record adapter; later starts only refresh
	 * it.
	 */
	private boolean started = false;
	/**
	 * Header click listener given to every RecordListAdapter this screen creates.
	 */
	private View.OnClickListener itemClickListener = new ViewOptionClickListener(this);

	/**
	 * Id of the record chosen for deletion from the context menu; clearSelectedId resets it to -1.
	 */
	long selectedId;
	/**
	 * Built lazily by showViewOptions and reused for every later toggle.
	 */
	PopupWindow popupWindow;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.operation_export_contacts:
		case R.id.operation_export_sms: {
			// The export message names the file under sdcard/ built by buildExportFileName; if the
			// record is not found the message stays null, but the confirm dialog still opens with
			// that id.
			long id = menuInfo.id;

			int operationId = item.getItemId();
			String msg = null;
			RestorableRecord record = recordManager.findRecordById(id);
			if (record != null) {
				String targetFile = buildExportFileName(record, operationId);
				if (operationId == R.id.operation_export_contacts) {
					msg = getString(R.string.msg_export_contacts) + "\"sdcard/" + targetFile + "\"";
				} else if (operationId == R.id.operation_export_sms) {
					msg = getString(R.string.msg_export_sms) + "\"sdcard/" + targetFile + "\"";
				}
			}

			// A new dialog is built for every export because the listener carries this id and
			// operation.
			exportDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.title_confirm_export).setMessage(msg)
					.setPositiveButton(R.string.ok,
							new ExportConfirmListener(this, id, operationId))
					.setNegativeButton(R.string.cancel,
							new ExportCancelListener(this)).create();
			showDialog(exportDialog);
			result = true;
			break;
		}
		case R.id.operation_delete:
			// The id is kept in selectedId because the delete dialog is built once and its
			// listeners receive only the activity.
			selectedId = menuInfo.id;

			if (deleteDialog == null) {
				deleteDialog = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.stat_notify_error)
						.setTitle(R.string.attention)
						.setMessage(R.string.msg_delete_record)
						.setPositiveButton(R.string.sure,
								new DeleteConfirmListener(this))
						.setNegativeButton(R.string.cancel,
								new DeleteCancelListener(this)).create();
			}

			showDialog(deleteDialog);
			result = true;
			break;
		default:
			// Other items fall through to the base class, and its answer becomes the result.
			if (super.onContextItemSelected(item)) {
				result = true;
			}
			break;

		}

		return result;
	}

	/**
	 * Builds the export file name from the record's date in yyyy-MM-dd_HH-mm-ss form:
	 * contacts_gobackup_<date>.vcf for contacts, messages_gobackup_<date>.xml for SMS. Any other
	 * operation id or a null record gives null.
	 */
	private static String buildExportFileName(RestorableRecord record,
			int operationId) {

		String fileName = null;
		if (record != null) {
			String dateTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(record.getDate());
			if (operationId == R.id.operation_export_contacts) {
				fileName = "contacts_gobackup_" + dateTime + ".vcf";
			} else if (operationId == R.id.operation_export_sms) {
				fileName = "messages_gobackup_" + dateTime + ".xml";
			}
		}
		return fileName;
	}

	/**
	 * Receives 4109 after deleteRecord removes a record.
	 */
	Handler loadHandler = new SummaryUiMessageHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Ignores a null or empty map and calls that arrive while finishing; otherwise the map goes to
	 * uiHandler as 4097 instead of being bound directly.
	 */
	@Override
	public final void onSummaryLoaded(HashMap<String, List<SummaryEntry>> summaryMap) {
		if (this.isFinishing() || summaryMap == null || summaryMap.size() <= 0) {
			return;
		}
		Message.obtain(uiHandler, 4097, summaryMap)
				.sendToTarget();
	}

	/**
	 * Starts a 300 ms 3D rotation of animationFrame between the two angles, pivoting on its
	 * centre, and gives nextView to FlipAnimationListener. Example: a 480 by 800 frame pivots at
	 * (240, 400); before layout both sizes are 0, so the pivot is (0, 0).
	 */
	static void animateViewSwitch(SummaryViewActivity activity, int nextView,
			float fromDegrees, float toDegrees) {
		float centerX = activity.animationFrame.getWidth() / 2.0F;
		float centerY = activity.animationFrame.getHeight() / 2.0F;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, centerX, centerY, true);
		rotation.setDuration(300L);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipAnimationListener(activity,
				nextView));
		activity.animationFrame.startAnimation(rotation);
	}

	static void showToast(SummaryViewActivity activity, String text) {
		if (text != null) {
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces the expandable list's adapter with a new GroupAdapter over the map and expands each
	 * of the four named groups that is present. It then sends 4104, switches to the time face on
	 * the second opening, and schedules the tutorial while the summary face is visible and the
	 * tutorial flag is unset.
	 */
	static void bindSummaryData(SummaryViewActivity activity, HashMap summaryMap) {
		activity.expandAdapter = new GroupAdapter(activity,
				summaryMap, activity.expandList);
		if (activity.expandList != null) {
			activity.expandList.setAdapter(activity.expandAdapter);
		}
		GroupAdapter adapter = (GroupAdapter) activity.expandList
				.getExpandableListAdapter();
		// Group lookups and the expand callback are skipped for an empty adapter; a group that
		// indexOfGroup does not find gives a negative index and stays collapsed.
		if (adapter != null && !adapter.isEmpty()) {
			// Expand every group that is present.
			int userDataGroup = adapter.indexOfGroup("group_user_data");
			if (userDataGroup >= 0) {
				activity.expandList.expandGroup(userDataGroup);
			}
			int systemDataGroup = adapter.indexOfGroup("group_system_data");
			if (systemDataGroup >= 0) {
				activity.expandList.expandGroup(systemDataGroup);
			}
			int userAppGroup = adapter.indexOfGroup("group_user_app");
			if (userAppGroup >= 0) {
				activity.expandList.expandGroup(userAppGroup);
			}
			int systemAppGroup = adapter.indexOfGroup("group_system_app");
			if (systemAppGroup >= 0) {
				activity.expandList.expandGroup(systemAppGroup);
			}
			adapter.setExpandCallback(new SummaryGroupClickListener(activity, adapter));
		}
		Message.obtain(activity.uiHandler, 4104).sendToTarget();
		PreferenceHelper.getInstance();
		// Only a count of exactly 2 matches, so later openings skip this; FlipToSummaryRunnable
		// runs 100 ms later. Because summaryRoot is made invisible here before the check below, no
		// tutorial is scheduled on that opening.
		if (PreferenceHelper.getInt(activity, "KEY_SUMMARYVIEW_SHOW_TIME", 0) == 2) {
			activity.summaryRoot.setVisibility(View.INVISIBLE);
			activity.timeRoot.setVisibility(View.VISIBLE);
			activity.viewIcon.setImageResource(R.drawable.new_timeview_icon);
			activity.uiHandler.postDelayed(new FlipToSummaryRunnable(activity), 100L);
		}
		if (activity.summaryRoot != null
				&& activity.summaryRoot.getVisibility() == View.VISIBLE) {
			PreferenceHelper.getInstance();
			if (!PreferenceHelper.getBoolean(activity,
					"KEY_SUMMARYVIEW_TUTORIAL_KEY", false)) {
				TutorialShowRunnable tutorialRunnable = new TutorialShowRunnable(activity);
				activity.uiHandler.postDelayed(tutorialRunnable, 20L);
			}
		}
	}

	/**
	 * Removes the record from the adapter first, then from the manager, and sends 4109 to
	 * loadHandler. With no adapter or an empty one, nothing is touched and false is returned, even
	 * if the manager holds the id.
	 */
	static boolean deleteRecord(SummaryViewActivity activity, long recordId) {
		boolean removed;
		if (activity.recordAdapter != null && !activity.recordAdapter.isEmpty()) {
			((RecordListAdapter) activity.recordAdapter).removeRecord(recordId);
			activity.recordManager.deleteRecordById(recordId);
			activity.loadHandler.sendEmptyMessage(4109);
			removed = true;
		} else {
			removed = false;
		}
		return removed;
	}

	/**
	 * Copies a record's contacts or SMS backup file to the SD card under the name from
	 * buildExportFileName and returns whether the copy succeeded. Returns false for ids of 0 or
	 * below, unknown records and other operation ids, or when the user data group has no matching
	 * item or the file does not exist.
	 */
	static boolean exportRecords(SummaryViewActivity activity, long recordId,
			int operationId) {
		File file = null;
		if (recordId > 0L) {
			RestorableRecord record = activity.recordManager.findRecordById(recordId);
			if (record != null) {
				if (operationId == R.id.operation_export_contacts) {
					String fileName = buildExportFileName(record, operationId);
					// Only the first ContactsBackupItem in the user data group is used.
					for (BackupItem item : (List<BackupItem>) record
							.getGroupItems("group_user_data")) {
						if (item instanceof ContactsBackupItem) {
							file = ((ContactsBackupItem) item).getBackupFile();
							break;
						}
					}
					// The contacts file is deleted after the copy whether or not the copy
					// succeeded; the SMS file below is copied and left in place.
					if (fileName != null && file != null && file.exists()) {
						boolean exported = FileUtils.copyToSdCard(activity, file, fileName);
						// The contacts file is only a temporary copy.
						if (file != null && file.exists()) {
							file.delete();
						}
						return exported;
					}
					return false;
				}
				if (operationId == R.id.operation_export_sms) {
					String fileName = buildExportFileName(record, operationId);
					File smsFile = null;
					for (Object entry : record.getGroupItems("group_user_data")) {
						BackupItem item = (BackupItem) entry;
						// Only the first SmsRestoreEntry is used; its file is resolved from that
						// entry's backup path and file name.
						if (item instanceof SmsRestoreEntry) {
							smsFile = SmsRestoreEntry.resolveFile(
									((SmsRestoreEntry) item).backupPath,
									((SmsRestoreEntry) item).fileName);
							break;
						}
					}
					return fileName != null && smsFile != null && smsFile.exists()
							? FileUtils.copyToSdCard(activity, smsFile, fileName)
							: false;
				}
			}
		}
		return false;
	}

	/**
	 * Shows the wait dialog, then starts ExportThread with the same id and operation.
	 */
	static void exportRecord(SummaryViewActivity activity, long recordId,
			int operationId) {
		activity.showWaitDialog();
		new ExportThread(activity, recordId, operationId).start();
	}

	/**
	 * Toggles the view-options popup under anchor. The popup is built on first use from the
	 * selected_records strings and then reused; a call while it is showing dismisses it.
	 */
	static void showViewOptions(SummaryViewActivity activity, View anchor) {
		if (activity.popupWindow == null) {
			String[] items = activity.getResources().getStringArray(
					R.array.selected_records);
			HelpPopupAdapter menuAdapter = new HelpPopupAdapter(activity,
					Arrays.asList(items));
			ListView menuList = new ListView(activity);
			menuList.setAdapter(menuAdapter);
			menuList.setSelector(R.drawable.tab_btn_bg);
			menuList.setCacheColorHint(Color.TRANSPARENT);
			menuList.setDivider(activity.getResources().getDrawable(
					R.drawable.pop_menu_listview_divider));
			menuList.setLayoutParams(new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			PopupWindow window = new PopupWindow(activity);
			window.setContentView(menuList);
			window.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.pop_menu_bg));
			// The width is the list's measured content width plus the window background's left and
			// right padding. Example: content of 196 px and background padding of 12 px on each
			// side give 220.
			int width = measureContentWidth(menuList);
			Drawable background = window.getBackground();
			if (background != null) {
				Rect rect = new Rect();
				background.getPadding(rect);
				width += rect.left + rect.right;
			}
			window.setWidth(width);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowLayoutMode(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			window.setAnimationStyle(-1);
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			menuList.setOnItemClickListener(new SelectPopupItemClickListener(activity));
			activity.popupWindow = window;
		}
		if (activity.popupWindow.isShowing()) {
			activity.dismissPopup();
		} else {
			// offsetX is minus the background's left padding, so 12 px of padding gives -12 and
			// the padded edge sits left of the anchor.
			Drawable background = activity.popupWindow.getBackground();
			int offsetX;
			if (background != null) {
				Rect rect = new Rect();
				background.getPadding(rect);
				offsetX = -rect.left;
			} else {
				offsetX = 0;
			}
			activity.popupWindow.showAsDropDown(anchor, offsetX, 0);
		}
	}

	/**
	 * First quarter of the flip, from 360 to 270 degrees. fillAfter keeps the frame edge-on until
	 * RotateAnimationListener continues the turn.
	 */
	static void flipToSummaryView(SummaryViewActivity activity) {
		float centerX = activity.animationFrame.getWidth() / 2.0F;
		float centerY = activity.animationFrame.getHeight() / 2.0F;
		Rotate3dAnimation rotation = new Rotate3dAnimation(360.0F, 270.0F,
				centerX, centerY, true);
		rotation.setDuration(300L);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// RotateAnimationListener is given the same pivot as this first quarter.
		rotation.setAnimationListener(new RotateAnimationListener(activity,
				centerX, centerY));
		activity.animationFrame.startAnimation(rotation);
	}

	/**
	 * Reuses SummaryEntryManager's cached map by posting it to uiHandler when it has entries.
	 * Otherwise it makes sure the record manager is initialized and builds the summary from the
	 * recent records, with this activity as callback.
	 */
	static void loadSummaries(SummaryViewActivity activity) {
		activity.timeViewMode = RootChecker.isRooted();
		activity.recordLoader = SummaryEntryManager.getInstance();
		Map<String, List<SummaryEntry>> summaryMap = activity.recordLoader
				.getSummaryMap();
		if (summaryMap != null && summaryMap.size() > 0) {
			Message.obtain(activity.uiHandler, 4097, summaryMap).sendToTarget();
		} else {
			if (!activity.recordManager.isInitialized()) {
				activity.recordManager.initialize(activity);
			}
			activity.recordLoader.initSummary(activity);
			activity.recordLoader.applyRecords(BackupRecordManager
					.getInstance().getRecentRecords(), activity);
		}
	}

	/**
	 * Batch backup opens only when FileUtils reports the SD card available; otherwise the tap does
	 * nothing. Batch restore below has no such check.
	 */
	static void openBatchBackup(SummaryViewActivity activity) {
		if (FileUtils.isSdCardAvailable(activity)) {
			activity.startActivity(new Intent(activity,
					BatchBackupActivity.class));
		}
	}

	static void openBatchRestore(SummaryViewActivity activity) {
		activity.startActivity(new Intent(activity, BatchRestoreActivity.class));
	}

	/**
	 * Resets the delete target to -1 and returns that value.
	 */
	static long clearSelectedId(SummaryViewActivity activity) {
		activity.selectedId = -1L;
		return -1L;
	}

	/**
	 * Shows the wait dialog, then hands DeleteSelectedRunnable to AsyncWorker.
	 */
	static void startDeleteSelected(SummaryViewActivity activity) {
		activity.showWaitDialog();
		AsyncWorker.post(new DeleteSelectedRunnable(activity));
	}

	@Override
	public void onBackPressed() {
		// If tutorial being curtained, let it go first.
		if (tutorialView != null) {
			mainFrame.removeView(tutorialView);
			tutorialView = null;
			viewIcon.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

}
