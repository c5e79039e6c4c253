package com.evrotia.go.backup.pro.data;

/**
 * Told by a list adapter when the user selects or clears an item, with the item's new state.
 */
public interface SelectionChangeListener {
	void onSelectionChanged(BackupItem item, boolean selected);
}
