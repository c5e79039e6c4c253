package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;

/**
 * Rows of media files (thumbnail, name, size, checkbox) of one folder group. A row's box selects
 * its file; the parent box (the dialog title's) selects all of them and follows the rows. The
 * thumbnails are read off the UI thread with {@link #loadBitmap}; the default bitmap shows until
 * then.
 */
public abstract class BaseMediaAdapter extends BaseAdapter {

	protected final Context context;
	protected final BackupItem subGroup;
	protected final CheckBox parentCheckBox;
	protected final ListView listView;
	protected final Bitmap defaultBitmap;
	private final LayoutInflater inflater;

	public BaseMediaAdapter(Context context, BackupItem subGroup, CheckBox parentCheckBox, ListView listView,
			Bitmap defaultBitmap) {
		this.context = context;
		this.subGroup = subGroup;
		this.parentCheckBox = parentCheckBox;
		this.listView = listView;
		this.defaultBitmap = defaultBitmap;
		this.inflater = LayoutInflater.from(context);
		if (parentCheckBox != null && subGroup != null) {
			parentCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseMediaAdapter.this.subGroup.setSelected(((CheckBox) v).isChecked());
					notifyDataSetChanged();
				}
			});
		}
	}

	/** The thumbnail of the file at path, or null; called off the UI thread. */
	public abstract Bitmap loadBitmap(String path);

	public abstract BackupItem getItemData(int position);

	public abstract MediaItemInfo getItemInfo(int position);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ItemViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.image_list_item, parent, false);
			holder = new ItemViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.item_name);
			holder.size = (TextView) view.findViewById(R.id.size_info);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		holder.position = position;
		final BackupItem item = getItemData(position);
		MediaItemInfo info = getItemInfo(position);
		holder.name.setText(info != null ? info.displayName : null);
		holder.size.setText(info != null ? FileUtils.formatSize(info.size) : null);
		holder.icon.setImageBitmap(defaultBitmap);
		if (info != null && info.path != null) {
			new ThumbnailTask(holder, position).execute(info.path);
		}
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setChecked(item != null && item.isSelected());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					item.setSelected(((CheckBox) v).isChecked());
				}
				if (parentCheckBox != null && subGroup != null) {
					parentCheckBox.setChecked(subGroup.isSelected());
				}
			}
		});
		return view;
	}

	/** Reads one row's thumbnail and shows it if the row still shows that position. */
	private final class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private final ItemViewHolder holder;
		private final int position;

		ThumbnailTask(ItemViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		protected Bitmap doInBackground(String... paths) {
			return loadBitmap(paths[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && holder.position == position) {
				holder.icon.setImageBitmap(bitmap);
			}
		}
	}
}
