package com.evrotia.go.backup.pro.recent.summaryentry;

/**
 * IconScrollListener tied to one SummaryViewActivity; it holds only that activity reference.
 */
final class SummaryScrollListener extends com.evrotia.go.backup.recent.iconcache.IconScrollListener {
    final SummaryViewActivity activity;

    SummaryScrollListener(SummaryViewActivity activity) {
        this.activity = activity;
    }

}
