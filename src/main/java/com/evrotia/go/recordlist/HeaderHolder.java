/*
 * Holds the header row's frame and label views as a recycled view's tag, which avoids repeated
 * findViewById calls.
 */
package com.evrotia.go.recordlist;

import android.widget.FrameLayout;
import android.widget.TextView;

final class HeaderHolder {
    public FrameLayout frameLayout;
    public TextView selectedText;
    final RecordListAdapter adapter;

    HeaderHolder(RecordListAdapter adapter) {
        this.adapter = adapter;
    }
}
