/*
 * Adapts a restorable backup record for the expandable restore list, deciding for each app row
 * whether it can be selected, how much space it counts and which label and subtitle it shows.
 * These decisions depend on two inputs set from outside: the restore mode from setRestoreMode and
 * the root grant from setRootGranted, each of which redraws the list. setRestoreMode also
 * reselects the user-app group, checking exactly the rows isItemSelectable accepts. It also sets
 * the text of the select button, which bindChildView places with the sort layout on the first
 * user-app row after setSortButtonVisible(true).
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.recent.summaryentry.SelectableRecordAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryViewHolder;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 恢复记录列表的适配器，根据恢复模式和root授权状态调整条目的显示与选中
 */
public final class RestoreListAdapter extends SelectableRecordAdapter {

    /** 是否已获得root授权 */
    private boolean rootGranted = false;
    /** 用户应用的包名列表 */
    private List<String> userAppPackages = null;
    /**
     * 每个用户应用包对应的store
     */
    private List<RecentBackupStore> userAppAdapters = null;
    /**
     * 选择按钮
     */
    private TextView selectButton = null;

    /**
     * The constructor's record cast to RestorableRecord; any other record type makes construction
     * fail with ClassCastException.
     */
    private RestorableRecord record;

    /**
     * 选择按钮事件监听器
     */
    private View.OnClickListener selectClickListener = null;
    /**
     * Text for the select button; setRestoreMode sets it for the APP_DATA, APP and DATA_ONLY
     * modes, and it stays empty before that.
     */
    private String selectButtonText = "";

    /** 当前的恢复模式 */
    private AppBackupType restoreMode;
    /** 点击应用一级目录列表，选中或者取消选中使用 */
    ExpandableListView.OnChildClickListener childClickListener = null;
    /**
     * Passed as the list argument when ChildClickRelay replays a click to childClickListener.
     */
    ExpandableListView expandableList;

    /**
     * While false, bindChildView adds neither the sort layout nor the select button.
     */
    private boolean sortButtonVisible;

    public RestoreListAdapter(Context context, BackupRecord bs, View.OnClickListener selectClick,
            ExpandableListView.OnChildClickListener childList, ExpandableListView expandable) {
        super(context, bs);

        record = (RestorableRecord)bs;

        /**
         * 从数据源中获取用户应用的包名列表
         */
        List<RestorableItem> dataStore = (List<RestorableItem>) record.getGroupItems("group_user_app");
        // Collects each distinct package name in the user-app group in first-seen order; every
        // item there must be an AppRecord or the cast throws. If the group is null or empty, both
        // lists stay null.
        if (dataStore != null && dataStore.size() > 0) {
            userAppPackages = new ArrayList<String>();
            for (RestorableItem item : dataStore) {
                AppRecord apk = (AppRecord) item;
                if (!userAppPackages.contains(apk.getAppInfo().packageName)) {
                    userAppPackages.add(apk.getAppInfo().packageName);
                }
            }
        }

        /**
         * 为每个包名创建store
         */
        if (userAppPackages != null && userAppPackages.size() > 0) {
            // One RecentBackupStore per distinct package, in the same order as userAppPackages, so
            // index i of both lists refers to the same app.
            userAppAdapters = new ArrayList<RecentBackupStore>();
            for (String pkg : userAppPackages) {
                userAppAdapters.add(new RecentBackupStore(context, pkg));
            }
        }
        childClickListener = childList;
        selectClickListener = selectClick;
        expandableList = expandable;
    }

    /**
     * 判断应用是否已经安装
     * 
     * @param appRecord
     * @return
     */
    private static boolean isAppInstalled(AppRecord appRecord) {
        // Installation is decided by BackupRecordManager from the record's AppInfo; the selection
        // and subtitle checks both use this test.
        AppInfo appInfo = appRecord.getAppInfo();
        return BackupRecordManager.getInstance().isInstalled(appInfo);
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void bindGroupView(View view, int groupPosition) {
        super.bindGroupView(view, groupPosition);
        String[] ids = getDataSource().getAppNames();
        if (groupPosition >= 0 && groupPosition >= ids.length) {
        }
    }

    @Override
    protected final void bindChildLabel(View textView, BackupItem item) {
        // Visibility is set on every path because row views are reused; a label hidden for one
        // item must be shown again for the next.
        textView.setVisibility(View.VISIBLE);
        TextView tv = (TextView)textView;
        if (item instanceof AppRecord) {

            AppInfo appInfo = ((AppRecord)item).getAppInfo();

            if (BackupRecordManager.getInstance().isInstalled(appInfo)) {

                @SuppressWarnings("unused")
                String installed = getContext().getString(R.string.app_installed);
                tv.setVisibility(View.GONE);
            } else {
                // A missing app hides the label only when its record holds data (DATA_RESTORABLE
                // or APP_DATA_RESTORABLE) and the mode is DATA_ONLY, where the subtitle already
                // reports it; otherwise the app_uninstalled text is shown in parentheses, so
                // DATA_RESTORABLE in APP mode, for example, shows the label.
                DataState oldState = ((AppRecord)item).getDataState();
                if ((oldState == DataState.DATA_RESTORABLE || oldState == DataState.APP_DATA_RESTORABLE)
                        && restoreMode == AppBackupType.DATA_ONLY) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    String notInstalled = getContext().getString(R.string.app_uninstalled);
                    tv.setText(getContext().getString(R.string.parenthesized_msg, notInstalled));
                    tv.setTextColor(0xFF6FD015);
                }
            }
        } else {
            // Items that are not AppRecords get no label.
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindChildView(View view, SummaryEntryViewHolder holder, final int groupPosition,
            final int childPosition) {
        super.bindChildView(view, holder, groupPosition, childPosition);

        FrameLayout sortLayout = (FrameLayout)view.findViewById(R.id.app_sort_btn);

        if (sortLayout != null) {
            // The sort layout is emptied on every bind so a reused row does not keep the selector
            // inflated for the first user-app row.
            sortLayout.removeAllViews();
        }

        LinearLayout ll = (LinearLayout)view.findViewById(R.id.linearlayout);
        // Rows are not clickable by default; only the row that gets the selector below is made
        // clickable again.
        ll.setClickable(false);

        // Only child 0 of the group that indexOfGroup reports for group_user_app, and only while
        // sortButtonVisible is true, gets the mode selector and the select button.
        if (view != null && childPosition == 0 && indexOfGroup("group_user_app") == groupPosition
                && sortButtonVisible) {
            /**
             * 切换选择模式的控件
             */
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View updateAppView = inflater.inflate(R.layout.layout_appsort_listitem, null);
            TextView selectAppType = (TextView)updateAppView.findViewById(R.id.selectAppType);
            if (selectAppType != null) {
                selectAppType.setText(getContext().getString(R.string.chooserestoreContent));
            }

            sortLayout.addView(updateAppView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            sortLayout.setOnClickListener(new SortButtonClickListener(this));

            /** 按钮的初始化 */
            selectButton = (TextView)updateAppView.findViewById(R.id.select_btn);
            // The text comes from the last setRestoreMode call, and the click goes to the listener
            // given to the constructor.
            selectButton.setText(selectButtonText);
            selectButton.setOnClickListener(selectClickListener);

            // The clickable row now handles the tap itself, so ChildClickRelay passes it on to
            // childClickListener with this row's view and positions.
            ll.setClickable(true);
            /** 点击事件转给二级列表 */
            ll.setOnClickListener(new ChildClickRelay(this, view, groupPosition, childPosition));
        }
    }

    /**
     * 设置当前的恢复模式
     * 
     * @param mode
     */
    public final void setRestoreMode(AppBackupType mode) {

        // A null mode or the current mode changes nothing: selection, button text and the list
        // stay as they are.
        if (mode == null || this.restoreMode == mode) {
            return;
        }

        // Assigned before the loop because isItemSelectable reads restoreMode.
        this.restoreMode = mode;

        // Each user-app item ends up checked exactly when isItemSelectable accepts it under the
        // new mode, replacing earlier manual choices in that group.
        List<BackupItem> lists = getUserAppGroup();
        if (!FileUtils.isEmpty(lists)) {
            for (BackupItem it : lists) {
                if (!isItemSelectable(it)) {
                    it.setSelected(false);
                } else {
                    it.setSelected(true);
                }
            }
        }

        // A mode other than these three leaves selectButtonText unchanged.
        if (restoreMode != null) {
            if (restoreMode == AppBackupType.APP_DATA) {
                selectButtonText = context.getString(R.string.appanddata);
            } else if (restoreMode == AppBackupType.APP) {
                selectButtonText = context.getString(R.string.app);
            } else if (restoreMode == AppBackupType.DATA_ONLY) {
                selectButtonText = context.getString(R.string.data);
            }
        }

        // The redraw rebinds rows, so labels, subtitles and the select button pick up the new
        // mode.
        notifyDataSetChanged();
    }

    /**
     * 当前是否已经root授权
     * 
     * @param granted
     */
    public final void setRootGranted(boolean granted) {
        // Only a real change redraws; unlike setRestoreMode it leaves item selection as it is, so
        // rows rebind with the new root state but keep their check marks.
        if (this.rootGranted == granted) {
            return;
        } else {
            this.rootGranted = granted;
            notifyDataSetChanged();
        }
    }

    /**
     * 判断条目是否可选
     * 
     * @param item
     * @return
     */
    @Override
    protected final boolean isItemSelectable(BackupItem item) {
        boolean result = false;
        if (!(item instanceof RestorableItem)) {
            return false;
        } else if (rootGranted || !((RestorableItem)item).isNeedRootAuthority()) {
            if (item instanceof AppRecord) {
                AppRecord apkRecord = (AppRecord)item;
                DataState oldState = apkRecord.getDataState();
                // Example: mode DATA_ONLY, app installed, state DATA_RESTORABLE; with rootGranted
                // false this returns false, and with it true the check passes on to the space
                // test.
                if ((!rootGranted || !isAppInstalled(apkRecord))
                        && (oldState == DataState.DATA_RESTORABLE || oldState == DataState.APP_DATA_RESTORABLE)
                        && restoreMode == AppBackupType.DATA_ONLY) {
                    return false;
                }

                // An app whose computeSpace for the current mode is zero or negative is rejected;
                // getItemSpaceUsage reports that same value.
                if (((AppRecord)item).computeSpace(restoreMode) <= 0) {
                    return false;
                }
                /**
                 * 如果只有数据，就勾掉应用
                 */
                if (apkRecord.getDataState() == DataState.DATA_RESTORABLE
                        && restoreMode == AppBackupType.APP) {
                    return false;
                }

                /**
                 * 如果只有应用，就勾掉数据
                 */
                if (apkRecord.getDataState() == DataState.APP_RESTORABLE
                        && restoreMode == AppBackupType.DATA_ONLY) {
                    return false;
                }

                // A DATA_RESTORABLE record whose app is not installed is rejected in every mode.
                if (!isAppInstalled(apkRecord)) {
                    /**
                     * 只有数据，没有安装应用，直接勾掉应用
                     */
                    if (apkRecord.getDataState() == DataState.DATA_RESTORABLE) {
                        return false;
                    }
                }
            }
            // With every check passed, the item's own isRestorable decides.
            result = ((RestorableItem)item).isRestorable();
        }
        return result;
    }

    @Override
    protected final long getItemSpaceUsage(BackupItem item) {
        // App sizes depend on the restore mode through computeSpace; other items use the
        // superclass size.
        if (item instanceof AppRecord) {
            return ((AppRecord)item).computeSpace(restoreMode);
        } else {
            return super.getItemSpaceUsage(item);
        }
    }

    @Override
    protected final void bindChildSubtitle(View textView, BackupItem item) {
        TextView tv = (TextView)textView;

        if (item == null || textView == null) {
            tv.setVisibility(View.GONE);
            return;
        }

        tv.setVisibility(View.VISIBLE);

        // Non-app items show their backup count through the backupcontentcount format.
        if (!(item instanceof AppRecord)) {
            tv.setText(getContext().getString(R.string.backupcontentcount, item.mBackupCount));
        } else {
            AppRecord appRecord = (AppRecord)item;
            AppInfo appInfo = appRecord.getAppInfo();

            DataState oldState = ((AppRecord)item).getDataState();

            // Corrupted data takes precedence over every mode and install state.
            if (oldState == DataState.DATA_CORRUPTION) {
                tv.setText(R.string.corrupted);
                return;
            }

            // Missing app: in DATA_ONLY, DATA_RESTORABLE or APP_DATA_RESTORABLE gets the
            // without-app message; in APP_DATA and APP only DATA_RESTORABLE does; other rows show
            // V plus versionName, e.g. V2.1 for versionName 2.1. While restoreMode is still null,
            // or any other mode, no text is set and the previous bind's text remains.
            if (!isAppInstalled(appRecord)) {
                if (restoreMode == AppBackupType.DATA_ONLY) {
                    /**
                     * 只恢复数据，却没有应用的提示
                     */
                    if (oldState == DataState.DATA_RESTORABLE
                            || oldState == DataState.APP_DATA_RESTORABLE) {
                        tv.setText(R.string.data_unrestorable_without_app);
                    } else {
                        tv.setText("V" + appInfo.versionName);
                    }
                } else if (restoreMode == AppBackupType.APP_DATA) {
                    if (oldState == DataState.DATA_RESTORABLE) {
                        tv.setText(R.string.data_unrestorable_without_app);
                    } else {
                        tv.setText("V" + appInfo.versionName);
                    }
                } else if (restoreMode == AppBackupType.APP) {
                    if (oldState == DataState.DATA_RESTORABLE) {
                        tv.setText(R.string.data_unrestorable_without_app);
                    } else {
                        tv.setText("V" + appInfo.versionName);
                    }
                }
            } else {
                // Installed app in DATA_ONLY: DATA_RESTORABLE shows the without-root message
                // unless rootGranted, APP_DATA_RESTORABLE shows the version, and any other state
                // shows notbackupdata.
                if (restoreMode == AppBackupType.DATA_ONLY) {
                    if (oldState == DataState.DATA_RESTORABLE
                            || oldState == DataState.APP_DATA_RESTORABLE) {
                        if (oldState == DataState.DATA_RESTORABLE && !rootGranted) {
                            tv.setText(R.string.data_unrestorable_without_root);
                        } else {
                            tv.setText("V" + appInfo.versionName);
                        }
                    } else {
                        tv.setText(R.string.notbackupdata);
                    }

                } else if (restoreMode == AppBackupType.APP_DATA) {
                    tv.setText("V" + appInfo.versionName);
                } else if (restoreMode == AppBackupType.APP) {
                    // In APP mode a DATA_RESTORABLE record shows notbackupdpp and any other state
                    // shows the version.
                    if (oldState == DataState.DATA_RESTORABLE) {
                        tv.setText(R.string.notbackupdpp);
                    } else {
                        tv.setText("V" + appInfo.versionName);
                    }
                }
            }
        }
    }

    /**
     * Takes effect at the next bind of the first user-app row; it does not redraw by itself.
     */
    public final void setSortButtonVisible(boolean visible) {
        sortButtonVisible = visible;
    }

    /**
     * 获取用户应用分组中各条目的数据状态，没有条目时返回null
     * 
     * @return
     */
    public final Set<DataState> getDataStates() {
        // Collects the distinct data states of the user-app group, casting each item to AppRecord;
        // an empty group gives null, and rows in APP_RESTORABLE, APP_RESTORABLE and
        // DATA_RESTORABLE give a set of two.
        List<BackupItem> lists = getUserAppGroup();
        if (FileUtils.isEmpty(lists)) {
            return null;
        }
        Set<DataState> states = new HashSet<DataState>();
        for (BackupItem item : lists) {
            states.add(((AppRecord)item).getDataState());
        }
        return !FileUtils.isEmpty(states) ? states : null;
    }

}
