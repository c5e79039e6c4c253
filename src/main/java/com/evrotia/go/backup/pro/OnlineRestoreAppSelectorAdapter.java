/*
 * Supplies the rows of the app-install-state filter on the online restore screen, one row per
 * entry of the app_install_state string array, each with a checkbox. Checkbox state lives in the
 * checked array, taken from the activity when it has one and otherwise all false. A row tap goes
 * to OnlineRestoreAppSelectorItemClickListener when the app is purchased, which flips the entry
 * and updates the activity's pending filter. Otherwise it goes to ProFeatureClickListener, which
 * starts a purchase.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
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

final class OnlineRestoreAppSelectorAdapter extends BaseAdapter {
	final RestoreOnlineBackupActivity activity;
	private ArrayList<String> items;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Indexed by row position and flipped by the item click listener. When the array comes from
	 * the activity, it must have at least as many entries as there are rows, or getView indexes
	 * past it.
	 */
	boolean[] checked;

	public OnlineRestoreAppSelectorAdapter(RestoreOnlineBackupActivity activity,
			Context context) {
		this.items = new ArrayList<String>();
		this.context = null;
		this.checked = null;
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		String[] AppStates = context.getResources().getStringArray(
				R.array.app_install_state);
		for (int i = 0; i < AppStates.length; i++) {
			this.items.add(AppStates[i]);
		}
		this.checked = activity.getCheckedState();
		if (this.checked == null) {
			this.checked = new boolean[this.items.size()];
			for (int j = 0; j < this.items.size(); j++) {
				this.checked[j] = false;
			}
		}
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each row gets
		// fresh listeners bound to its own position.
		View view = inflater.inflate(R.layout.app_selector_layout, null);
		TextView title = (TextView) view.findViewById(R.id.entry_title);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		ImageView proIcon = (ImageView) view.findViewById(R.id.pro_icon);
		title.setText(this.items.get(position));
		if (checked != null && checked[position]) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		// Purchase state is read on every bind, so a completed purchase changes the listeners and
		// the pro icon on the next redraw.
		if (PurchaseHelper.isPurchased(context)) {
			view.setOnClickListener(new OnlineRestoreAppSelectorItemClickListener(this,
					position));
		} else {
			view.setOnClickListener(new ProFeatureClickListener(this));
		}

		if (PurchaseHelper.isPurchased(context)) {
			proIcon.setVisibility(View.GONE);
		} else {
			proIcon.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
