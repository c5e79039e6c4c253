/*
 * Backs an expandable list of backup entries held in a map from group key to lists of
 * SummaryEntry, and recomputes the group order on each lookup by sorting the keys with
 * GroupOrderComparator. The constructor starts AppLabelLoader on a two-thread pool. That loader
 * fills in missing app names and then calls sortAsync, and SortTask reports back through this
 * adapter's DataCallback methods; onFlagged then posts message 4097 to the handler. Selection
 * lives in selectedItems and is shown only when displayMode is 1. Icons load through IconCache or
 * through item callbacks, matched to views by their tags.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class GroupAdapter extends BaseExpandableListAdapter implements DataCallback {

  /**
   * Icon-cache key shared by launcher settings entries and their stored records, which have no
   * package name of their own.
   */
  private static final String APP_ICON = "com.sytadex.go.launcherex";

  private IconCache iconCache;

  private int purchaseStatus;

  private LayoutInflater inflater;

  /**
   * Maps each group key to its entries, and the key decides title, order and status text.
   * AppLabelLoader and SortTask read these lists and change them in place on worker threads.
   */
  Map<String, List<SummaryEntry>> groups;

  // 0: plain list, 1: batch selection with check boxes
  private int displayMode;

  /**
   * Holds the selected child entries. isGroupFullySelected counts a key as selected whatever
   * Boolean it maps to, while bindChildView checks the stored value.
   */
  HashMap<SummaryEntry, Boolean> selectedItems;

  /**
   * Receives message 4097 after a sort and message 4100 when an item icon arrives; how they are
   * handled lies in GroupAdapterHandler.
   */
  Handler handler;

  private Context context;

  private CompoundButton.OnCheckedChangeListener checkListener;

  BackupRecordManager recordManager;

  private ExecutorService executor;

  private ExpandableListView listView;

  /**
   * Set through setSelectionListener and null until then.
   */
  SelectionChangeListener selectionListener;

  ExpandCallback expandCallback;

  private IconLoader mIconLoader;

  /**
   * Throws IllegalArgumentException for a null context, while groups and view may be null. Only
   * the inflater is built from the passed context; everything else uses its application context.
   */
  public GroupAdapter(Context mcontext, Map<String, List<SummaryEntry>> groups,
      ExpandableListView view) {
    if (mcontext == null) {
      throw new IllegalArgumentException("invalid argument");
    }
    this.displayMode = 0;
    this.selectedItems = new HashMap<SummaryEntry, Boolean>();
    this.iconCache = null;
    this.listView = null;
    // GroupAdapterHandler binds to the looper of the constructing thread. Build the adapter on a looper
    // thread, normally the UI thread, so worker results can be posted back to it.
    this.handler = new GroupAdapterHandler(this);
    this.checkListener = new GroupAdapterCheckListener(this);
    this.selectionListener = null;
    listView = view;
    iconCache = IconCache.getInstance();
    this.context = mcontext.getApplicationContext();
    this.inflater = LayoutInflater.from(mcontext);
    this.groups = groups;
    // Up to two worker threads run label loading and sorting off the UI thread; idle ones exit.
    ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>());
    pool.allowCoreThreadTimeOut(true);
    this.executor = pool;
    this.recordManager = BackupRecordManager.getInstance();
    this.mIconLoader = IconLoader.getInstance();
    // Label loading starts at once, so the first binds may show user apps unsorted and without
    // names until the follow-up sort posts 4097.
    this.executor.execute(new AppLabelLoader(this));
  }

  /**
   * Picks an icon source by item type. Current and backed-up app or launcher entries go through
   * IconCache with AppIconCallback or RecordIconCallback; other items go through getIcon with an
   * IconLoadListener that carries this row's position. The view's tag is set before the load to
   * the key the callback will compare, so a recycled view ignores a bitmap meant for its previous
   * row.
   */
  private void loadIcon(int groupPosition, int childPosition, ImageView imageView, BackupItem data) {
    if (data instanceof StatefulBackupItem) {
      // Current app entries are keyed by their package name, while launcher settings entries share
      // APP_ICON.
      if (data instanceof AppEntry || data instanceof LauncherSettingsEntry) {
        int id = data.mEntryId;
        String entryInfo = APP_ICON;
        if (data instanceof AppEntry) {
          entryInfo = ((AppEntry) data).getAppInfo().packageName;
        }
        imageView.setTag(entryInfo);
        Bitmap bitmap = iconCache.loadBitmap(context, entryInfo, "", new AppIconCallback(this,
          imageView));
        // A cache hit draws at once; on a miss the placeholder stays until the callback delivers a
        // bitmap whose tag matches.
        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
        } else {
          imageView.setImageResource(R.drawable.icon_app);
        }
      } else {
        // Other stateful items are tagged by their description and show whatever getIcon returns
        // now. A later load is signalled as message 4100 with this row's group and child
        // positions.
        String tag = data.getDescription();
        imageView.setTag(tag);
        Drawable drawable =
            data.getIcon(context, new IconLoadListener(this, groupPosition, childPosition));
        imageView.setImageDrawable(drawable);
      }
    } else if (data instanceof AppRecord || data instanceof LauncherSettingsRestoreEntry) {
      int id = data.mEntryId;
      // Only AppRecord supplies a second key, its formatted size plus key suffix. LauncherSettingsRestoreEntry
      // passes an empty one.
      String entryInfo = "";
      String iconInfo = APP_ICON;
      if (data instanceof AppRecord) {
        iconInfo = ((AppRecord) data).getAppInfo().packageName;
        entryInfo =
            FileUtils.formatSize(((AppRecord) data).mEntrySize) + ((AppRecord) data).getKeySuffix();
      }
      imageView.setTag(iconInfo);
      Bitmap bitmap = iconCache.loadBitmap(context, iconInfo, entryInfo, new RecordIconCallback(
        this, imageView));
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
      } else {
        imageView.setImageResource(R.drawable.icon_app);
      }
    } else {
      String tag = data.getDescription();
      imageView.setTag(tag);
      Drawable drawable =
          data.getIcon(context, new IconLoadListener(this, groupPosition, childPosition));
      imageView.setImageDrawable(drawable);
    }
  }

  /**
   * True only when the group has at least one entry and every entry is a key in selectedItems. An
   * empty or missing group reads as not selected, so its group check box shows unchecked.
   */
  private boolean isGroupFullySelected(int groupPosition) {
    List<SummaryEntry> entries = (List<SummaryEntry>) getGroup(groupPosition);
    if (entries != null && entries.size() > 0) {
      for (SummaryEntry entry : entries) {
        if (!selectedItems.containsKey(entry)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the map keys in GroupOrderComparator order, rebuilt on every call, or null when there
   * is no map. getGroup, getChild, getChildrenCount and bindGroupView all index this array, so
   * their positions agree only while the map is unchanged between calls. Keys outside the four
   * known names compare equal, and the TreeSet keeps just one of them.
   */
  private String[] getGroupKeys() {
    if (groups == null) {
      return null;
    }
    TreeSet<String> treeSet = new TreeSet<String>(new GroupOrderComparator(this));
    Set<String> keySet = groups.keySet();
    if (keySet != null) {
      treeSet.addAll(keySet);
    }
    String[] keys = treeSet.toArray(new String[treeSet.size()]);
    return keys;
  }

  /**
   * Returns the display position of a group key, or -1 when the key is absent or there are no
   * groups. With keys group_user_app and group_user_data, group_user_data sorts first, so
   * indexOfGroup("group_user_app") returns 1. The type must be non-null, since equals is called on
   * it.
   */
  public int indexOfGroup(String type) {
    String[] array = getGroupKeys();
    if (array == null || array.length <= 0) {
      return -1;
    }
    int length = array.length;
    for (int i = 0; i < length; i++) {
      if (type.equals(array[i])) {
        return i;
      }
    }
    return -1;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Any mode other than 1 selects the plain list, and the refresh rebinds rows so check boxes and
   * arrows switch.
   */
  public void setDisplayMode(int mode) {
    if (mode == 1) {
      this.displayMode = 1;
    } else {
      this.displayMode = 0;
    }
    notifyDataSetChanged();
  }

  /**
   * Fills a group row with a localized title for the five known keys (none for other keys), the
   * child count, and in batch mode a check box showing whether the whole group is selected.
   */
  public void bindGroupView(View view, int position) {
    if (view == null) {
      return;
    }
    TextView textView = (TextView) view.findViewById(R.id.group_title);
    if (textView != null) {
      String type = null;
      if (groups != null && position >= 0 && position < getGroupCount()) {
        String[] keys = getGroupKeys();
        if (keys != null && keys.length > 0 && position < keys.length) {
          String key = keys[position];
          if ("group_system_app".equals(key)) {
            type = context.getString(R.string.group_system_app);
          } else if ("group_system_data".equals(key)) {
            type = context.getString(R.string.group_system_data);
          } else if ("group_user_app".equals(key)) {
            type = context.getString(R.string.group_user_app);
          } else if ("group_user_data".equals(key)) {
            type = context.getString(R.string.group_user_data);
          } else if ("group_user_image".equals(key)) {
            type = context.getString(R.string.group_user_image);
          }
        }
      }
      textView.setText(type);
    }

    TextView extraInfo = (TextView) view.findViewById(R.id.group_extra_info);
    if (extraInfo != null) {
      int chidNum = getChildrenCount(position);
      extraInfo.setText(chidNum + "");
    }

    // The check box is used without a null check, so the group layout must contain R.id.checkbox.
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
    if (displayMode == 0) {
      checkBox.setVisibility(View.GONE);
    } else {
      checkBox.setVisibility(View.VISIBLE);
      boolean isSelected = isGroupFullySelected(position);
      // Detach the listener before setChecked so restoring a recycled view does not fire
      // GroupAdapterCheckListener and rewrite the selection.
      checkBox.setOnCheckedChangeListener(null);
      checkBox.setChecked(isSelected);
      // GroupAdapterCheckListener reads this Integer tag to find the group.
      checkBox.setTag(position);
      checkBox.setOnCheckedChangeListener(checkListener);
    }

  }

  /**
   * Queues a SortTask on the worker pool. The callback hears onPair before the sort and onFlagged
   * after it, both on the worker thread.
   */
  public void sortAsync(SortType sortType, DataCallback callback) {
    executor.execute(new SortTask(this, sortType, callback));
  }

  /**
   * Sorts the list in place by label, falling back to package name. A null argument, or any sort
   * type other than SORT_BY_APP_NAME, leaves the list untouched.
   */
  public void sortGroups(SortType sortType, List<SummaryEntry> entrys) {
    if (entrys == null || sortType == null || sortType != SortType.SORT_BY_APP_NAME) {
      return;
    }
    Collections.sort(entrys, new AppNameComparator(this));
  }

  /**
   * Removes the entry from every group list and drops any group whose list becomes empty. Removal
   * goes through the iterator so the map can change during the walk. The method does not call
   * notifyDataSetChanged.
   */
  public void removeEntry(SummaryEntry item) {
    for (Iterator<Map.Entry<String, List<SummaryEntry>>> iterator = groups.entrySet().iterator(); iterator
        .hasNext();) {
      List<SummaryEntry> list= iterator.next().getValue();
      if (list!= null) {
        list.remove(item);
      }
      if (list.size() <= 0) {
        iterator.remove();
      }
    }
  }

  public void setSelectionListener(SelectionChangeListener listener) {
    selectionListener = listener;
  }

  /**
   * Fills a child row from a SummaryEntry. The live item (data), or else the first stored record,
   * supplies the icon and title; the records give the count and the latest time; the group key
   * picks the status text. entryList.get(0) is taken as the record whose backup time is shown.
   */
  public void bindChildView(SummaryEntryHolder holder, int groupPosition, int childPosition) {
    if (holder == null) {
      return;
    }
    SummaryEntry summaryEntry = (SummaryEntry) getChild(groupPosition, childPosition);
    if (summaryEntry == null) {
      return;
    }
    StatefulBackupItem data = summaryEntry.data;
    List<RestorableItem> entryList = summaryEntry.records;
    String label = summaryEntry.groupName;
    // Only rows in the system-app group get the alternate title colour.
    boolean privateData = label.equals("group_system_app");
    BackupItem item = null;
    int backUpCount = 0;
    if (entryList != null && !entryList.isEmpty()) {
      item = entryList.get(0);
    }
    // Counts only the records whose mIsCover flag is false: three records with one cover give a
    // count of 2.
    if (item != null) {
      for (RestorableItem itemc : entryList) {
        if (!itemc.mIsCover) {
          backUpCount++;
        }
      }
    }
    purchaseStatus = PurchaseHelper.getMaxRecordCount(context);
    // With no records this falls back to the norecord string, although the time line is then
    // hidden further down.
    String latestTime =
        (item != null) ? FileUtils.formatTime(item.mBackupTime) : context
            .getString(R.string.norecord);
    // A live item takes priority over the first record for the icon and title.
    if (data != null) {
      if (holder.icon != null) {
        loadIcon(groupPosition, childPosition, holder.icon, data);
      }
      if (holder.title != null) {
        if (!privateData) {
          holder.title.setTextColor(Color.WHITE);
        } else {
          holder.title.setTextColor(0xFFFE742F);
        }
        holder.title.setText(data.getDescription());
      }
    } else if (entryList != null && !entryList.isEmpty()) {
      if (holder.icon != null) {
        loadIcon(groupPosition, childPosition, holder.icon, entryList.get(0));
      }
      if (holder.title != null) {
        if (!privateData) {
          holder.title.setTextColor(Color.WHITE);
        } else {
          holder.title.setTextColor(0xFFFE742F);
        }
        holder.title.setText(entryList.get(0).getDescription());
      }
    }
    if (holder.summary != null) {
      holder.summary.setText(context.getString(R.string.backupcount, backUpCount));
    }
    if (holder.latestBackupTime != null) {
      if (item == null) {
        holder.latestBackupTime.setVisibility(View.GONE);
      } else {
        holder.latestBackupTime.setVisibility(View.VISIBLE);
        holder.latestBackupTime.setText(context.getString(R.string.latestbackuptime, latestTime));
      }
    }
    if (displayMode == 0) {
      // set checkbox visibility
      holder.checkBox.setVisibility(View.GONE);
    } else {
      // set checkbox visibility
      holder.checkBox.setVisibility(View.VISIBLE);
    }
    if (displayMode == 0) {
      holder.arrow.setVisibility(View.VISIBLE);
    } else {
      holder.arrow.setVisibility(View.GONE);
    }
    // set check status
    boolean isChecked = false;
    // A missing key and a key mapped to false both leave the box unchecked.
    if (selectedItems.containsKey(summaryEntry)) {
      isChecked = selectedItems.get(summaryEntry);
    }
    // The listener is cleared before setChecked so that rebinding a recycled row does not fire the
    // previous row's GroupChildCheckListener.
    if (isChecked) {
      holder.checkBox.setOnCheckedChangeListener(null);
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setOnCheckedChangeListener(null);
      holder.checkBox.setChecked(false);
    }
    // Only entries with at least one record get a listener. Others hide the box and so cannot be
    // selected from this row.
    if (summaryEntry != null && summaryEntry.records != null && summaryEntry.records.size() > 0) {
      holder.checkBox.setOnCheckedChangeListener(new GroupChildCheckListener(this, summaryEntry));
    } else {
      holder.checkBox.setVisibility(View.GONE);
    }

    holder.extraInfo.setVisibility(View.VISIBLE);
    // In app groups, a missing live item means not installed. With a live item and a record, the
    // update prompt shows only when the installed versionCode is higher (12 over 10), and the text
    // is hidden when equal or lower. A live item with no record is marked not backed up.
    if (label.equals("group_user_app") || label.equals("group_system_app")) {
      if (data == null) {
        if (holder.extraInfo != null) {
          holder.extraInfo.setVisibility(View.VISIBLE);
          holder.extraInfo.setText(context.getText(R.string.notinstalled));
          holder.extraInfo.setTextColor(0xFF6FD015);
        }
      } else {
        if (item != null) {
          // Here the live item is read as an AppEntry and the first record as an AppRecord; other
          // item types in these groups would fail the cast.
          AppInfo curApp = ((AppEntry) data).getAppInfo();
          AppInfo oldApp = ((AppRecord) item).getAppInfo();
          if (curApp.versionCode > oldApp.versionCode) {
            if (holder.extraInfo != null) {
              holder.extraInfo.setVisibility(View.VISIBLE);
              holder.extraInfo.setText(context.getText(R.string.updatebackup));
              holder.extraInfo.setTextColor(0xFF31B6E6);
            }
          } else {
            holder.extraInfo.setVisibility(View.GONE);
          }
        } else {
          holder.extraInfo.setVisibility(View.VISIBLE);
          holder.extraInfo.setText(context.getText(R.string.notbackuped));
          holder.extraInfo.setTextColor(0xFFFE0600);
        }
      }
    } else if (label.equals("group_user_data")) {
      if (holder.extraInfo != null && item != null) {
        holder.extraInfo.setVisibility(View.GONE);
      } else if (holder.extraInfo != null && item == null) {
        holder.extraInfo.setVisibility(View.VISIBLE);
        holder.extraInfo.setText(context.getText(R.string.notbackuped));
        holder.extraInfo.setTextColor(0xFFFE0600);
      }
    } else if (label.equals("group_system_data")) {
      if (holder.extraInfo != null && item != null) {
        holder.extraInfo.setVisibility(View.GONE);
      } else if (holder.extraInfo != null && item == null) {
        holder.extraInfo.setVisibility(View.VISIBLE);
        holder.extraInfo.setText(context.getText(R.string.notbackuped));
        holder.extraInfo.setTextColor(0xFFFE0600);
      }
    }
  }

  public void setExpandCallback(ExpandCallback callback) {
    this.expandCallback = callback;
  }

  /**
   * SortTask calls this before sorting; nothing is done here.
   */
  @Override
  public void onPair(Object obj, Object propertyKey) {
  }

  @Override
  public void onQuad(Object obj, Object propertyKey, Object arg2, Object arg3) {
  }

  /**
   * Replaces the map without calling notifyDataSetChanged.
   */
  public void setGroups(Map<String, List<SummaryEntry>> groups) {
    this.groups = groups;
  }

  /**
   * SortTask calls this after sorting on its worker thread. Posting message 4097 hands the result
   * to the handler's looper thread, and the arguments are ignored.
   */
  @Override
  public void onFlagged(boolean has, Object obj, Object propertyKey) {
    Message.obtain(handler, 4097).sendToTarget();
  }

  /**
   * Returns the live map, so changes made through it affect what bindChildView shows.
   */
  public HashMap<SummaryEntry, Boolean> getSelectedItems() {
    return selectedItems;
  }

  /**
   * Does not refresh the list.
   */
  public void clearSelection() {
    if (selectedItems != null) {
      selectedItems.clear();
    }
  }

  public Map<String, List<SummaryEntry>> getGroups() {
    return groups;
  }

  /**
   * Returns the entry at the sorted group position, or null when the group position is past the
   * end or the child position is out of range.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    if (groups == null) {
      return null;
    }
    String[] keys = getGroupKeys();
    if (keys == null || groupPosition >= keys.length) {
      return null;
    }

    int length = groups.get(keys[groupPosition]).size();
    if (length == 0 || childPosition < 0 || childPosition >= length) {
      return null;
    }
    String key = keys[groupPosition];
    return groups.get(key).get(childPosition);
  }

  /**
   * Every child shares id 0, and hasStableIds returns false, so the list does not rely on ids.
   */
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  /**
   * Only a newly inflated row gets a SummaryEntryHolder of its views, stored as the view tag.
   * Recycled rows reuse that holder and are bound again in full.
   */
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                           View convertView, ViewGroup parent) {
    SummaryEntryHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.recent_layout_record_entry_view, parent, false);
      holder = new SummaryEntryHolder(this);
      holder.icon = (ImageView) convertView.findViewById(R.id.icon);
      holder.title = (TextView) convertView.findViewById(R.id.entry_title);
      holder.extraInfo = (TextView) convertView.findViewById(R.id.title_extra_info);
      holder.summary = (TextView) convertView.findViewById(R.id.entry_summary1);
      holder.latestBackupTime = (TextView) convertView.findViewById(R.id.latest_backup_time);
      holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
      convertView.setTag(holder);
    } else {
      holder = (SummaryEntryHolder) convertView.getTag();
    }

    bindChildView(holder, groupPosition, childPosition);
    return convertView;
  }

  /**
   * Returns the size of the list at the sorted position, or 0 for an out-of-range position or no
   * map.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    if (groups == null) {
      return 0;
    }
    int length = 0;
    if (groupPosition >= 0 && groupPosition < getGroupCount()) {
      String[] keys = getGroupKeys();
      return groups.get(keys[groupPosition]).size();
    }
    return length;
  }

  @Override
  public Object getGroup(int groupPosition) {
    if (groups == null) {
      return null;
    }
    if (groupPosition >= 0 && groupPosition < getGroupCount()) {
      String[] keys = getGroupKeys();
      return groups.get(keys[groupPosition]);
    }
    return null;
  }

  /**
   * Counts map entries directly, while group positions come from getGroupKeys.
   */
  @Override
  public int getGroupCount() {
    int count = 0;
    if (groups != null) {
      count = groups.size();
    }
    return count;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                           ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.recent_layout_record_group_view, parent, false);
    }
    bindGroupView(convertView, groupPosition);
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
