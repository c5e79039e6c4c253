/*
 * Loads a thumbnail for the icon cache by passing the string form of the list's first element to
 * MediaUtils.decodeThumbnail; a null list, an empty list or a null first element gives null.
 */
package com.evrotia.go.backup.pro;

import android.graphics.Bitmap;

import com.evrotia.go.backup.pro.image.MediaUtils;
import com.evrotia.go.backup.recent.iconcache.BitmapProvider;

import java.util.List;

final class EntryBitmapProvider implements BitmapProvider {
    final RestorableEntryAdapter adapter;

    EntryBitmapProvider(RestorableEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Bitmap loadBitmap(List<Object> items) {
        return (items == null || items.size() <= 0 || items.get(0) == null) ? null
                : MediaUtils.decodeThumbnail(items.get(0).toString());
    }
}
