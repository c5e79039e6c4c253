/*
 * Base list adapter that inflates one row layout per record and fills its icon, title, summary and
 * checkbox. Subclasses supply the entries and the icon, title and summary binding. Check state
 * lives on each SelectableItem rather than in the adapter, so isChecked, toggle, hasCheckedItem
 * and countChecked all read it through getEntry. A shared checkbox listener and the selection
 * callback report changes back to the owner.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.IconCallback;

public abstract class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private AdapterItemListener itemClickListener = null;
    private Callback selectionListener = null;

    /**
     * Created with the thread that builds the adapter, normally the UI thread, so work posted to
     * it runs there.
     */
    Handler handler = new Handler();
    /**
     * One listener instance is shared by every row's checkbox; the row is told apart by the
     * position stored as the checkbox tag in bindView.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(this);


    public RecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    public abstract Drawable loadIcon(int position, IconCallback cb);


    public abstract SelectableItem getEntry(int position);


    public final void setChecked(int which, boolean checked) {
        SelectableItem entry = getEntry(which);
        if (entry == null) {
            return;
        }
        // XOR is true only when the state really changes, so setting an item to the state it
        // already has does not fire the selection callback.
        if (entry.isSelected() ^ checked) {
            entry.setSelected(checked);
            if (selectionListener != null) {
                selectionListener.onAction();
            }
        }
    }

    public abstract void bindTitle(View view, int position);


    public final void setItemClickListener(AdapterItemListener listener) {
        this.itemClickListener = listener;
    }


    public final void setSelectionListener(Callback l) {
        this.selectionListener = l;
    }


    public final void notifyItemClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onAdapterItemAction(this, position);
        }
    }


    public abstract void bindSummary(View view, int position);


    public final void toggle(int position) {
        setChecked(position, !isChecked(position));
    }


    public final void bindView(View view, final int position) {
        // Out-of-range positions are ignored, so a recycled view asked for a stale position keeps
        // its old contents.
        if (view == null || position < 0 || position >= getCount()) {
            return;
        }
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        // The callback carries the position so a late-loading icon can be matched back to this
        // row.
        iv.setImageDrawable(loadIcon(position, new IconLoadCallback(this, position)));
        TextView titleView = (TextView) view.findViewById(R.id.entry_title);
        bindTitle(titleView, position);

        TextView summary = (TextView) view.findViewById(R.id.entry_summary1);
        bindSummary(summary, position);

        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        // Disabled rows hide the checkbox entirely (GONE) instead of leaving an empty gap.
        cb.setVisibility(isEnabled(position) ? View.VISIBLE : View.GONE);
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not count as a user change and fire setChecked again for the wrong row.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(isChecked(position));
        // The tag is set before the listener is reattached, so the listener always reads this
        // row's position.
        cb.setTag(position);
        cb.setOnCheckedChangeListener(checkedListener);
    }

    //=================================================
    // Override BaseAdapter
    //=================================================


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no view is being recycled; otherwise the old row is rebound in
            // place.
            convertView = inflater.inflate(R.layout.layout_record_entry_view, parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the data.
        return position;
    }


    public final Context getContext() {
        return this.context;
    }

    public final boolean isChecked(int position) {
        SelectableItem entry = getEntry(position);
        if (entry == null) {
            return false;
        }
        return entry.isSelected();
    }


    public final boolean hasCheckedItem() {
        int total = getCount();
        boolean selected = false;
        // Stops at the first checked entry; an empty adapter returns false.
        for (int i = 0; i < total; i++) {
            if (isChecked(i)) {
                selected = true;
                break;
            }
        }
        return selected;
    }


    public final int countChecked() {
        int counter = 0;
        int total = getCount();
        // Scans every position; an empty adapter returns 0.
        for (int i = 0; i < total; i++) {
            if (isChecked(i)) {
                counter++;
            }
        }
        return counter;
    }
}
