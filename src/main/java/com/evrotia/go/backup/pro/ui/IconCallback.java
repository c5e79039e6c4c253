/*
 * Receives a loaded icon for one child row of a RecordExpandableAdapter and posts message code
 * 4100, carrying that row's group and child positions, to the adapter's handler.
 */
package com.evrotia.go.backup.pro.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;


public final class IconCallback implements com.evrotia.go.backup.pro.model.IconCallback {
    final RecordExpandableAdapter owner;
    private int groupPosition;
    private int childPosition;

    public IconCallback(RecordExpandableAdapter owner, int groupPosition,
            int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onIconLoaded(Drawable icon) {
        // A null icon posts nothing, so no refresh is requested.
        if (icon == null)
            return;
        Message.obtain(this.owner.handler, 4100, this.groupPosition,
                this.childPosition).sendToTarget();
    }
}
