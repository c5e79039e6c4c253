/*
 * Array adapter whose rows put each string in the layout's text view, hide the purchase icon and
 * check the radio button from the activity's current index.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.evrotia.go.backup.ex.R;

final class PathChooserAdapter extends ArrayAdapter<String> {
    final BackupSettingActivity activity;
    
    PathChooserAdapter(BackupSettingActivity activity, Context context, String[] paths) {
        super(context, R.layout.app_content_chooser_item, R.id.text, paths);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView fills R.id.text with the string at this position.
        View view = super.getView(position, convertView, parent);
        
        ImageView mMinus = (ImageView) view.findViewById(R.id.purchase_icon);
        // Hidden on every call, since a recycled view passed in as convertView keeps whatever
        // visibility it had.
        mMinus.setVisibility(View.GONE);
        
        RadioButton mRadio = (RadioButton) view.findViewById(R.id.radio_btn);
        // Recomputed for each row, so only the row at getRecordCountIndex (the record-count setting this chooser sets) shows as checked.
        mRadio.setChecked(position == BackupSettingActivity.getRecordCountIndex(activity));
        
        return view;
    }
}
