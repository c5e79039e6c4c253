/*
 * Pairs one backup record with its row's checked flag. The adapter shares these objects across its
 * full list and its batch list.
 */
package com.evrotia.go.recordlist;

import com.evrotia.go.backup.pro.data.BackupRecord;

/**
 * 列表中展示的每一个条目的状态
 * <br>该条目绑定的备份包 RestorableRecord
 * <br>该条目是否被选中
 */
public final class SelectableItem {
    public BackupRecord record;
    public boolean checked;
    final RecordListAdapter adapter;
    public SelectableItem(RecordListAdapter adapter) {
        this.adapter = adapter;
    }
}
