/*
 * Renders the rows of the restore content chooser. Each row's radio button is checked when its
 * index equals the activity's restore type index, and a purchase icon appears only on row 2 while
 * the app is not purchased.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class RestoreContentChooserAdapter extends ArrayAdapter<String> {
	final RestoreBackupActivity activity;

	RestoreContentChooserAdapter(RestoreBackupActivity activity, Context context, String[] items) {
		super(context, R.layout.app_content_chooser_item, R.id.text, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView purchaeIcon = (ImageView) view.findViewById(R.id.purchase_icon);
		// Row 2 is the entry that RestoreTypeClickListener maps to DATA_ONLY, the one choice gated
		// by a purchase.
		if (position == 2) {
			// DATA_ONLY:
			purchaeIcon.setVisibility(RestoreBackupActivity.isPurchased(activity) 
					? View.GONE : View.VISIBLE);
		} else {
			purchaeIcon.setVisibility(View.GONE);
		}

		RadioButton radio = (RadioButton) view.findViewById(R.id.radio_btn);
		radio.setChecked(position == activity.getRestoreTypeIndex());

		return view;
	}

}
