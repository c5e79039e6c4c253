/*
 * Holds references to the views of one summary entry row. bindViews fills them from a row view, so
 * callers can set text, images and the check box without searching again.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

public final class SummaryEntryViewHolder {
	public ImageView coverImage;
	public ImageView iconImage;
	public TextView titleText;
	public TextView extraInfoText;
	public TextView latestBackupTimeText;
	public TextView summaryText;
	public ImageView arrowImage;
	public ImageView proIconImage;
	public CheckBox checkBox;
	final SelectableRecordAdapter owner;

	public SummaryEntryViewHolder(SelectableRecordAdapter adapter) {
		this.owner = adapter;
	}

	/**
	 * Must run before any field is read. An id absent from the layout leaves its field null, since
	 * findViewById returns null then. Calling it again with another view rebinds every field.
	 */
	public final void bindViews(View convertView) {
		coverImage = (ImageView) convertView.findViewById(R.id.black_cover);
		iconImage = (ImageView) convertView.findViewById(R.id.icon);
		titleText = (TextView) convertView.findViewById(R.id.entry_title);
		extraInfoText = (TextView) convertView.findViewById(R.id.title_extra_info);
		latestBackupTimeText = (TextView) convertView
				.findViewById(R.id.latest_backup_time);
		summaryText = (TextView) convertView.findViewById(R.id.entry_summary1);
		arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
		proIconImage = (ImageView) convertView.findViewById(R.id.pro_icon);
		// check box
		checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
	}
}
