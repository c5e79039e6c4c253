/*
 * Binds BackupItems to checkbox rows and keeps one outside CheckBox in step with them. toggle
 * flips one item and recomputes the box, while ticking the box sets every item. The child list is
 * copied, but the item objects are shared, so selections made here change the caller's items.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框中的子项列表：每行一个可勾选的子项；标题栏的复选框勾选或取消全部，并随子项的勾选更新.
 */
class SubItemsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private final LayoutInflater inflater;
	private final List<BackupItem> items = new ArrayList<BackupItem>();
	private final CheckBox allBox;
	/**
	 * True only while updateAllBox writes the box, so onCheckedChanged can tell that change from a
	 * user tap.
	 */
	private boolean updatingAllBox;

	SubItemsAdapter(Context context, List<? extends BackupItem> children, CheckBox allBox) {
		this.inflater = LayoutInflater.from(context);
		// A null children list gives an empty adapter whose box starts unchecked.
		if (children != null) {
			items.addAll(children);
		}
		this.allBox = allBox;
		// The box is set from the items before this adapter starts listening to it.
		updateAllBox();
		allBox.setOnCheckedChangeListener(this);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. Title and checkbox are set on every call, so no old values
		// remain.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.app_selector_layout, parent, false);
		BackupItem item = items.get(position);
		((TextView) view.findViewById(R.id.entry_title)).setText(item.getDescription());
		((CheckBox) view.findViewById(R.id.checkbox)).setChecked(item.isSelected());
		// The pro icon of the shared row layout is always hidden here.
		view.findViewById(R.id.pro_icon).setVisibility(View.GONE);
		return view;
	}

	/** 切换一个子项的勾选 */
	void toggle(int position) {
		// Positions outside the list are ignored.
		if (position >= 0 && position < items.size()) {
			BackupItem item = items.get(position);
			item.setSelected(!item.isSelected());
			updateAllBox();
			notifyDataSetChanged();
		}
	}

	private void updateAllBox() {
		// Starts false for an empty list, so the box is never checked when there are no items.
		// With three items of which two are selected, the AND ends false.
		boolean all = !items.isEmpty();
		for (BackupItem item : items) {
			all &= item.isSelected();
		}
		updatingAllBox = true;
		allBox.setChecked(all);
		updatingAllBox = false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without this guard, unticking one item would uncheck the box, and this handler would
		// then untick every item.
		if (updatingAllBox) {
			return;
		}
		for (BackupItem item : items) {
			item.setSelected(isChecked);
		}
		notifyDataSetChanged();
	}
}
