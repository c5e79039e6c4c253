package com.evrotia.go.backup.pro.ui;

import android.widget.CompoundButton;

/**
 * Points visibleRecords at the filtered or the full list and refreshes, so getCount uses the new
 * size.
 */
final class BatchModeListener implements CompoundButton.OnCheckedChangeListener
{
	final RecordListAdapter owner;

	BatchModeListener(RecordListAdapter paramRecordListAdapter)
	{
		this.owner = paramRecordListAdapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		this.owner.batchMode = paramBoolean;
		if (paramBoolean)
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
