/*
 * A row of the freeze list. It is built on an AppInfo passed to the superclass and adds a checked
 * flag, false at first, which the selection interface reads and writes.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.ui.SelectableItem;

final class FreezeAppItem extends AppInfo implements SelectableItem {
	final FreezeAppListAdapter adapter;

	boolean checked = false;

	public FreezeAppItem(FreezeAppListAdapter freezeAppListAdapter, AppInfo info) {
		super(info);
		adapter = freezeAppListAdapter;
	}

	@Override
	public void setSelected(boolean select) {
		checked = select;
	}

	@Override
	public boolean isSelected() {
		return checked;
	}

}
