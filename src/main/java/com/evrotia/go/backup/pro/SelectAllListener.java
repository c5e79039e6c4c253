/*
 * Applies the select-all box's state to the category and to every entry of BackupEntryAdapter,
 * then notifies the adapter so the rows redraw their checkboxes.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.data.RestorableItem;

final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	
	final BackupEntryAdapter owner;

	SelectAllListener(BackupEntryAdapter sOwner) {
		super();
		this.owner = sOwner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    if(owner.category != null) {
	        owner.category.setSelected(isChecked);
	    }
	    
	    if(owner.entries != null) {
	        for(RestorableItem entry : owner.entries) {
	            entry.setSelected(isChecked);
	        }
	    }
	    
	    // Without this call, the visible rows would keep showing their old checkbox states.
	    owner.notifyDataSetChanged();   
	}
}
