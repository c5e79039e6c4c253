/*
 * Handles a group header checkbox: bindGroupView tags it with the group position as an Integer,
 * and this listener hands that position and the new state to setGroupSelected.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.CompoundButton;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RecordExpandableAdapter adapter;

    GroupCheckListener(final RecordExpandableAdapter outerRef) {
        super();
        this.adapter = outerRef;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        Object tag = buttonView.getTag();
        if (tag instanceof Integer) {
            Integer groupIndex = (Integer) tag;
            adapter.setGroupSelected(groupIndex.intValue(), isChecked);
        }
    }
}
