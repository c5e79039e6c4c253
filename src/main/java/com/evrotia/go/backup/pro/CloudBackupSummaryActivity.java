/*
 * Shows the backups held in the user's cloud account as an expandable list, and opens a detail
 * screen for a tapped entry. onCreate reads the purchase state and the current cloud service. An
 * unpaid user goes straight to loadBackupList. A paid user either refreshes from the cloud at once
 * or starts a login, and onResume finishes that login through the loggingIn flag. The static
 * methods take the activity as an argument and act on its shared fields model, file, adapter and
 * syncTask, and each helper listener, handler and callback object is built with this activity.
 * onDestroy releases the database, pending tasks, account state and default bitmap.
 */
package com.evrotia.go.backup.pro;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.ui.BackupListAdapter;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CloudBackupSummaryActivity extends BaseActivity implements SelectionChangeListener {
    /**
     * Created on the first showProgress call and reused for every later message, so the activity
     * has only one progress dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set after cloudAccount.init starts a login in onCreate; onResume then runs authenticate when
     * the user comes back, and clearLoggingIn resets it.
     */
    boolean loggingIn = false;
    private Bitmap defaultBitmap = null;

    ExpandableListView listView;
    BackupListAdapter adapter;

    /**
     * Opened by openCachedDatabase from the cached file, searched in openItemDetail, handed to the
     * detail screen, and closed in onDestroy.
     */
    BackupDatabase model;
    CloudStorage cloudAccount;
    /**
     * Cache file located by refreshCloudBackup; deleteCachedFile removes it from disk and sets
     * this field back to null.
     */
    File file;
    /**
     * Handle of the download started by downloadBackupDatabase.
     */
    Cancelable syncTask = null;

    /**
     * Re-read from PurchaseHelper in both onCreate and onResume, so a purchase made on another
     * screen counts when this one resumes.
     */
    boolean isPaid = false;

    private ImageButton proButton = null;

    Handler handler = new CloudSummaryHandler(this);

    /**
     * Merges backup records asynchronously; the result comes through CloudSummaryTaskCallback
     * rather than a return value.
     */
    final void loadBackupList() {
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.asyncMerge(this, new BackupType(124), model, new CloudSummaryTaskCallback(this));
    }

    /**
     * Returns null for an unpaid user with no authenticated account; otherwise the database file
     * name joined to the account's root path.
     */
    final String getBackupFilePath() {
        String path;
        if (!isPaid && (cloudAccount == null || !cloudAccount.isAuthenticated())) {
            path = null;
        } else {
            path = new File(cloudAccount.getRootPath(), BackupDatabase.getDbName()).getAbsolutePath();
        }
        return path;
    }

    /**
     * Fetches the backup information from the cloud.
     */
    final void refreshCloudBackup() {
        // Does nothing unless the user has paid or the account is authenticated.
        if (isPaid || (cloudAccount != null && cloudAccount.isAuthenticated())) {
            file = BackupRecordManager.findCacheDbFile(this, cloudAccount);
            // With no cache file, message 4101 goes to the handler and the cloud is not contacted.
            if (file == null) {
                Message.obtain(handler, 4101).sendToTarget();
            } else {
                // Cancelable progress is shown before createFolder, and createFolder reports its
                // outcome to CloudSummaryAuthCallback.
                showProgress(getString(R.string.tip_fetching_cloud_backup_info, ""), true);
                cloudAccount.createFolder(getBackupFilePath(), new CloudSummaryAuthCallback(this));
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void showProgress(String msg, boolean cancelable) {
        if (null == progressDialog) {
            progressDialog = createProgressDialog(this, cancelable);
        }

        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(msg);
        // A cancelable dialog gets a cancel listener; a non-cancelable one has its listener
        // cleared, so a listener left by an earlier cancelable call cannot fire.
        if (cancelable) {
            progressDialog.setOnCancelListener(new CloudSummaryCancelListener(this));
        } else {
            progressDialog.setOnCancelListener(null);
        }
        showDialog(progressDialog);
    }

    /**
     * Decides what the detail screen may show for the tapped child, stores that in the application
     * object, and launches CloudBackupSingleInfoActivity; nothing opens when the item can neither
     * be shown nor has a backup.
     */
    static void openItemDetail(CloudBackupSummaryActivity activity, int groupPosition, int childPosition) {
        BackupItem item = activity.adapter.getChildItem(groupPosition, childPosition);
        if (item != null) {
            // an app entry can only be shown while the app is installed
            boolean showItem;
            if (item instanceof AppBackupEntry) {
                Collection<PackageInfo> installedPackages = BackupRecordManager.getInstance().getInstalledPackages().values();
                Set<String> packageNames = new HashSet<>();
                for (PackageInfo info : installedPackages) {
                    packageNames.add(info.packageName);
                }
                String packageName = ((AppBackupEntry) item).getAppInfo().packageName;
                showItem = packageName != null && packageNames.contains(packageName);
            } else {
                showItem = true;
            }
            // A restorable item is not shown as a live item, even when the install check above
            // passed.
            if (item instanceof RestorableItem) {
                showItem = false;
            }
            SingleFileItem fileItem;
            BackupGroup group;
            // Finds the backup behind the item: app entries by package name, single files as
            // themselves, sub-groups not at all, anything else by type; with no model there is
            // none.
            if (activity.model != null) {
                if (item instanceof AppBackupEntry) {
                    group = activity.model.findAppGroup(((AppBackupEntry) item).getAppInfo().packageName);
                    fileItem = null;
                } else if (item instanceof AppSubGroup) {
                    fileItem = null;
                    group = null;
                } else if (item instanceof SingleFileItem) {
                    fileItem = (SingleFileItem) item;
                    group = null;
                } else {
                    group = activity.model.findGroupByType(item.getType());
                    fileItem = null;
                }
            } else {
                fileItem = null;
                group = null;
            }
            boolean hasBackup = group != null || fileItem != null;
            // All five application-wide fields are reset first, so values from a previously opened
            // item cannot reach the detail screen when only some of them are set below.
            if (showItem || hasBackup) {
                ((GoBackupApplication)activity.getApplication()).setSelectedItem((BackupItem)null);
                ((GoBackupApplication)activity.getApplication()).setSelectedGroup((BackupGroup)null);
                ((GoBackupApplication)activity.getApplication()).setSelectedFileItem((SingleFileItem)null);
                ((GoBackupApplication)activity.getApplication()).setBackupDatabase((BackupDatabase)null);
                ((GoBackupApplication)activity.getApplication()).setCachedDatabaseFile((File)null);
                if (showItem) {
                    ((GoBackupApplication)activity.getApplication()).setSelectedItem(item);
                }
                if (hasBackup) {
                    ((GoBackupApplication)activity.getApplication()).setSelectedGroup(group);
                    ((GoBackupApplication)activity.getApplication()).setSelectedFileItem(fileItem);
                }
                ((GoBackupApplication)activity.getApplication()).setBackupDatabase(activity.model);
                ((GoBackupApplication)activity.getApplication()).setCachedDatabaseFile(activity.file);
                activity.startActivity(new Intent(activity, CloudBackupSingleInfoActivity.class));
            }
        }
    }

    /**
     * Builds the adapter from the merged tree, then starts CloudSummaryLoadRunnable on a new
     * thread.
     */
    static void createAdapter(CloudBackupSummaryActivity activity, BackupRecord tree) {
        activity.adapter = new BackupListAdapter(activity, tree);
        new Thread(new CloudSummaryLoadRunnable(activity)).start();
    }

    /**
     * Skips a null or missing file; otherwise opens it as the backup database and starts
     * loadBackupList against it.
     */
    static void openCachedDatabase(CloudBackupSummaryActivity activity, File dbFile) {
        if (dbFile != null && dbFile.exists()) {
            activity.model = new BackupDatabase(activity, dbFile.getAbsolutePath(), BackupDatabase.getVersion());
            activity.loadBackupList();
        }
    }

    static void displayToast(CloudBackupSummaryActivity activity, String msg) {
        activity.showToast(msg);
    }

    static void displayProgress(CloudBackupSummaryActivity activity, String msg, boolean cancelable) {
        activity.showProgress(msg, cancelable);
    }

    /**
     * Clears the flag and always returns false.
     */
    static boolean clearLoggingIn(CloudBackupSummaryActivity activity) {
        activity.loggingIn = false;
        return false;
    }

    /**
     * Opens the purchase screen with the paid flag and request source 1, asks for the cloud
     * provider prompt, and closes this screen.
     */
    static void startPurchase(CloudBackupSummaryActivity activity) {
        Intent intent = new Intent(activity, PayUpdateHelpActivity.class);
        intent.putExtra("extra_is_paid", activity.isPaid);
        intent.putExtra("extra_purchase_request_source", 1);
        activity.startActivity(intent);
        ((GoBackupApplication)activity.getApplication()).setPromptCloudProvider(true);
        activity.finish();
    }

    static void deleteCachedFile(CloudBackupSummaryActivity activity) {
        if (activity.file != null && activity.file.exists()) {
            activity.file.delete();
        }
        activity.file = null;
    }

    /**
     * The adapter is attached to the list before its task starts; the task sorts online entries by
     * app name and reports to CloudSummaryModelCallback.
     */
    static void bindAdapter(CloudBackupSummaryActivity activity) {
        activity.listView.setAdapter(activity.adapter);
        activity.adapter.setListView(activity.listView);
        SortType sortType = SortType.SORT_ONLINE_BY_APP_NAME;
        activity.adapter.startBackupTask(sortType, new CloudSummaryModelCallback(activity));
    }

    static void downloadBackupDatabase(CloudBackupSummaryActivity activity) {
        // Uses the same access check as refreshCloudBackup; downloads the database file into the
        // app cache directory and keeps the handle in syncTask.
        if (activity.isPaid || (activity.cloudAccount != null && activity.cloudAccount.isAuthenticated())) {
            activity.syncTask = activity.cloudAccount.downloadFile(activity.getBackupFilePath(), activity.getCacheDir(), new CloudSummaryDownloadCallback(activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPaid = PurchaseHelper.isPurchased(this);

        // Clears the refresh flag, so onResume during this launch refreshes only if something sets
        // the flag again.
        BackupSession.getInstance().setRefreshRequired(false);
        setContentView(R.layout.layout_newcloud_summary);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        listView = (ExpandableListView)findViewById(R.id.listview);
        listView.setOnChildClickListener(new CloudSummaryChildClickListener(this));
        findViewById(R.id.new_cloud_batchbackup).setOnClickListener(new CloudSummaryNewBackupListener(this));
        findViewById(R.id.new_cloud_batchrecovery).setOnClickListener(new CloudSummaryRestoreListener(this));
        findViewById(R.id.return_btn).setOnClickListener(new CloudSummaryCloseListener(this));

        // The pro button is hidden whether or not the user has paid.
        proButton = (ImageButton)findViewById(R.id.pro_button);
        if (null != proButton) {
            proButton.setVisibility(View.GONE);
        }

        BackupSession.getInstance().clear();
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);

        cloudAccount = SyncManager.getInstance().getCurrentService();
        // Only paid users go through the cloud account; unpaid users load the backup list
        // directly.
        if (isPaid) {
            if (cloudAccount == null) {
                // With no account, the screen closes and reports the error.
                finish();
                showToast(getString(R.string.account_error));
            } else if (cloudAccount.isAuthenticated()) {
                refreshCloudBackup();
            } else {
                // init starts the login; if no activity can handle it, message 4100 carries the
                // no-browser text and the screen closes before loggingIn is set.
                try {
                    cloudAccount.init(this);
                } catch (ActivityNotFoundException e) {
                    Message.obtain(handler, 4100, getString(R.string.no_browser_to_login)).sendToTarget();
                    finish();
                    return;
                }
                loggingIn = true;
            }
        } else {
            loadBackupList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackupSession.getInstance().clear();
        // Pending record work is cancelled before the model is closed and dropped.
        BackupRecordManager.getInstance().cancelPendingTask();
        if (model != null) {
            model.close();
        }
        model = null;

        if (adapter != null) {
            adapter.onUpdate();
        }
        if (cloudAccount != null) {
            cloudAccount.reset();
        }

        // The default bitmap is recycled and released along with the activity.
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    @Override
    public final void onSelectionChanged(BackupItem item, final boolean isSelected) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaid = PurchaseHelper.isPurchased(this);
        View diamond1 = findViewById(R.id.backup_diamond);
        View diamond2 = findViewById(R.id.restore_diamond);
        // Diamond markers appear only for unpaid users; the five application selection fields are
        // then reset, so a return from the detail screen starts with no selection.
        if (isPaid) {
            diamond1.setVisibility(View.GONE);
            diamond2.setVisibility(View.GONE);
        } else {
            diamond1.setVisibility(View.VISIBLE);
            diamond2.setVisibility(View.VISIBLE);
        }

        ((GoBackupApplication)getApplication()).setSelectedItem((BackupItem)null);
        ((GoBackupApplication)getApplication()).setSelectedGroup((BackupGroup)null);
        ((GoBackupApplication)getApplication()).setSelectedFileItem((SingleFileItem)null);
        ((GoBackupApplication)getApplication()).setBackupDatabase((BackupDatabase)null);
        ((GoBackupApplication)getApplication()).setCachedDatabaseFile((File)null);

        // On return from the login begun in onCreate, authenticate runs under a non-cancelable
        // progress dialog and reports to CloudSummarySyncCallback.
        if (cloudAccount != null) {
            if (loggingIn) {
                if (isPaid || (cloudAccount != null && cloudAccount.isAuthenticated())) {
                    showProgress(getString(R.string.tip_loging_in), false);
                    cloudAccount.authenticate(this, new CloudSummarySyncCallback(this));
                }
            }
        }
        // Another screen can request a refresh through BackupSession; the flag is cleared after
        // refreshing, so each request causes one refresh.
        if (BackupSession.getInstance().isRefreshRequired()) {
            refreshCloudBackup();
            BackupSession.getInstance().setRefreshRequired(false);
        }
    }
}
