/*
 * Builds a cloud backup from local data and apps. On create it checks for a current cloud service,
 * the purchase state and login, then fetches the cloud backup database into a cache file, merges
 * it with local items through BackupRecordManager, and shows the merged list. When the user starts
 * the backup, the selected items are written to a task database and handed to
 * UploadBackupProcessActivity. Login starts with init() in onCreate and finishes with
 * authenticate() in the next onResume, linked by authorizeRequested. The callback and listener
 * objects created here hold this activity and call back into its package-private methods. records
 * holds the selection that the select-all, count and start methods read; cloudDatabase is owned
 * here and closed whenever it is replaced or the screen is destroyed.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.ui.BackupListAdapter;
import com.evrotia.go.backup.pro.ui.BackupState;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;

import java.io.File;
import java.util.List;

/**
 * 新建云备份：列出本地的数据和应用（与云上的备份数据库合并，显示各项的云备份状态），
 * 用户选择后写成任务数据库，交给上传进度界面.
 */
public class NewOnlineBackupActivity extends BaseActivity {
    Handler handler = new NewOnlineBackupHandler(this);
    ProgressDialog progressDialog;
    BackupListAdapter listAdapter;
    ExpandableListView listView;
    CloudStorage syncService;
    File cloudCache;
    BackupRecord records;
    SortType sortType = SortType.SORT_ONLINE_BY_APP_NAME;
    /**
     * The running download, stored in refreshCloudBackupInfo and cancelled in onDestroy, both
     * under the activity's lock.
     */
    Cancelable syncTask;
    /**
     * Set while login, fetch or download is running, and cleared once showBackupRecords starts the
     * merge.
     */
    boolean syncing;
    boolean destroyed;
    Dialog currentDialog;
    /**
     * Set by OnlineAppSelectorClickListener to the selector adapter's own checked array, so the
     * activity sees each row's check.
     */
    boolean[] checkedAppStates;
    AppTypeSelection appTypes = new AppTypeSelection();
    AppTypeSelection pendingAppTypes;
    int selectedCount;
    /**
     * Set when init() starts login; the next onResume consumes it and calls authenticate.
     */
    boolean authorizeRequested;
    private BackupDatabase cloudDatabase;
    private CheckBox selectAllBox;
    private Button actionButton;
    /**
     * True only while setSelectAllChecked changes the box, so selectAll ignores the change event
     * that setChecked fires.
     */
    private boolean updatingSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_online_backup);
        listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setOnChildClickListener(new ChildClickListener(this));
        selectAllBox = (CheckBox) findViewById(R.id.checkbox);
        selectAllBox.setOnCheckedChangeListener(new OnlineSelectAllListener(this));
        actionButton = (Button) findViewById(R.id.operation_btn);
        actionButton.setOnClickListener(new OnlineBackupActionClickListener(this));
        findViewById(R.id.return_btn).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.app_selector).setOnClickListener(new OnlineAppSelectorClickListener(this));

        syncService = SyncManager.getInstance().getCurrentService();
        // With no current service nothing can be fetched, so the screen shows an error and closes;
        // the return skips the rest of onCreate.
        if (syncService == null) {
            showToast(getString(R.string.account_error));
            finish();
            return;
        }
        // Unpaid users get a wait dialog and a background PostRefreshRunnable, users who are not
        // logged in start login, and only a paid, logged-in user reloads at once.
        if (!PurchaseHelper.isPurchased(this)) {
            showProgressDialog(getString(R.string.msg_wait), false);
            new Thread(new PostRefreshRunnable(this)).start();
        } else if (!syncService.isAuthenticated()) {
            authorizeRequested = true;
            syncService.init(this);
        } else {
            reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (authorizeRequested) {
            // The flag is cleared before authenticating so a later resume does not start a second
            // login.
            authorizeRequested = false;
            syncing = true;
            showProgressDialog(getString(R.string.tip_loging_in), false);
            syncService.authenticate(this, new OnlineBackupCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // This takes the same lock refreshCloudBackupInfo uses to store syncTask, so a task stored
        // at the same time is still cancelled.
        synchronized (this) {
            if (syncTask != null) {
                syncTask.cancel2();
            }
        }
        if (cloudDatabase != null) {
            cloudDatabase.close();
        }
        super.onDestroy();
    }

    String getBackupDbPath() {
        // The cloud path of the backup database: the service root, a separator, then the database
        // file name.
        return syncService.getRootPath() + File.separator + BackupDatabase.getDbName();
    }

    /** 登录完成后读取云上的备份信息 */
    void updateUi() {
        reload();
    }

    /** 比较云上备份数据库的版本与缓存，需要时重新下载 */
    void reload() {
        cloudCache = BackupRecordManager.findCacheDbFile(this, syncService);
        // With no cached copy, message 4101 goes to the handler. Otherwise a cancelable progress
        // dialog is shown and the backup path is requested from the service with
        // CloudFetchCallback.
        if (cloudCache == null) {
            handler.sendEmptyMessage(4101);
        } else {
            syncing = true;
            showProgressDialog(getString(R.string.tip_fetching_cloud_backup_info, ""), true);
            syncService.createFolder(getBackupDbPath(), new CloudFetchCallback(this));
        }
    }

    /** 下载云上的备份数据库 */
    void refreshCloudBackupInfo() {
        syncing = true;
        synchronized (this) {
            // The file is downloaded into the app cache directory.
            syncTask = syncService.downloadFile(getBackupDbPath(), getCacheDir(), new CloudDownloadCallback(this));
        }
    }

    /** 云上还没有备份：只列出本地的数据 */
    void refreshAdapter() {
        // Passing null leaves cloudDatabase null, so the merge uses local data only.
        showBackupRecords(null);
    }

    void clearBackupData() {
        if (cloudDatabase != null) {
            cloudDatabase.close();
            cloudDatabase = null;
        }
        // Besides closing the database, this deletes the cached file and forgets cloudCache.
        File old = BackupRecordManager.findCacheDbFile(this, syncService);
        if (old != null) {
            old.delete();
        }
        cloudCache = null;
    }

    /** 本地数据与云上备份数据库合并 */
    void showBackupRecords(File dbFile) {
        syncing = false;
        // The previous database is closed before being replaced. A null or missing file gives a
        // null cloudDatabase, and the merge then runs asynchronously, reporting to
        // BackupStatusCallback.
        if (cloudDatabase != null) {
            cloudDatabase.close();
        }
        cloudDatabase = dbFile != null && dbFile.exists()
                ? new BackupDatabase(this, dbFile.getAbsolutePath(), BackupDatabase.getVersion()) : null;
        BackupRecordManager.getInstance().asyncMerge(this, new BackupType(124), cloudDatabase,
                new BackupStatusCallback(this));
    }

    void onBackupFinished(BackupRecord record) {
        // Stores the merged record, then runs OnlineBackupStarter at once.
        records = record;
        new OnlineBackupStarter(this).run();
    }

    /** 列表数据已准备好：显示并排序 */
    void onCloudBackupInfoLoaded() {
        // The adapter gets the database before it is attached. A non-cancelable wait dialog covers
        // the sort, and the callback carries sortType, which it stores once sorting ends.
        listAdapter.setBackupData(cloudDatabase);
        listView.setAdapter(listAdapter);
        showProgressDialog(getString(R.string.msg_wait), false);
        listAdapter.startBackupTask(sortType, new OnlineBackupSortCallback(this, sortType));
    }

    /** 排序完成后刷新选中数 */
    void applySortType() {
        if (listAdapter != null) {
            // The count is read here, but the label update is posted through the handler rather
            // than done directly.
            selectedCount = listAdapter.getSelectedSize();
            handler.post(new SelectedCountRunnable(this));
        }
    }

    void initBackupData() {
        // Drops the merged record and looks up the cache file again.
        records = null;
        cloudCache = BackupRecordManager.findCacheDbFile(this, syncService);
    }

    /** 未付费：打开购买页面 */
    void launchProPlugin() {
        Intent intent = new Intent(this, PayUpdateHelpActivity.class);
        // Marks the request as unpaid with source 1, then closes this screen so Back does not
        // return to it.
        intent.putExtra("extra_is_paid", false);
        intent.putExtra("extra_purchase_request_source", 1);
        startActivity(intent);
        finish();
    }

    void onSpecialChildClick(BackupItem item, ExpandableListView parent, View v, int groupPosition,
            int childPosition) {
        // Toggles the item, rebinds only the clicked row and refreshes the count on the button.
        listAdapter.toggleItem(groupPosition, childPosition);
        listAdapter.bindChildView(v, groupPosition, childPosition);
        updateSelectedCount(listAdapter.getSelectedSize());
    }

    boolean isAllSelected() {
        // Gives false with no records or no items; otherwise it compares counts. With 3 items and
        // 3 selected it gives true; with 2 selected, false.
        if (records == null) {
            return false;
        }
        List<BackupItem> all = records.getAllItems();
        return all != null && !all.isEmpty() && records.getSelectedItems().size() == all.size();
    }

    void selectAll(boolean selected) {
        // Skips the echo from setSelectAllChecked, and any call made before the list exists.
        if (updatingSelectAll || records == null || listAdapter == null) {
            return;
        }
        records.setAllSelected(selected);
        listAdapter.notifyDataSetChanged();
        updateSelectedCount(listAdapter.getSelectedSize());
    }

    /** 按云备份状态选中或取消选中应用 */
    void updateStateFilter(BackupState state, boolean selected) {
        if (records == null || listAdapter == null) {
            return;
        }
        // Only AppBackupEntry items whose cloud state equals state change. This sets their flags
        // without redrawing the list or updating the count.
        for (BackupItem item : records.getAllItems()) {
            if (item instanceof AppBackupEntry
                    && BackupListAdapter.getBackupState(listAdapter, (AppBackupEntry) item) == state) {
                item.setSelected(selected);
            }
        }
    }

    void setSelectAllChecked(boolean checked) {
        updatingSelectAll = true;
        selectAllBox.setChecked(checked);
        updatingSelectAll = false;
    }

    void updateSelectedCount(int count) {
        selectedCount = count;
        // A count of 5 gives the label "<cloud_backup text> (5)".
        actionButton.setText(getString(R.string.cloud_backup) + " (" + count + ")");
    }

    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    void showProgressDialog(String msg, boolean cancelable) {
        // One progress dialog is reused. Cancelability is reset on every call, and a cancel
        // listener is attached only when the dialog can be cancelled; otherwise it is removed.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this, cancelable);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelable ? new OnlineCancelListener(this) : null);
        progressDialog.setMessage(msg);
        showDialog(progressDialog);
    }

    void closeDialog(Dialog dialog) {
        dismissDialog(dialog);
        if (dialog == currentDialog) {
            currentDialog = null;
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false with no connectivity service, no active network, no connection, or a
        // connected network that is not Wi-Fi, such as mobile data.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 开始云备份：没有 Wi-Fi 时先询问 */
    void performAction() {
        // Nothing selected shows a hint. Without Wi-Fi the user first chooses between opening
        // Wi-Fi settings and going on directly; otherwise retry runs at once.
        if (records == null || FileUtils.isEmpty(records.getSelectedItems())) {
            showToast(getString(R.string.cloudback_single_noselect_tip));
            return;
        }
        if (!isWifiConnected()) {
            currentDialog = new AlertDialog.Builder(this).setTitle(R.string.attention)
                    .setMessage(R.string.restore_advice_of_wifi)
                    .setPositiveButton(R.string.open_wifi, new OpenWirelessSettingsListener(this))
                    .setNegativeButton(R.string.direct_restore, new DismissAndRetryListener(this))
                    .setOnCancelListener(new OnlineDialogResetListener(this)).create();
            showDialog(currentDialog);
            return;
        }
        retry();
    }

    /** 把选中的项写成任务数据库，打开上传进度界面 */
    void retry() {
        // The selection is checked again because this is also reached later from the Wi-Fi dialog.
        List<BackupItem> selected = records != null ? records.getSelectedItems() : null;
        if (FileUtils.isEmpty(selected)) {
            return;
        }
        // The database is built in the app's database folder, copied to the cache folder and then
        // deleted, so only the cache copy remains. That copy and cloudCache, which may be null, go
        // to the upload screen.
        TaskDatabase database = new TaskDatabase(this, TaskDatabase.databaseName(), TaskDatabase.databaseVersion());
        database.clear();
        database.insertAll(selected);
        database.close();
        File taskDb = new File(getCacheDir(), TaskDatabase.databaseName());
        FileUtils.copyFile(getDatabasePath(TaskDatabase.databaseName()).getAbsolutePath(), taskDb.getAbsolutePath());
        deleteDatabase(TaskDatabase.databaseName());
        Intent intent = new Intent(this, UploadBackupProcessActivity.class);
        intent.putExtra("extra_task_db_file", taskDb);
        intent.putExtra("extra_backup_db_file", cloudCache);
        startActivity(intent);
        finish();
    }
}
