/*
 * Puts the icon of a stored backup record, loaded by IconCache, onto the ImageView that was bound
 * for that record.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotia.go.backup.recent.iconcache.IconLoadCallback;

final class RecordIconCallback implements IconLoadCallback {
  
  final GroupAdapter adapter;
  
  final ImageView view;
  
  RecordIconCallback(GroupAdapter adapter, ImageView view) {
    this.adapter = adapter;
    this.view = view;
  }
  
  @Override
  public void onBitmapLoaded(Bitmap bitmap, String tag) {
    // Skipped when the view has been retagged for another row since the load began.
    if(this.view.getTag().equals(tag)) {
      this.view.setImageBitmap(bitmap);
    }
  }

}
