/*
 * Forwards checkbox changes to RecordAdapter.setChecked, taking the row position from the button's
 * tag.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.CompoundButton;

/**
 * 选择checkbox事件进行统一处理
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final RecordAdapter owner;

    CheckedChangeListener(RecordAdapter r) {
        owner = r;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        // A tag that is null or not an Integer leaves the change unrecorded, so each bound
        // checkbox must carry its position as its tag.
        if (tag instanceof Integer) {
            int position = ((Integer)tag).intValue();
            owner.setChecked(position, isChecked);
        }
    }
}
