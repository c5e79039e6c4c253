/*
 * Handles a child row's checkbox toggle, using the ScanCursor tag that bindChildView sets. If the
 * item's mime type needs a purchase, the item is forced unselected and the purchase flow starts.
 * Otherwise the new state is applied and message 4101 is posted with the group and child
 * positions. Either way the list is redrawn so the checkbox shows the item's real state.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;
import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupItem;

/**
 * 子项目复选框监听器。
 */
final class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectableRecordAdapter adapter;

    ChildCheckListener(SelectableRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Object tag = buttonView.getTag();
        if (tag instanceof ScanCursor) {
            final ScanCursor cursor = (ScanCursor) buttonView.getTag();
            final BackupItem item = cursor.entry;
            boolean flag = PurchaseHelper.isPurchaseRequired(adapter.context, item.mMimeType);
            if (flag) {
                adapter.setItemSelected(item, false);
                // The purchase log id depends on the mime type: 3 gives 23, 2 gives 22, 16 gives
                // 24, and anything else keeps 2. toggleChild uses the same mapping.
                int logId = 2;
                if (item.mMimeType == 3) {
                    logId = 23;
                } else if (item.mMimeType == 2) {
                    logId = 22;
                } else if (item.mMimeType == 16) {
                    logId = 24;
                }
                PurchaseHelper.startPurchase(adapter.context, logId);
            } else {
                adapter.setItemSelected(item, isChecked);
                Message.obtain(adapter.handler, 4101, cursor.groupPosition, cursor.childPosition).sendToTarget();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
