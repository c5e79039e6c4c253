/*
 * Supplies rows for a single-choice list of string items using the chooser item layout. On each
 * row the purchase icon is hidden, and the radio button is checked only on the row whose position
 * equals the owner's stored max-record index.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class ChooserAdapter extends ArrayAdapter<String> {
	final Context context;
	final BackupPlanQueue owner;

	/**
	 * Two contexts are taken: p_context builds rows through ArrayAdapter, and p_context2 is kept
	 * for looking up the selected index.
	 */
	ChooserAdapter(BackupPlanQueue p_owner, Context p_context, String[] items, Context p_context2) {
		super(p_context, R.layout.app_content_chooser_item, R.id.text, items);
		owner = p_owner;
		context = p_context2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.purchase_icon)).setVisibility(View.GONE);

		RadioButton radioButton = (RadioButton) view
				.findViewById(R.id.radio_btn);
		// The index is fetched on every bind, so a changed stored value shows on the next redraw.
		radioButton.setChecked(position == owner.getMaxRecordIndex(context));

		return view;
	}
}
