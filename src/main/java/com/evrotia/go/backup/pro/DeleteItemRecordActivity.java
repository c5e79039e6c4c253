/*
 * Lets the user choose items of one stored backup record and delete them. onCreate finds the
 * record by the record_id intent extra and clears its selection, then either shows the record at
 * once or loads it asynchronously. refreshRecordView fills the expandable list, and
 * updateOperationButton keeps the delete button enabled only while something is selected.
 * startDelete shows a wait dialog and posts to the handler. deleteSelectedItems removes the chosen
 * items from the record, its database and its backup store, then posts 4099 with the dialog and
 * finishes; per-path stores are cached in fileHelpers and released in onDestroy.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;
import com.evrotia.go.backup.pro.ui.RestorableListAdapter;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class DeleteItemRecordActivity extends BaseActivity implements SelectionChangeListener {
    ExpandableListView listView;

    ProgressDialog progressDialog;
    RestorableRecord record;
    /**
     * Stores keyed by parent path, created lazily in deleteSelectedItems, so items under the same
     * parent share one store.
     */
    HashMap<String, RecentBackupStore> fileHelpers;

    RestorableListAdapter adapter;

    private LinearLayout returnButton;
    private TextView titleView;
    private TextView titleInfoView;
    private ImageView proButton;
    private TextView operationText;
    private ImageView diamondIcon;
    private RelativeLayout operationButton;
    private ImageView viewIcon;

    /**
     * Passed to the adapter only when the adapter is first built.
     */
    private boolean showSystemItems = false;

    /**
     * Saved and restored by ordinal through the instance state bundle.
     */
    private SortType sortType;
    private Dialog dialog = null;

    Handler handler = new DeleteRecordHandler(this);

    /**
     * Leaves the list untouched until the record has loaded; the adapter is built once and reused
     * on later calls.
     */
    final void refreshRecordView() {
        if (null != record && record.isLoaded()) {
            if (null == adapter) {
                adapter = new DeleteRecordItemFilter(this, this, record, showSystemItems);
            }

            adapter.setRootEnabled(true);

            RecordExpandableAdapter expandableAdapter = adapter;
            expandableAdapter.setSelectionListener(this);
            expandableAdapter.getChildrenCount(expandableAdapter.indexOfGroup("group_user_app"));

            listView.setAdapter(adapter);

            // Each of the four groups is expanded only when indexOfGroup gives a non-negative
            // index for it.
            if (null != adapter && !adapter.isEmpty()) {
                int group = adapter.indexOfGroup("group_user_data");
                if (group >= 0) {
                    listView.expandGroup(group);
                }
                group = adapter.indexOfGroup("group_system_data");
                if (group >= 0) {
                    listView.expandGroup(group);
                }
                group = adapter.indexOfGroup("group_user_app");
                if (group >= 0) {
                    listView.expandGroup(group);
                }
                group = adapter.indexOfGroup("group_system_app");
                if (group >= 0) {
                    listView.expandGroup(group);
                }

                adapter.setActionListener(new ExpandableListClickListener(this, adapter));
            }
        }
        // Runs even when the record is not loaded, so the button matches a missing or empty
        // adapter.
        updateOperationButton();
    }

    static void displayProgress(DeleteItemRecordActivity activity, String msg) {
        activity.showProgress(msg, false);
    }

    /**
     * The cancelable flag matters only when the dialog is first created; later calls change the
     * message and show the dialog only if it is hidden.
     */
    private void showProgress(String msg, boolean cancelable) {
        if (null == progressDialog) {
            progressDialog = createProgressDialog(this, cancelable);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            showDialog(progressDialog);
        }
    }

    private void updateOperationButton() {
        // Disabled with no adapter or an empty one; otherwise enabled exactly when some item is
        // selected.
        boolean enable = adapter == null || adapter.isEmpty() ? false : adapter.hasAnySelected();
        operationButton.setEnabled(enable);
        // The text color follows the enabled state.
        if (operationButton.isEnabled()) {
            operationText.setTextColor(0xffff0000);
        } else {
            operationText.setTextColor(0xff909090);
        }
    }

    static void displayToast(DeleteItemRecordActivity activity, String msg) {
        if (msg != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each branch posts message 4099 with the progress dialog and finishes the activity; with no
     * selected items the method returns without doing either.
     */
    static void deleteSelectedItems(DeleteItemRecordActivity activity) {
        List<BackupItem> items = activity.record.getSelectedItems();
        if (items != null && !items.isEmpty()) {
            String recordPath = activity.record.getPath();
            BackupDatabase database = activity.record.openDatabase(activity);
            String rootPath = FileUtils.getBackupRootPath(activity);
            RecentBackupStore rootStore = new RecentBackupStore(activity, BackupRecordManager.getNewBackupDir(rootPath).getAbsolutePath());
            // A record whose path no longer exists on disk has nothing deleted; the selection is
            // just dropped.
            if (!new File(recordPath).exists()) {
                items.clear();
                Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
                activity.finish();
            } else if (items.size() == activity.record.getItemCount()) {
                // every item is selected, so the whole record goes
                BackupRecordManager.getInstance().deleteRecordById(activity.record.getId());
                // After the delete by id, the in-memory record is still trimmed, and groups left
                // empty are removed.
                for (BackupItem item : items) {
                    if (item != null) {
                        activity.record.removeItem(item);
                    }
                }
                items.clear();
                for (String groupKey : activity.record.getGroupKeys()) {
                    if (activity.record.getGroupItemCount(groupKey) == 0) {
                        activity.record.removeGroup(groupKey);
                    }
                }
                Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
                activity.finish();
            } else if (database == null) {
                items.clear();
                Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
                activity.finish();
            } else {
                for (BackupItem item : items) {
                    if (item != null) {
                        ((RestorableItem) item).deleteFromDatabase(database, item, recordPath);
                        // When the record path equals the root store's base path, the root store
                        // is used; otherwise a store for the record's parent path is used.
                        if (rootStore.basePath.equals(recordPath)) {
                            ((RestorableItem) item).delete(rootStore, recordPath);
                        } else {
                            if (activity.fileHelpers == null) {
                                activity.fileHelpers = new HashMap<>();
                            }
                            // stores are cached per parent path
                            String parentPath = recordPath.substring(0, recordPath.length() - 20);
                            RecentBackupStore store;
                            if (activity.fileHelpers.containsKey(parentPath)) {
                                store = activity.fileHelpers.get(parentPath);
                            } else {
                                store = new RecentBackupStore(activity, BackupRecordManager.getNewBackupDir(parentPath).getAbsolutePath());
                                activity.fileHelpers.put(parentPath, store);
                            }
                            ((RestorableItem) item).delete(store, recordPath);
                        }
                        // An item leaves the record only after its database entry and its stored
                        // files have been deleted.
                        activity.record.removeItem(item);
                    }
                }
                // Groups emptied by the deletions are removed, so the record lists no empty group.
                for (String groupKey : activity.record.getGroupKeys()) {
                    if (activity.record.getGroupItemCount(groupKey) == 0) {
                        activity.record.removeGroup(groupKey);
                    }
                }
                // Summary entries are removed before items is cleared, because clearing first
                // would pass an empty list.
                SummaryEntryManager.getInstance().removeRecords(items);
                items.clear();
                Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
                activity.finish();
            }
        }
    }

    static void startDelete(DeleteItemRecordActivity activity) {
        // The wait dialog is shown first, then message 4101 with argument 1 goes to the handler.
        activity.showProgress(activity.getString(R.string.msg_wait), false);
        Message.obtain(activity.handler, 4101, Integer.valueOf(1)).sendToTarget();
    }

    @Override
    public final void onSelectionChanged(BackupItem item, final boolean isSelected) {
        // Every selection change re-checks whether the delete button should be enabled.
        updateOperationButton();
    }

    @Override
    protected final void onSelectAll() {
        // Select all and deselect all also refresh the button after the base class changes the
        // selection.
        super.onSelectAll();
        updateOperationButton();
    }

    @Override
    protected final void onDeselectAll() {
        super.onDeselectAll();
        updateOperationButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_item_detail);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        returnButton = (LinearLayout)findViewById(R.id.return_btn);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.edit_record);
        titleInfoView = (TextView)findViewById(R.id.title_info);

        viewIcon = (ImageView)findViewById(R.id.view_icon);
        viewIcon.setVisibility(View.GONE);

        listView = (ExpandableListView)findViewById(R.id.listview);
        listView.setOnChildClickListener(new DeleteRecordChildClickListener(this));
        listView.setOnScrollListener(new DeleteItemRecordBase(this));

        returnButton.setOnClickListener(new DeleteItemRecordCloseListener(this));

        proButton = (ImageView)findViewById(R.id.pro_button);
        operationText = (TextView)findViewById(R.id.operation_text);
        diamondIcon = (ImageView)findViewById(R.id.diamond_icon);

        // Unpaid users see the diamond and a pro button that leads to the purchase help; paid
        // users see neither, and the action listener receives the paid flag.
        boolean paid = PurchaseHelper.isPurchased(this);

        if (!paid) {
            diamondIcon.setVisibility(View.VISIBLE);
            proButton.setOnClickListener(new PayUpdateHelpListener(this));
        } else {
            diamondIcon.setVisibility(View.GONE);
            proButton.setVisibility(View.GONE);
        }

        operationButton = (RelativeLayout)findViewById(R.id.operation_btn);
        operationButton.setOnClickListener(new DeleteItemRecordActionListener(this, paid));
        Intent i = getIntent();
        if (null != i) {
            // Defaults to -1, so a missing extra fails the non-negative check and no record is
            // looked up.
            long recordId = i.getLongExtra("record_id", -1L);
            if (recordId >= 0) {
                record = BackupRecordManager.getInstance().findRecordById(recordId);
                if (null != record) {
                    // The selection is cleared, so the screen starts with nothing chosen and the
                    // button disabled.
                    record.setAllSelected(false);
                }
            }
        }
        // Without a record the button stays disabled and the list stays empty.
        if (null == record) {
            updateOperationButton();
            return;
        }
        if (record.isLoaded()) {
            refreshRecordView();
            if (titleInfoView != null) {
                // The title shows the record date with two spaces between the date and the time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                titleInfoView.setText(sdf.format(record.getDate()));
            }
        } else {
            // Cancelable progress stays up while the record loads and reports to
            // DeleteRecordTaskCallback.
            showProgress(getString(R.string.msg_loading), true);
            record.loadAsync(this, new DeleteRecordTaskCallback(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // Lets the adapter release its state before the cached stores are cleared.
            adapter.onUpdate();
        }

        if (null != fileHelpers) {
            fileHelpers.clear();
            fileHelpers = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // -1 means no sort type was saved; any other value indexes SortType.values(), matching the
        // ordinal written in onSaveInstanceState.
        int index = savedInstanceState.getInt("key_sort_type", -1);
        if (index != -1) {
            sortType = SortType.values()[index];
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != sortType) {
            outState.putInt("key_sort_type", sortType.ordinal());
        }
    }

}
