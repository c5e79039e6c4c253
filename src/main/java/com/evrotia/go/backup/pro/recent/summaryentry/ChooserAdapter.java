/*
 * Builds the rows of a single-choice list from an array of labels. ArrayAdapter fills each row's
 * text, and this adapter then adjusts the extra widgets in the row.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class ChooserAdapter extends ArrayAdapter<String> {
	final SingleInfomationViewActivity owner;

	ChooserAdapter(SingleInfomationViewActivity activity, Context context, String[] items) {
		super(context, R.layout.app_content_chooser_item, R.id.text, items);
		this.owner = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView purchaseIcon = (ImageView) view
				.findViewById(R.id.purchase_icon);
		// The purchase icon is always hidden here, and the radio button is checked only on the row
		// whose index equals the activity's record count index.
		purchaseIcon.setVisibility(View.GONE);
		RadioButton rb = (RadioButton) view.findViewById(R.id.radio_btn);
		rb.setChecked(position == owner.getRecordCountIndex());

		return view;
	}
}
