/*
 * Runs one backup and shows its progress. onCreate reads the extras and the record manager's
 * current NewBackup, and finishes at once when that record is null or empty. Otherwise it starts
 * the run directly or first shows the overload warning. continueBackup starts and binds
 * BackupService with an ApkBackupItem config. The service reports through the DataCallback
 * methods, which only post messages to BackupHandler, so views change on the handler's thread.
 * showResult and onBackupFinished close the run: the results go to ReportActivity, the service is
 * unbound and the record is released.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Paint;
import android.provider.BaseColumns;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.pro.ui.ProgressDetailAdapter;
import com.evrotia.go.backup.recent.database.RecentBackupStore;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

/**
 * Backup progress screen. It backs up the items selected in the item list (the record manager's
 * current NewBackup) through the bound BackupService, shows one row per kind of content, lets the
 * user stop, and at the end opens the report. Extras: "is_root" (boolean) and "app_backup_type"
 * (AppBackupType).
 */
public class BackupProcessActivity extends BaseActivity implements DataCallback {
    /**
     * Message codes posted here: 4099 (percent in arg1, text in obj), 4106 (changed row), 4107
     * (initial rows), 4102 (end, arg1 is 1 when every item succeeded) and 4104 (from
     * cancelBackup).
     */
    BackupHandler handler;
    ProgressDetailAdapter adapter;
    ListView listView;
    int scrollState = 0;
    /**
     * attemptStopBackup does nothing while this is null.
     */
    ForegroundWorkerService backupService;
    NewBackup backupRecord;
    /**
     * Chooses between the finished and failed titles in showResult.
     */
    boolean backupSucceeded = false;
    /**
     * Checked and set under lock in continueBackup, so only one run is started. Back is
     * intercepted only while this is true.
     */
    boolean isRunning = false;
    final Object lock = new Object();
    View noAdButton;
    AdView adView;
    Tracker tracker;

    private boolean isRoot;
    private AppBackupType appBackupType;
    private BackupServiceConnection connection;
    private ResultBean[] results;
    private boolean hasSystemApp;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;
    private TextView operationText;
    private Dialog stopDialog;
    private PowerManager.WakeLock wakeLock;
    /**
     * Saved by lockScreenOrientation and restored by resetLastScreenOrientation.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set by showStopped. It turns the operation button and cancelBackup from stopping the run
     * into closing the screen.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_process_activity);
        // Created first, so it exists before any callback can post to it.
        handler = new BackupHandler(this);
        tracker = EasyTracker.getTracker();
        isRoot = getIntent().getBooleanExtra("is_root", false);
        Object type = getIntent().getSerializableExtra("app_backup_type");
        // A missing extra, or one of another type, falls back to APP_DATA.
        appBackupType = type instanceof AppBackupType ? (AppBackupType) type : AppBackupType.APP_DATA;
        backupRecord = BackupRecordManager.getInstance().getCurrentTask();

        titleText = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        noAdButton = findViewById(R.id.noad_button);
        operationText = (TextView) findViewById(R.id.operation_text);
        adapter = new ProgressDetailAdapter(this);
        adapter.setChangeListener(new BackupPositionListener(this));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new BackupScrollListener(this));
        findViewById(R.id.operation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    finish();
                } else {
                    cancelBackup();
                }
            }
        });

        setupAd();
        // The return keeps the later steps from reading a null or empty record.
        if (backupRecord == null || backupRecord.getItems().isEmpty()) {
            finish();
            return;
        }
        // Because of ||, isOverloaded is queried only when the never-ask preference is false.
        if (PreferenceHelper.getBoolean(this, "backupProcessActivity_notshow_dialog_key", false)
                || !isOverloaded()) {
            onDialogConfirmed();
        } else {
            showOverloadDialog();
        }
    }

    /**
     * True when a selected item already has the maximum number of records kept: backing it up
     * again replaces its oldest record.
     */
    private boolean isOverloaded() {
        // Closed in the finally block, also on the early true return or when a query throws.
        RecentBackupStore store = new RecentBackupStore(this, backupRecord.getBackupPath());
        int maxRecords = PurchaseHelper.getMaxRecordCount(this);
        try {
            for (BackupItem item : backupRecord.getItems()) {
                Cursor c;
                // Apps are counted by package name and other items by their mimetype, in both
                // cases among rows with is_cover=0.
                if (item instanceof AppInfoHolder) {
                    AppInfo app = ((AppInfoHolder) item).getAppInfo();
                    // An app item without AppInfo is skipped and never counts as overloaded.
                    if (app == null) {
                        continue;
                    }
                    c = store.queryAppRows(new String[] { BaseColumns._ID }, "app_package=? AND is_cover=0",
                            new String[] { app.packageName }, null);
                } else {
                    c = store.queryDataRows(new String[] { BaseColumns._ID }, "mimetype=? AND is_cover=0",
                            new String[] { String.valueOf(item.mMimeType) }, null);
                }
                int count = 0;
                // A null cursor counts as zero records.
                if (c != null) {
                    count = c.getCount();
                    c.close();
                }
                // Example: with a maximum of 3, the first item that already has 3 matching rows
                // returns true, and the items after it are not queried.
                if (count >= maxRecords) {
                    return true;
                }
            }
        } finally {
            store.close();
        }
        return false;
    }

    /**
     * Warns that old records will be replaced; the user may raise the maximum, go on (optionally
     * never to be asked again) or cancel.
     */
    private void showOverloadDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.newcloud_manager_tips);
        dialog.setContentView(R.layout.schedule_backup_overload_tip);
        TextView adjustMax = (TextView) dialog.findViewById(R.id.schedule_overload_dialog_adjustmax);
        adjustMax.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        adjustMax.setOnClickListener(new AdjustMaxClickListener(this, this, dialog));
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.schedule_overload_dialog_checkbox);
        dialog.findViewById(R.id.schedule_overload_dialog_cancle)
                .setOnClickListener(new NotShowAgainFinishListener(this, dialog, this));
        dialog.findViewById(R.id.schedule_overload_dialog_continue)
                .setOnClickListener(new NotShowAgainCheckListener(this, dialog, this, checkBox));
        // Back cannot dismiss it, so the run waits until one of the three choices is made.
        dialog.setCancelable(false);
        showDialog(dialog);
    }

    /** The warning has been read (or was not needed): the backup starts. */
    void onDialogConfirmed() {
        continueBackup();
    }

    /**
     * Starts the backup through the bound service.
     */
    void continueBackup() {
        // A second call, for instance from the warning after a direct start, returns here without
        // binding a second connection.
        synchronized (lock) {
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        // The wake lock and the fixed orientation last for the whole run; they are undone through
        // releaseWakeLock and resetLastScreenOrientation.
        acquireWakeLock();
        lockScreenOrientation();
        // Undone in onBackupFinished.
        backupRecord.setInUse(true);
        ApkBackupItem config = new ApkBackupItem();
        config.backupPath = backupRecord.getBackupPath();
        config.rooted = isRoot;
        config.dataType = appBackupType;
        config.recordId = -1;
        connection = new BackupServiceConnection(this, config);
        Intent intent = new Intent(this, BackupService.class);
        // Started as well as bound, so the service does not depend only on this binding.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    void onServiceBound() {
        showStatus(getString(R.string.msg_preparing));
    }

    /**
     * Offers the maximum number of records to keep; RecordCountClickListener saves a choice (paid
     * users only) and goes on with the backup.
     */
    void showRecordCountDialog(Context context, Dialog parent) {
        String[] items = context.getResources().getStringArray(R.array.recordCountItems);
        // -1 leaves no row checked when the current maximum is not one of the items.
        int checked = -1;
        String current = String.valueOf(PurchaseHelper.getMaxRecordCount(context));
        // There is no break, so the last matching item wins. Example: items 3, 5, 10 with a
        // maximum of 5 give checked 1.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(current)) {
                checked = i;
            }
        }
        // The cancel text sits on the positive button with no listener, so it only closes this
        // list.
        new AlertDialog.Builder(context).setTitle(R.string.title_select_max_record_count)
                .setSingleChoiceItems(items, checked, new RecordCountClickListener(this, context, parent))
                .setPositiveButton(R.string.cancel, null).show();
    }

    void showProgress(int progress, Object text) {
        progressBar.setProgress(progress);
        // Example: 40 with "Contacts" shows "40%  Contacts"; 40 with null shows "40%".
        progressText.setText(text != null ? progress + "%  " + text : progress + "%");
    }

    void showStatus(String status) {
        titleText.setText(status);
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    void updateRow(BackupModel model) {
        adapter.updateItem(model);
    }

    /** A stop was asked for: the button waits for the engine to end. */
    void showStopping() {
        // Stays disabled until showStopped enables the button again.
        operationText.setEnabled(false);
        findViewById(R.id.operation_btn).setEnabled(false);
        showStatus(getString(R.string.msg_result_canceled));
    }

    void showStopped() {
        finished = true;
        findViewById(R.id.operation_btn).setEnabled(true);
        operationText.setText(R.string.msg_backup_finish);
    }

    void showStopDialog() {
        // Built on first use and then reused for every later request.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this).setMessage(R.string.msg_stop_backup)
                    .setPositiveButton(R.string.ok, new StopDialogListener(this))
                    .setNegativeButton(R.string.cancel, null).create();
        }
        showDialog(stopDialog);
    }

    void dismissStopDialog() {
        if (stopDialog != null) {
            dismissDialog(stopDialog);
        }
    }

    /** Back and the stop button ask before stopping. */
    void cancelBackup() {
        if (finished) {
            finish();
        } else {
            // Stopping goes through handler message 4104 instead of stopping here.
            handler.sendEmptyMessage(4104);
        }
    }

    void attemptStopBackup() {
        if (backupService != null) {
            // Only asks the service to stop. The end still arrives later through onFlagged.
            backupService.cancelWork();
        }
    }

    /**
     * Shows the run's end and hands the results to the report.
     */
    void showResult() {
        // Runs first, so finished is set and the button closes the screen from now on.
        showStopped();
        progressBar.setProgress(100);
        showStatus(getString(backupSucceeded ? R.string.msg_backup_finished : R.string.msg_backup_failed));
        // Handed over statically before ReportActivity starts. It is null when onFlagged received
        // something other than ResultBean[].
        ReportActivity.setPendingResults(results);
        // The lists were read before the run: they are read again with the new record, and an
        // open summary reloads them now.
        BackupRecordManager.getInstance().resetInitialized();
        sendBroadcast(new Intent("unmount_sd_update_data"));
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("is_root", isRoot);
        intent.putExtra("app_backup_type", appBackupType);
        intent.putExtra("has_system_app", hasSystemApp);
        startActivity(intent);
    }

    /**
     * Leaves the screen once the run is over.
     */
    void onBackupFinished() {
        // unbindService throws when the connection is not bound, hence the try. Clearing the field
        // stops onDestroy from unbinding a second time.
        if (connection != null) {
            try {
                unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
        if (backupRecord != null) {
            backupRecord.setInUse(false);
        }
        // Posted, so it runs after the messages already queued on the handler.
        handler.post(new BackupProcessFinishRunnable(this));
    }

    /** Opens the records, where restores start. */
    void startRestore() {
        startActivity(new Intent(this, SummaryViewActivity.class));
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A second call keeps the existing lock instead of acquiring another.
        if (pm != null && wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BackupProcessActivity");
            wakeLock.acquire();
        }
    }

    void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            // Released only while held. Clearing the field afterwards lets acquireWakeLock create
            // a new lock.
            wakeLock.release();
        }
        wakeLock = null;
    }

    private void lockScreenOrientation() {
        // Example: a landscape configuration fixes SCREEN_ORIENTATION_LANDSCAPE; any other value
        // fixes portrait.
        lastOrientation = getRequestedOrientation();
        setRequestedOrientation(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void resetLastScreenOrientation() {
        setRequestedOrientation(lastOrientation);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if onBackupFinished has not already done so, and always releases the wake
        // lock.
        if (connection != null) {
            try {
                unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only during an unfinished run; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRunning && !finished) {
            cancelBackup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The initial rows. */
    @Override
    public void onPair(Object rows, Object unused) {
        // Anything other than a List is dropped and no 4107 is posted.
        if (rows instanceof List) {
            handler.obtainMessage(4107, rows).sendToTarget();
        }
    }

    /** Progress: percent, the changed row, the status text. */
    @Override
    public void onQuad(Object progress, Object model, Object text, Object unused) {
        // A progress value that is not an Integer becomes 0. The row goes as a separate 4106
        // message, and only when it is a BackupModel.
        int percent = progress instanceof Integer ? (Integer) progress : 0;
        handler.obtainMessage(4099, percent, 0, text).sendToTarget();
        if (model instanceof BackupModel) {
            handler.obtainMessage(4106, model).sendToTarget();
        }
    }

    /** The end: whether every item succeeded, the results and whether system apps were in it. */
    @Override
    public void onFlagged(boolean allOk, Object results, Object systemApp) {
        // Only Boolean.TRUE counts as having system apps; null or any other value gives false.
        this.results = results instanceof ResultBean[] ? (ResultBean[]) results : null;
        this.hasSystemApp = Boolean.TRUE.equals(systemApp);
        handler.obtainMessage(4102, allOk ? 1 : 0, 0).sendToTarget();
    }

    /**
     * Unpaid users see a banner at the bottom; once it has loaded, a button next to it offers to
     * remove ads.
     */
    private void setupAd() {
        // Paid users get no banner, and adView stays null.
        if (PurchaseHelper.isPurchased(this)) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_layout);
        adView = addBanner(this, layout);
        noAdButton.setOnClickListener(new NoAdClickListener(this));
        // Once the banner loads, the listener places noAdButton next to it.
        adView.setAdListener(new BackupProcessAdListener(this, layout));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Adds a banner, centred, to a screen's ad layout and returns it (not loaded yet).
     */
    static AdView addBanner(Activity activity, RelativeLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        // The id lets BackupProcessAdListener align the no-ad button to the banner's right edge.
        adView.setId(R.id.adview);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        layout.addView(adView);
        return adView;
    }
}
