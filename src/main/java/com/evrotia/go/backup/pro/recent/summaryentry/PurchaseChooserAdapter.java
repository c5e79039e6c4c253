/*
 * Builds the rows of the backup type choice list from an array of labels, marking the current
 * choice with a radio button and a paid row with a purchase icon.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class PurchaseChooserAdapter extends ArrayAdapter<String> {
	final SingleInfomationViewActivity owner;

	PurchaseChooserAdapter(SingleInfomationViewActivity activity, Context context, String[] objects) {
		super(context, R.layout.app_content_chooser_item, R.id.text, objects);
		this.owner = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView purchaseIcon = (ImageView) view.findViewById(R.id.purchase_icon);
		// Only row 2 can show the purchase icon, and only while isPurchased is false; every other
		// row hides it.
		if (position == 2) {
			boolean showLock = !PurchaseHelper.isPurchased(owner);
			purchaseIcon.setVisibility(showLock ? View.VISIBLE : View.GONE);
		} else {
			purchaseIcon.setVisibility(View.GONE);
		}
		// The radio button is checked where the row index equals the activity's backup type index.
		RadioButton rb = (RadioButton) view.findViewById(R.id.radio_btn);
		rb.setChecked(position == owner.getBackupTypeIndex());

		return view;
	}
}
