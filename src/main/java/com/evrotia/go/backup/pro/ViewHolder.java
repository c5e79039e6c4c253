/*
 * Caches one SdPathAdapter row's views, stored as that row's tag.
 */
package com.evrotia.go.backup.pro;

import android.widget.CheckedTextView;
import android.widget.TextView;

final class ViewHolder {
    public TextView title;
    public TextView summary;
    public CheckedTextView check;
}
