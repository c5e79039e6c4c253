/*
 * Callback for reporting that one child row, or a whole group, of an expandable list adapter has
 * changed.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.BaseExpandableListAdapter;

public interface ExpandCallback {
    public abstract void onChildChanged(BaseExpandableListAdapter adapter,
            int groupPosition, int childPosition);

    public abstract void onGroupChanged(BaseExpandableListAdapter adapter,
            int groupPosition);
}
