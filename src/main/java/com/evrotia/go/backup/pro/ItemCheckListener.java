/*
 * Handles a row checkbox in BackupEntryAdapter: it stores the new state on the entry found in the
 * checkbox tag, then sets the select-all box checked exactly when the list is non-empty and every
 * entry is selected.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.image.ImageRestoreEntry;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final BackupEntryAdapter owner;

	ItemCheckListener(BackupEntryAdapter sOwner) {
		super();
		this.owner = sOwner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    Object o = buttonView.getTag();
	    // Checkboxes whose tag isn't an ImageRestoreEntry are ignored.
	    if(o != null && (o instanceof ImageRestoreEntry)) {
	        ((ImageRestoreEntry)o).setSelected(isChecked);
             
	        //select all box
	        owner.selectAllBox.setOnCheckedChangeListener(null);
	        // The select-all listener is detached just above, so setting the box here doesn't
	        // trigger SelectAllListener and overwrite every entry's selection. An empty or null
	        // list leaves the box unchecked.
	        boolean selectAll = false;
	        
	        if(owner.entries != null && owner.entries.size() > 0) {
	            selectAll = true;
	            for(RestorableItem entry : owner.entries) {
	                if(!entry.isSelected()) {
	                    selectAll = false;
	                    break;
	                }
	            }
	        }
	        
	        if(selectAll) {
	            owner.selectAllBox.setChecked(true);
	        } else {
	            owner.selectAllBox.setChecked(false);
	        }
	        
	        // Reattaches the same listener so that user taps on the box work again.
	        owner.selectAllBox.setOnCheckedChangeListener(owner.selectAllListener);
	    }
	
	}
}
