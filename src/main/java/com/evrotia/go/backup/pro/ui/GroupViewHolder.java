package com.evrotia.go.backup.pro.ui;

import android.widget.TextView;

/**
 * view holder for showing a group info in the listview 
 */
final class GroupViewHolder {
	public TextView nameView;
	public TextView info1View;
	public TextView info2View;

    /**
     * Owning adapter, fixed at construction.
     */
    final ItemListAdapter adapter;

    private GroupViewHolder(ItemListAdapter itemListAdapter) {
		super();
		adapter = itemListAdapter;
	}

	/**
	 * The byte argument is ignored; this only forwards.
	 */
	GroupViewHolder(ItemListAdapter itemListAdapter, byte b) {
		this(itemListAdapter);
	}

}
