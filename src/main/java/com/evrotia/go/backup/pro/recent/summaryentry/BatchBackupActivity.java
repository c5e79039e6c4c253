/*
 * Lists the first saved record of each summary entry for batch backup, lets the user pick items,
 * and starts the backup or opens the purchase screen. onCreate gathers records from four summary
 * groups into appItems, shows a loading dialog and starts an asynchronous load whose result
 * reaches onFinish. onFinish sorts the NewBackup by app name and posts it to the handler, and
 * initAdapter builds the list adapter from that backup and appItems. Each selection change passes
 * through onSelectionChanged, which keeps the running selectedSpace total, the start button label,
 * its enabled state and the system app warning in step. startBackup reads isRoot and backupType,
 * which onCreate set, when it launches BackupProcessActivity.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.AppTypeSelection;
import com.evrotia.go.backup.pro.BackupProcessActivity;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.ui.BackupState;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.BackupCallback;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchBackupActivity extends BaseActivity implements SelectionChangeListener, BackupCallback {
	/**
	 * Holds the first record of each summary entry whose records list is non-empty, added in group
	 * order: user data, system data, user apps, system apps; initAdapter passes it to the adapter.
	 */
	List<RestorableItem> appItems;
	ExpandableListView listView;
	com.google.analytics.tracking.android.Tracker googleTracker;
	SelectableRecordAdapter adapter;
	/**
	 * Set once in onCreate; getBackupTypeIndex, the per-app size in onSelectionChanged and the
	 * intent built by startBackup all read it.
	 */
	AppBackupType backupType;
	boolean backupAppData;
	AppTypeSelection userAppSelection;
	AppTypeSelection alertDialoglastSelectedIndex;
	private NewBackup appData = null;
	private PreferenceHelper settingsStore;
	ProgressDialog progressDialog = null;
	private Dialog waitDialog = null;
	boolean isRoot = false;
	/**
	 * Running size of the selected items: onSelectionChanged adds or subtracts each item's size,
	 * updateSelectedSpace replaces it with the adapter's total, and updateOperationText shows it
	 * once it is non-zero.
	 */
	long selectedSpace = 0l;
	private Dialog dialog = null;
	private TextView systemAppPrompt;
	private TextView titleView;
	ImageButton sortButton;
	ImageButton contentChooserButton;
	private FrameLayout operationButton;
	private TextView operationText;
	BackupRecordManager backupManager;
	BaseAdapter typeAdapter;
	private ImageView proButton;
	// Source of the current purchase request, passed on to the purchase screen
	int purchaseRequestSource = 0;
	// Whether the purchase screen has already been opened
	private boolean payPromptShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IconCache.getInstance().clear();
		textAnimation = AnimationUtils.loadAnimation(this, R.anim.text_animation);
		// The loading dialog opens before the asynchronous load starts, so it is up while the
		// records load.
		showLoadingDialog();
		settingsStore = PreferenceHelper.getInstance();
		this.isRoot = !RootChecker.isRooted() ? false : true;
		// A device without root never backs up app data, whatever the stored preference says; with
		// root the preference defaults to true.
		this.backupAppData = this.isRoot ? settingsStore.getBoolean(this, "should_backup_restore_app_data", true)
				: false;
		// Example: rooted with the preference left at its default gives APP_DATA; unrooted gives
		// APP. DATA_ONLY is never chosen here.
		this.backupType = this.backupAppData ? AppBackupType.APP_DATA : AppBackupType.APP;

		Map<String, List<SummaryEntry>> summaryMap = SummaryEntryManager.getInstance().getSummaryMap();
		appItems = new ArrayList<RestorableItem>();
		// All four groups are handled alike: a missing group key or an empty group adds nothing,
		// and entries with null or empty records are skipped.
		if (summaryMap != null && summaryMap.size() > 0) {
			List<SummaryEntry> groupEntries = summaryMap.get("group_user_data");
			if (groupEntries != null && groupEntries.size() > 0) {
				for (SummaryEntry entry : groupEntries) {
					if (entry.records != null && entry.records.size() > 0) {
						appItems.add(entry.records.get(0));

					}
				}
			}
			groupEntries = summaryMap.get("group_system_data");
			if (groupEntries != null && groupEntries.size() > 0) {
				for (SummaryEntry entry : groupEntries) {
					if (entry.records != null && entry.records.size() > 0) {
						appItems.add(entry.records.get(0));

					}
				}
			}
			groupEntries = summaryMap.get("group_user_app");
			if (groupEntries != null && groupEntries.size() > 0) {
				for (SummaryEntry entry : groupEntries) {
					if (entry.records != null && entry.records.size() > 0) {
						appItems.add(entry.records.get(0));

					}
				}
			}
			groupEntries = summaryMap.get("group_system_app");
			if (groupEntries != null && groupEntries.size() > 0) {
				for (SummaryEntry entry : groupEntries) {
					if (entry.records != null && entry.records.size() > 0) {
						appItems.add(entry.records.get(0));

					}
				}
			}
		}

		backupManager = BackupRecordManager.getInstance();
		// This activity is the callback, so the loaded record arrives through onFinish.
		backupManager.asyncLoadAlt(this, new com.evrotia.go.backup.pro.model.BackupType(60), this);
		settingsStore.putBoolean(this, "backup_details_new_feature", true);

		setContentView(R.layout.recent_batch_backup_activity);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		systemAppPrompt = (TextView) findViewById(R.id.system_app_tab_prompt);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getText(R.string.batchBackup));

		View returnButton = findViewById(R.id.return_btn);
		if (returnButton != null) {
			returnButton.setOnClickListener(new BatchBackupCloseClickListener(this));
		}
		contentChooserButton = (ImageButton) findViewById(R.id.app_content_chooser);
		if (contentChooserButton != null) {
			contentChooserButton.setOnClickListener(new BatchBackupTypeClickListener(this));
		}

		sortButton = (ImageButton) findViewById(R.id.sort_btn);
		sortButton.setImageResource(R.drawable.app_selector);
		sortButton.setOnClickListener(new BatchStartClickListener(this));

		listView = (ExpandableListView) findViewById(R.id.listview);
		listView.setOnChildClickListener(new BackupChildClickListener(this));
		listView.setOnScrollListener(new BatchBackupScrollListener(this));

		operationButton = (FrameLayout) findViewById(R.id.operation_btn);
		operationText = (TextView) findViewById(R.id.operation_text);
		operationText.setText(this.getString(R.string.newbatchbackup));
		// The label starts in the same grey that setOperationEnabled(false) uses.
		operationText.setTextColor(0xFF909090);
		operationButton.setOnClickListener(new StartBackupClickListener(this));

		proButton = (ImageView) findViewById(R.id.pro_button);
		if (proButton != null) {
			// The pro button is always hidden on this screen.
			proButton.setVisibility(TextView.GONE);
		}

		// Built once and reused each time showBackupTypeDialog opens.
		typeAdapter = new BackupChooserAdapter(this, this, this.getResources()
				.getStringArray(R.array.app_backup_type));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting here lets openPayUpdate open the purchase screen again after the user returns
		// to this screen.
		payPromptShown = false;
		com.google.analytics.tracking.android.EasyTracker.getInstance().activityStart(this);
		this.googleTracker = com.google.analytics.tracking.android.EasyTracker.getTracker();
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance().activityStop(this);

	}

	/**
	 * Enables or greys out the start backup button.
	 * 
	 * @param enable
	 */
	void setOperationEnabled(boolean enable) {
		if (operationButton != null) {
			operationButton.setEnabled(enable);
		}
		if (operationText != null) {
			if (enable) {
				// White when enabled, the same grey as the starting label otherwise.
				operationText.setTextColor(0xFFFFFFFF);
			} else {
				operationText.setTextColor(0xFF909090);
			}
		}

	}

	final void updateOperationText() {
		// Any text from the first "(" on is dropped before the new size is appended, so repeated
		// calls never stack suffixes. Example: "Backup(12 MB)" becomes "Backup", then "Backup(15
		// MB)"; when the total is 0 only "Backup" remains.
		String text = operationText.getText().toString();
		if (text.contains("(")) {
			text = text.substring(0, text.indexOf("("));
		}
		if (selectedSpace != 0l) {
			text += "(" + FileUtils.formatSize(selectedSpace) + ")";
		}
		operationText.setText(text);
	}

	final void closeActivity() {
		// Cancels any load still running before finishing; onFinish also ignores results that
		// arrive while the activity is finishing.
		backupManager.cancelCurrentTask();
		finish();
	}

	void showBackupTypeDialog() {
		// getBackupTypeIndex preselects the current type, and its -1 leaves no item checked. The
		// button labelled cancel is the positive button.
		new AlertDialog.Builder(this).setTitle(R.string.title_select_app_backup_type)
				.setSingleChoiceItems(typeAdapter, getBackupTypeIndex(), new BatchBackupTypeChoiceListener(this))
				.setPositiveButton(R.string.cancel, new BatchDismissDialogListener(this)).show();
	}

	void initAdapter(NewBackup backup) {
		// clickListener and childClickListener are field initializers, so they already exist when
		// this runs.
		adapter = new RecentSummaryAdapter(this, backup, appItems, clickListener, childClickListener, backupAppData,
				backupType);
		SelectableRecordAdapter newAdapter = adapter;
		newAdapter.setSelectListener(this);
		// The sort button is shown only when the user app group has more than one child; with one
		// app it stays hidden.
		boolean hasUserApps = newAdapter.getChildrenCount(newAdapter.indexOfGroup("group_user_app")) > 1;
		sortButton.setVisibility(hasUserApps ? View.VISIBLE : View.GONE);
		contentChooserButton.setVisibility(View.GONE);
		// The chooser was hidden on the line before, so this condition gives GONE whatever the
		// purchase state is.
		findViewById(R.id.pay_flag_app_data_only).setVisibility(
				PurchaseHelper.isPurchased(this) || contentChooserButton.getVisibility() != View.VISIBLE ? View.GONE
						: View.VISIBLE);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		// The adapter is read back from the list view. The user data group is expanded only if
		// indexOfGroup finds it (index 0 or more).
		SelectableRecordAdapter listAdapter = (SelectableRecordAdapter) listView.getExpandableListAdapter();
		if (listAdapter != null && !listAdapter.isEmpty()) {
			int userDataGroup = listAdapter.indexOfGroup("group_user_data");
			if (userDataGroup >= 0) {
				listView.expandGroup(userDataGroup);
			}
			listAdapter.setClickListener(new VisibleItemBinder(this, listAdapter));
		}
		// Posts message 4104 to the handler once the list is set up.
		Message.obtain(handler, 4104).sendToTarget();
	}

	void applySelection(BackupState entry, boolean selected) {
		// Does nothing until initAdapter has created the adapter; otherwise applies the same state
		// to both the user and the system app groups.
		if (adapter != null) {
			((RecentSummaryAdapter) adapter).selectUserAppsByStatus(entry, selected);
			((RecentSummaryAdapter) adapter).selectSystemAppsByStatus(entry, selected);
		}
	}

	void showToast(String message) {
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	void showAppSelectionDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.title_select_apps)
				.setAdapter(new BackupAppStateAdapter(this, this), new BatchNoOpListener(this))
				.setPositiveButton(R.string.ok, new BatchConfirmListener(this))
				.setOnCancelListener(new AppSelectionCancelListener(this)).show();
	}

	void startBackup() {
		backupManager.resetInitialized();
		// Without a purchase, backups above the size limit lead to the purchase screen
		if (!PurchaseHelper.isPurchased(this) && selectedSpace >= Long.MAX_VALUE) {
			// Source 3 marks this entry to the purchase screen; the paid-item path in
			// onSelectionChanged uses 2.
			purchaseRequestSource = 3;
			StatPrefs prefs = StatPrefs.getInstance();
			prefs.incrementCounter(getApplicationContext(), "premium_entrance_bakcup_size_limit");
			openPayUpdate();
		} else {
			// Passes the root flag and the chosen type, then finishes this screen so that going
			// back does not return to it.
			Intent intent = new Intent(this, BackupProcessActivity.class);
			intent.putExtra("is_root", isRoot);
			intent.putExtra("app_backup_type", backupType);
			startActivity(intent);
			finish();
		}
	}

	boolean hasPurchased() {
		return PurchaseHelper.isPurchased(this);
	}

	void updateSelectedSpace() {
		if (adapter != null) {
			// Replaces the total built up step by step with the adapter's own figure; it does
			// nothing before the adapter exists.
			selectedSpace = adapter.getSelectedSize();
		}
	}

	boolean[] getTypeSelectionStates() {
		// The three flags come in first, second, third order, and the result is null when no
		// selection is stored.
		return alertDialoglastSelectedIndex == null ? null : new boolean[] {
				alertDialoglastSelectedIndex.isFirstSelected(), alertDialoglastSelectedIndex.isSecondSelected(),
				alertDialoglastSelectedIndex.isThirdSelected() };
	}

	/**
	 * These listeners and the handler are created with the activity, before onCreate runs.
	 */
	View.OnClickListener clickListener = new BatchBackupClickListener(this);
	ExpandableListView.OnChildClickListener childClickListener = new ExpandChildClickListener(this);
	Handler handler = new BatchBackupHandler(this);
	private Animation textAnimation = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void showLoadingDialog() {
		if (progressDialog == null && progressDialog == null) {
			progressDialog = createProgressDialog(this, true);
			progressDialog.setMessage(this.getString(R.string.msg_loading));
			progressDialog.setOnCancelListener(new BatchCancelListener(this));
		}
		// The dialog is shown whether it was just created or reused.
		showDialog(progressDialog);
	}

	final int getBackupTypeIndex() {
		// Maps APP_DATA to 0, APP to 1 and DATA_ONLY to 2; a null or any other type gives -1.
		int index = -1;
		if (backupType != null) {
			if (backupType == AppBackupType.APP_DATA) {
				index = 0;
			} else if (backupType == AppBackupType.APP) {
				index = 1;
			} else if (backupType == AppBackupType.DATA_ONLY) {
				index = 2;
			}
		}
		return index;
	}

	final void openPayUpdate() {
		// Opens the purchase screen at most once until onStart clears the flag.
		if (!payPromptShown) {
			Intent intent = new Intent(this, PayUpdateHelpActivity.class);
			intent.putExtra("extra_purchase_request_source", purchaseRequestSource);
			startActivity(intent);
			payPromptShown = true;
		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through closeActivity, so the pending load is cancelled before finishing.
		closeActivity();
	}

	@Override
	public final void onStart2() {

	}

	@Override
	public final void onSelectionChanged(BackupItem item, boolean selectedState) {
		// Selecting a paid item without a purchase deselects it at once. This branch leaves the
		// size total and the button as they were.
		if (selectedState && item.isPaidFunctionItem() && !PurchaseHelper.isPurchased(this)) {
			item.setSelected(false);
			purchaseRequestSource = 2;
			StatPrefs prefs = StatPrefs.getInstance();
			prefs.incrementCounter(getApplicationContext(), "premium_entrance_backup_system_setting");
			if (!payPromptShown) {
				openPayUpdate();
			}
		} else {
			if (selectedState) {
				setOperationEnabled(true);
			} else {
				// Deselecting disables the button only when nothing else in the adapter is still
				// selected.
				if (!adapter.hasSelectedItems()) {
					setOperationEnabled(false);
				}
			}
			if (item.getType() == RecordType.TYPE_SYSTEM_APP && item.isSelected()) {
				// The animation plays only when the prompt changes from hidden to visible.
				if (systemAppPrompt.getVisibility() == TextView.GONE) {
					systemAppPrompt.startAnimation(textAnimation);
					systemAppPrompt.setVisibility(TextView.VISIBLE);
				}
			}

			// Show the system app warning while any system app is selected
			int position = adapter.indexOfGroup("group_system_app");
			// The whole system app group is scanned again, so deselecting the last selected system
			// app hides the warning set above.
			List<BackupItem> systemApps = (List<BackupItem>) adapter.getGroup(position);
			boolean showSystemWarning = false;
			if (systemApps != null && systemApps.size() > 0) {
				for (BackupItem systemApp : systemApps) {
					if (systemApp.isSelected()) {
						showSystemWarning = true;
						break;
					}
				}
			}
			systemAppPrompt.setVisibility(showSystemWarning ? TextView.VISIBLE : TextView.GONE);

			// Example: with 5 MB selected, selecting a 10 MB app makes 15 MB, and deselecting it
			// returns to 5 MB. For an AppEntry the size depends on the current backupType.
			long space = 0;
			if (item != null) {
				if (item instanceof AppEntry) {
					space = ((AppEntry) item).getSpaceUsage(backupType);
				} else {
					space = item.getSpaceUsage();
				}
				if (selectedState) {
					selectedSpace += space;
				} else {
					selectedSpace -= space;
				}
				updateOperationText();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listView != null) {
			// This local reads the adapter from the list view and shadows the field.
			SelectableRecordAdapter adapter = (SelectableRecordAdapter) listView.getExpandableListAdapter();
			if (adapter != null) {
				int groupPosition = adapter.indexOfGroup("group_system_data");
				// The system data row is rebound only when it is on screen: the group's packed
				// position is turned into a flat position and checked against the visible range.
				// Example: first visible 3 and flat position 5 gives child view index 2.
				long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
				int flatPosition = listView.getFlatListPosition(packedPosition);
				int first = listView.getFirstVisiblePosition();
				int lastItem = listView.getLastVisiblePosition();
				if (flatPosition >= first && flatPosition <= lastItem) {
					View view = listView.getChildAt(flatPosition - first);
					adapter.bindGroupView(view, groupPosition);
				}
				// Enables the button only if items are still selected when the screen returns.
				if (adapter.hasSelectedItems()) {
					setOperationEnabled(true);
				} else {
					setOperationEnabled(false);
				}
			} else {
				setOperationEnabled(false);
			}
		}
	}

	@Override
	public final void onFinish(BackupRecord record) {
		// Ignores results that come while finishing and records that are not a NewBackup. The
		// record is sorted by app name before it goes to the handler as message 4097.
		if (!isFinishing() && record instanceof NewBackup) {
			appData = (NewBackup) record;
			appData.sortBy(SortType.SORT_BY_APP_NAME);
			Message.obtain(handler, 4097, record).sendToTarget();
		}
	}

	// Storage state events
	@Override
	public final IntentFilter getMediaIntentFilter() {
		IntentFilter storageFilter = new IntentFilter();
		storageFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		storageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		storageFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file-scheme data URI, so without this scheme the filter would
		// match none of them.
		storageFilter.addDataScheme("file");
		return storageFilter;
	}

	@Override
	protected final void onSdCardUnmounted() {
		super.onSdCardUnmounted();
		// Removing the card always disables the button; mounting enables it again only when the
		// adapter exists and has a selection.
		setOperationEnabled(false);
	}

	@Override
	protected final void onSdCardMounted() {
		super.onSdCardMounted();
		setOperationEnabled(adapter != null && adapter.hasSelectedItems());
	}
}
