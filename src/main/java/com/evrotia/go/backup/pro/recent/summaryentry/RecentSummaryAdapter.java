/*
 * Backs an expandable list of backup candidates. Each child row shows whether it is not backed up,
 * backed up, or out of date, compared with the recorded restorable entries. The first user-app row
 * can also carry a select button for choosing the backup type. The constructor starts
 * UserAppRefreshTask, which fills in missing app names and reloads the list sorted by name.
 * bindChildLabel works out the row status and stores a last-backup text that bindChildSubtitle
 * then shows. Because of this, a row's label must be bound before its subtitle, or the subtitle
 * shows text from a different row.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.ui.BackupState;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.SystemAppBackupEntry;

import java.util.List;

public final class RecentSummaryAdapter extends SelectableRecordAdapter {

    /**
     * Holds the select button from the latest bind of the first user-app row. Each such bind
     * replaces it.
     */
    private TextView mSelectButton = null;
    private View.OnClickListener mSelectClickListener = null;
    private List<RestorableItem> mEntries;
    private String mTypeLabel;
    /**
     * Shared between bindChildLabel, which writes it, and bindChildSubtitle, which reads it. This
     * default appears only if a subtitle is bound before any label.
     */
    private String mLastBackupText = "1970/01/01 00:00";
    /**
     * Package-visible so UserAppRefreshTask can look up cached app labels through it.
     */
    BackupRecordManager mDataModel;
    private boolean mCompactMode;

    private static final RecordType[] BASIC_DATA_TYPES = {
            RecordType.TYPE_USER_DICTIONARY, RecordType.TYPE_USER_CALENDAR,
            RecordType.TYPE_USER_BOOKMARK };

    /**
     * The type whose space usage decides which app entries can be selected and how large they are.
     * Null means no type has been chosen yet.
     */
    private AppBackupType mBackupType = null;
    private boolean mIsShowSelectButton = false;

    /**
     * Package-visible because ChildClickForwarder reads it each time a click happens.
     */
    ExpandableListView.OnChildClickListener mOnChildClickListener = null;

    public RecentSummaryAdapter(Context context, BackupRecord record,
            List<RestorableItem> entries, View.OnClickListener selectClickListener,
            ExpandableListView.OnChildClickListener childClickListener,
            boolean isShowSelectButton, AppBackupType backupType) {
        // mDataModel and mBackupType are set before the refresh task is handed to executeTask,
        // because the task reads mDataModel from this adapter.
        super(context, record);
        mEntries = entries;
        mCompactMode = FileUtils.isCompactScreen(context);
        mSelectClickListener = selectClickListener;
        mOnChildClickListener = childClickListener;
        mIsShowSelectButton = isShowSelectButton;
        mDataModel = BackupRecordManager.getInstance();
        mBackupType = backupType;
        // If no backup type is given, this keeps the current label, which is still null at this
        // point, so the select button starts with no text.
        mTypeLabel = getTypeLabel();

        executeTask(new UserAppRefreshTask(this));
    }

    @Override
    public void bindGroupView(View convertView, int groupPosition) {
        super.bindGroupView(convertView, groupPosition);

        String[] groupNames = getDataSource().getGroupKeys();
        boolean isIgnoreGroup = groupPosition >= 0 && groupPosition >= groupNames.length;
        if (isIgnoreGroup) {

        }

    }

    /**
     * Maps APP_DATA, APP and DATA_ONLY to their string resources and stores the result in
     * mTypeLabel as well as returning it. A null type, or any other type, leaves the previous
     * label unchanged. For example, switching from APP to an unmapped type keeps showing the app
     * label.
     */
    private String getTypeLabel() {
        if (mBackupType == null) {
            return mTypeLabel;
        } else {
            if (mBackupType == AppBackupType.APP_DATA) {
                mTypeLabel = context.getString(R.string.appanddata);
            } else if (mBackupType == AppBackupType.APP) {
                mTypeLabel = context.getString(R.string.app);
            } else if (mBackupType == AppBackupType.DATA_ONLY) {
                mTypeLabel = context.getString(R.string.data);
            }
            return mTypeLabel;
        }
    }

    @Override
    protected void bindChildLabel(View convertView, BackupItem item) {
        if (convertView == null || mEntries == null) {
            return;
        }

        TextView statusTextView = (TextView) convertView;
        boolean isItemBackuped = false;
        boolean isItemOutdated = false;
        RestorableItem matchingEntry = null;
        for (RestorableItem entry : mEntries) {
            boolean isSameType = entry.getType().equals(item.getType());
            if (!isSameType) {
                continue;
            }

            // This is set on every type match, including non-matching packages that are skipped.
            // It is only read when a package matched, though, so it always refers to the entry
            // that was found.
            matchingEntry = entry;
            if (item instanceof AppEntry) {
                if ((item instanceof AppEntry)
                        || (item instanceof SystemAppBackupEntry)) {
                    // Any entry with the same type as an AppEntry must be an AppRecord, or this
                    // cast throws.
                    AppInfo member = ((AppRecord) entry).getAppInfo();
                    AppInfo apkItem = ((AppEntry) item).getAppInfo();
                    boolean isSamePackage = member.packageName
                            .equals(apkItem.packageName);
                    if (isSamePackage) {
                        boolean isApkOutdated = apkItem.versionCode > member.versionCode;
                        if (isApkOutdated) {
                            isItemOutdated = true;
                            break;
                        }
                    } else {
                        continue;
                    }
                } else {
                    break;
                }
            }

            isItemBackuped = true;
            break;
        }

        // Each of the three branches also sets mLastBackupText, which bindChildSubtitle shows for
        // this row.
        if (isItemOutdated) {
            mLastBackupText = getContext().getString(
                    R.string.latestbackuptime,
                    FileUtils.formatTime(matchingEntry.mBackupTime));
            statusTextView.setText(getContext().getText(R.string.updatebackup));
            statusTextView.setTextColor(-13519130);
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            if (isItemBackuped) {
                mLastBackupText = getContext().getString(R.string.latestbackuptime,
                        FileUtils.formatTime(matchingEntry.mBackupTime));
                statusTextView.setVisibility(View.GONE);
            } else {
                mLastBackupText = getContext().getString(R.string.norecord);
                statusTextView.setText(getContext().getText(R.string.notbackuped));
                statusTextView.setTextColor(-129536);
                statusTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindChildView(View view, SummaryEntryViewHolder holder, int groupPosition,
            int childPosition) {
        // Sets the purchase badges. If purchase is not required, the cover and the pro icon are
        // both hidden. If it is required, the listed mime types show the cover and show the pro
        // icon only on the first child. Every other mime type hides the cover but always shows the
        // pro icon.
        BackupItem backupItem = (BackupItem) getChild(groupPosition, childPosition);
        if (backupItem != null && holder != null) {
            boolean supportPurchaseCheck = PurchaseHelper.isPurchaseRequired(context,
                    backupItem.mMimeType);
            if (supportPurchaseCheck) {
                if (backupItem.mMimeType == 16
                        || backupItem.mMimeType == 1
                        || backupItem.mMimeType == 6
                        || backupItem.mMimeType == 11
                        || backupItem.mMimeType == 12) {

                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.coverImage.setFocusable(false);

                    // The layout params are rebuilt on every bind, pinning the pro icon to the
                    // top-right with no margins, because views are recycled between rows.
                    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutparams.setMargins(0, 0, 0, 0);
                    holder.proIconImage.setLayoutParams(layoutparams);
                    holder.proIconImage.setVisibility(View.GONE);

                    if (childPosition == 0) {
                        holder.proIconImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.coverImage.setFocusable(false);

                    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutparams.setMargins(0, 0, 0, 0);
                    holder.proIconImage.setLayoutParams(layoutparams);
                    holder.proIconImage.setVisibility(View.VISIBLE);
                }
            } else {
                holder.coverImage.setVisibility(View.GONE);
                holder.coverImage.setFocusable(false);
                holder.proIconImage.setVisibility(View.GONE);
            }
        }

        // The container is emptied on each bind so a recycled row does not keep a select button
        // left over from another position.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.app_sort_btn);

        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }

        LinearLayout linearLayoutEx = (LinearLayout) view.findViewById(R.id.linearlayout);
        // The layout is reset to not clickable here; only the row that gets the select button
        // turns it back on below.
        linearLayoutEx.setClickable(false);

        // The select button appears only on child 0 of the user-app group, and only when the
        // constructor flag allowed it.
        boolean isShowSelectButton = view != null && childPosition == 0 &&
                indexOfGroup("group_user_app") == groupPosition;
        isShowSelectButton = isShowSelectButton && mIsShowSelectButton;
        if (isShowSelectButton) {
            View listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_appsort_listitem, null);

            TextView textView = (TextView) listItemView.findViewById(R.id.selectAppType);
            if (textView != null) {
                textView.setText(getContext().getString(
                        R.string.choosebackupContent));
            }
            frameLayout.addView(listItemView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            frameLayout.setOnClickListener(new NoOpClickListener(this));

            mSelectButton = (TextView) listItemView.findViewById(R.id.select_btn);
            mSelectButton.setText(mTypeLabel);
            mSelectButton.setOnClickListener(mSelectClickListener);

            linearLayoutEx.setClickable(true);
            // A clickable inner layout takes the tap before the list sees it. The forwarder passes
            // that tap on as a normal child click for this position.
            linearLayoutEx.setOnClickListener(new ChildClickForwarder(this, view, groupPosition,
                    childPosition));
        }

        // The base binding runs last, after the badges and the select row are set up.
        super.bindChildView(view, holder, groupPosition, childPosition);
    }

    /**
     * 更新备份类型
     * @param newBackupType
     */
    public void setBackupType(AppBackupType newBackupType) {
        // Setting the same type again returns early, which leaves the user's manual selections
        // alone.
        if (mBackupType == newBackupType) {
            return;
        }

        mBackupType = newBackupType;

        // Every user-app child is reset: it is selected if it can be selected under the new type,
        // and cleared otherwise. This overrides any earlier manual choice. For example, an
        // AppEntry whose space usage for the new type is 0 becomes unselected.
        List<BackupItem> childItems = getUserAppGroup();
        if (!FileUtils.isEmpty(childItems)) {
            // ensure selectible appItems under new type are selected
            for (BackupItem child : childItems) {
                boolean selectible = isItemSelectable(child);
                if (!selectible) {
                    child.setSelected(false);
                } else {
                    child.setSelected(true);
                }
            }
        }

        // Refreshes mTypeLabel. The select button picks up the new label when notifyDataSetChanged
        // rebinds the rows.
        getTypeLabel();

        notifyDataSetChanged();
    }

    /**
     * 更新系统应用的选中状态
     */
    public void selectSystemAppsByStatus(BackupState status, boolean doSelect) {
        // This method and selectUserAppsByStatus return quietly for a null status, a missing
        // group, or an empty group.
        if (status == null) {
            return;
        }

        int groupIndex = indexOfGroup("group_system_app");
        if (groupIndex < 0) {
            return;
        }

        List<BackupItem> chidlItems = (List<BackupItem>) getGroup(groupIndex);
        if (FileUtils.isEmpty(chidlItems)) {
            return;
        }

        this.applySelectionByStatus(chidlItems, status, doSelect);

    }

    /**
     * 更新用户应用的选中状态
     * @param status
     * @param doSelect
     */
    public void selectUserAppsByStatus(BackupState status, boolean doSelect) {
        if (status == null) {
            return;
        }

        int groupIndex = indexOfGroup("group_user_app");
        if (groupIndex < 0) {
            return;
        }

        List<BackupItem> chidlItems = (List<BackupItem>) getGroup(groupIndex);
        if (FileUtils.isEmpty(chidlItems)) {
            return;
        }

        this.applySelectionByStatus(chidlItems, status, doSelect);

    }

    /**
     * Each item must implement AppInfoHolder, or the cast throws. The backup is the first entry
     * with the same package name. NOT_BACKUPED matches items with no such entry. BACKUPED matches
     * items whose backup versionCode is at least the installed one. UPDATABLE matches items whose
     * backup versionCode is lower; for example, backup 10 and installed 12 matches only UPDATABLE.
     * Items that match get doSelect. Other items, and items with a null AppInfo, keep their
     * current selection.
     */
    private void applySelectionByStatus(List<BackupItem> items, BackupState status,
            boolean doSelect) {
        for (BackupItem item : items) {
            BackupItem currentItem = item;
            boolean selectible = false;
            AppInfo memberApp = ((AppInfoHolder) currentItem).getAppInfo();
            AppInfo backupedAppInfo = null;
            if (mEntries != null && memberApp != null) {
                for (RestorableItem entry : mEntries) {
                    if (entry instanceof AppInfoHolder) {
                        AppInfo member = ((AppInfoHolder) entry).getAppInfo();
                        if (member.packageName.equals(memberApp.packageName)) {
                            backupedAppInfo = member;
                            break;
                        }
                    }
                }
            }
            if (status != null && memberApp != null) {
                if (status == BackupState.NOT_BACKUPED) {
                    selectible = backupedAppInfo == null;
                } else if (status == BackupState.BACKUPED) {
                    selectible = backupedAppInfo != null
                            && backupedAppInfo.versionCode >= memberApp.versionCode;
                } else if (status == BackupState.UPDATABLE) {
                    selectible = backupedAppInfo != null
                            && backupedAppInfo.versionCode < memberApp.versionCode;
                }
            }
            if (selectible) {
                currentItem.setSelected(doSelect);
            }
        }
    }

    @Override
    protected boolean isItemSelectable(BackupItem item) {
        // 不可用支持：0字节的条目不可选中
        if (item instanceof AppEntry) {
            long spaceSize = 0;
            final AppEntry appEntry = (AppEntry) item;
            spaceSize = appEntry.getSpaceUsage(mBackupType);
            return spaceSize > 0;
        } else {
            return true;
        }
    }

    @Override
    protected long getItemSpaceUsage(BackupItem item) {
        // Uses the same per-type measure as isItemSelectable, so the size shown agrees with
        // whether the item can be selected.
        if (item instanceof AppEntry) {
            return ((AppEntry) item).getSpaceUsage(mBackupType);
        } else {
            return super.getItemSpaceUsage(item);
        }
    }

    @Override
    protected void bindChildSubtitle(View convertView, BackupItem item) {
        if (convertView == null) {
            return;
        }

        TextView statusTextView = (TextView) convertView;
        // Compares against the localized "no record" string that bindChildLabel stores, and hides
        // the subtitle in that case.
        if (getContext().getString(R.string.norecord).equals(mLastBackupText)) {
            statusTextView.setVisibility(View.GONE);
        } else {
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(mLastBackupText);
        }
    }
}
