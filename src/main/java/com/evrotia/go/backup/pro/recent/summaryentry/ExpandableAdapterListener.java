/*
 * Callback contract for being told that one group, or one child inside a group, of an expandable
 * list adapter has changed.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.BaseExpandableListAdapter;

public interface ExpandableAdapterListener {
	public void onGroupUpdated(BaseExpandableListAdapter adapter, int position);
	public void onChildUpdated(BaseExpandableListAdapter adapter, int groupPosition, int childPosition);
}
