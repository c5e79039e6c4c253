/*
 * Feeds the app-state selector list with one row per string in the app_state array, each showing a
 * checkbox whose state lives in the shared checked array. The array comes from the activity when
 * it has one, and otherwise starts all unchecked. AppCheckClickListener flips it in place and then
 * calls notifyDataSetChanged. Rows only toggle for purchased users; other users see a pro icon and
 * get a purchase prompt on tap.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

import java.util.ArrayList;

final class RestoreAppSelectorAdapter extends BaseAdapter {
	final RestoreBackupActivity activity;

	private ArrayList<String> entries = new ArrayList<String>();
	Context context = null;
	private LayoutInflater inflater;

	/**
	 * One flag per entry, indexed by row position. It is read by getView and written by
	 * AppCheckClickListener.
	 */
	boolean[] checked = null;

	public RestoreAppSelectorAdapter(RestoreBackupActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

		this.inflater = LayoutInflater.from(this.context);

		Resources res = context.getResources();
		String[] states = res.getStringArray(R.array.app_state);
		for (int i = 0; i < states.length; i++) {
			entries.add(states[i]);
		}

		// A stored array is used as is, and getView indexes it by row position, so its length must
		// cover every entry.
		checked = RestoreBackupActivity.getCheckedState(activity);
		if (checked == null) {
			checked = new boolean[entries.size()];
		
			// A fresh boolean array already holds false in every slot; the loop only states that
			// start state explicitly.
			for (int i = 0; i < entries.size(); i++) {
				checked[i] = false;
			}
		}

	}

	/**
	 * 获取列表数目
	 */
	@Override
	public int getCount() {
		return entries.size();
	}

	/**
	 * 获取指定项
	 */
	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	/**
	 * 获取指定项id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取给定项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.app_selector_layout, null);

		TextView entry_title = (TextView) view.findViewById(R.id.entry_title);
		final CheckBox entry_checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		ImageView icon = (ImageView) view.findViewById(R.id.pro_icon);

		entry_title.setText(entries.get(position));
		if (checked != null && checked[position]) {
			entry_checkbox.setChecked(true);
		} else {
			entry_checkbox.setChecked(false);
		}

		// The purchase check chooses the tap handler each time a row is built, so a row shows the
		// new behaviour only after it is redrawn.
		if (PurchaseHelper.isPurchased(context)) {
			view.setOnClickListener(new AppCheckClickListener(this, position));
		} else {
			view.setOnClickListener(new PurchasePromptListener(this));
		}

		if (PurchaseHelper.isPurchased(context)) {
			icon.setVisibility(View.GONE);
		}else {
			icon.setVisibility(View.VISIBLE);
		}

		return view;
	}
	
}
