/*
 * Lists the saved backup plans from BackupScheduler in a cursor-backed list and shows when the
 * next backup runs. For users without a purchase or subscription, onCreate disables every saved
 * plan. onStart opens the scheduler, saves a disabled weekly plan if none exist, builds a new
 * adapter, and chooses between the prompt and the list. onStop closes the adapter's cursor and
 * drops the adapter, and onDestroy closes the scheduler. onResume resumes a pending cloud login
 * and shows the sort button only to users who have not purchased.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;
import com.evrotia.go.backup.pro.schedules.RepeatType;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Calendar;
import java.util.List;

public class ScheduledPlanListActivity extends BaseActivity {

    private ViewGroup schedulesListFrame = null;
    private ViewGroup promptFrame = null;
    
    private TextView nextPlanView;
    private ListView planListView;

    /**
     * Replaced with a new dialog on each showTimeConflictDialog call.
     */
    Dialog conflictDialog = null;
    /**
     * Refreshed at the end of every onStart; null means no current cloud service, and onResume
     * then skips authentication.
     */
    CloudStorage syncManager;
    ProgressDialog progressDialog = null;
    /**
     * onResume starts authentication only while this is true and syncManager is set.
     */
    boolean syncPending = false;
    BackupScheduler planManager;

    /**
     * Rebuilt in each onStart and nulled in onStop, which is why refreshList checks it for null.
     */
    CursorAdapter planAdapter;
    
    private ImageButton sortButton = null;
    
    Handler handler = new ScheduledPlanHandler(this);

    /**
     * Static access to the private formatter, taking the activity as an explicit receiver.
     */
    static String getPlanTimeText(ScheduledPlanListActivity activity, BackupPlan plan) {
        return activity.formatPlanTime(plan);
    }
    
    /**
     * Returns null for a null plan. Calendar months count from 0, so March (2) is passed as "3".
     * The day string carries a trailing space, and the hour is not padded, so 9 stays "9".
     */
    private String formatPlanTime(BackupPlan plan) {
        String ret = null;
        if (plan == null) {
            ret = null;
        } else {
            long time = BackupScheduler.getNextBackupTime(plan);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            ret = getString(R.string.scheduled_plan_full_date_format,
                    Integer.toString(calendar.get(Calendar.YEAR)),
                    Integer.toString(calendar.get(Calendar.MONTH) + 1),
                    Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " ",
                    Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)),
                    FileUtils.formatTwoDigits(calendar.get(Calendar.MINUTE)));
        }
        return ret;
    }
    
    final void refreshNextPlanInfo() {
        // The header view may be missing from the layout, in which case nothing happens.
        if (nextPlanView != null) {
            BackupPlan nextPlan = planManager.getNextPlan();
            if (nextPlan == null) {
                nextPlanView.setText(getString(R.string.msg_no_active_action));
            } else {
                nextPlanView.setText(getString(R.string.msg_next_backup_time)
                        + formatPlanTime(nextPlan));
            }
        }
    }

    static void showTimeConflictDialog(ScheduledPlanListActivity activity, BackupPlan plan) {
        if (plan != null) {
            // A null plan shows nothing. The OK button opens plan editing through
            // EditPlanClickListener for this same plan.
            activity.conflictDialog = new AlertDialog.Builder(activity).setTitle(R.string.attention)
                    .setMessage(R.string.msg_plan_time_conflict)
                    .setPositiveButton(R.string.ok, new EditPlanClickListener(activity, plan)).create();
            activity.showDialog(activity.conflictDialog);
        }
    }

    static void showNextBackupToast(ScheduledPlanListActivity activity, BackupPlan plan) {
        if (plan != null) {
            Toast.makeText(activity,
                    BackupScheduler.formatNextBackupTime(activity, BackupScheduler.getNextBackupTime(plan)),
                    Toast.LENGTH_LONG).show();
        }
    }

    static void showCloudProviderDialog(ScheduledPlanListActivity activity) {
        // The integer codes from resources are handed to the choice listener, which maps the
        // tapped row to a provider. The -1 starts the list with no row checked.
        int[] providerCodes = activity.getResources().getIntArray(R.array.cloud_service_provider_code);
        new AlertDialog.Builder(activity).setTitle(R.string.title_select_cloud_service_provider)
                .setSingleChoiceItems(new CloudProviderAdapter(activity, null), -1,
                        new ProviderChoiceListener(activity, providerCodes))
                .show();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_backup_plans_list);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_scheduled_backup);
        
        findViewById(R.id.return_btn).setOnClickListener(new ScheduledPlanFinishListener(this));
        
        nextPlanView = (TextView) findViewById(R.id.next_plan_info);
        
        promptFrame = (ViewGroup) findViewById(R.id.prompt_frame);
        
        schedulesListFrame = (ViewGroup) findViewById(R.id.schedules_list_frame);
        
        planListView = (ListView) findViewById(R.id.plan_list);
        // The list view may be absent from the layout, so the click listener is attached only if
        // it exists.
        if (planListView != null) {
            planListView.setOnItemClickListener(new PlanItemClickListener(this));
        }
        
        sortButton = (ImageButton) findViewById(R.id.sort_btn);
        if (sortButton != null) {
            // Hidden at first; onResume sets its final visibility on every resume.
            sortButton.setVisibility(View.GONE);
        }
        
        planManager = BackupScheduler.getInstance(this);
        
        // Runs on every creation, so free users see all their plans disabled again even if they
        // re-enabled one.
        if (!isProVersion()) {
            List<BackupPlan> list = planManager.getAllPlans();
            if (list != null && list.size() > 0) {
                for (BackupPlan plan : list) {
                    if (plan != null) {
                        planManager.disablePlan(plan.planId);
                    }
                }
            }
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        planManager.close();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (syncManager != null && syncPending) {
            // The progress dialog is created once and reused on later resumes.
            if (progressDialog == null) {
                progressDialog = createProgressDialog(this, false);
                String message = getString(R.string.tip_loging_in);
                progressDialog.setMessage(message);
            }
            showDialog(progressDialog);
            syncManager.authenticate(this, new SyncTaskListener(this));
        }
        
        // Checks only isPurchased, not the subscription that isProVersion also accepts.
        if (PurchaseHelper.isPurchased(this)) {
            sortButton.setVisibility(View.GONE);
        } else {
            sortButton.setVisibility(View.VISIBLE);
        }
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Opened before the queries below; it is closed only in onDestroy.
        planManager.open();
        
        // Seeds one disabled weekly plan for 14:00 when none exist; because it is disabled it
        // triggers no backup until the user enables it.
        if (FileUtils.isEmpty(planManager.getAllPlans())) {
            BackupPlan plan = new BackupPlan();
            plan.dayOfWeek = 2;
            plan.backupTypes = new BackupType(8);
            plan.enabled = false;
            plan.hour = 14;
            plan.minutes = 0;
            plan.repeatType = RepeatType.WEEKLY;
            planManager.savePlan(plan);
        }
        
        Cursor planCursor = planManager.queryPlansCursor();
        // A new adapter and cursor are made on each start; onStop releases them.
        planAdapter = new PlanCursorAdapter(this, this, planCursor);
        
        // An empty cursor shows the prompt frame instead of the list.
        if (planAdapter.isEmpty()) {
            if (promptFrame != null) {
                promptFrame.setVisibility(View.VISIBLE);
            }
            
            if (schedulesListFrame != null) {
                schedulesListFrame.setVisibility(View.GONE);
            }
        } else {
            if (planListView != null) {
                planListView.setAdapter(planAdapter);
            }
            
            if (schedulesListFrame != null) {
                schedulesListFrame.setVisibility(View.VISIBLE);
            }
            
            if (promptFrame != null) {
                promptFrame.setVisibility(View.GONE);
            }
        }
        
        refreshNextPlanInfo();
        
        // Fetched after the list is built; onResume, which runs after onStart, reads it.
        syncManager = SyncManager.getInstance().getCurrentService();
    }
    
    
    /**
     * Reads the plans again after one changed, and the next-backup header with them.
     */
    final void refreshList() {
        if (planAdapter != null) {
            // CursorAdapter.changeCursor closes the previous cursor, so each refresh does not leak
            // one.
            planAdapter.changeCursor(planManager.queryPlansCursor());
        }
        refreshNextPlanInfo();
    }

    final boolean isProVersion() {
        return PurchaseHelper.isPurchased(this) || PurchaseHelper.isSubscribed(this);
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        
        ((PlanCursorAdapter) planAdapter).clearCursor();
        // After this, refreshList does nothing to the list until the next onStart builds a new
        // adapter.
        planAdapter = null;
    }
}
