/*
 * Lets the user tick recent backup records in a list and delete them in one batch. onCreate copies
 * the manager's recent records into a new list, wraps a RecordListAdapter in a
 * DeletableRecordAdapter and attaches listener objects that call back into the package-private
 * helpers here. startDeleting shows a wait dialog and runs DeleteRecordsThread; refreshAfterDelete
 * then updates the list, the delete button and the select-all box. updateSelectAllCheckBox and
 * updateDeleteButton keep those controls in step with the adapter's selection.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.ui.RecordListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BatchDeleteRecordsActivity extends BaseActivity {

    BaseAdapter recordAdapter;

    ListView recordList;
    ProgressDialog progressDialog;
    Dialog confirmDialog;

    private CheckBox selectAllCheckBox;
    private TextView selectCountView;
    private Button deleteButton;
    private ImageButton cancelButton;
    /**
     * When false, updateSelectAllCheckBox leaves the checkbox untouched.
     */
    boolean selectAllActive = true;

    BackupRecordManager recordManager;

    /**
     * Show progress bar before completing delete operation
     * 
     */
    final void showWaitDialog() {
        // Created once with the wait message and not cancelable; later calls reuse it.
        if (null == progressDialog) {
            progressDialog = BaseActivity.createProgressDialog(this,
                    false);
            progressDialog.setMessage(getString(R.string.msg_wait));
        }
        showDialog(progressDialog);
    }

    /**
     * Update status of select all checkbox
     */
    final void updateSelectAllCheckBox() {
        if (selectAllActive && selectAllCheckBox != null) {
            // Detaching the listener keeps this programmatic change from firing selectAllListener
            // and selecting or clearing every record.
            selectAllCheckBox.setOnCheckedChangeListener(null);

            // recordAdapter must be the DeletableRecordAdapter wrapper set in onCreate, or this cast
            // fails.
            boolean checked = ((DeletableRecordAdapter) recordAdapter).isAllSelected();
            selectAllCheckBox.setChecked(checked);

            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
        }
    }

    /**
     * Update status of delete button
     */
    final void updateDeleteButton() {
        if (deleteButton != null) {
            boolean check = false;
            // A null or empty adapter counts as no selection, so the button is disabled and the
            // count shows 0; for example, three ticked records enable it and show 3.
            if (recordAdapter != null && !recordAdapter.isEmpty()) {
                check = ((DeletableRecordAdapter) recordAdapter).hasSelection();
            }
            if (deleteButton.isEnabled() != check) {
                deleteButton.setEnabled(check);
            }

            int count = !check ? 0 : ((DeletableRecordAdapter) recordAdapter)
                    .getSelectedCount();
            selectCountView.setText(getString(R.string.title_selection, count));
            deleteButton.setText(getString(R.string.delete));
        }
    }

    /**
     * Ask the user to confirm deleting the selected records
     */
    static void showDeleteConfirmDialog(final BatchDeleteRecordsActivity activity) {
        // Built once and reused; the buttons delegate to DeleteConfirmListener and
        // DeleteCancelListener.
        if (activity.confirmDialog == null) {
            activity.confirmDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.stat_notify_error)
                    .setTitle(R.string.attention).setMessage(R.string.msg_delete_records)
                    .setPositiveButton(R.string.sure, new DeleteConfirmListener(activity))
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener(activity)).create();
        }
        activity.showDialog(activity.confirmDialog);
    }

    static void deleteSelectedRecords(final BatchDeleteRecordsActivity activity) {
        ((DeletableRecordAdapter) activity.recordAdapter).deleteSelected();
    }

    /**
     * Show the wait dialog and delete on a background thread
     */
    static void startDeleting(final BatchDeleteRecordsActivity activity) {
        activity.showWaitDialog();
        // Deletion runs off the UI thread while the non-cancelable wait dialog is shown.
        new DeleteRecordsThread(activity).start();
    }

    /**
     * Refresh the list and controls once records have been deleted
     */
    static void refreshAfterDelete(final BatchDeleteRecordsActivity activity) {
        // When no records remain, the list is hidden instead of redrawn empty.
        BaseAdapter adapter = (BaseAdapter) activity.recordList.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        } else {
            activity.recordList.setVisibility(View.GONE);
        }
        activity.updateDeleteButton();
        activity.updateSelectAllCheckBox();
    }

    private CompoundButton.OnCheckedChangeListener selectAllListener = new SelectAllCheckListener(this);

    Handler handler = new ItemSelectListener(this);

    /**
     * Execute while activity onCreate
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_record_activity);

        cancelButton = (ImageButton) findViewById(R.id.cancle_btn);

        selectCountView = (TextView) findViewById(R.id.selectCount);
        // Starts at zero before any adapter exists.
        selectCountView.setText(getString(R.string.title_selection, 0));

        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
        }

        cancelButton.setOnClickListener(new CancelClickListener(this));

        recordList = (ListView) findViewById(R.id.record_list);
        recordList
                .setOnItemClickListener(new RecordItemClickListener(this));

        deleteButton = (Button) findViewById(R.id.operation_btn);
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this));

        // recordAdapter is still null here, so this disables the button and shows a count of 0.
        updateDeleteButton();

        recordManager = BackupRecordManager.getInstance();
        // Initialized adapter
        List<BackupRecord> srcList = recordManager.getRecentRecords();
        // The adapter works on its own ArrayList, not the list returned by getRecentRecords; a
        // null or empty source leaves it empty.
        List<BackupRecord> destList = new ArrayList<BackupRecord>();
        if (srcList != null && srcList.size() > 0) {
            destList.addAll(srcList);
        }
        // DeletableRecordAdapter wraps RecordListAdapter. The casts elsewhere in this class depend on
        // this exact type.
        recordAdapter= new DeletableRecordAdapter(this,new RecordListAdapter(
                this, destList));
        ((DeletableRecordAdapter)recordAdapter)
                .setOnSelectionChangedListener(new BatchDeleteCallback(this));
        recordList.setAdapter(recordAdapter);
    }
}
