package com.evrotia.go.backup.pro.data;

import android.content.Context;

import com.evrotia.go.backup.ex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of backup items kept in named groups ("group_user_data", "group_system_data",
 * "group_user_app", "group_system_app", "group_user_image"), in the order the groups were first
 * filled. Groups that are empty are not listed.
 */
public abstract class BackupRecord {
    private static int sNextId = 0;

    protected final Context context;
    private final long id;
    private final LinkedHashMap<String, List<BackupItem>> groups = new LinkedHashMap<String, List<BackupItem>>();

    protected BackupRecord(Context context) {
        this.context = context;
        synchronized (BackupRecord.class) {
            this.id = ++sNextId;
        }
    }

    /**
     * When the record was made; null if unknown.
     */
    public abstract Date getDate();

    /**
     * Identifies the record while the app runs.
     */
    public long getId() {
        return id;
    }

    /**
     * Whether an item may join this record; all items may unless a subclass says otherwise.
     */
    protected boolean accepts(BackupItem item) {
        return item != null;
    }

    public synchronized void addItem(String group, BackupItem item) {
        if (group == null || !accepts(item)) {
            return;
        }
        List<BackupItem> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<BackupItem>();
            groups.put(group, list);
        }
        list.add(item);
    }

    public synchronized void addItems(String group, List<? extends BackupItem> items) {
        if (items == null) {
            return;
        }
        for (BackupItem item : items) {
            addItem(group, item);
        }
    }

    public synchronized boolean removeItem(BackupItem item) {
        for (Iterator<Map.Entry<String, List<BackupItem>>> i = groups.entrySet().iterator(); i.hasNext();) {
            List<BackupItem> list = i.next().getValue();
            if (list.remove(item)) {
                if (list.isEmpty()) {
                    i.remove();
                }
                return true;
            }
        }
        return false;
    }

    public synchronized void removeGroup(String group) {
        groups.remove(group);
    }

    protected synchronized void clearGroups() {
        groups.clear();
    }

    /**
     * Keys of the groups that hold items, in order.
     */
    public synchronized String[] getGroupKeys() {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, List<BackupItem>> e : groups.entrySet()) {
            if (!e.getValue().isEmpty()) {
                keys.add(e.getKey());
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    public int getGroupCount() {
        return getGroupKeys().length;
    }

    /**
     * The items of a group (the list itself, not a copy); null if there is no such group.
     */
    @SuppressWarnings("rawtypes")
    public synchronized List getGroupItems(String group) {
        return group != null ? groups.get(group) : null;
    }

    public synchronized int getGroupItemCount(String group) {
        List<BackupItem> list = group != null ? groups.get(group) : null;
        return list != null ? list.size() : 0;
    }

    public synchronized BackupItem getGroupItem(String group, int position) {
        List<BackupItem> list = group != null ? groups.get(group) : null;
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * Iterates over the non-empty groups in order.
     */
    public synchronized Iterator<List<BackupItem>> groupIterator() {
        List<List<BackupItem>> lists = new ArrayList<List<BackupItem>>();
        for (List<BackupItem> list : groups.values()) {
            if (!list.isEmpty()) {
                lists.add(list);
            }
        }
        return lists.iterator();
    }

    /**
     * All items of all groups, in group order.
     */
    public synchronized List<BackupItem> getAllItems() {
        List<BackupItem> all = new ArrayList<BackupItem>();
        for (List<BackupItem> list : groups.values()) {
            all.addAll(list);
        }
        return all;
    }

    public synchronized int getItemCount() {
        int count = 0;
        for (List<BackupItem> list : groups.values()) {
            count += list.size();
        }
        return count;
    }

    /**
     * The selected items of all groups, in group order.
     */
    public synchronized List<BackupItem> getSelectedItems() {
        List<BackupItem> selected = new ArrayList<BackupItem>();
        for (List<BackupItem> list : groups.values()) {
            for (BackupItem item : list) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    public synchronized void setAllSelected(boolean selected) {
        for (List<BackupItem> list : groups.values()) {
            for (BackupItem item : list) {
                item.setSelected(selected);
            }
        }
    }

    /**
     * The label of a group as lists show it; the key itself for an unknown group.
     */
    public String getGroupTitle(String group) {
        if (context == null || group == null) {
            return group;
        }
        if ("group_user_data".equals(group)) {
            return context.getString(R.string.group_user_data);
        } else if ("group_system_data".equals(group)) {
            return context.getString(R.string.group_system_data);
        } else if ("group_user_app".equals(group)) {
            return context.getString(R.string.group_user_app);
        } else if ("group_system_app".equals(group)) {
            return context.getString(R.string.group_system_app);
        } else if ("group_user_image".equals(group)) {
            return context.getString(R.string.group_user_image);
        }
        return group;
    }

    /**
     * The name the record goes by in lists; null when it has none.
     */
    public String getBackupName() {
        return null;
    }

    /**
     * Position of the image group among the listed groups, -1 if there is none.
     */
    public int getExtraGroupPosition() {
        String[] keys = getGroupKeys();
        for (int i = 0; i < keys.length; i++) {
            if ("group_user_image".equals(keys[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Package names of the apps in the record, user apps first.
     */
    public synchronized String[] getAppNames() {
        List<String> names = new ArrayList<String>();
        String[] appGroups = { "group_user_app", "group_system_app" };
        for (String group : appGroups) {
            List<BackupItem> list = groups.get(group);
            if (list == null) {
                continue;
            }
            for (BackupItem item : list) {
                AppInfo info = item instanceof AppInfoHolder ? ((AppInfoHolder) item).getAppInfo() : null;
                if (info != null && info.packageName != null) {
                    names.add(info.packageName);
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Total space of the items, in bytes.
     */
    public synchronized long getSize() {
        long size = 0;
        for (List<BackupItem> list : groups.values()) {
            for (BackupItem item : list) {
                size += item.getSpaceUsage();
            }
        }
        return size;
    }

    /**
     * Orders the app groups; the other groups keep their order.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public synchronized void sortBy(SortType sortType) {
        Comparator comparator;
        if (sortType == SortType.SORT_BY_APP_SIZE || sortType == SortType.SORT_ONLINE_BY_APP_SIZE) {
            comparator = new SpaceUsageComparator();
        } else if (sortType == SortType.SORT_BY_APP_INSTALL_STATE) {
            comparator = new InstalledFirstComparator();
        } else if (sortType == SortType.SORT_BY_APP_INSTALL_TIME) {
            comparator = new ModifiedTimeComparator();
        } else {
            comparator = new AppNameComparator();
        }
        String[] appGroups = { "group_user_app", "group_system_app" };
        for (String group : appGroups) {
            List<BackupItem> list = getGroupItems(group);
            if (list == null || list.size() < 2) {
                continue;
            }
            if (comparator instanceof SpaceUsageComparator || allHoldAppInfo(list)) {
                Collections.sort(list, comparator);
            }
        }
    }

    private static boolean allHoldAppInfo(List<BackupItem> list) {
        for (BackupItem item : list) {
            if (!(item instanceof AppInfoHolder) || ((AppInfoHolder) item).getAppInfo() == null) {
                return false;
            }
        }
        return true;
    }
}
