/*
 * Shows the backup type choices as text rows, with the radio button checked only on the row whose
 * index matches the activity's current backup type index.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class ContentChooserAdapter extends ArrayAdapter<String> {
	final NewBackupActivity activity;

	ContentChooserAdapter(NewBackupActivity activity, Context context, String[] t) {
		super(context, R.layout.app_content_chooser_item, R.id.text, t);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ImageView purch = (ImageView) v.findViewById(R.id.purchase_icon);
		// Only row 2 can show the purchase icon, and only for non-premium users; this matches the
		// premium check that BackupTypeChoiceListener applies to index 2.
		if (position == 2) {
			boolean premium = activity.isPremium();
			purch.setVisibility(premium? View.GONE : View.VISIBLE);
		} else {
			purch.setVisibility(View.GONE);
		}

		RadioButton btn = (RadioButton) v.findViewById(R.id.radio_btn);
		btn.setChecked(position == activity.getBackupTypeIndex()? true : false);
		return v;
	}
}
