package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * IconScrollListener that keeps a reference to the activity it was created with.
 */
final class BatchBackupScrollListener extends IconScrollListener {
    final BatchBackupActivity activity;

    BatchBackupScrollListener(BatchBackupActivity activity) {
        this.activity = activity;
    }
}
