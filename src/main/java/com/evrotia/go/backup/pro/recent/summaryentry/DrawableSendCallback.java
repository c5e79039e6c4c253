/*
 * Remembers the group and child position of a row. Once the row's icon is loaded, it posts message
 * 4100 to the adapter's handler, with the group in arg1 and the child in arg2.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.evrotia.go.backup.pro.model.IconCallback;

public final class DrawableSendCallback implements IconCallback {
	final SelectableRecordAdapter owner;
	private int groupPosition;
	private int childPosition;

	public DrawableSendCallback(SelectableRecordAdapter adapter, int groupPosition, int childPosition) {
		this.owner = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public final void onIconLoaded(Drawable d) {
		// A null drawable sends nothing.
		if (d != null) {
			Message.obtain(owner.handler, 4100, groupPosition, childPosition).sendToTarget();
		}
	}
}
