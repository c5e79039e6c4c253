/*
 * Check-box listener that switches a RecordListAdapter between showing only records with more than
 * one sub-record and showing all records, then redraws the list.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.CompoundButton;

final class BatchModeListener implements CompoundButton.OnCheckedChangeListener
{
	final RecordListAdapter owner;

	BatchModeListener(RecordListAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		this.owner.batchMode = isChecked;
		if (isChecked)
		{
			this.owner.visibleRecords = this.owner.filteredRecords;
		}
		else
		{
			this.owner.visibleRecords = this.owner.allRecords;
		}
		this.owner.notifyDataSetChanged();
	}
}
