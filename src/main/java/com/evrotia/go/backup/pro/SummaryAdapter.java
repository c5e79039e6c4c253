/*
 * Row adapter for ClearDataActivity's cache list. It reads activity.records on every call, so a
 * list set by the scan handler shows once the data set changes. Icons come from the activity's
 * iconCache of soft references, which is filled from PackageManager on a miss.
 */
package com.evrotia.go.backup.pro;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.cache.AppUtils;
import com.evrotia.go.backup.pro.cache.CacheInfo;

import java.lang.ref.SoftReference;

/**
 * Rows of the cache screen: icon, app name and cache size of each record; icons are kept in the
 * activity's iconCache.
 */
final class SummaryAdapter extends BaseAdapter {
    final ClearDataActivity activity;

    SummaryAdapter(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null records list counts as empty.
        return activity.records == null ? 0 : activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        // Called only for positions below getCount, so records is non-null here.
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Drawable getIcon(String packageName) {
        SoftReference<Drawable> ref = activity.iconCache.get(packageName);
        // A cleared soft reference counts as a miss, and the icon is loaded again.
        Drawable icon = ref != null ? ref.get() : null;
        if (icon == null) {
            try {
                icon = activity.getPackageManager().getApplicationIcon(packageName);
                activity.iconCache.put(packageName, new SoftReference<Drawable>(icon));
            } catch (PackageManager.NameNotFoundException e) {
                icon = null;
            }
        }
        return icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no view to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.clear_cache_item, parent, false);
        }
        CacheInfo info = (CacheInfo) getItem(position);
        // A null entry leaves the row's views as they were.
        if (info != null) {
            ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(getIcon(info.packageName));
            ((TextView) convertView.findViewById(R.id.title)).setText(info.appName);
            ((TextView) convertView.findViewById(R.id.summary)).setText(AppUtils.formatSize(activity, info.cacheSize));
        }
        return convertView;
    }
}
