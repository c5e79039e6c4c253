package com.evrotia.go.backup.pro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

/**
 * The result of a backup run: failed items first, then the successful ones, each with what
 * happened. Retry backs up again; OK runs the save action (if the caller gave one) and closes;
 * Discard runs the discard action. The OK button counts down and closes the report by itself
 * unless a background action is running. Extras: "is_root", "app_backup_type", "action_type",
 * "save_action" and "discard_action" (ParcelableAction); the results come from
 * setPendingResults.
 */
public class ReportActivity extends BaseActivity {
    private static final int AUTO_FINISH_SECONDS = 30;
    private static ResultBean[] sPendingResults;

    ResultBean[] results;
    ArrayList<ReportGroup> groups;
    ReportExpandableAdapter adapter;
    LayoutInflater inflater;
    ReportHandler handler;
    Tracker tracker;
    ParcelableAction saveAction;
    ParcelableAction discardAction;
    int actionType;
    boolean isRoot;
    AppBackupType appBackupType;
    View noAdButton;
    AdView adView;

    private Button saveButton;
    private ProgressDialog progressDialog;
    private int count = 0;
    private boolean counting = false;
    private final Handler countHandler = new Handler();
    private final Runnable countStep = new Runnable() {
        @Override
        public void run() {
            if (!counting) {
                return;
            }
            count++;
            if (count >= AUTO_FINISH_SECONDS) {
                counting = false;
                saveButton.performClick();
            } else {
                showCount();
                countHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Hands the results of a finished run to the next report.
     */
    public static synchronized void setPendingResults(ResultBean[] results) {
        sPendingResults = results;
    }

    private static synchronized ResultBean[] takePendingResults() {
        ResultBean[] r = sPendingResults;
        sPendingResults = null;
        return r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_report_activity);
        inflater = LayoutInflater.from(this);
        handler = new ReportHandler(this);
        tracker = EasyTracker.getTracker();
        Intent intent = getIntent();
        isRoot = intent.getBooleanExtra("is_root", false);
        Object type = intent.getSerializableExtra("app_backup_type");
        appBackupType = type instanceof AppBackupType ? (AppBackupType) type : AppBackupType.APP_DATA;
        actionType = intent.getIntExtra("action_type", 0);
        Parcelable save = intent.getParcelableExtra("save_action");
        saveAction = save instanceof ParcelableAction ? (ParcelableAction) save : null;
        Parcelable discard = intent.getParcelableExtra("discard_action");
        discardAction = discard instanceof ParcelableAction ? (ParcelableAction) discard : null;
        results = takePendingResults();
        groups = buildGroups(results);

        boolean allOk = true;
        if (results != null) {
            for (ResultBean r : results) {
                allOk &= r.success;
            }
        }
        ((TextView) findViewById(R.id.title)).setText(allOk ? R.string.backup_successful : R.string.backup_failure);
        noAdButton = findViewById(R.id.noad_button);
        ExpandableListView list = (ExpandableListView) findViewById(R.id.listview);
        adapter = new ReportExpandableAdapter(this);
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ReportChildClickListener(this));
        for (int i = 0; i < groups.size(); i++) {
            list.expandGroup(i);
        }
        saveButton = (Button) findViewById(R.id.report_save);
        saveButton.setOnClickListener(new ReportSaveClickListener(this));
        findViewById(R.id.report_discard).setOnClickListener(new ReportDiscardClickListener(this));
        findViewById(R.id.report_discard).setVisibility(discardAction != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.report_retry).setOnClickListener(new ReportRetryClickListener(this));
        findViewById(R.id.report_retry).setVisibility(!allOk && saveAction != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.report_recent).setOnClickListener(new ReportRecentClickListener(this));
        setupAd();
        startAutoIncreaseCount();
    }

    /**
     * Failed items in a group the user can tick (for a retry), successful ones in a second group.
     */
    private ArrayList<ReportGroup> buildGroups(ResultBean[] results) {
        ArrayList<ReportGroup> list = new ArrayList<ReportGroup>();
        ReportGroup failed = new ReportGroup(this);
        failed.groupName = getString(R.string.backup_failure);
        failed.children = new ArrayList<ReportEntry>();
        failed.checked = true;
        ReportGroup succeeded = new ReportGroup(this);
        succeeded.groupName = getString(R.string.backup_successful);
        succeeded.children = new ArrayList<ReportEntry>();
        succeeded.checked = false;
        if (results != null) {
            for (ResultBean result : results) {
                ReportEntry entry = new ReportEntry(this);
                entry.result = result;
                if (result.state == BackupState.BACKUP_SUCCESSFUL) {
                    succeeded.children.add(entry);
                } else {
                    entry.selected = true;
                    failed.children.add(entry);
                }
            }
        }
        if (!failed.children.isEmpty()) {
            list.add(failed);
        }
        if (!succeeded.children.isEmpty()) {
            list.add(succeeded);
        }
        return list;
    }

    /**
     * Redraws a group after its items were ticked; its box shows ticked when all of them are.
     */
    void updateGroupCheckState(int groupPosition) {
        if (groups == null || groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        saveButton.setText(getString(R.string.report_auto_finish, AUTO_FINISH_SECONDS - count));
    }

    void startAutoIncreaseCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!counting && !isFinishing()) {
                    counting = true;
                    showCount();
                    countHandler.postDelayed(countStep, 1000);
                }
            }
        });
    }

    void stopAutoIncreaseCount() {
        counting = false;
        countHandler.removeCallbacks(countStep);
    }

    /**
     * Runs an action off the main thread behind a progress dialog.
     */
    void backgroundProcess(Runnable runnable) {
        progressDialog = BaseActivity.createProgressDialog(this, false);
        showDialog(progressDialog);
        new Thread(runnable, "ReportAction").start();
    }

    /** Keeps a copy of this app's own APK next to the backups, so it can be reinstalled. */
    void startReportBackupApkThread() {
        new Thread(new ReportBackupApkRunnable(this), "ReportBackupApk").start();
    }

    /**
     * Action type 1 asks for the system settings to go with the record; no screen of this app
     * sets it, so there is nothing more to keep here.
     */
    void backupSystemSettings() {
    }

    void openRecords() {
        startActivity(new Intent(this, SummaryViewActivity.class));
        finishReport();
    }

    /** Closes the report (from any thread). */
    void finishReport() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopAutoIncreaseCount();
                if (progressDialog != null) {
                    dismissDialog(progressDialog);
                    progressDialog = null;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopAutoIncreaseCount();
        super.onDestroy();
    }

    /**
     * Unpaid users see a banner at the bottom; once it has loaded, a button next to it offers to
     * remove ads.
     */
    private void setupAd() {
        if (PurchaseHelper.isPurchased(this)) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_layout);
        adView = BackupProcessActivity.addBanner(this, layout);
        noAdButton.setOnClickListener(new ReportNoAdClickListener(this));
        adView.setAdListener(new ReportAdListener(this, layout));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
