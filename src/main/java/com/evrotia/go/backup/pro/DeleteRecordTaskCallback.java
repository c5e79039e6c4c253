/*
 * Data callback for loading a record on the delete screen. On the flagged event it sorts the
 * activity's record by app name, then posts 4097 and afterwards 4099 with the progress dialog.
 * Pair and quad events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

 final class DeleteRecordTaskCallback implements DataCallback {

	final DeleteItemRecordActivity activity;

	DeleteRecordTaskCallback(DeleteItemRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFlagged(boolean hint, Object extra, Object sender) {
		activity.record.sortBy(SortType.SORT_BY_APP_NAME);
		Message.obtain(activity.handler, 4097).sendToTarget();
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
	}

	@Override
	public final void onPair(Object obj1, Object obj2) {
	}

	@Override
	public final void onQuad(Object obj1, Object obj2, Object obj3, Object obj4) {
	}
}
