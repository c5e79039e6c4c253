/*
 * Base adapter for a checkable list. getView inflates or reuses a row, and bindItemView fills its
 * icon, title, summary and checkbox through the abstract hooks. Selection lives in the Selectable
 * objects returned by getItemState. The checkbox listener and toggleItem both write through
 * setItemChecked, which notifies the selection listener only on a real change. Positions double as
 * item ids throughout.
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

/**
 * <br>类描述: 列表适配器
 */
public abstract class SelectableListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private AdapterItemListener clickListener;
	private SimpleCallback selectionListener;
	
	/**
	 * Must run on a thread with a Looper, since the handler field creates a Handler bound to the
	 * constructing thread's Looper.
	 */
	public SelectableListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public final Context getContext() {
		return context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView gets a newly inflated layout, otherwise the old
		// row is rebound in place.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_record_entry_view, parent, false);
		}
		bindItemView(convertView, position);
		return convertView;
	}
	
	public final void bindItemView(View view, int position) {
		// A null view or an out-of-range position is ignored, leaving the view as it was.
		if (view == null ||
				position < 0 || position >= getCount()) {
			return;
		}
		
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		// The callback carries the position so an icon that loads later can be matched to its row.
		Drawable icon = getIcon(position, new IconLoadCallback(this, position));
		iconView.setImageDrawable(icon);
		
		TextView title = (TextView) view.findViewById(R.id.entry_title);
		bindTitle(title, position);
		
		TextView summary1 = (TextView) view.findViewById(R.id.entry_summary1);
		bindSummary(summary1, position);
		
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// isEnabled defaults to true in BaseAdapter, so the box is visible unless a subclass
		// overrides it.
		checkbox.setVisibility(isEnabled(position) ? View.VISIBLE : View.GONE);
		// The listener is detached before setChecked so that setting a recycled box does not write
		// a selection into the item it showed before; the tag then records the new position for
		// the listener.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(isItemChecked(position));
		checkbox.setTag(position);
		checkbox.setOnCheckedChangeListener(checkedListener);
	}
	
	/**
	 * Get the icon of the entry<br>
	 * @param itemId The item ID
	 * @param callback The callback object for asynchronous processing
	 * @return The Drawable object can be used directly
	 */
	public abstract Drawable getIcon(int itemId, IconCallback callback);
	
	/**
	 * Bind the title
	 * @param title
	 * @param itemId
	 */
	public abstract void bindTitle(View title, int itemId);
	
	/**
	 * Bind the summary
	 * @param summary
	 * @param itemId
	 */
	public abstract void bindSummary(View summary, int itemId);
	
	/**
	 * Get the entry state object<br>
	 * @param itemId The item ID
	 * @return Entry state
	 */
	public abstract Selectable getItemState(int itemId);
	
	public final void setClickListener(AdapterItemListener listener) {
		clickListener = listener;
	}
	
	public final void setSelectionListener(SimpleCallback selectionListener) {
		this.selectionListener = selectionListener;
	}
	
	/**
	 * Does nothing when no click listener is set.
	 */
	public final void notifyItemClick(int itemId) {
		if (clickListener != null) {
			clickListener.onAdapterItemSelected(this, itemId);
		}
	}

	public final void toggleItem(int itemId) {
		if (isItemChecked(itemId)) {
			setItemChecked(itemId, false);
		} else {
			setItemChecked(itemId, true);
		}
	}

	/**
	 * Are there any items that have been selected.
	 *
	 * @return Are there any entries that have been selected.
	 */
	public final boolean hasSelection() {
		// Stops at the first checked item; an empty list returns false.
		boolean hasSelection = false;

		int count = getCount();
		for (int i = 0; i < count; ++i) {
			if (isItemChecked(i)) {
				hasSelection = true;
				break;
			}
		}

		return hasSelection;
	}

	/**
	 * The number of selected entries.
	 *
	 * @return The number of selected entries.
	 */
	public final int countSelected() {
		// Checks every position, so the cost grows with getCount.
		int selectedCount = 0;

		int count = getCount();
		for (int i = 0; i < count; ++i) {
			if (isItemChecked(i)) {
				++selectedCount;
			}
		}

		return selectedCount;
	}

	public final void setItemChecked(int itemId, boolean checked) {
		Selectable state = getItemState(itemId);
		// Items without a state object cannot be selected and are skipped without notice.
		if (state == null) {
			return;
		}
		// XOR is true only when the stored state differs, so setting the same value again does not
		// call onFinished.
		if (state.isSelected() ^ checked) {
			state.setSelected(checked);
			if (selectionListener != null) {
				selectionListener.onFinished();
			}
		}
	}

	public final boolean isItemChecked(int itemId) {
		Selectable state = getItemState(itemId);
		// A missing state reads as unchecked.
		return state == null ? false : state.isSelected();
	}
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Object tag = buttonView.getTag();
			// Boxes without an Integer tag are ignored.
			if (tag instanceof Integer) {
				int itemId = ((Integer) tag).intValue();
				setItemChecked(itemId, isChecked);
			}
		}
	};
	
	/**
	 * Created during field initialization, before the constructor body, on whichever thread
	 * constructs the adapter.
	 */
	Handler handler = new Handler();
}
