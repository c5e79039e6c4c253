/*
 * Restores a cloud backup chosen by the user, from login through item selection to handing off a
 * task list. onCreate picks the current cloud service and either starts a login (finished in
 * onResume through authenticate) or finds the cached backup database and asks the service to
 * create its folder. The listener, callback and runnable classes built with this activity carry
 * the work between threads, and the handler's message codes bring results back to the UI. The
 * user's selections update the button state and a running size total. requestRestore checks
 * purchase and Wi-Fi before startRestore; createTaskDatabase writes one task per selected item,
 * and startRestoreProcess passes that task file to the next activity.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;
import com.evrotia.go.backup.pro.data.AppFilter;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.recent.data.RingtoneItem;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.recent.data.DictionaryReader;
import com.evrotia.go.backup.recent.data.WallpaperRestoreEntry;
import com.evrotia.go.backup.recent.data.WifiBackupItem;
import com.evrotia.go.backup.pro.image.ImageRestoreEntry;
import com.evrotia.go.backup.pro.image.MediaItemInfo;
import com.evrotia.go.backup.pro.image.ImageGroup;
import com.evrotia.go.backup.pro.image.ItemViewHelper;
import com.evrotia.go.backup.pro.model.AppItem;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.ImageRecordItem;
import com.evrotia.go.backup.pro.model.LauncherRecordItem;
import com.evrotia.go.backup.pro.model.RecordItem;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskItem;
import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;
import com.evrotia.go.backup.pro.ui.RestorableRecordAdapter;

import java.io.File;
import java.util.List;

public class RestoreOnlineBackupActivity extends BaseActivity implements SelectionChangeListener {

	/**
	 * Filter built once login is known to be valid; getCheckedState turns it into three flags.
	 */
	AppFilter checkedState;
	SortType sortType;
	/**
	 * Guards the automatic sort in showRecordList so it runs at most once per activity.
	 */
	boolean sorted;
	private Button operationButton;
	private ImageButton appSelectorButton;
	private ImageButton proButton;
	ImageButton sortButton;
	ExpandableListView listView;
	RecordExpandableAdapter adapter;
	/**
	 * Backup database used for image groups and child clicks; onDestroy closes it and clears it.
	 */
	BackupDatabase recordModel = null;
	/**
	 * Placeholder image decoded in onCreate and recycled in onDestroy.
	 */
	private Bitmap defaultBitmap = null;

	CloudStorage cloudAccount;
	/**
	 * Cached backup database found in onCreate; startRestore does nothing while it is null.
	 */
	File backupFile;
	/**
	 * Set by createTaskDatabase only when the copied task file really exists, then sent as an
	 * intent extra.
	 */
	File taskDbFile;
	/**
	 * Builds the database file name under the cloud root; the same path is the folder created in
	 * onCreate and the source of downloadRecord.
	 */
	String getCachePath(){
		return new File(cloudAccount.getRootPath(),BackupDatabase.getDbName()).getAbsolutePath();
	}

	Cancelable syncTask;// used for copying backup file from cloud.

	Dialog wifiAlertDialog = null;

	ProgressDialog progressDialog = null;


	private Dialog dialog = null;
	boolean waitingLogin = false;
	AppFilter pendingState;
	RestorableRecord restorableRecord;
	/**
	 * Running total of getSpaceUsage over the selected items, kept in onSelectionChanged and shown
	 * on the operation button.
	 */
	long selectedSpace = 0;

	/**
	 * Maps a backup group to the restore entry class for its type, then marks how far it can be
	 * restored. It returns null for a null type or for any type the switch does not handle.
	 */
	RestorableItem createRestoreEntry(BackupGroup item, File file) {
		RecordType type = item.type;
		if (type == null) {
			return null;
		}
		// Each entry reads its own file in the record's folder; images take the folder itself.
		String path = item.filePaths != null && item.filePaths.length > 0
				? new File(file.getParent(), item.filePaths[0]).getAbsolutePath() : file.getParent();
		RestorableItem entry;
		switch (type) {
			case TYPE_SYSTEM_APP:
			case TYPE_USER_APP:
				AppItem app = (AppItem) item;
				// App entries read from the record folder, with their APK and data files named
				// separately, so the computed path is not used here.
				entry = new AppRestoreEntry(app.appInfo, file.getParent(), app.apkFileName, app.dataFileName);
				break;
			case TYPE_SYSTEM_LAUNCHER_DATA:
				entry = new NewLauncherDataRestoreEntry(this, path, ((LauncherRecordItem) item).extraInfo);
				break;
			case TYPE_SYSTEM_WIFI:
				// WiFi data comes from the loaded record, so restorableRecord must already be set
				// when this runs.
				entry = new WifiBackupItem(this, path, restorableRecord.getRecordInfo().wifiData);
				break;
			case TYPE_SYSTEM_WALLPAPER:
				entry = new WallpaperRestoreEntry(this, path);
				break;
			case TYPE_SYSTEM_RINGTONE:
				entry = new RingtoneItem(this, path);
				break;
			case TYPE_USER_CALL_HISTORY:
				entry = new CallLogBackupItem(this, path);
				break;
			case TYPE_USER_DICTIONARY:
				entry = new DictionaryReader(this, path);
				break;
			case TYPE_USER_GOLAUNCHER_SETTING:
				entry = new LauncherSettingsRestoreEntry(this, path);
				break;
			case TYPE_USER_CONTACTS:
				entry = new ContactsBackupItem(this, path);
				break;
			case TYPE_USER_MMS:
				entry = new MmsRestoreEntry(this, path);
				break;
			case TYPE_USER_SMS:
				entry = new SmsRestoreEntry(this, path);
				break;
			case TYPE_USER_BOOKMARK:
				entry = new BookmarkRestoreEntry(this, path);
				break;
			case TYPE_USER_CALENDAR:
				entry = new CalendarRestoreEntry(this, path);
				break;
			case TYPE_USER_IMAGE:
				// image entries are returned without a restorable state
				return new ImageGroup(this, recordModel, path);
			default:
				entry = null;
				break;
		}
		if (entry == null) {
			return null;
		}

		// The checks run in order, so an entry that needs root gets its state from the root check
		// alone, even if it is an app or launcher entry.
		DataState state;
		if (entry.isNeedRootAuthority()) {
			state = RootChecker.isRooted() ? DataState.DATA_RESTORABLE : DataState.UNRESTORABLE;
		} else if (entry.getType() == RecordType.TYPE_USER_GOLAUNCHER_SETTING
				&& !PackageUtils.isPackageInstalled(this, "com.sytadex.go.launcherex")) {
			state = DataState.UNRESTORABLE;
		} else if (entry.getType() == RecordType.TYPE_USER_APP || entry.getType() == RecordType.TYPE_SYSTEM_APP) {
			// App entries always get APP_DATA_RESTORABLE unless they need root.
			state = DataState.APP_DATA_RESTORABLE;
		} else if (entry.getType() == RecordType.TYPE_SYSTEM_LAUNCHER_DATA) {
			state = DataState.UNRESTORABLE;
			NewLauncherDataExtraInfo info = ((NewLauncherDataRestoreEntry) entry).getExtraInfo();
			if (info != null) {
				List<ResolveInfo> launchers = PackageUtils.getHomeActivities(this);
				String packageName = info.id;
				// A missing version counts as 0, which keeps the state UNRESTORABLE; the version
				// string must parse as an integer.
				int versionCode = info.version != null ? Integer.valueOf(info.version) : 0;
				// launcher data is only restorable into an installed, matching launcher
				if (packageName != null && versionCode != 0
						&& PackageUtils.containsPackage(launchers, packageName)
						&& PackageUtils.hasPackageVersion(this, packageName, versionCode)) {
					state = DataState.DATA_RESTORABLE;
				}
			}
		} else {
			state = DataState.DATA_RESTORABLE;
		}
		entry.setDataState(state);
		return entry;
	}

	/**
	 * Removes any "(...)" suffix from the current label before adding the new size, so repeated
	 * calls never stack suffixes. For example, "Start restore(3 MB)" becomes "Start restore" plus
	 * the new size. The zero check reads selectedSpace, not the argument, and a zero total shows
	 * the bare label.
	 */
	void updateTitleSize(long totalSize) {
		String titleStr = operationButton.getText().toString();
        if (titleStr.contains("(")) {
            titleStr = titleStr.substring(0, titleStr.indexOf("("));
        }
        
		if (selectedSpace != 0) {
			operationButton.setText(titleStr + "(" + FileUtils.formatSize(totalSize)+ ")");
		}else{
			operationButton.setText(titleStr);
		}
	}
	
	/**
	 * Receives the codes sent in this class: 4099 with the progress dialog, 4100 with an error
	 * text and 4101 when no online records exist.
	 */
	Handler handler = new RestoreMessageHandler(this); 

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reuses a single progress dialog. Because the dialog is shared, a non-cancelable call has to
	 * clear the cancel listener left by an earlier cancelable one.
	 */
	void showProgress(String msg, boolean isCancelable) {
		if (progressDialog == null) {
			progressDialog = BaseActivity.createProgressDialog(this, isCancelable);
		}

		progressDialog.setCancelable(isCancelable);
		progressDialog.setMessage(msg);
		if (isCancelable) {
			progressDialog.setOnCancelListener(new OnlineRestoreCancelListener(this));
		}else{
			progressDialog.setOnCancelListener(null);
		}
		
		showDialog(progressDialog);
	}

	private void setAppSelectorVisible(boolean visible) {
		if (appSelectorButton != null)
			appSelectorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called from onCreate and again from showRecordList; each call re-inflates the layout and
	 * leaves the operation button disabled and grey until something is selected.
	 */
	final void initViews() {
		// 初始化视图
		setContentView(R.layout.layout_record_detail);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initTitleBar();

		listView = (ExpandableListView) findViewById(R.id.listview);
		listView.setOnChildClickListener(new ChildItemClickListener(this));
		listView.setOnScrollListener(new RestoreActivityTaskListener(this));

		operationButton = (Button) findViewById(R.id.operation_btn);
		// 灰的
		operationButton.setEnabled(false);
		operationButton.setTextColor(0xFF909090);
		operationButton.setText(getString(R.string.btn_start_restore));
		operationButton.setOnClickListener(new RefreshClickListener(this));
	}

	void loadRecord(RestorableRecord record) {
		// The adapter is assigned before the thread starts so the reload runnable can read it from
		// the activity.
		adapter = new RestorableRecordAdapter(this, record);
		new Thread(new ReloadListAdapterRunnable(this)).start();
	}

	void loadRecordFile(File file) {
		// Non-cancelable, because the loader thread has no cancel path here.
		showProgress(getString(R.string.msg_wait), false);
		new Thread(new RestoreRecordLoader(this, file)).start();
	}

	/**
	 * Light text marks an enabled button and grey text a disabled one, the same grey initViews
	 * uses.
	 */
	void setRestoreEnabled(boolean enable) {
		operationButton.setEnabled(enable);
		if (enable) {
			operationButton.setTextColor(0xFFF7F7F7);
		}else{
			operationButton.setTextColor(0xFF909090);
		}
	}

	/**
	 * Runs after every setContentView because each layout brings new title views. Sort and pro
	 * buttons are always hidden, and null checks allow layouts that lack them.
	 */
	final void initTitleBar() {
		((TextView) findViewById(R.id.title))
				.setText(getText(R.string.title_restore));
		findViewById(R.id.return_btn).setOnClickListener(
				new CloseClickListener(this));

		sortButton = (ImageButton) findViewById(R.id.sort_btn);
		if (sortButton != null)
			sortButton.setVisibility(View.GONE);
		proButton = (ImageButton) findViewById(R.id.pro_button);
		if (proButton != null)
			proButton.setVisibility(View.GONE);
		appSelectorButton = (ImageButton) findViewById(R.id.app_selector);
		if (appSelectorButton != null) {
			appSelectorButton
					.setOnClickListener(new OnlineRestoreStartListener(this));
		}
	}

	void deleteBackupFile() {
		if (backupFile != null && backupFile.exists()) {
			backupFile.delete();
		}
	}

	final void hideSortButton() {
		if (sortButton != null) {
			sortButton.setVisibility(View.GONE);
		}
	}

	final void startRestore() {
		// Flags the session as a cloud restore before the cleanup thread starts. The progress
		// dialog cannot be cancelled.
		if (backupFile != null) {
			BackupSession.getInstance().setCloudRestoring(true);
			showProgress(getString(R.string.msg_wait), false);
			Thread t = new Thread(new RestoreCleanupRunnable(this));
			t.start();
		}
	}

	/**
	 * Three cases: not purchased starts the purchase flow with request code 1; on Wi-Fi the
	 * restore starts at once; otherwise a dialog offers Wi-Fi settings or a direct restore. That
	 * dialog is built once and reused.
	 */
	void requestRestore() {
		if (!PurchaseHelper.isPurchased(this)) {
			PurchaseHelper.startPurchase(this, 1);
		} else if (FileUtils.isWifiConnected(this)) {
			startRestore();
		} else {
			if (wifiAlertDialog == null) {
				wifiAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.attention).setCancelable(true)
						.setMessage(R.string.restore_advice_of_wifi)
						.setPositiveButton(R.string.open_wifi, new WirelessSettingsClickListener(this))
						.setNegativeButton(R.string.direct_restore, new OnlineRefreshListener(this)).create();
			}
			showDialog(wifiAlertDialog);
		}
	}

	void showAppSelectorDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.title_select_apps)
				.setAdapter(new OnlineRestoreAppSelectorAdapter(this, this), null)
				.setPositiveButton(R.string.ok, new OnlineApplyListener(this))
				.setOnCancelListener(new ClearOnlinePendingListener(this)).show();
	}

	void downloadRecord() {
		// Cancelable, and the returned handle is kept in syncTask so the download can be stopped.
		showProgress(getString(R.string.tip_fetching_cloud_backup_info, ""), true);
		File cacheDir = getCacheDir();
		syncTask = cloudAccount.downloadFile(getCachePath(), cacheDir, new CloudFileDownloadCallback(this, cacheDir));
	}

	void startRestoreProcess() {
		// The extra may be null if createTaskDatabase returned early.
		Intent intent = new Intent(this, RestoreOnlineBackupProcessAcitvity.class);
		intent.putExtra("extra_task_db_file", taskDbFile);
		startActivity(intent);
		// Finishing removes this screen, so going back does not return to the selection list.
		finish();
	}

	@SuppressWarnings("unchecked")
	void showRecordList() {
		// Re-inflating drops the earlier layout, so the adapter is reattached to the new list
		// view. The app selector is shown only when the user-app group has children.
		initViews();
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		if (adapter.getChildrenCount(adapter.indexOfGroup("group_user_app")) > 0) {
			hideSortButton();
			setAppSelectorVisible(true);
		} else {
			hideSortButton();
			setAppSelectorVisible(false);
		}

		RecordExpandableAdapter expandableListAdapter = (RecordExpandableAdapter) listView.getExpandableListAdapter();
		if (expandableListAdapter != null && !expandableListAdapter.isEmpty()) {
			// Clears every selection so a fresh list starts with nothing chosen and the button
			// stays disabled.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				List group = (List) adapter.getGroup(i);
				if (group != null) {
					for (BackupItem item : (List<BackupItem>) group) {
						item.setSelected(false);
					}
				}
			}

			// sortBy is fixed to app name, so the switch below only ever picks the name icon. The
			// sort runs only once, only on a non-empty adapter and only when the saved sort type
			// differs.
			SortType sortBy = SortType.SORT_ONLINE_BY_APP_NAME;
			if (!sorted && adapter != null && !adapter.isEmpty() && sortBy != sortType) {
				RecordExpandableAdapter current = adapter;
				sorted = true;
				if (sortButton != null) {
					int iconId = -1;
					switch (sortBy) {
						case SORT_ONLINE_BY_APP_NAME:
							iconId = R.drawable.sort_by_name;
							break;
						case SORT_ONLINE_BY_APP_SIZE:
							iconId = R.drawable.sort_by_size;
							break;
						default:
							break;
					}
					if (iconId > 0) {
						sortButton.setImageResource(iconId);
					}
				}
				showProgress(getString(R.string.msg_wait), false);
				current.startBackupTask(sortBy, new RestoreRecordLoadCallback(this, sortBy));
			}
			// The icon is set to name order whether or not the sort above ran.
			if (sortButton != null) {
				sortButton.setImageResource(R.drawable.sort_by_name);
			}

			// Only groups found in the adapter are expanded; indexOfGroup gives a negative index
			// for a missing group, which is skipped.
			int userDataGroup = expandableListAdapter.indexOfGroup("group_user_data");
			if (userDataGroup >= 0) {
				listView.expandGroup(userDataGroup);
			}
			int systemDataGroup = expandableListAdapter.indexOfGroup("group_system_data");
			if (systemDataGroup >= 0) {
				listView.expandGroup(systemDataGroup);
			}
			int userAppGroup = expandableListAdapter.indexOfGroup("group_user_app");
			if (userAppGroup >= 0) {
				listView.expandGroup(userAppGroup);
			}
			int systemAppGroup = expandableListAdapter.indexOfGroup("group_system_app");
			if (systemAppGroup >= 0) {
				listView.expandGroup(systemAppGroup);
			}
			int userImageGroup = expandableListAdapter.indexOfGroup("group_user_image");
			if (userImageGroup >= 0) {
				listView.expandGroup(userImageGroup);
			}
			expandableListAdapter.setActionListener(new OnlineGroupListener(this, expandableListAdapter));
		}
		// Sent last, after the list is built, and carries the progress dialog for the handler.
		Message.obtain(handler, 4099, progressDialog).sendToTarget();
	}

	void showNoBackupView() {
		setContentView(R.layout.layout_no_online_backup);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initTitleBar();
	}

	/**
	 * Does nothing, leaving taskDbFile as it was, when nothing is selected or the record database
	 * cannot be opened. Apps are looked up by package name, images get a new record, and other
	 * items are found by type. Items with no matching record are skipped.
	 */
	void createTaskDatabase() {
		List<BackupItem> selectedItems = restorableRecord.getSelectedItems();
		if (FileUtils.isEmpty(selectedItems)) {
			return;
		}
		BackupDatabase database = restorableRecord.openDatabase(this);
		if (database == null) {
			return;
		}
		TaskDatabase taskDatabase = new TaskDatabase(this, TaskDatabase.databaseName(), TaskDatabase.databaseVersion());
		taskDatabase.open();
		for (BackupItem item : selectedItems) {
			RecordItem recordItem;
			if (item instanceof AppRestoreEntry) {
				recordItem = (RecordItem) database.findAppGroup(((AppRestoreEntry) item).getAppInfo().packageName);
			} else if (item instanceof ImageRestoreEntry) {
				recordItem = database.createImageRecord(item);
			} else {
				recordItem = database.findRecord(item.getType());
			}
			if (recordItem == null) {
				continue;
			}

			TaskItem task = new TaskItem();
			task.mode = TaskType.ONLINE_RESTORE;
			task.state = TaskState.NOT_START;
			task.recordId = recordItem.id;
			task.itemType = recordItem.type;
			// The params depend on the record kind: app name, package and version for apps; path,
			// display name and folder for images; the id for launcher data; name and WiFi data for
			// WiFi; otherwise only the name.
			if (recordItem instanceof AppItem) {
				AppInfo appInfo = ((AppItem) recordItem).appInfo;
				task.params = new Object[]{appInfo.appName, appInfo.packageName, appInfo.versionName};
			} else if (recordItem instanceof ImageRecordItem) {
				MediaItemInfo imageInfo = ((ImageRecordItem) recordItem).imageInfo;
				task.params = new Object[]{imageInfo.path, imageInfo.displayName, imageInfo.folder};
			} else if (recordItem instanceof LauncherRecordItem) {
				LauncherRecordItem launcherItem = (LauncherRecordItem) recordItem;
				if (launcherItem.extraInfo != null) {
					task.params = new Object[]{launcherItem.extraInfo.id};
				}
			} else if (task.itemType == RecordType.TYPE_SYSTEM_WIFI) {
				task.params = new Object[]{recordItem.name, restorableRecord.getRecordInfo().wifiData};
			} else {
				task.params = new Object[]{recordItem.name};
			}

			// map the record's relative file paths to paths under the cloud root
			int length = recordItem.filePaths.length;
			// Example: root "/Backup" and "apps/a.apk" give "/Backup/apps/a.apk"; "a.apk" with no
			// parent is joined to the root directly; an empty entry maps to the root itself. With
			// no paths, task.files is left unset.
			if (length > 0) {
				task.files = new String[length];
				for (int i = 0; i < length; i++) {
					String relativePath = recordItem.filePaths[i];
					String path = cloudAccount.getRootPath();
					if (!TextUtils.isEmpty(relativePath)) {
						if (!TextUtils.isEmpty(new File(relativePath).getParent())) {
							String parent = path + File.separator
									+ relativePath.substring(0, relativePath.lastIndexOf(File.separator));
							String fileName = relativePath.substring(relativePath.lastIndexOf(File.separator) + 1);
							path = new File(parent, fileName).getAbsolutePath();
						} else {
							path = new File(path, relativePath).getAbsolutePath();
						}
					}
					task.files[i] = path;
				}
			}
			taskDatabase.insertTask(task);
		}
		taskDatabase.close();

		// The task database is built in the app's database folder, copied into the cache folder as
		// a standalone file, and the original is then deleted. The database must be closed before
		// the copy.
		File file = new File(getCacheDir(), TaskDatabase.databaseName());
		FileUtils.copyFile(getDatabasePath(TaskDatabase.databaseName()).getAbsolutePath(), file.getAbsolutePath());
		if (file.exists()) {
			taskDbFile = file;
		}
		deleteDatabase(TaskDatabase.databaseName());
		RestorableRecord.closeDatabase(database);
	}

	/**
	 * Flag order is new apps, updates, removed apps; the result is null until the filter is
	 * created after a valid login.
	 */
	boolean[] getCheckedState() {
		return checkedState == null ? null : new boolean[]{checkedState.allowsNewApps(),
				checkedState.allowsUpdates(), checkedState.allowsRemoved()};
	}

	public final void onChildClicked(BackupItem item, ExpandableListView parent, View v, int groupPosition,int childPosition) {
		if(item==null)return;
		// Clears the item's listener and then sets this activity, so its selection changes reach
		// onSelectionChanged before the helper handles the click.
		item.setOnSelectedChangeListener(null);
		item.setOnSelectedChangeListener(this);
		ItemViewHelper.handleChildClick(this,item, parent, v, groupPosition, childPosition,adapter, listView, recordModel,defaultBitmap, false);
	}

	@Override
	public final void onSelectionChanged(BackupItem item, boolean isSelected) {
	      if(!isSelected){
	    	  if(!adapter.hasAnySelected()){
					setRestoreEnabled(false);
	    	  }
	      }else{
	    	  setRestoreEnabled(true);
	      }
	    	  
		if(item != null && operationButton != null){
			if(isSelected ){
				selectedSpace += item.getSpaceUsage();
			}else{
				selectedSpace -= item.getSpaceUsage();
			}
			
			updateTitleSize(selectedSpace);
		}
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both paths may finish the activity: when there is no current cloud service, and when no
		// browser can open the login page.
		super.onCreate(savedInstanceState);
		
		//初始化视图
		initViews();
		
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
		
		cloudAccount = SyncManager.getInstance().getCurrentService();
		if (cloudAccount == null) {
			finish();
			showToast(getString(R.string.account_error));
		} else {
			if (!cloudAccount.isAuthenticated()) {
				try {
					cloudAccount.init(this);
				} catch (ActivityNotFoundException e) {
					Message.obtain(handler, 4100, getString(R.string.no_browser_to_login)).sendToTarget();
					finish();
				}

				// Set even after a failed login start, so onResume authenticates whenever it runs
				// with a cloud account.
				waitingLogin = true;
			} else {
				checkedState = new AppFilter();
				backupFile = BackupRecordManager.findCacheDbFile(this, cloudAccount);
				// A null cache file means there is no online backup, so the no-backup message is
				// posted instead of fetching.
				if (backupFile == null) {
					// no online records
					Message.obtain(handler, 4101).sendToTarget();
				} else {
					String detail = "";
					showProgress(getString(R.string.tip_fetching_cloud_backup_info, detail), true);
					cloudAccount.createFolder(this.getCachePath(), new CloudInfoFetchCallback(this));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		FileUtils.deleteFile(new File(this.getCacheDir(), BackupDatabase
				.getDbName()).getAbsolutePath());
		if (recordModel != null) {
			RestorableRecord.closeDatabase(recordModel);
			recordModel = null;
		}

		if (restorableRecord != null) {
			restorableRecord.release();
		}

		if (adapter != null) {
			adapter.onUpdate();
		}

		if (cloudAccount != null) {
			cloudAccount.reset();
		}

		if (defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The sort type is stored as its enum ordinal, with -1 meaning none was saved, so the enum
		// order must match between save and restore.
		int sortInt = savedInstanceState.getInt("key_sort_type", -1);
		if (sortInt != -1) {
			sortType = SortType.values()[sortInt];
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cloudAccount != null && waitingLogin) {
			showProgress(getString(R.string.tip_loging_in), false);
			cloudAccount.authenticate(this, new OnlineRestoreCallback(this));
		}
		if (operationButton != null) {
			boolean isPD = PurchaseHelper.isPurchased(this);
			if (isPD) {
				operationButton.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable dianmond = this.getResources().getDrawable(
						R.drawable.diamond);
				operationButton.setCompoundDrawables(dianmond, null, null, null);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (sortType != null) {
			outState.putInt("key_sort_type", sortType.ordinal());
		}
	}
}
