/*
 * Shows the entries of the backupable_app_state string array as checkable rows. After a purchase,
 * clicking a row toggles it through AppSelectorItemClickListener; without one, the click opens the
 * purchase flow through UpgradePromptListener. Check marks live in the boolean array checked. When
 * the activity already has one, that same array is used, so toggles made here are seen there;
 * otherwise a fresh all-false array is kept by the adapter alone.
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

final class AppSelectorAdapter extends BaseAdapter {

	final NewOnlineBackupActivity activity;

	private ArrayList<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	Context context = null;
	boolean[] checked = null;

	public AppSelectorAdapter(final NewOnlineBackupActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);

		String[] arr = context.getResources().getStringArray(
				R.array.backupable_app_state);
		for (int i = 0; i < arr.length; i++) {
			items.add(arr[i]);
		}
		// This is the activity's array object itself, not a copy, so it needs at least one slot
		// per item or getView indexes past its end.
		checked = activity.checkedAppStates;
		if (checked == null) {
			checked = new boolean[items.size()];
			for (int i = 0; i < items.size(); i++)
				checked[i] = false;
		}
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
		// A new row is inflated on every call, so the check mark, listener and icon are always set
		// from scratch for this position.
		convertView = inflater.inflate(R.layout.app_selector_layout, null);
		TextView textview = (TextView) convertView
				.findViewById(R.id.entry_title);
		CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.checkbox);
		ImageView promptIcon = (ImageView) convertView
				.findViewById(R.id.pro_icon);
		textview.setText(items.get(position));
		if (checked != null && checked[position]) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		// Purchase status is read on every bind, so rows pick up a completed purchase the next
		// time they are drawn.
		if (PurchaseHelper.isPurchased(this.context)) {
			convertView.setOnClickListener(new AppSelectorItemClickListener(this, position));
		} else {
			convertView.setOnClickListener(new UpgradePromptListener(this));
		}
		if (PurchaseHelper.isPurchased(this.context)) {
			promptIcon.setVisibility(View.GONE);
		} else {
			promptIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
