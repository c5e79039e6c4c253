/*
 * Lists the backups in the user's current cloud storage service and lets purchased users delete
 * them. onCreate builds the views and then takes one of three paths. With no service it finishes;
 * when the service is not authenticated, it starts login and sets loggingIn so onResume can
 * authenticate; otherwise it calls fetchCloudBackup. The package-visible steps start a download,
 * load the database on a new thread, build the adapter on a new thread and show the expanded list.
 * Callbacks and tasks built with this activity report to these steps and to
 * CloudBackupMessageHandler. createRestoreEntry turns a backup group into a restore entry whose
 * DataState decides whether it can be restored.
 */
package com.evrotia.go.backup.pro;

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
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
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
import com.evrotia.go.backup.recent.data.DictionaryReader;
import com.evrotia.go.backup.recent.data.WallpaperRestoreEntry;
import com.evrotia.go.backup.recent.data.WifiBackupItem;
import com.evrotia.go.backup.pro.image.ImageGroup;
import com.evrotia.go.backup.pro.image.ItemViewHelper;
import com.evrotia.go.backup.pro.model.AppItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.LauncherRecordItem;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.ui.CloudRestoreListAdapter;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.List;

public class CloudBackupManagerActivity extends BaseActivity implements SelectionChangeListener {

	/**
	 * There is one dialog, created by showProgress and then reused; showRecordList sends it as the
	 * object of handler message 4099.
	 */
	ProgressDialog progressDialog = null;
	CloudStorage cloudSyncManager;
	/**
	 * Set after login starts, even when init threw, and read by onResume.
	 */
	boolean loggingIn = false;
	/**
	 * Found by fetchCloudBackup; deleteLocalDbFile removes it from disk.
	 */
	File localBackupDb;
	/**
	 * Sent to the restore activity as the "extra_task_db_file" extra by startRestore.
	 */
	File taskDbFile;
	/**
	 * The handle returned by downloadFile, kept so the download can be cancelled later.
	 */
	Cancelable downloadTask;
	RecordExpandableAdapter listAdapter;
	ExpandableListView expandListView;
	private Bitmap defaultBitmap = null;
	/**
	 * Passed to ImageGroup and to the child-click helper; onDestroy closes its database.
	 */
	BackupDatabase currentItem = null;
	/**
	 * Supplies the wifi data for wifi entries, so it must be non-null before createRestoreEntry
	 * meets that type.
	 */
	RestorableRecord currentRecord;

	/**
	 * Created at field initialisation, so the messages sent in onCreate already have a target.
	 */
	Handler handler = new CloudBackupMessageHandler(this);

	/**
	 * 根据备份项类型创建对应的恢复项，并设置其可恢复状态
	 */
	final RestorableItem createRestoreEntry(BackupGroup item, File file) {
		// Returns null when the group has no type or an unhandled type. Images return an
		// ImageGroup at once, with no DataState. App and launcher-data groups must be an AppItem
		// or a LauncherRecordItem, or the cast fails.
		RestorableItem result = null;
		RecordType type = item.type;
		if (type != null) {
			String path = file.getAbsolutePath();
			RestorableItem entry;
			switch (type) {
			case TYPE_SYSTEM_APP:
			case TYPE_USER_APP:
				entry = new AppRestoreEntry(((AppItem) item).appInfo, path);
				break;
			case TYPE_SYSTEM_LAUNCHER_DATA:
				entry = new NewLauncherDataRestoreEntry(this, path, ((LauncherRecordItem) item).extraInfo);
				break;
			case TYPE_SYSTEM_WIFI:
				entry = new WifiBackupItem(this, path, currentRecord.getRecordInfo().wifiData);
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
				return new ImageGroup(this, currentItem, path);
			default:
				entry = null;
				break;
			}
			if (entry != null) {
				DataState state;
				// The checks run in order: an entry that needs root gets its state from
				// RootChecker alone, even if it is an app or launcher entry.
				if (entry.isNeedRootAuthority()) {
					state = RootChecker.isRooted() ? DataState.DATA_RESTORABLE : DataState.UNRESTORABLE;
				} else if (entry.getType() == RecordType.TYPE_USER_GOLAUNCHER_SETTING
						&& !PackageUtils.isPackageInstalled(this, "com.sytadex.go.launcherex")) {
					state = DataState.UNRESTORABLE;
				} else if (entry.getType() == RecordType.TYPE_USER_APP
						|| entry.getType() == RecordType.TYPE_SYSTEM_APP) {
					state = DataState.APP_DATA_RESTORABLE;
				} else if (entry.getType() == RecordType.TYPE_SYSTEM_LAUNCHER_DATA) {
					// Launcher data starts as unrestorable and becomes restorable only if every
					// check below passes.
					state = DataState.UNRESTORABLE;
					NewLauncherDataExtraInfo info = ((NewLauncherDataRestoreEntry) entry).getExtraInfo();
					if (info != null) {
						List<ResolveInfo> launchers = PackageUtils.getHomeActivities(this);
						String packageName = info.id;
						// A null version gives 0 and the entry stays unrestorable; a version
						// string that is not a number makes Integer.valueOf throw. For example,
						// version "120" for an installed home app whose version check passes gives
						// DATA_RESTORABLE.
						int versionCode = info.version != null ? Integer.valueOf(info.version) : 0;
						// 仅当备份的桌面已安装且版本满足时才可恢复
						if (packageName != null && versionCode != 0 && PackageUtils.containsPackage(launchers, packageName)
								&& PackageUtils.hasPackageVersion(this, packageName, versionCode)) {
							state = DataState.DATA_RESTORABLE;
						}
					}
				} else {
					state = DataState.DATA_RESTORABLE;
				}
				entry.setDataState(state);
				result = entry;
			}
		}
		return result;
	}

	final String getBackupPath() {
		// Joins the service root path with the backup database file name.
		return new File(cloudSyncManager.getRootPath(), BackupDatabase.getDbName()).getAbsolutePath();
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * @param message
	 * @param cancellable
	 *            弹出操作过程等待對話框
	 */
	void showProgress(String message, boolean cancellable) {
		// The same dialog is reused, so cancelability and the cancel listener are reset on each
		// call. Non-cancelable calls clear the listener left by an earlier cancelable one.
		if (progressDialog == null) {
			progressDialog = BaseActivity.createProgressDialog(this, cancellable);
		}
		progressDialog.setCancelable(cancellable);
		progressDialog.setMessage(message);

		if (cancellable) {
			progressDialog.setOnCancelListener(new CloudBackupCancelListener(this));
		} else {
			progressDialog.setOnCancelListener(null);
		}

		showDialog(progressDialog);
	}

	final void initViews() {

		// Also called by showRecordList, so the layout and every listener are rebuilt on each
		// call.
		setContentView(R.layout.layout_newcloud_manager);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		TextView viewTitle = (TextView) findViewById(R.id.title);
		viewTitle.setText(R.string.entry_title_delte_cloud_backup);

		findViewById(R.id.return_btn).setOnClickListener(new CloudBackupFinishClickListener(this));

		ImageButton contactsInvite = (ImageButton) findViewById(R.id.pro_button);
		// Purchase state hides or shows the pro button, and it decides whether the main button
		// deletes or opens the purchase flow.
		if (PurchaseHelper.isPurchased(this)) {
			contactsInvite.setVisibility(View.GONE);
		} else {
			contactsInvite.setVisibility(View.VISIBLE);
			contactsInvite.setOnClickListener(new CloudBackupActionClickListener(this));
		}

		expandListView = (ExpandableListView) findViewById(R.id.listview);
		expandListView.setOnChildClickListener(new CloudBackupChildClickListener(this));

		expandListView.setOnScrollListener(new CloudBackupScrollListener(this));

		Button backupButton = (Button) findViewById(R.id.newcloud_manager_btn);
		if (PurchaseHelper.isPurchased(this)) {
			backupButton.setOnClickListener(new CloudDeleteClickListener(this));

		} else {
			backupButton.setOnClickListener(new PurchaseClickListener(this));

		}

	}

	final void loadRecord(RestorableRecord record) {
		// The adapter is built on the calling thread; AdapterRefreshTask then runs on a new
		// thread.
		listAdapter = new CloudRestoreListAdapter(this, record);
		new Thread(new AdapterRefreshTask(this)).start();
	}

	final void loadBackupDb(File file) {
		// A non-cancelable progress dialog stays up while RecordLoadTask reads the file on a new
		// thread.
		showProgress(getString(R.string.msg_wait), false);
		new Thread(new RecordLoadTask(this, file)).start();
	}

	final void deleteLocalDbFile() {
		if (localBackupDb != null && localBackupDb.exists()) {
			localBackupDb.delete();
		}
	}

	final void startPurchase() {
		Intent intent = new Intent(this, PayUpdateHelpActivity.class);
		// The purchase screen gets a request-source code as an extra.
		intent.putExtra("extra_purchase_request_source", 18);
		startActivity(intent);
	}

	final void deleteCloudBackup() {
		showProgress(getResources().getString(R.string.msg_wait), false);
		if (cloudSyncManager != null) {
			// Deletes the whole backup root folder; CloudBackupDeleteCallback handles the result.
			String rootPath = cloudSyncManager.getRootPath();
			cloudSyncManager.delete(rootPath, new CloudBackupDeleteCallback(this));
		}
	}

	final void downloadBackupDb() {
		// Unlike loading, this download can be cancelled, and the file lands in the cache
		// directory that onDestroy cleans.
		showProgress(getString(R.string.tip_fetching_cloud_backup_info, ""), true);
		File cacheDir = getCacheDir();
		downloadTask = cloudSyncManager.downloadFile(getBackupPath(), cacheDir, new CloudBackupDownloadCallback(this, cacheDir));
	}

	final void startRestore() {
		Intent intent = new Intent(this, RestoreOnlineBackupProcessAcitvity.class);
		intent.putExtra("extra_task_db_file", taskDbFile);
		startActivity(intent);
		// This activity finishes once the restore screen is launched.
		finish();
	}

	final void showRecordList() {
		// The layout is rebuilt before the adapter is attached, because the list view is looked up
		// again.
		initViews();
		expandListView.setAdapter(listAdapter);
		listAdapter.setListView(expandListView);
		RecordExpandableAdapter adapter = (RecordExpandableAdapter) expandListView.getExpandableListAdapter();
		// Groups are expanded only if they exist, and the action listener is set only when the
		// adapter has content.
		if (adapter != null && !adapter.isEmpty()) {
			// 默认展开各个分组
			int userDataGroup = adapter.indexOfGroup("group_user_data");
			if (userDataGroup >= 0) {
				expandListView.expandGroup(userDataGroup);
			}
			int systemDataGroup = adapter.indexOfGroup("group_system_data");
			if (systemDataGroup >= 0) {
				expandListView.expandGroup(systemDataGroup);
			}
			int userAppGroup = adapter.indexOfGroup("group_user_app");
			if (userAppGroup >= 0) {
				expandListView.expandGroup(userAppGroup);
			}
			int systemAppGroup = adapter.indexOfGroup("group_system_app");
			if (systemAppGroup >= 0) {
				expandListView.expandGroup(systemAppGroup);
			}
			int userImageGroup = adapter.indexOfGroup("group_user_image");
			if (userImageGroup >= 0) {
				expandListView.expandGroup(userImageGroup);
			}
			adapter.setActionListener(new RecordAdapterListener(this, adapter));
		}
		// The progress dialog goes to the handler as message 4099 whether or not the list is
		// empty.
		Message.obtain(handler, 4099, progressDialog).sendToTarget();
	}

	final void showNoBackupView() {
		// Replaces the layout with the empty-state screen, which has no main button; onResume then
		// finds none.
		setContentView(R.layout.layout_no_online_backup);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		((TextView) findViewById(R.id.title)).setText(getText(R.string.newcloud_manager_title));
		View returnView = findViewById(R.id.return_btn);
		returnView.setVisibility(View.VISIBLE);
		returnView.setOnClickListener(new CloudBackupFinishClickListener(this));
	}

	public final void onChildSelected(BackupItem item, ExpandableListView parent, View view, int groupPosition,
			int childPosition) {
		// The selection listener is cleared and then set to this activity before the helper
		// handles the click.
		if (item != null) {
			item.setOnSelectedChangeListener(null);
			item.setOnSelectedChangeListener(this);

			ItemViewHelper.handleChildClick(this, item, parent, view, groupPosition, childPosition, listAdapter,
					expandListView, currentItem, defaultBitmap, true);
		}
	}

	// 響應RestorableList中checkbox的改變
	@Override
	public final void onSelectionChanged(BackupItem item, boolean selected) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initViews();

		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);

		// The current service comes from the SyncManager singleton and may be null.
		cloudSyncManager = SyncManager.getInstance().getCurrentService();
		/* 登錄失敗，finish掉本Activity */
		if (cloudSyncManager == null) {
			// The toast still appears, since a Toast does not depend on the finishing activity.
			finish();
			showToast(getString(R.string.account_error));

		} else if (!cloudSyncManager.isAuthenticated()) {

			try {
				// init can throw ActivityNotFoundException when no app can handle its login
				// intent; the no_browser_to_login text then goes to the handler as message 4100.
				cloudSyncManager.init(this);
			} catch (ActivityNotFoundException e) {
				Message.obtain(handler, 4100,
						getString(R.string.no_browser_to_login)).sendToTarget();
				finish();
			}
			loggingIn = true;
		} else {
			fetchCloudBackup();
		}
	}

	/**
	 * Compares the cloud backup database with the cached copy, downloading it when there is none.
	 */
	final void fetchCloudBackup() {
		// A null result sends message 4101 and nothing else. Otherwise a cancelable progress
		// dialog is shown while the service creates the backup folder.
		localBackupDb = BackupRecordManager.findCacheDbFile(this, cloudSyncManager);

		/* 當前雲端並沒有備份任何的數據時 */
		if (localBackupDb == null) {
			Message.obtain(handler, 4101).sendToTarget();
		} else {
			showProgress(getString(R.string.tip_fetching_cloud_backup_info, ""), true);
			cloudSyncManager.createFolder(getBackupPath(), new CloudBackupFetchCallback(this));
		}
	}

	@Override
	protected void onDestroy() {

		/* 在destroy時刪除cache中的臨時數據庫文件 */
		File tmpFile = new File(getCacheDir(), BackupDatabase.getDbName());
		FileUtils.deleteFile(tmpFile.getAbsolutePath());
		if (currentItem != null) {
			RestorableRecord.closeDatabase(currentItem);
			currentItem = null;
		}
		if (currentRecord != null) {
			currentRecord.release();
		}
		if (listAdapter != null) {
			listAdapter.onUpdate();
		}
		if (cloudSyncManager != null) {
			// The service is reset so the SyncManager singleton does not keep this screen's state.
			cloudSyncManager.reset();
		}
		if (defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		// The superclass is called last, after every resource held here has been released.
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 在未登錄的情况下，進行登錄操作 */
		if (cloudSyncManager != null && loggingIn) {
			showProgress(getString(R.string.tip_loging_in), false);
			cloudSyncManager.authenticate(this, new LoginCallback(this));
		}
		// The button is null while the no-backup layout is shown, because that layout has none.
		Button restoreButton = (Button) findViewById(R.id.newcloud_manager_btn);
		if (restoreButton != null) {
			if (PurchaseHelper.isPurchased(this)) {
				restoreButton.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.diamond);
				restoreButton.setCompoundDrawables(drawable, null, null, null);
			}

		}

	}

}
