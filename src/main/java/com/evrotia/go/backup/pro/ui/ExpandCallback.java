package com.evrotia.go.backup.pro.ui;

import android.widget.BaseExpandableListAdapter;

/**
 * Notified when one child or one whole group of an adapter changes.
 */
public interface ExpandCallback {
    public abstract void onChildChanged(BaseExpandableListAdapter paramBaseExpandableListAdapter,
            int paramInt1, int paramInt2);

    public abstract void onGroupChanged(BaseExpandableListAdapter paramBaseExpandableListAdapter,
            int paramInt);
}
