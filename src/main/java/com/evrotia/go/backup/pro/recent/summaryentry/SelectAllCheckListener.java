/*
 * Applies the merge screen's select-all box to every item, then redraws the list and refreshes the
 * operation, select-all and delete controls.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CompoundButton;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.recent.data.AppRecord;

final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SingleMergeActivity owner;

	SelectAllCheckListener(SingleMergeActivity singleMergeActivity) {
		this.owner = singleMergeActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			for (RestorableItem item : owner.entries) {
				if (item instanceof AppRecord) {
					AppRecord record = (AppRecord) item;
					// With showDelete false, each AppRecord of appType 2 stays deselected and
					// triggers its own warning toast, so three such records give three toasts.
					if (record.appType == 2) {
						if (!owner.showDelete) {
							item.setSelected(false);
							if (owner.adapter != null) {
								((SingleMergeAdapter) owner.adapter)
										.showToast(owner.getString(R.string.meregewarm));
							}
							continue;
						}
					}
				}
				item.setSelected(true);
			}
		} else {
			// Unchecking clears every item, with no appType exception.
			for (RestorableItem item : owner.entries) {
				item.setSelected(false);
			}
		}
		if (owner.adapter != null) {
			owner.adapter.notifyDataSetChanged();
		}
		owner.updateOperationButton();
		owner.updateSelectAllCheckBox();
		owner.updateDeleteButton();
	}
}
