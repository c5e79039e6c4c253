package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.evrotia.go.backup.pro.model.IconCallback;

public final class DrawableSendCallback implements IconCallback {
	final SelectableRecordAdapter owner;
	private int arg1;
	private int arg2;

	public DrawableSendCallback(SelectableRecordAdapter rsa2, int arg1, int arg2) {
		this.owner = rsa2;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public final void onIconLoaded(Drawable d) {
		// A null drawable posts nothing. Otherwise the owner's handler gets 4100 with both
		// constructor ints.
		if (d != null) {
			Message.obtain(owner.handler, 4100, arg1, arg2).sendToTarget();
		}
	}
}
