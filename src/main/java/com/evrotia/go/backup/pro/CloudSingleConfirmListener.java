/*
 * Handles a dialog button click for a single backup item by collecting the item's child entries
 * that are selected. If there is at least one, it marks the shared BackupSession as restoring from
 * the cloud, shows a wait dialog and hands the selection to a CloudSingleSelectedRestoreTask on a
 * new thread. Otherwise it shows a short no-selection toast. The dialog is dismissed either way.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.pro.image.SingleFileItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CloudSingleConfirmListener implements DialogInterface.OnClickListener {

	final CloudBackupSingleInfoActivity activity;

	final SingleFileItem model;

	CloudSingleConfirmListener(CloudBackupSingleInfoActivity activity, SingleFileItem model) {
		this.activity = activity;
		this.model = model;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		List selections = new ArrayList();
		List contents = model.getChildItems();
		// Stays false for a null or empty child list, or when no child reports isSelected, which
		// leads to the toast branch.
		boolean hasSelection = false;
		if (contents != null && contents.size() > 0) {
			for (Iterator iterator = contents.iterator(); iterator.hasNext();) {
				RestorableItem item = (RestorableItem) iterator.next();
				if (item.isSelected()) {
					selections.add(item);
					hasSelection = true;
				}
			}
		}

		if (hasSelection) {
			BackupSession.getInstance().setCloudRestoring(true);
			CloudBackupSingleInfoActivity.showProgressDialog(activity, activity.getString(R.string.msg_wait));
			new Thread(new CloudSingleSelectedRestoreTask(this, selections)).start();
			dialog.dismiss();
		} else {
			Toast.makeText(activity, R.string.cloudback_single_noselect_tip, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}
}
