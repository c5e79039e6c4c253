/*
 * Supplies the rows of the app-state selector list, one per entry of the backupable_app_state
 * string array, each with a title, a checkbox and a pro icon. Checked states come from the
 * activity when it has them; otherwise every row starts unchecked. Each row's click goes to
 * AppStateCheckListener, which flips checkedStates and calls notifyDataSetChanged, or, before
 * purchase, to ProUpgradeClickListener.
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

final class BackupAppStateAdapter extends BaseAdapter {
    final BatchBackupActivity activity;
    private LayoutInflater inflater;
    private ArrayList<String> appNames = new ArrayList<>();
    Context context = null;
    /**
     * One flag per row, indexed by position; AppStateCheckListener writes to it directly, so its
     * length must cover every position getView is asked for.
     */
    boolean[] checkedStates = null;

    public BackupAppStateAdapter(BatchBackupActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        String[] appNames = context.getResources().getStringArray(R.array.backupable_app_state);
        for (int i = 0; i < appNames.length; i++) {
            this.appNames.add(appNames[i]);
        }

        // Reuses the activity's saved states when present; a fresh array is sized to the string
        // array so every row has an entry.
        checkedStates = activity.getTypeSelectionStates();
        if (checkedStates == null) {
            checkedStates = new boolean[this.appNames.size()];
            for (int i = 0; i < this.appNames.size(); i++) {
                checkedStates[i] = false;
            }
        }
    }

    @Override
    public final int getCount() {
        return this.appNames.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.appNames.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each redraw after a toggle rebuilds the checkbox
        // from checkedStates.
        View root = inflater.inflate(R.layout.app_selector_layout, null);
        TextView entryTitle = (TextView) root.findViewById(R.id.entry_title);
        CheckBox box = (CheckBox) root.findViewById(R.id.checkbox);
        ImageView imageView = (ImageView) root.findViewById(R.id.pro_icon);
        entryTitle.setText((CharSequence) this.appNames.get(position));
        if (this.checkedStates == null || !this.checkedStates[position]) {
            box.setChecked(false);
        } else {
            box.setChecked(true);
        }
        // Before purchase, tapping a row starts the purchase flow instead of toggling it, and the
        // pro icon stays visible.
        if (PurchaseHelper.isPurchased(this.context)) {
            root.setOnClickListener(new AppStateCheckListener(this, position));
        } else {
            root.setOnClickListener(new ProUpgradeClickListener(this));
        }
        if (PurchaseHelper.isPurchased(this.context)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        return root;
    }
}
