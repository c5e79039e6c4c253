/*
 * Keeps one entry's selection in step with its check box: checked puts it into the adapter's
 * selectedItems, unchecked removes it, and both redraw the list.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CompoundButton;

final class GroupChildCheckListener implements CompoundButton.OnCheckedChangeListener {

  final GroupAdapter adapter;

  final SummaryEntry entry;

  GroupChildCheckListener(GroupAdapter adapter, SummaryEntry entry) {
    this.adapter = adapter;
    this.entry = entry;
  }

  @Override
  public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
    if (isChecked) {
      this.adapter.selectedItems.put(this.entry, true);
      this.adapter.notifyDataSetChanged();
    } else {
      this.adapter.selectedItems.remove(this.entry);
      this.adapter.notifyDataSetChanged();
    }
    // The selection listener is optional; when set, it hears every change.
    if (this.adapter.selectionListener != null) {
      this.adapter.selectionListener.onSelectionChanged();
    }
  }
}
