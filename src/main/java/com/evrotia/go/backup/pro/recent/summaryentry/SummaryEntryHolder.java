package com.evrotia.go.backup.pro.recent.summaryentry;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item holder for group and child rows of the expandable summary list.
 */
public final class SummaryEntryHolder {

  @SuppressWarnings("unused")
  final GroupAdapter adapter;
  /**
   * Set as a row view's tag; SummaryGroupClickListener reads it back to rebind a visible child row
   * in place.
   */
  public ImageView arrow;
  public TextView title;
  public TextView extraInfo;

  public CheckBox checkBox;

  public TextView summary;

  public TextView latestBackupTime;

  public ImageView icon;

  public SummaryEntryHolder(GroupAdapter adapter) {
    this.adapter = adapter;
  }

}
