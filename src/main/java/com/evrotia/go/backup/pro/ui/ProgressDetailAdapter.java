/*
 * Backs a progress list of BackupModel rows: setItems installs the list, updateItem merges a
 * changed model into the row with the same id, and getView binds title, detail and an icon to each
 * row. Icons are chosen by the model's type, fall back to the system default activity icon and are
 * cached by id, so each id resolves its icon once. After a merge the SelectionListener, if set, is
 * told that row's position.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProgressDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BackupModel> items = new ArrayList<BackupModel>();
    /**
     * Icons keyed by BackupModel.id; an entry is never replaced, so a type change sent through
     * updateItem keeps the first icon.
     */
    private Map<Integer, Drawable> iconCache = new HashMap<Integer, Drawable>();
    private Context context;
    private SelectionListener changeListener;

    public ProgressDetailAdapter(Context context) {
        // Resources and the package manager come from the application context, while the inflater
        // is built from the context as given.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    private Drawable getDefaultIcon() {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    /**
     * Only the first row whose id equals newItem.id is updated, field by field in place, so the
     * row object stays the same and newItem itself is not stored; a null newItem, an empty list or
     * an unknown id changes nothing.
     */
    public final void updateItem(BackupModel newItem) {
        if ((newItem == null) || FileUtils.isEmpty(items)) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BackupModel item = items.get(i);
            if (item.id == newItem.id) {
                item.id = newItem.id;
                item.type = newItem.type;
                item.detail = newItem.detail;
                item.title = newItem.title;
                // The list is refreshed before the listener runs, so it sees the merged row; a
                // match at index 3 reports position 3.
                notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onItemSelected(i);
                }
                return;
            }
        }
    }

    public final void setChangeListener(SelectionListener listener) {
        this.changeListener = listener;
    }

    /**
     * @param items the items to set
     */
    public final void setItems(List<BackupModel> items) {
        // Keeps the caller's list object itself rather than a copy, so later changes to it appear
        // after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        BackupModel item = (BackupModel)getItem(position);
        // Row ids are the model ids, so they stay stable across merges made by updateItem.
        return item.id;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given, otherwise inflates a fresh one without attaching it
        // to the parent.
        View result = convertView;
        if (result == null) {
            result = inflater.inflate(R.layout.layout_work_progress_detail_item, parent, false);
        }
        BackupModel item = (BackupModel)getItem(position);
        if (item == null) {
            // A null model yields a null view.
            result = null;
        } else {
            View view = result.findViewById(R.id.icon);
            // Cache lookup first; the type switch below runs only the first time an id is shown.
            Drawable icon = iconCache.get(item.id);
            if (icon == null) {
                // Models without a type get the database icon.
                if (item.type == null) {
                    icon = context.getResources().getDrawable(R.drawable.icon_database);
                } else {
                    switch (item.type) {
                        case TYPE_USER_APP: {
                            icon = context.getResources().getDrawable(R.drawable.icon_app);
                            break;
                        }
                        case TYPE_USER_SMS: {
                            // Icons of system apps are looked up by package name and may come back
                            // null, which the check after the switch replaces with the default
                            // icon.
                            icon = FileUtils.getPackageIcon(context, "com.android.mms");
                            break;
                        }
                        case TYPE_USER_CONTACTS: {
                            icon = FileUtils.getPackageIcon(context, "com.android.contacts");
                            break;
                        }
                        case TYPE_USER_CALL_HISTORY: {
                            icon = FileUtils.getPackageIcon(context, "com.android.phone");
                            break;
                        }
                        case TYPE_SYSTEM_RINGTONE: {
                            icon = context.getResources().getDrawable(R.drawable.icon_ringtone);
                            break;
                        }
                        case TYPE_SYSTEM_WALLPAPER: {
                            icon = context.getResources().getDrawable(R.drawable.icon_wallpaper);
                            break;
                        }
                        case TYPE_SYSTEM_APP: {
                            icon = context.getResources().getDrawable(
                                    android.R.drawable.sym_def_app_icon);
                            break;
                        }
                        case TYPE_SYSTEM_LAUNCHER_DATA: {
                            icon = context.getResources().getDrawable(R.drawable.icon_launcher_data);
                            break;
                        }
                        case TYPE_SYSTEM_WIFI: {
                            icon = context.getResources().getDrawable(R.drawable.icon_wifi);
                            break;
                        }
                        case TYPE_USER_GOLAUNCHER_SETTING: {
                            icon = FileUtils.getPackageIcon(context, "com.sytadex.go.launcherex");
                            break;
                        }
                        case TYPE_USER_MMS:
                            icon = context.getResources().getDrawable(R.drawable.icon_mms);
                            break;
                        case TYPE_USER_BOOKMARK:
                            icon = context.getResources().getDrawable(R.drawable.icon_bookmark);
                            break;
                        case TYPE_USER_CALENDAR:
                            icon = context.getResources().getDrawable(R.drawable.icon_calendar);
                            break;
                        case TYPE_USER_DICTIONARY:
                            icon = context.getResources().getDrawable(R.drawable.icon_user_dictionary);
                            break;
                        case TYPE_USER_IMAGE:
                            icon = context.getResources().getDrawable(R.drawable.icon_image);
                            break;
                        default: {
                            icon = getDefaultIcon();
                            break;
                        }
                    }
                }
                // Guarantees the cache never stores null, so the lookup above always hits after
                // the first bind.
                if (icon == null) {
                    icon = getDefaultIcon();
                }
                iconCache.put(item.id, icon);
            }
            // Set as the view's background, so the drawable is stretched to the view's bounds.
            view.setBackgroundDrawable(icon);
            ((TextView)result.findViewById(R.id.title)).setText(item.title);
            ((TextView)result.findViewById(R.id.progress_detail)).setText(item.detail);
        }
        return result;
    }
}
