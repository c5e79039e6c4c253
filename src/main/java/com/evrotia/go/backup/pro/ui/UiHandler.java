/*
 * Runs adapter updates on the handler's looper. Message 4097 redraws the list, while 4100 and 4101
 * forward the message arguments to the adapter's action listener as child or group changes. Those
 * forwards happen only when a listener is set.
 */
package com.evrotia.go.backup.pro.ui;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler {

    final RecordExpandableAdapter adapter;

    UiHandler(final RecordExpandableAdapter outerRef) {
        super();
        this.adapter = outerRef;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            // onFlagged and notifyChangedDelayed post this message, so refresh requests from any
            // thread end in a redraw here.
            case 4097:
                adapter.notifyDataSetChanged();
                break;
            // arg1 and arg2 carry the group and child positions.
            case 4100:
                if (null != adapter.actionListener) {
                    adapter.actionListener.onChildChanged(
                            adapter,
                            message.arg1,
                            message.arg2);
                }
                break;
            case 4101:
                if (null != adapter.actionListener) {
                    adapter.actionListener.onGroupChanged(adapter, message.arg1);
                }
                break;
            default:
                break;
        }
    }
}
