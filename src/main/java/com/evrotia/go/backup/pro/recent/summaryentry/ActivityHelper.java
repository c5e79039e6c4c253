package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.recent.iconcache.BaseRecentTask;

/**
 * Holds the owning activity and adds nothing to its base task.
 */
@SuppressWarnings("WeakerAccess")
final class ActivityHelper extends BaseRecentTask {
    final BatchRestoreActivity activity;

    ActivityHelper(BatchRestoreActivity activity) {
        this.activity = activity;
    }
}
