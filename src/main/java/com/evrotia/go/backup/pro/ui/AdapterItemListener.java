/*
 * Callback receiving an adapter and a position for an item action.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.BaseAdapter;

public interface AdapterItemListener {
	void onAdapterItemAction(BaseAdapter adapter, int pos);
}
