/*
 * Passes a group checkbox toggle to setGroupSelected. The group position comes from the Integer
 * tag that bindGroupView stores on the checkbox; a tag of any other type is ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CompoundButton;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectableRecordAdapter adapter;

    GroupCheckListener(SelectableRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Object tag = buttonView.getTag();
        if (tag instanceof Integer) {
            final int groupPosition = (int) tag;
            adapter.setGroupSelected(groupPosition, isChecked);
        }
    }
}
