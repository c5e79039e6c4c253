/*
 * Handles a child row's checkbox. It reads the ItemHolder that bindCheckBox stored as the tag and
 * applies the new state through the adapter's selection guards. It then posts message 4101 with
 * the group and child positions and redraws the list.
 */
package com.evrotia.go.backup.pro.ui;

import android.os.Message;
import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.data.BackupItem;

final class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RecordExpandableAdapter adapter;

    ChildCheckListener(final RecordExpandableAdapter outerRef) {
        super();
        this.adapter = outerRef;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        Object tag = buttonView.getTag();
        if (tag instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) tag;
            BackupItem item = holder.item;
            adapter.setItemSelected(item, isChecked);

            // UiHandler passes only arg1, the group position, to the action listener's
            // onGroupChanged; the child position in arg2 is not forwarded.
            Message.obtain(
                    adapter.handler,
                    4101,
                    holder.groupPosition,
                    holder.childPosition)
                    .sendToTarget();
            adapter.notifyDataSetChanged();
        }
    }
}
