/*
 * Presents a BackupRecord as an expandable list: each group key maps to a list of BackupItem
 * children, and the adapter tracks which children are selected. Subclasses decide selectability
 * and bind row summaries, while this class inflates rows, loads icons and wires checkboxes to
 * GroupCheckListener and ChildCheckListener. Those listeners call back into setGroupSelected and
 * setItemSelected. Groups keyed "group_user_image" take their child and selected counts from
 * nested sub-items of their first item. Background tasks run on a shared two-thread pool, and
 * refreshes are posted through a UiHandler.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupOption;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.ImageCategory;
import com.evrotia.go.backup.pro.image.ImageGroup;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RecordExpandableAdapter extends BaseExpandableListAdapter implements DataCallback {

    /**
     * Holds the application context derived from the caller's context, while the inflater is built
     * from the caller's context itself.
     */
    protected Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Source of every group and child. The order of its getGroupKeys() array defines group
     * positions, and a null source makes the adapter report zero groups.
     */
    private BackupRecord dataSource = null;
    private IconCache iconCache = null;

    protected ExpandableListView listView = null;

    /**
     * One instance serves every group checkbox, because each checkbox carries its group position
     * in its tag.
     */
    private CompoundButton.OnCheckedChangeListener groupCheckListener
            = new GroupCheckListener(this);
    /**
     * One instance serves every child checkbox; each checkbox's ItemHolder tag identifies the item
     * and its positions.
     */
    private CompoundButton.OnCheckedChangeListener childCheckListener
            = new ChildCheckListener(this);

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructed the adapter.
     */
    Handler handler = new UiHandler(this);

    /**
     * Attached to each item in setItemSelected right before its selection changes.
     */
    private SelectionChangeListener selectionListener;
    /**
     * Target of the 4100 and 4101 messages; while it is null those messages are dropped.
     */
    ExpandCallback actionListener;
    private static final ExecutorService SHARED_EXECUTOR = Executors.newFixedThreadPool(2);
    private ExecutorService executor;

    /**
     * A null context is rejected, but a null dataSource is accepted and simply yields an empty
     * list.
     */
    public RecordExpandableAdapter(final Context context, final BackupRecord dataSource) {
        super();
        if (context == null) {
            throw new IllegalArgumentException("invalid argument");
        }

        this.iconCache = IconCache.getInstance();
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        // Two worker threads, shared by all adapters, run sort tasks and executeTask. Further
        // tasks wait in the queue.
        this.executor = SHARED_EXECUTOR;
    }

    /**
     * Changes selection only when the change is real and allowed: null items, items already in the
     * requested state and unselectable items are left untouched.
     */
    void setItemSelected(final BackupItem item, final boolean selected) {
        if (null == item) {
            return;
        }
        if (item.isSelected() == selected) {
            return;
        }
        if (!isItemSelectable(item)) {
            return;
        }
        // Reattached on every change so the item reports to the listener most recently set through
        // setSelectionListener.
        item.setOnSelectedChangeListener(selectionListener);
        item.setSelected(selected);
    }

    /**
     * Returns true when no non-null, selectable item in the group is unselected. Unselectable and
     * null items are skipped, so a group holding only unselectable items counts as all selected. A
     * missing group gives false.
     */
    private synchronized boolean isGroupAllSelected(final int groupPosition) {
        List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
        if (list != null) {
            for (BackupItem item : list) {
                if (item != null && !item.isSelected()) {
                    if (isItemSelectable(item)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the group is missing or none of its non-null items is selectable;
     * bindGroupView then hides the group checkbox.
     */
    private synchronized boolean hasNoSelectableItem(final int groupPosition) {
        List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
        if (list != null) {
            for (BackupItem item : list) {
                if (item != null) {
                    if (isItemSelectable(item)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Searches the group keys linearly and returns -1 for a null name, a missing or empty data
     * source, or no match. For example, keys {"group_user_app", "group_user_image"} with name
     * "group_user_image" give 1.
     */
    public final int indexOfGroup(final String groupName) {
        if (groupName == null) {
            return -1;
        }

        if (this.dataSource == null || this.getGroupCount() <= 0) {
            return -1;
        }

        String[] groups = dataSource.getGroupKeys();
        if (groups == null || groups.length <= 0) {
            return -1;
        }

        for (int i = 0, len = groups.length; i < len; ++i) {
            if (groupName.equals(groups[i])) {
                return i;
            }
        }
        return -1;
    }

    public BackupItem getChildItem(final int groupPosition, final int childPosition) {
        return (BackupItem) getChild(groupPosition, childPosition);
    }

    /**
     * Maps the position to its key and asks the data source for that key's title; out-of-range
     * positions give null.
     */
    public CharSequence getGroupTitle(final int groupPosition) {
        CharSequence title = null;
        if (dataSource != null && groupPosition >= 0 && groupPosition < getGroupCount()) {
            String[] groups = this.dataSource.getGroupKeys();
            title = this.dataSource.getGroupTitle(groups[groupPosition]);
        }
        return title;
    }

    /**
     * Picks the icon path by item type. AppEntry, LauncherSettingsEntry, AppRecord and
     * LauncherSettingsRestoreEntry rows go through the icon cache, with the package name set as
     * the view tag so the asynchronous callback can check the row. While no bitmap is returned,
     * showLoading selects the icon_app placeholder; otherwise the image is cleared. Other items
     * provide their own drawable through getIcon with an IconCallback that carries the row
     * position.
     */
    protected void loadIcon(final int groupPosition, final int childPosition, final ImageView iv,
            BackupItem item, boolean showLoading) {
        Bitmap icon = null;
        String pkgName = null;
        String cacheKey = null;
        if (item instanceof StatefulBackupItem) {
            if (item instanceof com.evrotia.go.backup.recent.data.AppEntry
                    || item instanceof LauncherSettingsEntry) {
                // recent entries load their icons through the shared icon cache
                int id = item.mEntryId;
                if (item instanceof com.evrotia.go.backup.recent.data.AppEntry) {
                    pkgName = ((com.evrotia.go.backup.recent.data.AppEntry) item).getAppInfo().packageName;
                } else {
                    // Every settings entry uses this one fixed package name, so all of them share
                    // a single cached icon.
                    pkgName = "com.sytadex.go.launcherex";
                }
                iv.setTag(pkgName);
                // A null result falls through to the placeholder. A bitmap delivered later to
                // AppIconCallback replaces it only if the tag still matches.
                icon = iconCache.loadBitmap(
                        context,
                        pkgName,
                        "",
                        new AppIconCallback(this, iv));
                if (icon != null) {
                    iv.setImageBitmap(icon);
                } else if (showLoading) {
                    iv.setImageResource(R.drawable.icon_app);
                } else {
                    iv.setImageDrawable(null);
                }
            } else if (item instanceof AppBackupEntry || item instanceof SmsEntry) {
                // For items that load their own icons, the description serves as the view tag.
                iv.setTag(item.getDescription());
                iv.setImageDrawable(item.getIcon(
                        context,
                        new IconCallback(this, groupPosition, childPosition)));
            } else {
                iv.setTag(item.getDescription());
                iv.setImageDrawable(item.getIcon(
                        context,
                        new IconCallback(this, groupPosition, childPosition)));
            }
        } else if (item instanceof AppRecord || item instanceof LauncherSettingsRestoreEntry) {
            int id = item.mEntryId;

            // Only AppRecord supplies a cache key: the formatted record path followed by the icon
            // name. LauncherSettingsRestoreEntry passes an empty key.
            cacheKey = "";
            if (item instanceof AppRecord) {
                pkgName = ((AppRecord) item).getAppInfo().packageName;
                cacheKey = FileUtils.appendSeparator(((AppRecord) item).recordPath)
                        + ((AppRecord) item).getIconName();
            } else {
                pkgName = "com.sytadex.go.launcherex";
            }

            // Set before the load so a later callback compares against this row's package name. If
            // the view is rebound to another item first, the tag changes and the stale bitmap is
            // ignored.
            iv.setTag(pkgName);

            icon = iconCache.loadBitmap(
                    context,
                    pkgName,
                    cacheKey,
                    new RecentIconCallback(this, iv));

            if (icon != null) {
                iv.setImageBitmap(icon);
            } else if (showLoading) {
                iv.setImageResource(R.drawable.icon_app);
            } else {
                iv.setImageDrawable(null);
            }
        } else if (item instanceof AppEntry || item instanceof LauncherSettingsEntry) {
            iv.setTag(item.getDescription());
            iv.setImageDrawable(item.getIcon(
                    context,
                    new IconCallback(this, groupPosition, childPosition)));
        } else {
            iv.setTag(item.getDescription());
            iv.setImageDrawable(item.getIcon(
                    context,
                    new IconCallback(this, groupPosition, childPosition)));
        }
    }

    /**
     * Sets every selectable item in the group to the requested state. Unselectable items are
     * forced to unselected whatever was requested, which matters because their checkboxes are
     * hidden. The list is redrawn once, after the loop.
     */
    public final void setGroupSelected(final int groupPosition, final boolean selected) {
        if (groupPosition >= 0 && groupPosition <= getGroupCount()) {
            List<BackupItem> list = (List<BackupItem>) getGroup(groupPosition);
            if (list != null) {
                for (BackupItem item : list) {
                    if (!isItemSelectable(item)) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                        continue;
                    }
                    setItemSelected(item, selected);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Decides selectability. The result also drives checkbox visibility, the group's selected
     * tallies, isChildSelectable and the guards in setItemSelected.
     */
    protected abstract boolean isItemSelectable(BackupItem item);

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Gives the total shown in a group header. For "group_user_image" it reads the first item: an
     * ImageCategory gives its selected count and an ImageGroup its file count. Any other group
     * uses getChildrenCount. The key array is indexed directly, so groupPosition must be in range.
     */
    public final int getGroupItemCount(final int groupPosition) {
        String[] groups = this.dataSource.getGroupKeys();
        int count = 0;
        if ((null != groups) && (groups.length > 0)) {
            if (groups[groupPosition].equals("group_user_image")) {
                BackupItem item = ((List<BackupItem>) this.dataSource.getGroupItems(
                                groups[groupPosition])).get(0);
                if (item instanceof ImageCategory) {
                    count = ((ImageCategory) item).getSelectedCount();
                } else if (item instanceof ImageGroup) {
                    count = ((ImageGroup) item).getFileCount();
                }
            } else {
                count = this.getChildrenCount(groupPosition);
            }
        }
        return count;
    }

    /**
     * Gives the size each selected item contributes to getSelectedSize.
     */
    protected long getItemSpaceUsage(final BackupItem item) {
        return item.getSpaceUsage();
    }

    public void onUpdate() {

    }

    /**
     * Flips one child's selection through setItemSelected, so the same guards apply; unlike the
     * checkbox path, it posts no message and does not redraw.
     */
    public final void toggleItem(final int groupPosition, final int childPosition) {
        BackupItem item = getChildItem(groupPosition, childPosition);
        if (null != item) {
            setItemSelected(item, !item.isSelected());
        }
    }

    protected abstract void bindSummary1(View view, BackupItem item);

    protected abstract void bindTitleExtraInfo(View view, BackupItem item);

    protected abstract void bindSummary2(View view, BackupItem item);

    protected abstract void bindPrivateFlag(View view, BackupItem item);

    /**
     * Binds a reused checkbox to a new item. The listener is removed before setChecked, so
     * restoring the stored state does not fire ChildCheckListener and change the item. A fresh
     * ItemHolder tag then carries the item and its positions to the listener.
     */
    protected void bindCheckBox(final CheckBox checkBox, final BackupItem item,
            final int groupPosition, final int childPosition) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        ItemHolder holder = new ItemHolder(this, (byte) 0);
        holder.item = item;
        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;

        checkBox.setTag(holder);
        checkBox.setOnCheckedChangeListener(childCheckListener);

        // Unselectable items drop the box from the layout (GONE), whereas empty groups only make
        // theirs INVISIBLE.
        if (!isItemSelectable(item)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    public final void setListView(final ExpandableListView listView) {
        this.listView = listView;
    }

    public final Context getContext() {
        return context;
    }

    public final void setSelectionListener(final SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Queues a SortRunnable on the shared pool; it runs off the calling thread, after any tasks
     * already queued ahead of it.
     */
    public void startBackupTask(final SortType type, DataCallback callback) {
        executor.execute(new SortRunnable(this, type, callback));
    }

    /**
     * Adds up the space usage of every selected item across all groups in a long, then clamps the
     * total to Integer.MAX_VALUE before narrowing. For example, selected sizes of 2,000,000,000
     * and 500,000,000 total 2,500,000,000, which is returned as 2,147,483,647. Selectability is
     * not checked here.
     */
    public final synchronized int getSelectedSize() {
        long size = 0;
        int count = getGroupCount();
        if (count <= 0) {
            return 0;
        }

        for (int i = 0; i < count; ++i) {
            List<BackupItem> list = (List<BackupItem>) getGroup(i);
            if (null != list) {
                for (BackupItem item : list) {
                    if (item.isSelected()) {
                        size += getItemSpaceUsage(item);
                    }
                }
            }
        }

        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /**
     * Recomputes selection in the user-app group. Unselectable items are cleared, and each
     * selectable item gets whatever options.perform returns for its AppInfo, so items in this
     * group must be AppInfoHolder. Nothing happens for null options or when FileUtils.isEmpty
     * reports the list empty, and no redraw is triggered.
     */
    public final void applySelectionFilter(final BackupOption options) {
        if (null != options) {
            List<BackupItem> userAppList = this.getUserAppList();
            if (!FileUtils.isEmpty(userAppList)) {
                for (BackupItem item : userAppList) {
                    if (!isItemSelectable(item)) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                        continue;
                    }
                    AppInfo info = ((AppInfoHolder) item).getAppInfo();
                    boolean selected = options.perform(this.context, info);
                    item.setSelected(selected);
                }
            }
        }
    }

    public final void setActionListener(ExpandCallback listener) {
        this.actionListener = listener;
    }

    /**
     * This DataCallback method has no effect in this adapter.
     */
    @Override
    public final void onPair(Object arg1, Object arg2) {

    }

    /**
     * This DataCallback method has no effect in this adapter.
     */
    @Override
    public final void onQuad(Object arg1, Object arg2, Object arg3, Object arg4) {

    }

    /**
     * Null tasks are ignored; other tasks share the two-thread pool with sort tasks.
     */
    public final void executeTask(Runnable task) {
        if (null != task) {
            this.executor.execute(task);
        }
    }

    /**
     * Posts the refresh to the handler, so notifyDataSetChanged runs on the handler's thread
     * whichever thread reports the result; the arguments are ignored.
     */
    @Override
    public final void onFlagged(boolean success, Object obj1, Object obj2) {
        handler.sendEmptyMessage(4097);
    }

    /**
     * Returns true as soon as a selected, selectable item is found. When a list's first item is an
     * ImageCategory or ImageGroup, the first item that fails that test triggers a scan of the
     * list's nested leaf items. The result of that scan is returned directly.
     */
    public final synchronized boolean hasAnySelected() {
        int size = getGroupCount();
        if (size <= 0) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            List<BackupItem> list = (List<BackupItem>) getGroup(i);
            if (null != list) {
                for (BackupItem item : list) {
                    if (item.isSelected() && isItemSelectable(item)) {
                        return true;
                    }

                    if (list.get(0) instanceof ImageCategory) {
                        if (list != null) {
                            for (BackupItem groupItem : list) {
                                for (StatefulBackupItem subItem : ((ImageCategory) groupItem).getSubItems()) {
                                    // Each ImageCategory sub-item is cast to AppSubGroup, and the
                                    // selection of its own sub-items is what gets checked.
                                    for (StatefulBackupItem implItem : ((AppSubGroup) subItem)
                                            .getSubItems()) {
                                        if (implItem.isSelected()) {
                                            return true;
                                        }
                                    }
                                }

                            }
                        }
                        return false;
                    } else if (list.get(0) instanceof ImageGroup) {
                        if (list != null) {
                            for (BackupItem groupItem : list) {
                                for (RestorableItem subItem : ((ImageGroup) groupItem).getChildItems()) {
                                    // Each ImageGroup child is cast to SingleFileItem, and the
                                    // selection of its child items is what gets checked.
                                    for (RestorableItem implItem : ((SingleFileItem) subItem)
                                            .getChildItems()) {
                                        if (implItem.isSelected()) {
                                            return true;
                                        }
                                    }
                                }

                            }
                        }
                        return false;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Gives null when the data source has no "group_user_app" key.
     */
    public final List<BackupItem> getUserAppList() {
        int index = indexOfGroup("group_user_app");
        return (index < 0) ? null : (List<BackupItem>) getGroup(index);
    }

    public final BackupRecord getDataSource() {
        return this.dataSource;
    }

    /**
     * Resolves the position to a key and lets the data source fetch the child; only the upper
     * bound of groupPosition is checked here.
     */
    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        Object child = null;
        if ((null != this.dataSource)) {
            String[] groups = this.dataSource.getGroupKeys();
            if (null != groups && groupPosition < groups.length) {
                child = this.dataSource.getGroupItem(groups[groupPosition], childPosition);
            }
        }
        return child;
    }

    /**
     * Uses the item's own id, so with hasStableIds true ids follow items rather than positions; a
     * missing item maps to -1.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        BackupItem item = getChildItem(groupPosition, childPosition);
        return (item != null) ? item.getId() : -1L;
    }

    /**
     * Reuses convertView when one is given and then rebinds it fully, so bindChildView must set
     * every view it touches.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.layout_record_entry_view, parent, false);
        }

        bindChildView(view, groupPosition, childPosition);

        return view;
    }

    /**
     * For "group_user_image" the children are the sub-items of its first item: an ImageCategory's
     * sub-items, or otherwise an ImageGroup's child items, with a null list counting as zero.
     * Other groups ask the data source, and out-of-range positions give 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (dataSource != null && groupPosition >= 0 && groupPosition < this.getGroupCount()) {
            final String[] groupIds = dataSource.getGroupKeys();
            if (groupIds[groupPosition].equals("group_user_image")) {
                String[] groups = dataSource.getGroupKeys();
                if (groups[groupPosition].equals("group_user_image")) {
                    BackupItem item = ((List<BackupItem>) dataSource.getGroupItems(groups[groupPosition]))
                            .get(0);
                    if (item instanceof ImageCategory) {

                        List<StatefulBackupItem> items = ((ImageCategory) item).getSubItems();
                        count = (items != null) ? items.size() : 0;
                    } else {
                        List<RestorableItem> items = ((ImageGroup) item).getChildItems();
                        count = (items != null) ? items.size() : 0;
                    }
                } else {
                    count = 0;
                }

            } else {
                count = dataSource.getGroupItemCount(groupIds[groupPosition]);
            }

        }

        return count;
    }

    /**
     * Returns the raw item collection for the position's key, or null when out of range; callers
     * cast it to List<BackupItem>.
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object group = null;
        if (dataSource != null && groupPosition >= 0 && groupPosition < this.getGroupCount()) {
            final String[] groupIds = dataSource.getGroupKeys();
            group = dataSource.getGroupItems(groupIds[groupPosition]);
        }

        return group;
    }

    @Override
    public int getGroupCount() {
        return (this.dataSource != null) ? this.dataSource.getGroupCount() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.layout_record_group_view, parent, false);
        }

        bindGroupView(view, groupPosition);

        return view;
    }

    /**
     * Fills the header's title, a selected-of-total caption and the group checkbox. The total
     * comes from getGroupItemCount and the selected count is computed here, so for image groups
     * both rest on nested items.
     */
    public void bindGroupView(View itemView, final int groupPosition) {
        if (itemView == null) {
            return;
        }

        TextView titleTv = ((TextView) itemView.findViewById(R.id.group_title));
        if (titleTv != null) {
            titleTv.setText(getGroupTitle(groupPosition));
        }

        TextView extraInfoTv = ((TextView) itemView.findViewById(R.id.group_extra_info));
        if (extraInfoTv != null) {
            int child = getGroupItemCount(groupPosition);
            List<BackupItem> group = (List<BackupItem>) getGroup(groupPosition);
            int selectedCount = 0;
            if (null == group) {
                selectedCount = 0;
            } else if (group.size() <= 0) {
                selectedCount = 0;
            } else {
                // image groups count the selected entries of the first group item only
                if (group.get(0) instanceof ImageCategory) {

                    if (group != null) {
                        for (StatefulBackupItem subItem : ((ImageCategory) group.get(0)).getSubItems()) {
                            for (StatefulBackupItem implItem : ((AppSubGroup) subItem).getSubItems()) {
                                if (implItem.isSelected()) {
                                    selectedCount++;
                                }
                            }
                        }
                    }

                } else if (group.get(0) instanceof ImageGroup) {
                    if (group != null) {
                        for (RestorableItem subItem : ((ImageGroup) group.get(0)).getChildItems()) {
                            for (RestorableItem implItem : ((SingleFileItem) subItem).getChildItems()) {
                                if (implItem.isSelected()) {
                                    selectedCount++;
                                }
                            }
                        }
                    }

                } else {

                    // Plain groups count only items that are both selected and selectable.
                    for (BackupItem item : group) {
                        if (item.isSelected()) {
                            if (isItemSelectable(item)) {
                                selectedCount++;
                            }
                        }
                    }
                }

            }

            // progress_detail receives the selected count and then the total; for example, 3 and
            // 10 are passed in that order. The result is then wrapped by parenthesized_msg.
            StringBuilder wrapped = new StringBuilder();
            wrapped.append(context.getString(R.string.progress_detail, selectedCount, child));
            String text = context.getString(R.string.parenthesized_msg, wrapped.toString());
            extraInfoTv.setText(text);
        }

        CheckBox cb = ((CheckBox) itemView.findViewById(R.id.checkbox));
        if (cb != null) {
            // An empty or all-unselectable group keeps the checkbox's layout space but hides it.
            if (hasNoSelectableItem(groupPosition)) {
                cb.setVisibility(View.INVISIBLE);
            } else {
                cb.setVisibility(View.VISIBLE);
                boolean selected = isGroupAllSelected(groupPosition);
                // Detached while the computed state is applied; otherwise setChecked would fire
                // GroupCheckListener and select or clear the whole group.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(selected);
                cb.setTag(Integer.valueOf(groupPosition));
                cb.setOnCheckedChangeListener(groupCheckListener);
            }
        }
    }

    /**
     * Binds one child row: the icon, the description as title, then subclass hooks for extra info,
     * two summaries and the private flag, and finally the checkbox. Views missing from the layout
     * are skipped. A null item returns early, so a reused row keeps its previous content.
     */
    public void bindChildView(View itemView, int groupPosition, int childPosition) {
        if (itemView == null) {
            return;
        }

        BackupItem item = getChildItem(groupPosition, childPosition);
        if (item == null) {
            return;
        }

        ImageView iconIv = (ImageView) itemView.findViewById(R.id.icon);
        if (iconIv != null) {
            this.loadIcon(groupPosition, childPosition, iconIv, item, true);
        }

        TextView titleTv = ((TextView) itemView.findViewById(R.id.entry_title));
        if (titleTv != null) {
            titleTv.setText(item.getDescription());
        }

        TextView timeTv = ((TextView) itemView.findViewById(R.id.title_extra_info));
        if (timeTv != null) {
            bindTitleExtraInfo(timeTv, item);
        }

        TextView sizeTv = ((TextView) itemView.findViewById(R.id.entry_summary1));
        if (sizeTv != null) {
            bindSummary1(sizeTv, item);
        }

        TextView countTv = ((TextView) itemView.findViewById(R.id.entry_summary2));
        if (countTv != null) {
            bindSummary2(countTv, item);
        }
        ImageView privateFlag = (ImageView) itemView.findViewById(R.id.private_flag);
        if (privateFlag != null) {
            bindPrivateFlag(privateFlag, item);
        }

        CheckBox cb = ((CheckBox) itemView.findViewById(R.id.checkbox));
        if (cb != null) {
            bindCheckBox(cb, item, groupPosition, childPosition);
        }

    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    /**
     * Row clicks are enabled only for selectable items, and a missing child is never selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        BackupItem item = getChildItem(groupPosition, childPosition);
        if (item == null) {
            return false;
        }
        return isItemSelectable(item);
    }

    /**
     * Coalesces refreshes: a 4097 message is posted only when none is pending, so several calls
     * before the handler runs produce one notifyDataSetChanged.
     */
    protected final void notifyChangedDelayed() {
        if (!handler.hasMessages(4097)) {
            handler.sendEmptyMessage(4097);
        }
    }
}
