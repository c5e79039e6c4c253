package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * Holds the owning activity and adds nothing to IconScrollListener.
 */
@SuppressWarnings("WeakerAccess")
final class BatchRestoreScrollListener extends IconScrollListener {
    final BatchRestoreActivity activity;

    BatchRestoreScrollListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }
}
