/*
 * Applies a group's check box to every entry of that group: checking puts each entry into the
 * adapter's selectedItems, unchecking removes it, then the list redraws and the selection listener
 * hears.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CompoundButton;

import java.util.List;

final class GroupAdapterCheckListener implements CompoundButton.OnCheckedChangeListener {

  final GroupAdapter adapter;

  GroupAdapterCheckListener(GroupAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
    // The button's tag must hold the group position as an Integer; a button without a tag throws
    // here.
    int position = ((Integer) btn.getTag()).intValue();
    List<SummaryEntry> summaryEntry = (List<SummaryEntry>) this.adapter.getGroup(position);
    if (summaryEntry != null && summaryEntry.size() > 0) {
      for (SummaryEntry entry : summaryEntry) {
        if (isChecked) {
          this.adapter.selectedItems.put(entry, isChecked);
        } else {
          this.adapter.selectedItems.remove(entry);
        }
      }
      this.adapter.notifyDataSetChanged();
    }
    // The listener is told even when the group is null or empty.
    if (this.adapter.selectionListener != null) {
      this.adapter.selectionListener.onSelectionChanged();
    }
  }
}
