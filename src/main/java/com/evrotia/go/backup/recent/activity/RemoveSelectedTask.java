/*
 * Task that removes checked records and then messages the handler to redraw the list, update
 * button state, show the empty view when needed and close the loading dialog.
 */
package com.evrotia.go.backup.recent.activity;

import android.os.Message;

import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Deletes every checked record unless timeStamp is -1, then posts 593933 and 593927 and closes
 * loadingDialog (4099). The messages are sent even when nothing was removed.
 */
final class RemoveSelectedTask implements Runnable {
    final SummaryViewManagerActivity activity;

    RemoveSelectedTask(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.timeStamp != -1) {
            HashMap<Long, Boolean> checkedIds = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIds();
            if (checkedIds != null) {
                Iterator<Map.Entry<Long, Boolean>> iterator = checkedIds.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Boolean> entry = iterator.next();
                    // Only entries whose value is true are removed; false entries stay in the map.
                    // Example: {5=true, 7=false} removes the record for key 5 and leaves
                    // {7=false}.
                    if (entry.getValue().booleanValue()) {
                        // Each key is passed to removeRecordByTime as the record's time value.
                        SummaryViewManagerActivity.removeRecordByTime(this.activity, entry.getKey().longValue());
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the map and keeps the checked set in step with the deleted
                        // records.
                        iterator.remove();
                    }
                }
            }
        }
        // 593933 is queued first, so the adapter is redrawn and its listener updated before 593927
        // checks for an empty list.
        this.activity.handler.sendEmptyMessage(593933);
        this.activity.handler.sendEmptyMessage(593927);
        Message.obtain(this.activity.handler, 4099, this.activity.loadingDialog).sendToTarget();
    }
}
