package com.evrotia.go.backup.pro.recent.summaryentry;

/**
 * Task tied to one SummaryViewActivity; it holds only that activity reference.
 */
final class SummaryViewBase extends com.evrotia.go.backup.recent.iconcache.IconScrollListener {
    final SummaryViewActivity activity;

    SummaryViewBase(SummaryViewActivity activity) {
        this.activity = activity;
    }

}
