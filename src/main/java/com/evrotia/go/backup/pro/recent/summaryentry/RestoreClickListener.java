/*
 * Handles a row's restore button. A cover item, or an app record in DATA_RESTORABLE state whose
 * app is not installed, gets a toast and goes no further. Otherwise every selection on the item's
 * record is cleared first. An AppRestoreEntry then waits for a confirm dialog, held in the
 * adapter's pendingItem. Any other item is selected and restored at once.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;

final class RestoreClickListener implements android.view.View.OnClickListener {

    final RecentRestoreAdapter adapter;

    final RestorableItem item;

    RestoreClickListener(RecentRestoreAdapter adapter, RestorableItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View view) {
        // Checked again at click time, since the flag is read from the item itself.
        if (this.item.mIsCover) {
            Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.cannoresotre),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (this.item instanceof AppRecord) {
                AppRecord appRecord = (AppRecord) this.item;
                // This check runs before the record's selections are cleared, so a refused click
                // leaves the record as it was.
                if (this.item.getDataState() == DataState.DATA_RESTORABLE) {
                    AppInfo appInfo = appRecord.getAppInfo();
                    if (!BackupRecordManager.getInstance().isInstalled(appInfo)) {
                        Context context = this.adapter.context;
                        String message = this.adapter.context.getString(R.string
                                .data_unrestorable_without_app);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Selections from earlier runs are cleared, so only this item is restored.
            BackupRecordManager.getInstance().findRecordById(this.item.mRecordRowId).setAllSelected(false);
            // The dialog listeners receive only the adapter, so the item is passed through
            // pendingItem and RestoreConfirmListener reads it back.
            if (this.item instanceof AppRestoreEntry) {
                this.adapter.pendingItem = this.item;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
                int titleId = R.string.newcloud_manager_tips;
                builder.setTitle(titleId).setIcon(R.drawable.wram_sd_alert_icon).setMessage(R.string
                        .system_app_single_backup_tips).setPositiveButton(this.adapter.context
                        .getText(R.string.restore), new RestoreConfirmListener(this.adapter))
                        .setNegativeButton(this.adapter.context.getText(R.string.cancel), new
                                RestoreCancelListener(this.adapter)).show();
            } else {
                // After the clearing above, this item is the only one this listener marks selected
                // before restore runs.
                this.item.setSelected(true);
                this.adapter.restore(this.item);
            }

        }
    }
}
