/*
 * Shows the non-cover restorable items of the summary in SummaryHolder.sharedSummary as a
 * selectable list. From that list the user can merge the selected records or, in delete mode,
 * remove them. Selection state lives on the items themselves, so the adapter callbacks and the
 * update methods all read and write the same flags. The "show_delete" extra must be read before
 * loadEntries, because the adapter takes the delete mode when it is built. Deleting shows a
 * progress dialog and posts a MergeDeleteRunnable to AsyncWorker.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.MergeProcessActivity;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SingleMergeActivity extends Activity {
	private ListView listView;
	BaseAdapter adapter;
	private CheckBox selectAllCheckBox;
	Button operationButton;
	List<RestorableItem> entries;
	private SummaryEntry mergeSummary;
	public boolean showDelete = false;
	public Button deleteButton = null;
	Dialog confirmDialog = null;
	ProgressDialog progressDialog = null;

	/**
	 * Stores for record directories outside the default backup directory, keyed by parent path.
	 * They are reused across deletions until onDestroy drops them.
	 */
	HashMap<String, RecentBackupStore> entryCache;

	Handler handler = new MergeHandler(this);

	private View.OnClickListener deleteClickListener = new MergeDeleteClickListener(this);

	private CompoundButton.OnCheckedChangeListener selectAllListener = new SelectAllCheckListener(this);

	/**
	 * Finishes the screen when no summary is shared. When the summary has no records, entries
	 * keeps whatever list it held before. Every call clears all selections, so each onResume
	 * starts with nothing selected.
	 */
	private void loadEntries() {
		mergeSummary = SummaryHolder.sharedSummary;
		if (mergeSummary ==null) {
			finish();
			return;
		}
		List<RestorableItem> list = mergeSummary.records;
		if (list != null && list.size() > 0) {
			entries = new ArrayList<RestorableItem>();
			for (int i = 0; i < list.size(); i++) {
				if(!list.get(i).mIsCover)
					entries.add(list.get(i));
			}
		}
		if (entries != null && entries.size() > 0) {
			for (RestorableItem entry : entries) {
				entry.setSelected(false);
			}
			// Drops null items as well, and always yields a fresh list, so later changes to
			// entries never alter the summary's own record list.
			entries = filterVisible(entries);
			// The adapter is built only once; later loads swap its items and refresh the view.
			if (adapter == null) {
				adapter = new SingleMergeAdapter(this, entries);
				((SingleMergeAdapter)adapter).setMergeEnabled(showDelete);
				((SingleMergeAdapter)adapter).setSelectionListener(new MergeRefreshCallback(this));
			} else {
				((SingleMergeAdapter)adapter).setItems(entries);
				adapter.notifyDataSetChanged();
			}
		}

	}
	/**
	 * Returns null, not an empty list, when the input is null or empty.
	 */
	private static List<RestorableItem> filterVisible(List<RestorableItem> entries) {
		List<RestorableItem> visibles = null;
		if (entries != null && entries.size() > 0) {
			visibles = new ArrayList<RestorableItem>();
			for (RestorableItem r : entries) {
				if (r != null && !r.mIsCover) {
					visibles.add(r);
				}
			}
		}
		return visibles;
	}

	private static void showDialog(Dialog d) {
		if (d != null && !d.isShowing()) {
			d.show();
		}
	}

	/**
	 * Merge needs at least two counted selections. Selecting one plain item and one AppRecord with
	 * backupType 2 counts as 1, so the button stays disabled.
	 */
	final void updateOperationButton() {
		if (operationButton != null &&
				entries != null && entries.size() > 0) {
			int selectedCount = 0;
			for (RestorableItem item : entries) {
				if (item.isSelected()) {
					// app records in state 2 are not counted
					if (!(item instanceof AppRecord)) {
						selectedCount++;
					} else {
						if(((AppRecord)item).backupType != 2) {
							selectedCount++;
						}

					}
				}

			}
			boolean restoreEnable = false;
			if (selectedCount >= 2) {
				restoreEnable = true;
			}
			// The colour changes only when the enabled state flips, but the label is reset on
			// every call.
			if (operationButton.isEnabled() != restoreEnable) {

				operationButton.setEnabled(restoreEnable);
				if (operationButton.isEnabled()) {
					operationButton.setTextColor(0xff31b6e6);
				} else {
					operationButton.setTextColor(0xff909090);
				}

			}
			operationButton.setText(getString(R.string.merge));
		}
	}

	/**
	 * Any selected item enables delete, including AppRecords with backupType 2, which merge does
	 * not count.
	 */
	final void updateDeleteButton() {
		if (deleteButton != null &&
				entries != null && entries.size() > 0) {
			int selectedCount = 0;
			for (RestorableItem item : entries) {
				if (item.isSelected()) {
					selectedCount++;
				}
			}
			boolean deleteEnable = false;
			if (selectedCount > 0) {
				deleteEnable = true;
			}
			if (deleteEnable) {
				deleteButton.setEnabled(true);
				deleteButton.setTextColor(Color.RED);
			} else {
				deleteButton.setEnabled(false);
				deleteButton.setTextColor(0xff909090);
			}
			deleteButton.setText(getString(R.string.delete));
		}
	}

	final void updateSelectAllCheckBox() {
		if (selectAllCheckBox != null) {
			// The listener is detached so that setChecked below does not fire the select-all
			// handler and rewrite every item's selection.
			selectAllCheckBox.setOnCheckedChangeListener(null);
			boolean checked;
			if (entries != null && entries.size() > 0) {
				checked = true;
				for (RestorableItem item : entries) {
					if (!item.isSelected()) {
						// unselected app records in state 2 do not clear the check unless deleting is shown
						if(item instanceof AppRecord ){
							// Outside delete mode, an unselected AppRecord with backupType 2 is
							// skipped, so the box still shows checked when all other items are
							// selected.
							if(((AppRecord)item).backupType == 2 && !showDelete){
								item.setSelected(false);
							}else{
								checked = false;
								break;
							}

						}else{
							checked = false;
							break;
						}

					}
				}
			} else {
				// A null or empty list leaves the box unchecked.
				checked = false;
			}
			selectAllCheckBox.setChecked(checked);
			selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
		}
	}

	/**
	 * Returns an empty string when nothing is selected; entries must be non-null here.
	 */
	final String getSelectedTimes() {
		String times = "";
		for (RestorableItem item : entries) {
			if(item != null) {
				if (item.isSelected()) {
					// The id of each selected item's record, followed by '#': "3#7#".
					times += item.mRecordRowId+"#";
				}
			}
		}
		return times;
	}

	static void startMerge(SingleMergeActivity activity) {
		Intent intent = new Intent(activity, MergeProcessActivity.class);
		// The receiving activity must read this exact key, spelling included.
		intent.putExtra("mergeRcords", activity.getSelectedTimes());
		activity.startActivity(intent);
	}

	static void showDeleteConfirmDialog(SingleMergeActivity activity) {
		// Built once and reused; its button listeners keep a reference to this activity.
		if (activity.confirmDialog == null) {
			activity.confirmDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.stat_notify_error)
					.setTitle(R.string.attention).setMessage(R.string.msg_delete_records)
					.setPositiveButton(R.string.sure, new MergeDeleteConfirmListener(activity))
					.setNegativeButton(R.string.cancel, new MergeDeleteCancelListener(activity)).create();
		}
		showDialog(activity.confirmDialog);
	}

	/**
	 * For each selected item whose record is found, removes the entry from the record, deletes its
	 * data through a store, and removes the item from entries. Items with no matching record stay
	 * in the list and stay selected. The summary manager is then told which items went, and the
	 * screen closes once the list is empty.
	 */
	static void deleteSelectedRecords(SingleMergeActivity activity) {
		if (activity.entries != null && activity.entries.size() > 0) {
			BackupRecordManager recordManager = BackupRecordManager.getInstance();
			// Removing through the iterator avoids a ConcurrentModificationException while looping
			// over entries.
			Iterator<RestorableItem> iterator = activity.entries.iterator();
			List<BackupItem> deletedItems = new ArrayList<BackupItem>();
			String backupPath = FileUtils.getBackupPath(activity);
			RecentBackupStore defaultStore = new RecentBackupStore(activity,
					BackupRecordManager.getNewBackupDir(backupPath).getAbsolutePath());
			while (iterator.hasNext()) {
				RestorableItem item = iterator.next();
				if (item.isSelected()) {
					RestorableRecord record = recordManager.findRecordById(item.mRecordRowId);
					if (record != null) {
						record.removeEntry(item);
						// Records in the default new-backup directory share one store made per
						// call; others use a store cached in entryCache.
						if (defaultStore.basePath.equals(record.getPath())) {
							item.delete(defaultStore, record.getPath());
						} else {
							if (activity.entryCache == null) {
								activity.entryCache = new HashMap<String, RecentBackupStore>();
							}
							String recordPath = record.getPath();
							// the store is keyed by the record path without its last 20 characters
							String parentPath = recordPath.substring(0, recordPath.length() - 20);
							RecentBackupStore store;
							if (activity.entryCache.containsKey(parentPath)) {
								store = activity.entryCache.get(parentPath);
							} else {
								store = new RecentBackupStore(activity,
										BackupRecordManager.getNewBackupDir(parentPath).getAbsolutePath());
								activity.entryCache.put(parentPath, store);
							}
							item.delete(store, recordPath);
						}
						// A record left with no entries is dropped from the manager. Its files are
						// deleted from disk only when its path does not contain "NewBackup".
						if (record.isEmpty()) {
							recordManager.removeRecord(record);
							if (!record.getPath().contains("NewBackup")) {
								FileUtils.deleteFile(record.getPath());
							}
						}
						deletedItems.add(item);
						iterator.remove();
					}
				}
			}
			SummaryEntryManager.getInstance().removeRecords(deletedItems);
			if (activity.entries == null || activity.entries.size() <= 0) {
				activity.finish();
			}
		}
	}

	static void startDeleteSelected(SingleMergeActivity activity) {
		// The dialog is created once and cannot be dismissed by back or an outside touch. Its
		// message is set again on every call.
		if (activity.progressDialog == null) {
			ProgressDialog dialog;
			if (activity == null) {
				dialog = null;
			} else {
				dialog = new ProgressDialog(activity);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setIndeterminate(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
			activity.progressDialog = dialog;
		}
		activity.progressDialog.setMessage(activity.getString(R.string.msg_wait));
		activity.progressDialog.setCancelable(false);
		showDialog(activity.progressDialog);
		AsyncWorker.post(new MergeDeleteRunnable(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Read before loadEntries, which passes this mode to the adapter.
			showDelete = intent.getBooleanExtra("show_delete", false);
		}


		// Runs before the views exist, so the adapter is ready when the list is bound below. After
		// finish() on a missing summary, the rest of onCreate still runs.
		loadEntries();
		setContentView(R.layout.recent_single_merege_view_activity);

		View view = findViewById(R.id.return_btn);
		if (view != null) {
			view.setOnClickListener(new MergeCloseClickListener(this));
		}

		TextView titleTv = (TextView) findViewById(R.id.title);
		if (entries != null && entries.size() > 0) {
			if (showDelete) {
				// The title uses the description of the first visible entry.
				titleTv.setText(getString(R.string.managetitle, entries.get(0).getDescription()));
			} else {
				titleTv.setText(getString(R.string.meregetitile, entries.get(0).getDescription()));
			}
		}

		ImageView dividerIv = (ImageView) findViewById(R.id.divider);
		if (!showDelete) {
			dividerIv.setVisibility(View.GONE);
		}


		listView = (ListView) findViewById(R.id.listview);
		if (listView != null) {
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
			listView.setOnItemClickListener(new MergeItemClickListener(this));

		}

		selectAllCheckBox = (CheckBox) findViewById(R.id.allseleteCheckbox);
		if (selectAllCheckBox != null) {
			selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
		}

		operationButton = (Button) findViewById(R.id.operation_btn);
		if(operationButton != null){
			operationButton.setOnClickListener(new MergeConfirmClickListener(this));
		}

		deleteButton = (Button) findViewById(R.id.delete_btn);
		// Outside delete mode the button is hidden and gets no click listener.
		if (!showDelete) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setOnClickListener(deleteClickListener);
		}

		// The select-all box is not refreshed here; onResume, which follows onCreate, does it.
		updateOperationButton();
		updateDeleteButton();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only this activity's own copy of the list, never the summary's records.
		if (entries != null) {
			entries.clear();
		}

		if (entryCache != null) {
			entryCache.clear();
			entryCache = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading resets all selections, so the buttons and the select-all box are then
		// recomputed from a cleared state.
		loadEntries();
		updateDeleteButton();
		updateOperationButton();
		updateSelectAllCheckBox();
	}
}
