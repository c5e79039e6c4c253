/*
 * Holds one backup record of the merge list together with whether the user currently has it
 * selected for merging.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.data.BackupRecord;

/**
 * 记录展现Item
 */
final class MergeRecordItem {
    final ShowMergeRecordsActivity activity;

    // 备份记录
    public BackupRecord record;
    // 选中标志
    public boolean selected;

    MergeRecordItem(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }
}
