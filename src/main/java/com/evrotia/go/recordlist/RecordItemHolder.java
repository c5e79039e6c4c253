/*
 * Plain holder of a record row's child views, together with the RecordListAdapter given at
 * construction. Only adapter is fixed; every view field starts null and is set from outside this
 * class.
 */
package com.evrotia.go.recordlist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.backup.pro.ui.StretchRecordItemView;

/**
 * View cache for a record row (normal_record_item), stored in the view's plain tag.
 */
final class RecordItemHolder {
    public CheckBox checkBox;
    public ImageView newFeatureTag;
    public StretchRecordItemView contentInfo;
    public TextView dayInfo;
    public TextView timeInfo;
    public TextView titleInfo;
    public TextView coverInfo;
    public TextView sizeInfo;
    public TextView versionInfo;
    public RelativeLayout layout;
    final RecordListAdapter adapter;

    RecordItemHolder(RecordListAdapter adapter) {
        this.adapter = adapter;
    }
}
