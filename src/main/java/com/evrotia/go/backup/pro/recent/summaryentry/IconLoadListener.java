/*
 * Carries a child row's group and child positions into an item icon load. When a drawable arrives,
 * it posts message 4100 to the adapter's handler with those positions as arg1 and arg2.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.evrotia.go.backup.pro.model.IconCallback;

public final class IconLoadListener implements IconCallback {

  final GroupAdapter adapter;

  // position of the child view whose icon is being loaded
  private int groupPosition = -1;

  private int childPosition = -1;

  public IconLoadListener(GroupAdapter adapter, int groupOrder, int childOrder) {
    this.adapter = adapter;
    this.groupPosition = groupOrder;
    this.childPosition = childOrder;
  }

  @Override
  public void onIconLoaded(Drawable drawable) {
    // A null drawable sends nothing, so the row keeps whatever getIcon returned at bind time.
    if (drawable != null) {
      Message.obtain(this.adapter.handler, 4100,
        this.groupPosition, this.childPosition).sendToTarget();
    }
  }
}
