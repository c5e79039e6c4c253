/*
 * Shows a flat list of PayDialogState entries as two kinds of rows, picking the kind from each
 * entry's state field: 1 gives a child row and anything else gives a group row. getView inflates a
 * row layout once, keeps a holder in the view's tag, and on recycled views reads that holder back
 * instead of looking the widgets up again. Binding then copies the title, message and flags from
 * the entry into the holder's widgets.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

import java.util.ArrayList;

/**
 * adapter for showing a list of group and child items
 */
public final class ItemListAdapter extends BaseAdapter {
	// item list
	private ArrayList<PayDialogState> items = new ArrayList<PayDialogState>();
	// layout inflater
	private LayoutInflater inflater;

	public ItemListAdapter(Context context, ArrayList<PayDialogState> items) {
		inflater = LayoutInflater.from(context);
		// The caller's list itself is stored and replaces the empty default; a null list gives a
		// count of zero.
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return items == null || items.size() <= position ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list view needs each item's type to lie between 0 and this count minus one, so every
	 * entry's state should be 0 or 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		return items == null || items.size() <= position ? 0 : items.get(position).state;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder cHolder = null;
		GroupViewHolder gHolder = null;
		// The list view only recycles a row into a position of the same type, so the tag cast
		// below matches the holder stored when that row was created.
		int type = getItemViewType(position);

		if (convertView == null) {
			if (type == 1) {
				convertView = inflater.inflate(R.layout.ad_listview_item_child, parent, false);
				cHolder = new ChildViewHolder(this, (byte) 0);
				cHolder.layoutView = (RelativeLayout) convertView
						.findViewById(R.id.item_child_layout);
				cHolder.nameView = (TextView) convertView.findViewById(R.id.item_child_name);
				cHolder.feature1View = (ImageView) convertView.findViewById(R.id.item_feature1);
				cHolder.feature2View = (ImageView) convertView.findViewById(R.id.item_feature2);
				convertView.setTag(cHolder);
			} else {
				convertView = inflater.inflate(R.layout.ad_listview_item_group, parent, false);
				gHolder = new GroupViewHolder(this, (byte) 0);
				gHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
				gHolder.info1View = (TextView) convertView.findViewById(R.id.item_info1);
				gHolder.info2View = (TextView) convertView.findViewById(R.id.item_info2);
				convertView.setTag(gHolder);
			}
		} else {
			if (type == 1) {
				cHolder = (ChildViewHolder) convertView.getTag();
			} else {
				gHolder = (GroupViewHolder) convertView.getTag();
			}
		}

		PayDialogState state = (PayDialogState) getItem(position);
		if (state.state == 1 && cHolder != null) {
			// child widgets
			// layout backgound color will be change for alternate rows
			if (position % 2 == 0) {
				cHolder.layoutView.setBackgroundColor(0xFF282828);
			} else {
				cHolder.layoutView.setBackgroundColor(0xFF232323);
			}
			// name
			cHolder.nameView.setText(state.title);
			// first feature icon
			if (state.cancelable) {
				cHolder.feature1View.setImageResource(R.drawable.ad_yes);
			} else {
				cHolder.feature1View.setImageResource(R.drawable.ad_no);
			}
			// second feature icon
			if (state.visible) {
				cHolder.feature2View.setImageResource(R.drawable.ad_yes);
			} else {
				cHolder.feature2View.setImageResource(R.drawable.ad_no);
			}
		} else if (state.state == 0 && gHolder != null) {
			// group widgets
			// group name
			gHolder.nameView.setText(state.title);
			// description
			gHolder.info1View.setText(state.message);
			gHolder.info2View.setText(state.positiveText);
		}

		return convertView;
	}


}
