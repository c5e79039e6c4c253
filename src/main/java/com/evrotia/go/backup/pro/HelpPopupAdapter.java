package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

import java.util.List;

/**
 * 帮助菜单的适配器
 */
public final class HelpPopupAdapter extends BaseAdapter {

	/** The items. */
	private List<String> items = null;

	/** The inflater. */
	private LayoutInflater inflater;

	/** The prefs. */
	private SharedPreferences prefs = null;

	/**
	 * Instantiates a new help popup adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public HelpPopupAdapter(final Context context, final List items) {
		// The list is kept by reference, so changes to it show after notifyDataSetChanged().
		this.items = items;
		inflater = LayoutInflater.from(context);
		prefs = context.getSharedPreferences("go_backup_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Gets the title.
	 *
	 * @param position the position
	 * @return the title
	 */
	private String getTitle(final int position) {
		// position must lie in 0..size-1, or List.get throws.
		return items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(final int position) {
		return getTitle(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// Inflated against parent without attaching, so the row gets the list's layout params and
		// is returned unattached.
		convertView = inflater.inflate(R.layout.help_popupwindow,
                parent, false);

		TextView tv = (TextView) convertView
				.findViewById(R.id.listitem_title);
		tv.setText(getTitle(position));

		ImageView redPoint = (ImageView) convertView
				.findViewById(R.id.red_point);
		// The red point shows only on the first row, and only until the stored flag becomes false;
		// it defaults to true. The key must keep its exact spelling, or stored values are lost.
		if (position == 0
				&& prefs.getBoolean("falg_first_click_setting_red",
						true)) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}
}
