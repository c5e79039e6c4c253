/*
 * Supplies the rows of the app state filter dialog, one per entry of the app_state string array,
 * each with a check box that mirrors a parallel selected array. Selection is seeded from the
 * activity's stored filter states. A row's click goes to StateToggleClickListener, which flips the
 * row and edits the pending filter, or to ProPromptClickListener when no purchase is recorded.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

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

final class AppStateAdapter extends BaseAdapter {
    final BatchRestoreActivity activity;

    private LayoutInflater mInflater;
    private ArrayList<String> states = new ArrayList<String>();
    Context context = null;
    /**
     * selected[i] belongs to states.get(i); StateToggleClickListener writes it and getView reads
     * it, so both must keep the same length and order.
     */
    boolean[] selected = null;

    public AppStateAdapter(BatchRestoreActivity activity, Context con) {
        this.activity = activity;
        context = con;

        mInflater = LayoutInflater.from(context);

        String[] stateArray = context.getResources().getStringArray(R.array.app_state);
        for (int i = 0; i < stateArray.length; i++) {
            states.add(stateArray[i]);
        }

        // Reuses the activity's stored flags so reopening the dialog shows earlier choices; no
        // length check against states happens here.
        selected = BatchRestoreActivity.getFilterStates(activity);

        // With no stored states, every row starts unchecked.
        if (selected == null) {
            selected = new boolean[states.size()];
            for (int i = 0; i < states.size(); i++) {
                selected[i] = false;
            }
        }
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so its listener always carries the position it was
        // built for.
        convertView = mInflater.inflate(R.layout.app_selector_layout, null);
        TextView title = (TextView) convertView.findViewById(R.id.entry_title);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        ImageView img = (ImageView) convertView.findViewById(R.id.pro_icon);
        title.setText(states.get(position));
        if (selected != null && selected[position]) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Without a purchase the row shows the pro icon and its click opens the purchase prompt
        // instead of toggling.
        if (PurchaseHelper.isPurchased(context)) {
            convertView.setOnClickListener(new StateToggleClickListener(this, position));
        } else {
            convertView.setOnClickListener(new ProPromptClickListener(this));
        }

        if (PurchaseHelper.isPurchased(context)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
