/*
 * Toggles the selection of a tapped merge list item, then refreshes the operation, select-all and
 * delete controls and redraws the list.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.recent.data.AppRecord;

final class MergeItemClickListener implements AdapterView.OnItemClickListener {
	final SingleMergeActivity owner;

	MergeItemClickListener(SingleMergeActivity singleMergeActivity) {
		this.owner = singleMergeActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (owner.adapter == null) {
			return;
		}
		RestorableItem item = (RestorableItem) owner.adapter.getItem(position);
		if (item != null) {
			if (item instanceof AppRecord) {
				AppRecord record = (AppRecord) item;
				// An AppRecord with appType 2 cannot be selected while showDelete is false: it is
				// deselected, a warning toast appears, and the method returns before any control
				// is refreshed.
				if (record.appType == 2) {
					if (!owner.showDelete) {
						item.setSelected(false);
						((SingleMergeAdapter) owner.adapter).showToast(owner
								.getString(R.string.meregewarm));
						return;
					}
				}
			}

			if (item.isSelected()) {
				item.setSelected(false);
			} else {
				item.setSelected(true);
			}
		}
		// A null item still reaches these refreshes, with no selection changed.
		owner.updateOperationButton();
		owner.updateSelectAllCheckBox();
		owner.updateDeleteButton();
		owner.adapter.notifyDataSetChanged();
	}
}
