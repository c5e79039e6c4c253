/*
 * Delivers adapter updates on the thread whose looper this Handler was built on. Code 4097 redraws
 * the list. Codes 4100 and 4101 pass the message's arg1 and arg2 to the adapter's clickListener as
 * a child update or a group update.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler {
    final SelectableRecordAdapter adapter;

    AdapterHandler(SelectableRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097://refresh
                adapter.notifyDataSetChanged();
                break;
            case 4100://child
                // The clickListener is optional. If none is set, the update message is simply
                // dropped.
                if (adapter.clickListener != null) {
                    adapter.clickListener.onChildUpdated(adapter, msg.arg1, msg.arg2);
                }
                break;
            case 4101://group
                if (adapter.clickListener != null) {
                    adapter.clickListener.onGroupUpdated(adapter, msg.arg1);
                }
                break;
            default:
                break;
        }
    }
}
