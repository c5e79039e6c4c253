package com.evrotia.go.backup.pro.image;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one image row of a {@link BaseMediaAdapter}, kept in the row's tag.
 */
final class ItemViewHolder {
	ImageView icon;
	TextView name;
	TextView size;
	CheckBox checkBox;
	/** The row the views show now; a thumbnail loaded for another row is dropped. */
	int position;
}
