/*
 * Forwards header-frame clicks to the adapter's headerClickListener, which is read at click time
 * so a later setter still applies; a null listener is skipped.
 */
package com.evrotia.go.recordlist;

import android.view.View;

final class HeaderClickForwarder implements View.OnClickListener {
    final RecordListAdapter adapter;

    HeaderClickForwarder(RecordListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.headerClickListener != null) {
            adapter.headerClickListener.onClick(v);
        }
    }
}
