/*
 * Puts an app icon that IconCache loaded in the background into the ImageView captured when the
 * row was bound, as long as that view still shows the same app.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotia.go.backup.recent.iconcache.IconLoadCallback;

final class AppIconCallback implements IconLoadCallback {

  final GroupAdapter adapter;

  final ImageView view;

  AppIconCallback(GroupAdapter adapter, ImageView view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, String tag) {
    // The bitmap is applied only if the view's tag still equals the key, because a recycled row
    // may have been retagged for another app in the meantime.
    if (this.view.getTag().equals(tag)) {
      this.view.setImageBitmap(bitmap);
    }
  }

}
