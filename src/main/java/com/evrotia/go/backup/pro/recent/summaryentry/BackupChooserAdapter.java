/*
 * Draws the backup type choices as radio rows, checking the one that matches the activity's backup
 * type index and showing a purchase icon on the third choice until the user has purchased.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class BackupChooserAdapter extends ArrayAdapter<String> {
    final BatchBackupActivity activity;

    BackupChooserAdapter(BatchBackupActivity activity, Context context, String[] appTypes) {
        super(context, R.layout.app_content_chooser_item, R.id.text, appTypes);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView purchaseIcon = (ImageView) view.findViewById(R.id.purchase_icon);
        // Only position 2 can show the icon; the 8 passed when purchased is View.GONE, so the icon
        // hides.
        if (position == 2) {
            purchaseIcon.setVisibility(activity.hasPurchased() ? 8 : View.VISIBLE);
        } else {
            purchaseIcon.setVisibility(View.GONE);
        }
        ((RadioButton) view.findViewById(R.id.radio_btn)).setChecked(position == activity.getBackupTypeIndex() ? true : false);
        return view;
    }
}
