/*
 * Lets the user pick backup records to merge. The list holds the chosen scheduled record first,
 * then all other backup records, wrapped in a MergeRecordsAdapter. The merge button is enabled
 * only while more than one item is selected, and the select-all box mirrors the adapter's
 * selection. The total size of the selected records is compared with a free limit, and above it a
 * premium check decides between starting MergeProcessActivity and the purchase dialog. Dialogs and
 * the toast are created once and reused.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.go.backup.pro.ui.RecordListAdapter;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShowMergeRecordsActivity extends BaseActivity {
    
    private CheckBox selectAllBox;
    private Button mergeButton;
    ListView recordList;
    private BackupRecordManager storage;
    BaseAdapter recordAdapter;
    ProgressDialog waitDialog;
    /* package private */ Dialog smartMergeDialog = null;
    /* package private */ Dialog purchaseDialog = null;
    Toast toast;
    /**
     * The smart-merged record chosen in onCreate; it is kept apart and never added to the list.
     */
    BackupRecord defaultRecord = null;
    /**
     * Wraps the scheduled record with selected false; set in onCreate.
     */
    private MergeRecordItem pendingSelection;
    /**
     * While false, syncSelectAllBox leaves the box untouched.
     */
    boolean selectAllEnabled = true;
    PreferenceHelper payPrefs;
    
    /**
     * Prefers the first smart-merged record whose path starts with the root path; if none does, it
     * takes the first in the list. It returns null when there are no records.
     */
    private BackupRecord findFirstStorageRecord() {
        BackupRecord record = null;
        List<BackupRecord> records = storage.getSmartMergedRecords();
        if (!FileUtils.isEmpty(records)) {
            String backupPath = FileUtils.getRootPath(this);
            for (Iterator<BackupRecord> itr = records.iterator(); itr.hasNext();) {
                BackupRecord tmp = itr.next();
                if (((RestorableRecord) tmp).getPath().startsWith(backupPath)) {
                    record = tmp;
                    break;
                }
            }
            if (record == null) {
                record = records.get(0);
            }
        }
        
        return record;
    }

    static void showToast(ShowMergeRecordsActivity activity, String message) {
        // Reusing one toast replaces its text, so quick successive calls show the latest message
        // instead of queuing several.
        if (activity.toast != null) {
            activity.toast.setText(message);
        } else {
            activity.toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
        }
        activity.toast.show();
    }

    // False only when the first filter finds files in the record directory and the second finds none
    static boolean checkRecordFiles(ShowMergeRecordsActivity activity, RestorableRecord record) {
        // Both listings read the same directory; a missing or unreadable directory gives null and
        // the method returns true.
        File[] infoFiles = new File(record.getPath()).listFiles(new TarGzFileFilter(activity));
        if (infoFiles != null && infoFiles.length > 0) {
            File[] dataFiles = new File(record.getPath()).listFiles(new ApkFileFilter(activity));
            if (!(dataFiles != null && dataFiles.length > 0)) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Same selection rule as findFirstStorageRecord, applied to scheduled records.
     */
    private BackupRecord findSecondStorageRecord() {
        BackupRecord record = null;
        List<BackupRecord> records = storage.getScheduledRecords();
        if (!FileUtils.isEmpty(records)) {
            String backupPath = FileUtils.getRootPath(this);
            for (Iterator<BackupRecord> itr = records.iterator(); itr.hasNext();) {
                BackupRecord tmp = itr.next();
                if (((RestorableRecord) tmp).getPath().startsWith(backupPath)) {
                    record = tmp;
                    break;
                }
            }
            if (record == null) {
                record = records.get(0);
            }
        }
        
        return record;
    }
    
    
    /**
     * Kept in a field so syncSelectAllBox can detach it and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new MergeRecordsSelectAllListener(this);
    
    final void syncSelectAllBox() {
        if (selectAllEnabled && selectAllBox != null) {
            // Unset the listener of selectAllBox firstly
            selectAllBox.setOnCheckedChangeListener(null);
            // setChecked notifies an attached listener when the state changes, which would look
            // like a user tap; that is why the listener is removed first.
            selectAllBox.setChecked(((MergeRecordsAdapter) recordAdapter).isAllSelected());
            selectAllBox.setOnCheckedChangeListener(selectAllListener);
        }
    }

    // Records below the free size limit may always be merged; larger ones need a purchase
    static boolean isMergeAllowed(ShowMergeRecordsActivity activity) {
        // Sums the sizes of selected items only. The test is strict, so a total exactly equal to
        // the limit already needs premium access.
        long totalSize = 0L;
        List<MergeRecordItem> items = ((MergeRecordsAdapter) activity.recordAdapter).getItems();
        if (!FileUtils.isEmpty(items)) {
            for (MergeRecordItem item : items) {
                if (item != null && item.selected) {
                    totalSize += item.record.getSize();
                }
            }
        }
        BackupRecordManager.getInstance();
        return totalSize < BackupRecordManager.getFreeMergeSizeLimit() ? true
                : PurchaseHelper.hasPremiumAccess(activity);
    }

    static void showPurchaseDialog(ShowMergeRecordsActivity activity) {
        // Built once and shown again on later calls.
        if (activity.purchaseDialog == null) {
            activity.purchaseDialog = new AlertDialog.Builder(activity).setTitle(R.string.purchase_title)
                    .setMessage(R.string.too_large_need_pay)
                    .setNegativeButton(R.string.cancel, new PurchaseCancelListener(activity))
                    .setPositiveButton(R.string.ok, new PurchaseConfirmListener(activity)).create();
        }
        activity.showDialog(activity.purchaseDialog);
    }

    static void startMerge(ShowMergeRecordsActivity activity) {
        Intent intent = new Intent(activity, MergeProcessActivity.class);
        intent.putExtra("mergeRcords",
                MergeRecordsAdapter.getMergeRecords((MergeRecordsAdapter) activity.recordAdapter));
        activity.startActivity(intent);
    }

    static void showSmartMergeDialog(ShowMergeRecordsActivity activity) {
        if (activity.smartMergeDialog == null) {
            activity.smartMergeDialog = new AlertDialog.Builder(activity).setTitle(R.string.alert_dialog_title)
                    .setMessage(R.string.msg_start_smart_merge)
                    .setPositiveButton(R.string.sure, new SmartMergeConfirmListener(activity))
                    .setNegativeButton(R.string.cancel, new DismissOnlyListener(activity)).create();
        }
        activity.showDialog(activity.smartMergeDialog);
    }
    
    /**
     * Stays disabled with no adapter or an empty one. setEnabled runs only on a change, and the
     * label is reset on every call.
     */
    final void updateMergeButton() {
        if (mergeButton != null) {
            boolean enabled = false;
            if (recordAdapter != null && !recordAdapter.isEmpty()) {
                enabled = ((MergeRecordsAdapter) recordAdapter).hasMultipleSelected();
            }
            
            if (mergeButton.isEnabled() != enabled) {
                mergeButton.setEnabled(enabled);
            }
            
            mergeButton.setText(getString(R.string.beginmerge));
        }
    }

    static void showPayHelpPage(ShowMergeRecordsActivity activity) {
        Intent intent = new Intent(activity, PayUpdateHelpActivity.class);
        // Tags the request with source 3 and records in preferences that the pay help page has
        // been shown.
        intent.putExtra("extra_purchase_request_source", 3);
        activity.startActivity(intent);
        PreferenceHelper.putBoolean(activity, "key_has_shown_pay_help_page", true);
    }

    static void showWaitDialog(ShowMergeRecordsActivity activity) {
        if (activity.waitDialog == null) {
            activity.waitDialog = BaseActivity.createProgressDialog(activity, false);
            activity.waitDialog.setMessage(activity.getString(R.string.msg_wait));
        }
        activity.showDialog(activity.waitDialog);
    }

    static void refreshRecordList(ShowMergeRecordsActivity activity) {
        BaseAdapter adapter = (BaseAdapter) activity.recordList.getAdapter();
        // Reads the adapter from the list view itself. An empty list is hidden entirely instead of
        // refreshed, and the button and box are then brought in line with it.
        if (adapter != null && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        } else {
            activity.recordList.setVisibility(View.GONE);
        }
        activity.updateMergeButton();
        activity.syncSelectAllBox();
    }
    
    
    private Handler handler = new MergeRecordsHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_record_activity);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.tutorial_merge_title);
        
        findViewById(R.id.return_btn).setOnClickListener(new FinishClickListener(this));
        
        selectAllBox = (CheckBox) findViewById(R.id.select_btn);
        if (selectAllBox != null) {
            // Attached before the adapter exists; syncSelectAllBox casts recordAdapter, so it may
            // only run after the adapter is set below.
            selectAllBox.setOnCheckedChangeListener(selectAllListener);
        }
        
        recordList = (ListView) findViewById(R.id.record_list);
        recordList.setOnItemClickListener(new MergeItemClickListener(this));
        
        mergeButton = (Button) findViewById(R.id.merge_btn);
        mergeButton.setOnClickListener(new MergeActionClickListener(this));
        
        // Runs with no adapter yet, so the button starts disabled.
        updateMergeButton();
        
        storage = BackupRecordManager.getInstance();
        
        List<BackupRecord> records = new ArrayList<BackupRecord>();
        defaultRecord = findFirstStorageRecord();
        
        BackupRecord secondRecord = findSecondStorageRecord();
        // The scheduled record goes first in the list, ahead of the regular backup records.
        if (secondRecord != null) {
            records.add(secondRecord);
            pendingSelection = new MergeRecordItem(this);
            pendingSelection.record = secondRecord;
            pendingSelection.selected = false;
        }
        
        List<BackupRecord> buRecords = storage.getBackupRecords();
        if (buRecords != null && buRecords.size() > 0) {
            records.addAll(buRecords);
        }
        
        // MergeRecordsAdapter wraps the plain record list and adds selection state; its callback
        // reports selection changes.
        recordAdapter = new MergeRecordsAdapter(this, new RecordListAdapter(this, records));
        ((MergeRecordsAdapter) recordAdapter).setCallback(new MergeSelectionListener(this));
        recordList.setAdapter(recordAdapter);
        // Runs again now that the adapter exists, so the button and the select-all box reflect the
        // initial selection.
        updateMergeButton();
        syncSelectAllBox();
        
        payPrefs = PreferenceHelper.getInstance();
    }
}
