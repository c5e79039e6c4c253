/*
 * Backs a ListView of restorable backup records: row 0 is a select-all header, and each other row
 * wraps one record in a SelectableItem. allItems keeps only RestorableRecord entries and
 * filteredItems holds the batch subset. displayItems points at one of the two, so all three lists
 * share the same item objects. selectMode decides whether a row tap opens a detail screen (0) or
 * toggles a check (1 merge, 2 restore); merge mode refuses covered records and those canSelect
 * rejects. getView binds rows and attaches fresh listeners that write checks back into the items
 * and call SelectionListener.
 */
package com.evrotia.go.recordlist;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.ui.StretchRecordItemView;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * cachedSelectableCount uses -1 to mean not yet computed. updateCheckAll fills it, and setRecords
 * and setBatchMode reset it.
 */
public final class RecordListAdapter extends BaseAdapter {
    // 是不是普通选批模式
    private boolean batchMode = false; // 默认不是
    // 点击全部选择头元素监听
    View.OnClickListener headerClickListener = null;
    // 全选框
    CheckBox headerCheckBox = null;
    // 列表模式：0 普通，1 合并选择，2 恢复选择
    int selectMode = 0;
    // 可以合并的item 数量
    private int cachedSelectableCount = -1;
    // 选择的监听器
    SelectionListener selectionListener = null;

    // UI 上下问
    Context context;
    // 填充次
    private LayoutInflater inflater;
    // 当前展示所有的条目
    private List<SelectableItem> allItems;
    // 当前展示的条目及样式
    List<SelectableItem> displayItems;
    // 需要过滤的条目 即不在恢复详细条目里 批量的时候需要使用
    private List<SelectableItem> filteredItems;

    public RecordListAdapter(Context context, List<BackupRecord> records) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null records list gives empty lists, never null.
        allItems = buildItems(records);

        // displayItems starts as the same list object as allItems, not a copy, so an edit to one
        // is an edit to the other.
        displayItems = allItems; // 默认都可以显示
        filteredItems = filterItems(displayItems); // 批恢复 选择的条目有限制
    }

    /**
     * 
     * 根据列表的选择数量
     * 更新选择全部框 的状态
     */
    void updateCheckAll(CheckBox checkBox) {
        // Only the two selection modes show the select-all box; mode 0 hides it in the else
        // branch.
        if (selectMode == 2
                || selectMode == 1) {
            checkBox.setVisibility(View.VISIBLE);
            // getCheckedIds returns null for an empty list, which is counted here as zero. Each
            // call also marks the checked records as all-selected.
            int checkedCount = (getCheckedIds() == null ? 0 : getCheckedIds()
                    .size());
            int itemCount = 0;
            // get item count
            if (selectMode == 1) {
                // Mode 1 counts only records that are not covered and pass canSelect. The count is
                // computed once and cached until reset to -1. Example: 5 displayed records with 1
                // covered and 1 rejected by canSelect give 3, so checking those 3 checks the box.
                if (cachedSelectableCount == -1) {
                    //判断相同包名 已经覆盖的情况
                    int i = 0;
                    for (SelectableItem si : displayItems) {
                        if (!((RestorableRecord) si.record).isCovered()
                                && canSelect(si.record)) {
                            i++;
                        }
                    }
                    cachedSelectableCount = i;
                }
                itemCount = cachedSelectableCount;
            } else {
                // Minus one drops the header row, which leaves displayItems.size() when the list
                // is non-empty.
                itemCount = getCount() - 1;
            }
            // update check all count
            if (checkedCount == itemCount && itemCount != 0) { // all
                // selected
                checkBox.setOnCheckedChangeListener(null);
                // The listener is detached just before this so the programmatic change does not
                // fire CheckAllListener and check or clear every row. The itemCount != 0 test
                // keeps an empty list from looking fully selected.
                checkBox.setChecked(true);
            } else { // not all selected
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
            }
            // A fresh CheckAllListener is attached only after the state is set, so it reacts only
            // to user taps.
            checkBox
                    .setOnCheckedChangeListener(new CheckAllListener(this));

        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 显示一个Item 的详细类目
     */
    private static void showRecordCounts(StretchRecordItemView view,
            BackupRecord record) {
        // Nothing is drawn for a null view or for a record that is not restorable.
        if (view == null || !(record instanceof RestorableRecord)) {
            return;
        }
        // Clearing first stops a recycled row from keeping the chips of the record it showed
        // before.
        view.removeAllViews();
        RestorableRecord rr = (RestorableRecord) record;
        int count = rr.getContactsCount();
        // Each category adds one icon-and-number chip, in this fixed order, and only when its
        // count is positive.
        if (count > 0) {
            view.addItem(R.drawable.item_contacts, String.valueOf(count));
        }

        count = rr.getSmsCount();
        if (count > 0) {
            view.addItem(R.drawable.item_sms, String.valueOf(count));
        }

        count = rr.getMmsCount();
        if (count > 0) {
            view.addItem(R.drawable.item_mms, String.valueOf(count));
        }

        count = rr.getCallLogCount();
        if (count > 0) {
            view.addItem(R.drawable.item_call_log, String.valueOf(count));
        }

        count = rr.getBookmarkCount();
        if (count > 0) {
            view.addItem(R.drawable.item_bookmark, String.valueOf(count));
        }

        // Flag-only categories such as Wi-Fi show a fixed count of 1.
        if (rr.hasWifiSettings()) {
            view.addItem(R.drawable.item_wifi, String.valueOf(1)); // todo
                                                                   // number
        }

        // Apps use the user plus system sum when the record splits them, otherwise the single
        // total. For example, 12 user and 3 system apps show 15.
        count = 0;
        if (rr.hasSplitAppCount()) {
            count += rr.getUserAppCount() + rr.getSystemAppCount();
        } else {
            count = rr.getAppCount();
        }
        if (count > 0) {
            view.addItem(R.drawable.item_apps, String.valueOf(count));
        }

        if (rr.hasGoLauncherSettings()) {
            view.addItem(R.drawable.item_golauncher_setting, String.valueOf(1)); // todo
            // number
        }

        count = rr.getUserDictionaryCount();
        if (count > 0) {
            view.addItem(R.drawable.item_user_dictionary, String.valueOf(count));
        }

        if (rr.hasLauncherSettings()) {
            view.addItem(R.drawable.item_launcher_setting, String.valueOf(1)); // todo
                                                                               // number
        }

        if (rr.hasWallpaper()) {
            view.addItem(R.drawable.item_wallpaper, String.valueOf(1)); // todo
                                                                        // number
        }

        // Ringtone and calendar chips depend on their has-flags, not on the count, so a flagged
        // record with a zero count still shows its chip with 0.
        count = rr.getRingtoneCount();
        if (rr.hasRingtone()) {
            view.addItem(R.drawable.item_ringtone, String.valueOf(count));
        }

        count = rr.getCalendarCount();
        if (rr.hasCalendar()) {
            view.addItem(R.drawable.item_calendar, String.valueOf(count));
        }
    }

    // 判断是否可以被选中
    boolean canSelect(BackupRecord record) {
        // Only merge mode (1) restricts selection; every other mode returns true.
        if (selectMode == 1) {
            List<BackupItem> items = (List<BackupItem>) record
                    .getGroupItems("group_user_app");
            // A record with a user-app group is selectable only if at least one AppRecord in it is
            // in a state other than DATA_RESTORABLE. If all are DATA_RESTORABLE it is refused, and
            // callers then show the merge warning. An absent or empty group leaves the record
            // selectable.
            if (items != null && items.size() > 0) {
                boolean selectable = false;
                for (BackupItem item : items) {
                    if (item != null && item instanceof AppRecord
                            && ((AppRecord) item).getDataState() != DataState.DATA_RESTORABLE) {
                        selectable = true;
                        break;
                    }
                }
                return selectable;
            }
        }
        return true;

    }

    private List<SelectableItem> buildItems(List<BackupRecord> records) {
        List<SelectableItem> items = new ArrayList<SelectableItem>();
        // A null or empty input yields an empty list, never null.
        if (records != null && records.size() > 0) {
            for (BackupRecord record : records) {
                //筛选出可以恢复的条目
                if (record instanceof RestorableRecord) {
                    // Only RestorableRecord instances get rows, which lets the rest of the adapter
                    // cast every record to that type. Every item starts unchecked.
                    SelectableItem selectableItem = new SelectableItem(this);
                    selectableItem.record = record;
                    selectableItem.checked = false;
                    items.add(selectableItem);
                }
            }
        }
        return items;
    }

    //筛选数据
    private static List<SelectableItem> filterItems(List<SelectableItem> records) {
        // The result holds the same SelectableItem objects as the input, so checks made in batch
        // view are also seen through allItems.
        List<SelectableItem> filteredRecords = new ArrayList<SelectableItem>();
        for (SelectableItem item : records) {
            RestorableRecord rr = (RestorableRecord) item.record;
            //条目数量大于1或者带有详细数据
            if (rr.getItemCount() > 1 || rr.hasDetails) {
                filteredRecords.add(item);
            }
        }
        return filteredRecords;
    }

    /**
     * 清掉勾选的 列表
     */
    public final void clearSelection() {
        // Clearing allItems also clears the batch subset, because filteredItems shares its
        // objects.
        if (allItems != null && allItems.size() > 0) {
            for (SelectableItem item : allItems) {
                item.checked = false;
            }
        }
    }

    public final void setMode(int mode) {
        // Any value other than 1 or 2 falls back to 0, the plain mode where a row tap opens the
        // record's detail screen.
        if (mode == 1
                || mode == 2) {
            this.selectMode = mode;
        } else {
            this.selectMode = 0;
        }
        notifyDataSetChanged();
    }

    public final void setItemChecked(int position, boolean isChecked) {
        // Position counts the header as 0. Position 0, or any position past the last record,
        // returns null and nothing happens.
        SelectableItem selectableItem = (SelectableItem) getItem(position);

        if (selectableItem != null) {
            // Unchecking is always allowed; checking is allowed only when canSelect passes.
            if (canSelect(selectableItem.record) || !isChecked) {
                selectableItem.checked = isChecked;
                notifyDataSetChanged();
				if (selectionListener != null) {
					selectionListener.onSelectionChanged();
				}
            } else {
                Toast.makeText(context, context.getString(R.string.meregewarm),
                        1000).show();
                // Refreshing after a refused check makes getView rebind the row from the unchanged
                // flag, which turns the user's tick back off.
                notifyDataSetChanged();
            }

        }

    }

    public final synchronized void removeRecord(long recordId) {
        // just remove it from data
        if (displayItems != null) {
            // displayItems is the same list object as either allItems or filteredItems, so this
            // loop already edits one of them; with unique ids, the matching later loop then finds
            // nothing. Each loop stops at its first match.
            for (Iterator<SelectableItem> iterator = displayItems.iterator(); iterator
                    .hasNext();) {
                SelectableItem si = iterator.next();
                if (si.record.getId() == recordId) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (allItems != null) {
            for (Iterator<SelectableItem> iterator = allItems.iterator(); iterator
                    .hasNext();) {
                SelectableItem si = iterator.next();
                if (si.record.getId() == recordId) {
                    iterator.remove();
                    break;
                }
            }
        }
        // The batch subset is pruned too, so switching to batch mode later does not bring the
        // record back.
        if (filteredItems != null) {
            for (Iterator<SelectableItem> iterator = filteredItems.iterator(); iterator
                    .hasNext();) {
                SelectableItem si = iterator.next();
                if (si.record.getId() == recordId) {
                    iterator.remove();
                    break;
                }
            }
        }

    }

    public final void setHeaderClickListener(View.OnClickListener clickListener) {
        this.headerClickListener = clickListener;
    }

    public final void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public final void setRecords(List<BackupRecord> records) {
        // The selectable-count cache is dropped and the lists are rebuilt as new unchecked items,
        // so every previous check is lost.
        cachedSelectableCount = -1;
        allItems = buildItems(records);
        displayItems = allItems;
        filteredItems = filterItems(displayItems);
        notifyDataSetChanged();
    }

    public final void setBatchMode(boolean batch) {
        this.batchMode = batch;
        // The cache must be reset because the number of selectable rows depends on which list is
        // shown.
        cachedSelectableCount = -1;
        if (batch) {
            displayItems = filteredItems;
        } else {
            displayItems = allItems;
        }
        notifyDataSetChanged();
    }

    /**
     * 
     * 返回列表被选中的ID
     * 在单选模式下 为一个ID
     * 在批量模式下位一组ID
     */
    public final HashMap<Long, Boolean> getCheckedIds() {
        // Returns null, not an empty map, for a missing or empty list; updateCheckAll treats that
        // as zero.
        if (displayItems == null || displayItems.size() <= 0) {
            return null;
        }
        HashMap<Long, Boolean> checkedIds = new HashMap<Long, Boolean>();
        // Every value stored is true, and this read also flags each checked record as
        // all-selected.
        for (SelectableItem item : displayItems) {
            if (item.checked) {
                checkedIds.put(item.record.getId(), item.checked);
                ((RestorableRecord) item.record).setAllSelected(true);
            }
        }
        return checkedIds;
    }

    /**
     * 
     * 获取选择的数组的ID串
     */
    public final String getCheckedIdString() {
        // Each checked id is followed by '#', so ids 3 and 7 give "3#7#", and no checks give an
        // empty result. Null items are skipped.
        String id = "";
        for (SelectableItem item : displayItems) {
            if (item == null) {
                continue;
            }
            if (item.checked) {
                id += item.record.getId() + "#";
            }

        }
        return id;
    }

    // 批量的时候需要一个全选框 用于展示
    @Override
    public final int getCount() {
        // The extra row is the header. Outside batch mode an empty list shows no rows at all. In
        // batch mode the header stays, so an empty batch list still has one row.
        if (!batchMode) {// 单恢复
            return (displayItems != null && displayItems.size() > 0) ? displayItems
                    .size() + 1 : 0;
        } else {
            return (displayItems != null && displayItems.size() > 0) ? displayItems
                    .size() + 1 : 1;
        }
    }

    // 获取真实的Item
    @Override
    public final Object getItem(int position) {
        // Row positions are shifted by one for the header: position 1 maps to displayItems index
        // 0, and position 0 or anything past the last record gives null.
        if (position <= 0 || position > displayItems.size()) {
            return null; // for check box
        }
        return displayItems.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        Object item = getItem(position);
        // -1 marks the header or an out-of-range position.
        return (item == null) ? -1 : ((SelectableItem) item).record.getId();
    }

    // 第一个包含一个全选Item 之外都是内容Item
    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header layout and type 1 is a record row. getViewTypeCount returns 2 to
        // match, so a recycled view always has the same type as the row it is reused for.
        return (position <= 0) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // record_list_selected
        RecordItemHolder holder = null;
        HeaderHolder headerHolder = null;

        int itemViewType = getItemViewType(position); // //判断是全选还是内容

        View retView = convertView;
        // A new view is inflated only when there is none to recycle. A recycled view comes back
        // with the same type, so its tag holds the matching holder.
        if (convertView == null) { // create
            if (itemViewType == 0) {
                retView = inflater.inflate(R.layout.record_list_selected,
                        parent, false);
                //select view
                headerHolder = new HeaderHolder(this);
                headerHolder.frameLayout = (FrameLayout) retView.findViewById(R.id.frameLayout1);
                headerHolder.selectedText = (TextView) retView
                        .findViewById(R.id.selected_text);
                // headerCheckBox is overwritten with the box of whichever header view was bound
                // last, and that is the box RecordCheckListener later updates.
                headerCheckBox = (CheckBox) retView
                        .findViewById(R.id.checkBox1);
                retView.setTag(headerHolder);
                // The checkbox is kept under its own tag key so a recycled header can restore the
                // field without another lookup.
                retView.setTag(R.id.checkBox1, headerCheckBox);

            } else {

                retView = inflater.inflate(R.layout.normal_record_item, parent,
                        false);
                holder = new RecordItemHolder(this);
                holder.checkBox = (CheckBox) retView
                        .findViewById(R.id.checkbox);
                holder.newFeatureTag = (ImageView) retView
                        .findViewById(R.id.new_feature_tag);
                holder.contentInfo = (StretchRecordItemView) retView
                        .findViewById(R.id.record_content_info);
                holder.dayInfo = (TextView) retView.findViewById(R.id.day_info);
                holder.timeInfo = (TextView) retView
                        .findViewById(R.id.time_info);
                holder.titleInfo = (TextView) retView.findViewById(R.id.title);
                holder.coverInfo = (TextView) retView
                        .findViewById(R.id.cover_info);
                holder.sizeInfo = (TextView) retView
                        .findViewById(R.id.size_info);
                holder.versionInfo = (TextView) retView
                        .findViewById(R.id.version);
                holder.layout = (RelativeLayout) retView
                        .findViewById(R.id.record_layout);
                retView.setTag(holder);
            }
        } else { // reuse
           
            if (itemViewType == 0) {
                headerHolder = (HeaderHolder) convertView.getTag();
                headerCheckBox = (CheckBox) convertView
                        .getTag(R.id.checkBox1);
            } else {
                holder = (RecordItemHolder) convertView.getTag();
            }
        }

        if (itemViewType == 0) { // 全选styoe
            if (batchMode) {
                
                headerHolder.selectedText.setText(R.string.check_batch_backup);
            } else {
             
                headerHolder.selectedText.setText(R.string.check_all_backup);
            }
            // 点击全选栏目时调用外部方法 只是转发
            headerHolder.frameLayout.setOnClickListener(new HeaderClickForwarder(this));
            // Rebinding the header recomputes its checked state. This is how row clicks that only
            // refresh the list still update the select-all box.
            updateCheckAll(headerCheckBox);
        } else {
            // 真实内容
            BackupRecord record = ((SelectableItem) getItem(position)).record;
            // Checkboxes show on every row in restore mode, only for records that are not covered
            // in merge mode, and never in plain mode.
            if (selectMode == 2) {

                holder.checkBox.setVisibility(View.VISIBLE);
            } else if (selectMode == 1
                    && !((RestorableRecord) record).isCovered()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            // The old listener is removed before setChecked because a recycled view still carries
            // the listener of the row it showed before. Without this, binding would write this
            // row's state into that other position.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (((SelectableItem) getItem(position)).checked) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The new listener captures this position, so it is rebuilt on each bind to stay
            // matched with the row.
            holder.checkBox
                    .setOnCheckedChangeListener(new RecordCheckListener(this,
                            position));
         
            Date date = record.getDate();
            if (holder.dayInfo != null) {
           
                TextView dayView = holder.dayInfo;
                // The day of month is zero-padded to two digits: 5 becomes "05".
                String day = date.getDate() + "";
                if (day.length() == 1) {
                    day = 0 + day;
                }
              
                String month = "";
                // getMonth is zero-based, hence the +1 before picking the localized month name; an
                // unexpected value leaves the name empty.
                int currentMonth = date.getMonth() + 1;
                switch (currentMonth) {
                case 1:
                    month = context.getString(R.string.january);
                    break;
                case 2:
                    month = context.getString(R.string.february);
                    break;
                case 3:
                    month = context.getString(R.string.march);
                    break;
                case 4:
                    month = context.getString(R.string.april);
                    break;
                case 5:
                    month = context.getString(R.string.may);
                    break;
                case 6:
                    month = context.getString(R.string.june);
                    break;
                case 7:
                    month = context.getString(R.string.july);
                    break;
                case 8:
                    month = context.getString(R.string.august);
                    break;
                case 9:
                    month = context.getString(R.string.september);
                    break;
                case 10:
                    month = context.getString(R.string.october);
                    break;
                case 11:
                    month = context.getString(R.string.november);
                    break;
                case 12:
                    month = context.getString(R.string.december);
                    break;
                default:
                    break;
                }
                
                SpannableString spannableString = new SpannableString(day
                        + month);
                // The day is drawn at 28 pixels and the month at 18. For example, "05" covers
                // range 0 to 2, and the month name runs from 2 to its end.
                AbsoluteSizeSpan daySizeSpan = new AbsoluteSizeSpan(28);
                spannableString.setSpan(daySizeSpan, 0, day.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan monthSizeSpan = new AbsoluteSizeSpan(18);
                int start = day.length();
                int end = start + month.length();
                spannableString.setSpan(monthSizeSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dayView.setText(spannableString);
            }
          
            if (holder.timeInfo != null) {
                // The same date fills both placeholders, giving 24-hour time such as 09:07.
                holder.timeInfo.setText(String.format("%tH:%tM", date, date));
            }
          
            // Detailed records show category counts instead of an app version.
            if (((RestorableRecord) record).hasDetails) {
                holder.contentInfo.setVisibility(View.VISIBLE);
                holder.versionInfo.setVisibility(View.GONE);
                showRecordCounts(holder.contentInfo, record);
            
                // A covered record gets a struck-through title and the covered note in place of
                // its size.
                if (((RestorableRecord) record).isCovered()) {
                    
                    holder.sizeInfo.setVisibility(View.GONE);
                    holder.coverInfo.setVisibility(View.VISIBLE);
                    holder.titleInfo.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
                    holder.titleInfo
                            .setText(R.string.normal_backup);
                    holder.coverInfo.setText(R.string.has_benn_covered);
                } else {
              
                    holder.sizeInfo.setVisibility(View.VISIBLE);
                    holder.coverInfo.setVisibility(View.GONE);
                    // Resetting the paint flags to anti-alias only removes any strike-through left
                    // over from a recycled covered row.
                    holder.titleInfo.getPaint().setFlags(
                            Paint.ANTI_ALIAS_FLAG);
                    holder.titleInfo.setText(R.string.normal_backup);

                    // The size is shown formatted inside the parenthesized string resource.
                    String sizeStr = FileUtils.formatSize(record.getSize());
                    holder.sizeInfo.setText(context.getString(
                            R.string.parenthesized_msg, sizeStr));
                }
            } else {
            
                // Records without details are treated as categories. The title comes from the
                // first non-null item found across their groups, in iteration order.
                BackupItem item = null;
                Iterator<List<BackupItem>> groups = ((BackupCategory) record)
                        .groupIterator();
                while (item == null && groups.hasNext()) {
                    List<BackupItem> items = groups.next();
                    for (BackupItem i : items) {
                        if (i != null) {
                            item = i;
                            break;
                        }
                    }
                }
                if (item != null) {
                   
                    if (((RestorableRecord) record).isCovered()) {
                        
                        holder.sizeInfo.setVisibility(View.GONE);
                        holder.coverInfo.setVisibility(View.VISIBLE);
                        holder.titleInfo.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG
                                        | Paint.ANTI_ALIAS_FLAG);
                        
                        holder.titleInfo.setText(item.getDescription());
                        holder.coverInfo.setText(R.string.has_benn_covered);
                    } else {
                     
                        holder.sizeInfo.setVisibility(View.VISIBLE);
                        holder.coverInfo.setVisibility(View.GONE);
                        holder.titleInfo.getPaint().setFlags(
                                Paint.ANTI_ALIAS_FLAG);
                        holder.titleInfo.setText(item.getDescription());

                        String sizeStr = FileUtils.formatSize(record.getSize());
                        holder.sizeInfo
                                .setText(context.getString(
                                        R.string.parenthesized_msg, sizeStr));
                        holder.sizeInfo.setVisibility(View.VISIBLE);
                    }
                   
                    // App entries show a version line. For example, versionName 2.1 with backup
                    // type 3 gives V2.1 followed by the app-and-data label.
                    if (item.getType() == RecordType.TYPE_USER_APP
                            || item.getType() == RecordType.TYPE_SYSTEM_APP) {
                        holder.contentInfo.setVisibility(View.GONE);
                        holder.versionInfo.setVisibility(View.VISIBLE);
                        AppInfo appInfo = ((AppRecord) item).getAppInfo();

                        holder.versionInfo.setText("V" + appInfo.versionName
                                + " "
                                + getEntryState(((AppRecord) item).backupType));
                    } else {
                        holder.contentInfo.setVisibility(View.VISIBLE);
                       
                        holder.versionInfo.setVisibility(View.GONE);
                        showRecordCounts(holder.contentInfo, record);
                    } // 类型如果是应用，那么显示应用大小、版本信息，如果是通讯目录等类型，那么显示包含的数量详细信息
                }

            }
            // 是否显示new 的标签，类型为 RestorableRecord 并且 hasDetails
            if (holder.newFeatureTag != null) {
                if (((RestorableRecord) record).hasDetails ) {
                    holder.newFeatureTag.setVisibility(View.VISIBLE);
                } else {
                    holder.newFeatureTag.setVisibility(View.GONE);
                }
            }
            // 详情点击则进入
            if (holder.layout != null) {
                // Tapping the row body goes to RecordClickListener, which either opens the details
                // or toggles the check, depending on selectMode.
                holder.layout
                        .setOnClickListener(new RecordClickListener(this, position));
            }
            retView.setId(position); // convenience
        }
        return retView;
    }

  

    // 应用条目的备份内容：1 仅应用，2 仅数据，3 应用和数据
    private String getEntryState(int entryState) {
        // Any value other than 1, 2 or 3 returns an empty string, so the version line then ends
        // with a trailing space.
        if (entryState == 1) {
            return context.getResources().getString(R.string.entry_state_only_app);
        }
        if (entryState == 2) {
            return context.getResources().getString(R.string.entry_state_only_app_data);
        }
        if (entryState == 3) {
            return context.getResources().getString(R.string.entry_state_app_and_data);
        }
        return "";
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {

        // Only record rows count as enabled. The header reacts through its frame's own click
        // listener instead of the list's item click.
        return (getItemViewType(position) == 1);
    }

}
