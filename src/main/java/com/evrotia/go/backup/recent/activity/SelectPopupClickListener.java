package com.evrotia.go.backup.recent.activity;

import android.view.View;

final class SelectPopupClickListener implements View.OnClickListener {
    final SummaryViewManagerActivity activity;

    SelectPopupClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards the clicked view to toggleSelectPopup, where all the logic lives.
     */
    @Override
    public final void onClick(View v) {
        SummaryViewManagerActivity.toggleSelectPopup(this.activity, v);
    }
}
