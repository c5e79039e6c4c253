/*
 * Holds the row layout, name text and two icon views of one child row, so the adapter can bind
 * them without repeated lookups.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * view holder for showing a child item in the listview
 */
final class ChildViewHolder {
	/**
	 * These four fields are filled by the adapter right after it inflates a child row, and the
	 * holder is then reused through the view's tag.
	 */
	public RelativeLayout layoutView;
	public TextView nameView;
	public ImageView feature1View;
	public ImageView feature2View;

    final ItemListAdapter adapter;

    private ChildViewHolder(ItemListAdapter itemListAdapter) {
		super();
		adapter = itemListAdapter;
	}

	ChildViewHolder(ItemListAdapter itemListAdapter, byte b) {
		this(itemListAdapter);
	}

}
