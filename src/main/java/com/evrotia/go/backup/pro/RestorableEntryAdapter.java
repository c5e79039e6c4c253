/*
 * Lists the media entries of one AppSubGroup, each with a title, size, thumbnail and checkbox, and
 * keeps them in step with an external select-all box. Building the adapter clears every selection
 * and attaches the select-all listener. Each row checkbox writes its entry through
 * EntryCheckListener, which recomputes the select-all box, while the select-all listener sets
 * every entry and redraws. Thumbnails come from IconCache through EntryBitmapProvider;
 * EntryImageCallback fills a view when a bitmap arrives, and the default bitmap covers any that
 * are missing.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.entry.MediaEntry;
import com.evrotia.go.backup.pro.image.MediaItemInfo;
import com.evrotia.go.backup.recent.iconcache.BitmapProvider;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public final class RestorableEntryAdapter extends BaseAdapter {
    /**
     * The entries shown, taken from the subgroup; this stays null when the subgroup is null, which
     * gives an empty list.
     */
    List<StatefulBackupItem> items; // 需要设置选中状态的对象

    /**
     * Shown when an entry has no path or its thumbnail is null or recycled.
     */
    Bitmap defaultBitmap = null;
    AppSubGroup dataSource;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new RestorableEntrySelectAllListener(this);

    private Context context;
    private LayoutInflater inflater;

    private BitmapProvider bitmapLoader = new EntryBitmapProvider(
            this);

    CheckBox selectAllBox;

    public RestorableEntryAdapter(Context context,
            AppSubGroup subGroup, CheckBox selectAllBox) {
        dataSource = subGroup;
        if (dataSource != null) {
            items = dataSource.getItems();
        }
        
        if (dataSource != null) {
            // The group and every item start unselected each time an adapter is built.
            dataSource.setSelected(false);
        }
        
        if (items != null) {
            for (StatefulBackupItem item : items) {
                item.setSelected(false);
            }
        }
        
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.selectAllBox = selectAllBox;
        // selectAllBox must not be null, because its listener is attached here.
        this.selectAllBox.setOnCheckedChangeListener(checkedChangeListener);
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.defaultimage);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (items != null && position >= 0 && position < items.size()) ? items
                .get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are not used, and every row reports 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_dialog_entry_view, null);
        }
        final TextView titleView = (TextView) view.findViewById(R.id.entry_title);
        final ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final TextView summaryView = (TextView) view.findViewById(R.id.entry_summary2);
        
        // Every item must be a MediaEntry, since it is cast without a check.
        MediaEntry entry = (MediaEntry) getItem(position);
        MediaItemInfo item = entry.getInfo();
        titleView.setText(item.displayName);
        summaryView.setText(FileUtils.formatSize(item.size));
        iconView.setAdjustViewBounds(true);
        // The old listener is removed before setChecked so that binding a reused row does not
        // write to the entry that row last showed.
        checkBox.setOnCheckedChangeListener(null);
        if (entry.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setTag(entry);
        checkBox.setOnCheckedChangeListener(new EntryCheckListener(this));

        if (!TextUtils.isEmpty(item.path)) {
            // The path tag lets EntryImageCallback drop a late bitmap once this view shows another
            // path; the null tag on rows without a path makes any pending callback ignore them.
            iconView.setTag(item.path);
            EntryImageCallback callback = new EntryImageCallback(this, iconView);
            List<Object> params = new ArrayList<Object>();
            params.add(item.path);
            // A usable cached bitmap is shown at once; otherwise the default image is shown here,
            // and the callback may replace it later.
            Bitmap icon = IconCache.getInstance().getBitmap(bitmapLoader, params, item.path,
                    callback);
            if (icon == null || icon.isRecycled()) {
                iconView.setImageBitmap(defaultBitmap);
            } else {
                iconView.setImageBitmap(icon);
            }
        } else {
            iconView.setTag(null);
            iconView.setImageBitmap(defaultBitmap);
        }
        return view;
    }
}
