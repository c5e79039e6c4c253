/*
 * Handles a tap on a record row's body. In plain mode it opens DeleteItemRecordActivity with the
 * record id. In the selection modes it toggles the item's checked flag, notifies the
 * SelectionListener and refreshes the list, and that refresh also rebinds the header box.
 */
package com.evrotia.go.recordlist;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.DeleteItemRecordActivity;
import com.evrotia.go.backup.pro.data.RestorableRecord;

final class RecordClickListener implements View.OnClickListener {
    final RecordListAdapter adapter;
    final int position;

    RecordClickListener(RecordListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        if (adapter.selectMode == 0) {
            Intent intent = new Intent(adapter.context,
                    DeleteItemRecordActivity.class);
            // Position 0 is the header, which never gets this listener, so the id here is a real
            // record id and never -1.
            intent.putExtra("record_id",
                    adapter.getItemId(position));
            adapter.context.startActivity(intent);
        } else {
            SelectableItem item = (SelectableItem) adapter.getItem(position);
			if (adapter.selectMode == 1) {
                if (!((RestorableRecord) item.record).isCovered() && adapter.canSelect(item.record)) {
                    if (item.checked) {
                        item.checked = false;
                    } else {
                        item.checked = true;
                    }
                } else {
                    // Covered or rejected records stay unchecked. Only a canSelect rejection shows
                    // the merge warning, so covered records are refused silently.
                    item.checked = false;
                    if (!adapter.canSelect(item.record)) {
                        Toast.makeText(adapter.context,
                                adapter.context.getString(R.string.meregewarm),
                                1000).show();
                    }
                }
            } else {
                if (item.checked) {
                    item.checked = false;
                } else {
                    item.checked = true;
                }
            }
			if (adapter.selectionListener != null) {
				adapter.selectionListener.onSelectionChanged();
			}
			
            adapter.notifyDataSetChanged();
        }
    }
}
