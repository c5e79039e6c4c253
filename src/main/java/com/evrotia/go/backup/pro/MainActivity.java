/*
 * Runs the app's main screen. It shows local and cloud backup pages, plus an optional app-tools
 * page, inside a horizontal scroller with a matching tab bar. It also shows storage usage, the
 * latest backup and schedule summaries, and, before opening a cloud screen, offers to resume an
 * interrupted cloud task. onCreate inflates the layout and wires listeners once. onStart re-reads
 * purchase state, storage figures, backup records and the current cloud service, then redraws.
 * onResume re-checks purchase state, a pending cloud login, the cloud-provider prompt and the
 * banner ad. The fields paid, cloudAccount, pendingTaskType, pendingIntent and pendingAction are
 * shared between these methods and the listener and runnable objects that receive this activity,
 * so data must be loaded before the refresh methods read it.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.admob.AdSwitchCache;
import com.evrotia.go.backup.pro.admob.SwitchInfo;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.FeedbackInfo;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupDbWriter;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;
import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;
import com.evrotia.go.backup.pro.stat.AppStateHelper;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerPageListener;
import com.evrotia.go.backup.pro.ui.ScrollerView.ScrollerViewGroup;
import com.evrotia.go.backup.pro.ui.TabBarView;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主功能界面
 */
public class MainActivity extends BaseActivity implements ScrollerPageListener {
    // preferences
    SharedPreferences prefs = null;

    // local UI
    private ViewGroup localFunctionRoot;
    /**
     * Local-page rows whose drawable, title and summary children onCreate fills in.
     * refreshFunctionFrames later looks up the new_feature_tag child of this row and of
     * restoreButton to hide it for paid users.
     */
    private ViewGroup newBackupButton;

    private ViewGroup restoreButton;
    private ViewGroup scheduledButton;

    // cloud UI
    private ViewGroup cloudFunctionRoot;
    /**
     * The cloud rows stay null when the inland layout is used, because findViewById finds no such
     * ids there; every later use checks them for null first.
     */
    private ViewGroup newWebBackupButton;
    private ViewGroup restoreWebButton;

    // app tools UI
    /** App工具标签区域 */
    ViewGroup appToolsFrame;
    /**
     * These stay null until showAppToolsTab inflates the tools page, which is why openFreezeApps
     * and refreshPurchaseIcons test them before use.
     */
    ViewGroup freezeAppButton;
    ViewGroup unfreezeAppButton;
    ViewGroup clearCacheButton;
    /**标签条提示frame*/
    View rootTabPrompt;

    // bottom UI
    private ImageButton settingButton;
    /** 购买按钮*/
    private ImageButton proButton;
    /**
     * Storage widgets that refreshStorageInfo fills from sdCardPath, usedSpace and totalSpace
     * after loadStorageInfo has computed them.
     */
    private ProgressBar sdCardUsageProgress;
    private TextView backupPathText;
    private TextView sdCardUsageDesc;
    /** 定时备份计划的内容控件 */
    private TextView scheduleSummary;
    /**
     * Summary lines on the new-backup rows; webBackupSummary is null without a cloud page and
     * refreshFunctionFrames skips it then.
     */
    private TextView newBackupSummary;
    private TextView webBackupSummary;
    /**
     * Created on the first showProgressDialog call and reused afterwards; its message is set only
     * when it is created, so later calls show it again with that first message.
     */
    ProgressDialog progressDialog = null;
    /**
     * Created by showUpgradeProgressDialog with its maximum fixed at that moment;
     * updateUpgradeProgress does nothing until it exists.
     */
    ProgressDialog updateProgressDialog = null;

    /**
     * Built lazily on the first showMoreMenu call and then only shown or dismissed, so its item
     * list and width are computed once per activity.
     */
    private PopupWindow moreMenu;

    // data
    boolean paid;
    /**
     * rootSupported comes from FileUtils.isDeviceRooted in onCreate; checkRoot forces rootEnabled
     * to false when root is unsupported, and freezeApps uses rootEnabled as its gate.
     */
    boolean rootSupported;
    boolean rootEnabled;
    /**
     * Read by freezeApps and unfreezeApps: a count of zero or less shows a toast instead of
     * opening the freeze screen.
     */
    int freezableAppCount;
    int frozenAppCount;
    private Dialog tipDialog = null;
    /** 恢复界面时是否需要登录云账户 */
    boolean pendingLogin = false;
    /**
     * Empty overrides: scroll requests are ignored and both scroll offsets always report 0.
     */
    @Override
    public void scrollBy(int x, int y) {
    }
    @Override
    public int getScrollX() {
        return 0;
    }
    @Override
    public int getScrollY() {
        return 0;
    }
    @Override
    public void postInvalidate() {
    }
    /**最近备份还原记录列表*/
    private List<BackupRecord> backupRecords = new ArrayList<BackupRecord>();
    /**
     * Set by hasUnfinishedTask or continueLastCloudTask when the task database holds an online
     * backup or restore. getRedoTaskMessage uses it to pick the dialog text; null means none was
     * found yet.
     */
    TaskType pendingTaskType = null;
    /**继续上一次任务*/
    private Dialog continueTaskDialog = null;
    /**
     * Stored together with pendingAction by openCloudBackup and openCloudBackupManager just before
     * the continue-task dialog is shown.
     */
    Intent pendingIntent = null;
    //用户设置
    PreferenceHelper settings;
    // backup database
    BackupRecordManager backupModel;
    //用户备份账户
    CloudStorage cloudAccount;
    /**
     * Cache for the cloud summary line. A null date or a size of -1 means the cached backup
     * database has not been read; refreshFunctionFrames reuses the date only while the same file
     * path is found again.
     */
    private File lastBackupFile = null;
    private String lastBackupDate = null;
    private long lastBackupSize = -1L;
    /** 主TAB */
    TabBarView tabView = null;
    /**
     * Page index: 0 is local, 1 is cloud, 2 is app tools, matching onPageSelected. onCreate sets
     * it to 1 when launched with backuptype netBackup.
     */
    int currentTab = 0;

    /**
     * Filled by loadStorageInfo; both sizes stay 0 when the path is empty or StatFs cannot open
     * it.
     */
    private String sdCardPath;
    private long totalSpace;
    private long usedSpace;

    private LinearLayout cloudBottomLayout;
    private ImageButton cloudAccountButton;
    private TextView cloudBottomText1;
    private TextView cloudBottomText2;
    ScrollerViewGroup scrollerView;
    /**
     * When true, onCreate picks the layout without a cloud page or tab bar, and onResume hides the
     * ads.
     */
    private boolean isInlandVersion = false;
    ImageView gotoolsRedPoint;

    //设置红点
    ImageView settingRedPoint;
    //云备份红点
    ImageView cloudUserRedPoint;
    private View gotoolsEntrance;

    /**
     * Rebuilt on each onResume while the ad switch is on; paused in onPause and destroyed in
     * onDestroy.
     */
    AdView adView;
    ImageView cancelAdView;
    Runnable pendingAction = null;

    /**
     * Maps cloudAccount.getState() to the bottom-bar icon: -1 is the default user-center icon, and
     * 1, 2 and 3 match the provider names refreshCloudBottom shows for those states.
     */
    private HashMap<Integer, Integer> accountIcons = new HashMap<Integer, Integer>();

    /**
     * Purchase origin passed to PurchaseHelper and to PayUpdateHelpActivity;
     * displayUnlockPremiumDialog sets it to 1, otherwise it stays 0.
     */
    int purchaseSource = 0;

    /**
     * Request code used only for the freeze tutorial launched by openFreezeApps and matched in
     * onActivityResult.
     */
    final int ALBUM_SELECT_ACTION = 1000;

    Handler uiHandler = new MainActivityMessageHandler(this);

    /**
     * Preference keys for the settings and cloud-account red dots. Both are read with default
     * true, so each dot shows until false is stored under its key.
     */
    private static final String KEY_FIRST_CLICK_MAIN_RED = "falg_first_click_main_menu_red";
    private static final String KEY_FIRST_CLICK_ACCOUNT_RED = "flag_first_account_red_point";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If there are no extras or no backuptype value, the NullPointerException is swallowed
            // and currentTab stays 0; only the value netBackup opens the cloud page.
            Bundle b = getIntent().getExtras();
            String type = (String) b.get("backuptype");
            if (type.equals("netBackup")) {
                currentTab = 1;
            }
        } catch (Exception e) {
        }

        AppStateHelper.setAppActive(this, true);
        settings = PreferenceHelper.getInstance();
        isInlandVersion = FileUtils.isInlandVersion(getApplicationContext());
        rootSupported = FileUtils.isDeviceRooted();

        backupModel = BackupRecordManager.getInstance();

        // The inland layout holds only the offline functions, so cloudFunctionRoot stays null on
        // that path and refreshFunctionFrames skips it.
        if (isInlandVersion) {
            setContentView(R.layout.layout_main_iniland);
            //国内版只显示离线功能
            localFunctionRoot = (ViewGroup) findViewById(R.id.local_function_root);
        } else {
            setContentView(R.layout.layout_main);

            //显示离线，在线功能
            localFunctionRoot = (ViewGroup) findViewById(
                    R.id.local_function_root);
            cloudFunctionRoot = (ViewGroup) findViewById(
                    R.id.cloud_function_root);
        }

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The tab bar exists only with the cloud layout; tabView stays null otherwise, and
        // onCreate and showAppToolsTab check it before use.
        if (!isInlandVersion) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.mainview_tab_frame);
            tabView = new TabBarView(this, new PanelSelectListener(this));
            frameLayout.addView(tabView);
        }

        //No Root功能提示层
        rootTabPrompt = findViewById(R.id.root_tab_prompt);
        rootTabPrompt.setOnClickListener(new RootIntroClickListener(this));

        settingRedPoint = (ImageView) findViewById(R.id.setting_red_point);
        prefs = getSharedPreferences("go_backup_preferences",
                Context.MODE_PRIVATE);
        // The settings red dot shows until the flag is stored as false; the same initial value is
        // handed to RedPointClickListener.
        boolean showRed = prefs.getBoolean(KEY_FIRST_CLICK_MAIN_RED, true);
        if (showRed) {
            settingRedPoint.setVisibility(View.VISIBLE);
        } else {
            settingRedPoint.setVisibility(View.GONE);
        }
        //菜单按钮
        settingButton = (ImageButton) findViewById(R.id.setting);
        settingButton.setOnClickListener(new RedPointClickListener(this, showRed));

        // 离线备份，还原按钮的事件监听
        newBackupButton = (ViewGroup) findViewById(R.id.new_backup_btn);
        newBackupButton.setOnClickListener(new OpenSummaryClickListener(this));
        ((ImageView) newBackupButton.findViewById(R.id.drawable)).setImageResource(R.drawable.new_local_backup_icon);
        ((TextView) newBackupButton.findViewById(R.id.title)).setText(R.string.new_restore_backup);
        newBackupSummary = (TextView) newBackupButton.findViewById(R.id.summary);

        restoreButton = (ViewGroup) findViewById(R.id.restore_btn);
        restoreButton.setOnClickListener(new OpenSummaryManagerClickListener(this));
        ((ImageView) restoreButton.findViewById(R.id.drawable)).setImageResource(R.drawable.new_backup_manage);
        ((TextView) restoreButton.findViewById(R.id.title)).setText(R.string.backup_management);
        ((TextView) restoreButton.findViewById(R.id.summary)).setText(R.string.backup_management_tip);

        scheduledButton = (ViewGroup) findViewById(R.id.local_scheduled_btn);
        scheduledButton.setOnClickListener(new OpenScheduledPlanClickListener(this));
        ((ImageView) scheduledButton.findViewById(R.id.drawable)).setImageResource(R.drawable.new_schedule_backup_icon);
        ((TextView) scheduledButton.findViewById(R.id.title)).setText(R.string.schedule_backup);
        scheduleSummary = (TextView) scheduledButton.findViewById(R.id.summary);

        // 在线备份，还原按钮的事件监听
        newWebBackupButton = (ViewGroup) findViewById(R.id.new_web_backup_btn);
        if (newWebBackupButton != null) {
            newWebBackupButton.setOnClickListener(new NewWebBackupClickListener(this));
            ((ImageView) newWebBackupButton.findViewById(R.id.drawable)).setImageResource(R.drawable.new_cloud_backup_icon);
            ((TextView) newWebBackupButton.findViewById(R.id.title)).setText(R.string.new_restore_backup);
            webBackupSummary = (TextView) newWebBackupButton.findViewById(R.id.summary);
        }

        restoreWebButton = (ViewGroup) findViewById(R.id.restore_web_btn);
        if (restoreWebButton != null) {
            restoreWebButton.setOnClickListener(new CloudBackupClickListener(this));
            ((ImageView) restoreWebButton.findViewById(R.id.drawable)).setImageResource(R.drawable.new_cloud_backup_manager_icon);
            ((TextView) restoreWebButton.findViewById(R.id.title)).setText(R.string.backup_management);
            ((TextView) restoreWebButton.findViewById(R.id.summary)).setText(R.string.cloud_backup_management_tip);
        }

        // 购买按钮
        proButton = (ImageButton) findViewById(R.id.pro_button);
        cloudBottomLayout = (LinearLayout) findViewById(R.id.cloud_bottom_textlayout);
        cloudBottomText1 = (TextView) findViewById(R.id.cloud_bottom_text1);
        cloudBottomText2 = (TextView) findViewById(R.id.cloud_bottom_text2);

        cloudAccountButton = (ImageButton) findViewById(R.id.cloud_bottom_acount_btn);
        //云备份账号的红点设置
        cloudUserRedPoint = (ImageView) findViewById(R.id.cloud_user_red_point);

        // The cloud-account red dot is considered only when the layout has the account button, and
        // it uses the same default-true preference rule.
        if (!(cloudAccountButton == null)) {
            boolean cloudRedShow = prefs.getBoolean(KEY_FIRST_CLICK_ACCOUNT_RED, true);
            if (cloudRedShow) {
                cloudUserRedPoint.setVisibility(View.VISIBLE);
            }
        }

        if (cloudAccountButton != null) {
            cloudAccountButton.setOnClickListener(new AccountRedPointClickListener(this));
        }

        if (cloudBottomLayout != null) {
            cloudBottomLayout.setOnClickListener(new MainActivityClickListener(this));
        }

        backupPathText = (TextView) findViewById(R.id.backup_path);
        sdCardUsageProgress = (ProgressBar) findViewById(R.id.sd_card_space_usage_progress);
        sdCardUsageDesc = (TextView) findViewById(R.id.sd_card_usage_desc);

        // The screen count is taken from the layout's children, so a page added later by
        // showAppToolsTab needs setScreenCount to be called again; the scroller opens on
        // currentTab.
        scrollerView = (ScrollerViewGroup) findViewById(R.id.scrollerPageView);
        if (scrollerView != null) {
            scrollerView.setScreenCount(scrollerView.getChildCount());
            scrollerView.setPageListener(this);
            scrollerView.setCurrentScreen(currentTab);
        }

        // The initial tab bar has two titles. showAppToolsTab rebuilds it with a third title and
        // keeps the same selected index.
        if (tabView != null) {
            tabView.clearTabs();
            List<String> list = new ArrayList<String>();
            list.add(getResources().getString(R.string.local_backup));
            list.add(getResources().getString(R.string.cloud_backup));
            tabView.setTabs(list);
            tabView.selectTab(currentTab, false);
        }
        //GO工具入口设置
        gotoolsEntrance = findViewById(R.id.entrance_gotoolsapp);
        gotoolsRedPoint = (ImageView) findViewById(R.id.unreadMarkImage_gotools);
        // The tools-entrance dot is read from a separate preference file with default true, so it
        // shows until that key is stored as false.
        SharedPreferences sp = getSharedPreferences("sharedpreference_noad_name",
                Context.MODE_PRIVATE);
        boolean showNewPoint = sp.getBoolean("sharedpreference_gotools_newpoint",
                true);
        if (showNewPoint) {
            gotoolsRedPoint.setVisibility(View.VISIBLE);
        }
        gotoolsEntrance.setOnClickListener(new RecommendClickListener(this));

        UpdateDialogHelper.getInstance();
        // The update check runs only when UpdateDialogHelper reports the GP version.
        boolean isGpVersion = UpdateDialogHelper.isGpVersion(this);
        if (isGpVersion) {
            UpdateDialogHelper.getInstance().checkUpdate(this, true);
        }

        // MainActivityRunnable runs on the UI thread 100 ms later rather than inside onCreate.
        uiHandler.postDelayed(new MainActivityRunnable(this), 100);

        //上次使用的云服务
        int type = PreferenceHelper.getInt(this, "key_network_backup_type", -1);
        if (type > 0) {
            cloudAccount = SyncManager.getInstance().selectService(this, type); //选择服务
        }
        accountIcons.put(-1, R.drawable.go_account_usercenter_btn);
        accountIcons.put(1, R.drawable.account_dropbox);
        accountIcons.put(2, R.drawable.account_google_drive);
        accountIcons.put(3, R.drawable.account_box);
        GoBackupApplication app = (GoBackupApplication) getApplication();
        // Clears the application flag, so the first onResume after creation does not open the
        // provider dialog unless the flag is set again in between.
        app.setPromptCloudProvider(false);
    }

    /**
     * 显示继续上一次任务的对话框
     */
    final void showContinueTaskDialog() {
        // The dialog is built once; later calls only replace its message, because pendingTaskType
        // may have switched between backup and restore since the last time.
        if (continueTaskDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.continue_last_task)
                    .setMessage(getRedoTaskMessage()).setCancelable(true)
                    .setPositiveButton(R.string.ok, new OkClickListener(this))
                    .setNegativeButton(R.string.no, new ClearFilesClickListener(this))
                    .setOnCancelListener(new MainActivityCancelListener(this));
            continueTaskDialog = builder.create();
        } else {
            ((AlertDialog) continueTaskDialog).setMessage(getRedoTaskMessage());
        }
        showDialog(continueTaskDialog);
    }

    final void showCloudProviderDialog() {
        // defaultSelection becomes the index of the authenticated account's state in the
        // provider-code array. For example, a state equal to the element at index 1 preselects row
        // 1. It stays -1, meaning no row is checked, when there is no authenticated account or no
        // element matches.
        int defaultSelection = -1;
        int state = (cloudAccount != null && cloudAccount.isAuthenticated()) ? cloudAccount.getState() : -1;
        if (state > 0) {
            int[] stateArray = getResources().getIntArray(R.array.cloud_service_provider_code);
            for (int i = 0; i < stateArray.length; ++i) {
                if (stateArray[i] == state) {
                    defaultSelection = i;
                    break;
                }
            }
        }

        // The same provider codes are passed to the click listener with the preselected index, so
        // a chosen row can be turned back into its code.
        final int[] stateArray = getResources().getIntArray(R.array.cloud_service_provider_code);
        CloudProviderAdapter adapter = new CloudProviderAdapter(this, cloudAccount);
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_select_cloud_service_provider)
                .setSingleChoiceItems(adapter, defaultSelection, new CloudProviderClickListener(this, defaultSelection, stateArray)).show();
    }

    final void showRootTabPrompt() {
        // The prompt hides itself through scheduleHidePrompt 10 seconds after being shown.
        rootTabPrompt.setVisibility(View.VISIBLE);
        scheduleHidePrompt();
    }

    final void hideRootTabPrompt() {
        rootTabPrompt.setVisibility(View.GONE);
    }

    /**
     * 加入App工具标签页
     */
    final void showAppToolsTab() {
        if (scrollerView != null) {
            // The inflate runs only while no view with the app_tools_frame id is found in the
            // scroller, so repeated calls do not add another page; the screen count is refreshed
            // on every call.
            if (scrollerView.findViewById(R.id.app_tools_frame) == null) {
                View toolsView = getLayoutInflater().inflate(R.layout.app_tools_frame, null);
                freezeAppButton = (ViewGroup) toolsView.findViewById(R.id.freeze_app);
                freezeAppButton.setOnClickListener(new FreezeAppClickListener(this));
                unfreezeAppButton = (ViewGroup) toolsView.findViewById(R.id.unfreeze_app);
                unfreezeAppButton.setOnClickListener(new UnfreezeAppClickListener(this));
                clearCacheButton = (ViewGroup) toolsView.findViewById(R.id.clear_cache_entrance);
                clearCacheButton.setOnClickListener(new MainActivityMenuClickListener(this));
                toolsView.findViewById(R.id.bottom_bar).setOnClickListener(new HelpTabClickListener(this));
                appToolsFrame = (ViewGroup) toolsView;
                scrollerView.addView(appToolsFrame);
            }
            scrollerView.setScreenCount(scrollerView.getChildCount());
        }
        // The tab titles must match the scroller pages by index: local, cloud and then app tools.
        if (tabView != null) {
            tabView.clearTabs();
            List<String> list = new ArrayList<String>();
            list.add(getResources().getString(R.string.local_backup));
            list.add(getResources().getString(R.string.cloud_backup));
            list.add(getResources().getString(R.string.app_tools));
            tabView.setTabs(list);
            tabView.selectTab(currentTab, false);
        }
        // Updates the purchase tags on the freeze buttons, which now exist, and starts the
        // background state load.
        refreshPurchaseIcons();
    }

    final void showRateDialog() {
        // Shows the rating dialog with a dismiss listener, then attaches listeners to its two
        // buttons. The inflated content view already exists, so the order against showDialog does
        // not matter.
        View rateView = LayoutInflater.from(this).inflate(R.layout.gobackup_rate, null);
        Dialog dialog = new Dialog(this, R.style.ratedialog);
        dialog.setContentView(rateView);
        dialog.setOnDismissListener(new NewUserDismissListener(this));
        showDialog(dialog);
        ((Button) rateView.findViewById(R.id.googleRateButton))
                .setOnClickListener(new VersionUpdateClickListener(this, dialog));
        ((Button) rateView.findViewById(R.id.emailRateButton))
                .setOnClickListener(new DialogActionClickListener(this, dialog));
    }

    /**
     * 继续上一次未完成的云备份/云还原任务
     */
    final boolean continueLastCloudTask() {
        // If no task type is known yet, the temporary task database is copied to the app database
        // path and queried; an online backup takes precedence over an online restore. It returns
        // false only when neither is found. Otherwise it returns true, even when the backup branch
        // starts nothing because a database file was not found.
        File taskDbFile = BackupRecordManager.getTempDbFile(this);
        File cloudDbFile = BackupRecordManager.findCacheDbFile(this, cloudAccount);
        if (pendingTaskType == null) {
            FileUtils.copyFile(taskDbFile.getAbsolutePath(),
                    getDatabasePath(BackupDbWriter.getDbName()).getAbsolutePath());
            // The writer opens the copy just placed at the database path, not the cache file
            // itself, and is closed before any activity starts.
            BackupDbWriter writer = new BackupDbWriter(this, BackupDbWriter.getDbName(), BackupDbWriter.getDbVersion());
            if (writer.hasTask(TaskType.ONLINE_BACKUP)) {
                pendingTaskType = TaskType.ONLINE_BACKUP;
            } else if (writer.hasTask(TaskType.ONLINE_RESTORE)) {
                pendingTaskType = TaskType.ONLINE_RESTORE;
            }
            writer.close();
            if (pendingTaskType == null) {
                return false;
            }
        }
        if (pendingTaskType == TaskType.ONLINE_BACKUP) {
            // Resuming an upload needs both the task database and the cached cloud backup
            // database; a restore needs only the task database.
            if (taskDbFile != null && cloudDbFile != null) {
                Intent intent = new Intent(this, UploadBackupProcessActivity.class);
                intent.putExtra("extra_task_db_file", taskDbFile);
                intent.putExtra("extra_backup_db_file", cloudDbFile);
                startActivity(intent);
            }
        } else if (taskDbFile != null) {
            Intent intent = new Intent(this, RestoreOnlineBackupProcessAcitvity.class);
            intent.putExtra("extra_task_db_file", taskDbFile);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Returns the width of the widest adapter row, measured without constraints, plus the list
     * background's horizontal padding. It returns 0 for a null list or adapter.
     */
    private static int measureListWidth(ListView v) {
        if (v == null) {
            return 0;
        }
        BaseAdapter adapter = (BaseAdapter) v.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int width = 0;

        View itemView = null;
        int itemType = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            final int positionType = adapter.getItemViewType(i);
            // A recycled row may be passed to getView only for rows of the same view type, so the
            // reused view is dropped whenever the type changes.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            itemView = adapter.getView(i, itemView, v);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Rows inflated without a parent have no layout params; wrap_content is assigned so
            // that measure has params to work with.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            Log.d("GoBackup", "textview width = " + itemWidth);
            // For example, rows measuring 120, 180 and 150 px give 180, and a background padding
            // of 8 on each side turns that into 196.
            width = Math.max(width, itemWidth);
        }
        Drawable popupBackground = v.getBackground();
        Rect popupRect = new Rect();
        if (popupBackground != null) {
            popupBackground.getPadding(popupRect);
            width += popupRect.left + popupRect.right;
        }
        return width;
    }

    private void showProgressDialog(int resId, boolean isBusy) {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(this, isBusy);
            String str = getString(resId);
            progressDialog.setMessage(str);
        }

        showDialog(progressDialog);
    }

    /**
     * Without root support, rootEnabled is cleared and the records refresh is posted to the UI
     * thread. With support, the busy dialog appears only while RootChecker.isRooted() is false,
     * and the root work runs on a background thread.
     */
    final void checkRoot() {
        if (!rootSupported) {
            rootEnabled = false;
            uiHandler.post(new RecordsRefreshRunnable(this));
        } else {
            if (!RootChecker.isRooted()) {
                showProgressDialog(R.string.msg_rooting, true);
            }
            GoBackupApplication.runInBackground(new InitRunnable(this));
        }
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    final void showRootAlertDialog(boolean rooted) {
        long startTime = System.currentTimeMillis();
        String rootState;
        if (rooted) {
            rootState = getString(R.string.root);
        } else {
            rootState = getString(R.string.unroot);
        }
        // Both texts insert the root state string; the rooted text also gets an extra sentence
        // appended.
        String message = rooted
                ? getString(R.string.msg_root_user_alert, rootState)
                + getString(R.string.msg_root_user_alert_add)
                : getString(R.string.msg_unroot_user_alert, rootState);
        // The dialog is not cancelable, so the back key does not close it; only the OK button or a
        // dismissal from code will.
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.attention)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new RootAlertOkListener(this)).create();
        dialog.setOnDismissListener(new RootAlertDismissListener(this));
        showDialog(dialog);
        Log.d("GoBackup", "show root alert dialog time = " + (System.currentTimeMillis() - startTime));
    }

    final void updateUpgradeProgress(int progress) {
        if (updateProgressDialog != null) {
            updateProgressDialog.setProgress(progress);
        }
    }

    /**
     * The maximum is applied only when the dialog is first created; later calls just show the same
     * dialog again.
     */
    final void showUpgradeProgressDialog(int max) {
        if (updateProgressDialog == null) {
            updateProgressDialog = new ProgressDialog(this);
            updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            updateProgressDialog.setTitle(R.string.alert_dialog_title);
            updateProgressDialog.setMessage(getString(R.string.msg_update_old_backup));
            updateProgressDialog.setIndeterminate(false);
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.setMax(max);
        }
        showDialog(updateProgressDialog);
    }

    /**
     * hasUnfinishedTask returns false when a resumable cloud task exists, so the first branch
     * offers to continue it and keeps the summary screen as the pending target. Java binds &&
     * tighter than ||, so unpaid users also go straight to the summary screen without choosing a
     * provider. Paid users without an authenticated account get the provider dialog.
     */
    final void openCloudBackup() {
        if (!hasUnfinishedTask()) {
            pendingAction = new PendingActivityLaunchRunnable(this);
            pendingIntent = new Intent(this, CloudBackupSummaryActivity.class);
            showContinueTaskDialog();
        } else if (cloudAccount != null && cloudAccount.isAuthenticated() || !paid) {
            startActivity(new Intent(this, CloudBackupSummaryActivity.class));
        } else {
            showCloudProviderDialog();
        }
    }

    /**
     * Follows the same order as openCloudBackup, but without the unpaid shortcut. The pending
     * target here is RestoreOnlineBackupActivity, while the direct path opens
     * CloudBackupManagerActivity.
     */
    final void openCloudBackupManager() {
        if (!hasUnfinishedTask()) {
            pendingAction = new PendingActivityStartRunnable(this);
            pendingIntent = new Intent(this, RestoreOnlineBackupActivity.class);
            showContinueTaskDialog();
        } else if (cloudAccount != null && cloudAccount.isAuthenticated()) {
            startActivity(new Intent(this, CloudBackupManagerActivity.class));
        } else {
            showCloudProviderDialog();
        }
    }

    // ------------------------------------------
    // Data related
    void loadBackupRecords() {
        // clearTaskState sets the list to null, so it is recreated here before use. The model is
        // initialized lazily, and a null or empty result leaves the list empty.
        if (backupRecords == null) {
            backupRecords = new ArrayList<BackupRecord>();
        }
        backupRecords.clear();
        if (!backupModel.isInitialized()) {
            backupModel.initialize(this);
        }
        List<BackupRecord> list = backupModel.getRecentRecords();
        if (list != null && list.size() > 0) {
            backupRecords.addAll(list);
        }

    }

    final void showMoreMenu() {
        if (moreMenu == null) {
            //更多菜单列表，国内版去掉最后一项
            String[] items = getResources().getStringArray(R.array.setting_more);
            // The inland version copies every item except the last, so a five-entry array gives a
            // four-entry menu.
            HelpPopupAdapter popAdapter = null;
            if (FileUtils.isInlandVersion(this)) {
                String[] inlandItems = new String[items.length - 1];
                for (int i = 0; i < items.length - 1; i += 1) {
                    inlandItems[i] = items[i];
                }
                popAdapter = new HelpPopupAdapter(this, Arrays.asList(inlandItems));
            } else {
                popAdapter = new HelpPopupAdapter(this, Arrays.asList(items));
            }

            ListView listView = new ListView(this);
            listView.setAdapter(popAdapter);
            listView.setSelector(R.drawable.item_bg);
            listView.setCacheColorHint(0);
            listView.setDivider(getResources().getDrawable(R.drawable.listview_big_deliver));
            listView.setDividerHeight(FileUtils.dpToPx(this, 0.5f));

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);

            PopupWindow pop = new PopupWindow(this);
            pop.setContentView(listView);
            pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));

            // The popup width is the widest row plus the list padding from measureListWidth, plus
            // the popup background's own left and right padding.
            int listViewWidth = measureListWidth(listView);
            Drawable popupBackground = pop.getBackground();
            Rect popupRect = new Rect();
            if (popupBackground != null) {
                popupBackground.getPadding(popupRect);
                listViewWidth += popupRect.left + popupRect.right;
            }

            pop.setWidth(listViewWidth);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setWindowLayoutMode(listViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            pop.setFocusable(true);
            // In PopupWindow, -1 selects the default animation style.
            pop.setAnimationStyle(-1);

            pop.setTouchable(true);
            // A focusable, outside-touchable popup with a background drawable closes when the user
            // touches outside it.
            pop.setOutsideTouchable(true);

            listView.setOnKeyListener(new MenuKeyListener(this));
            listView.setOnItemClickListener(new MainMenuItemClickListener(this));
            moreMenu = pop;
        }
        // Calling this while the menu is open closes it, so the menu key works as a toggle.
        if (moreMenu.isShowing()) {
            dismissMoreMenu();
        } else {
            // The drop-down is shifted left by the background's left padding, so the visible edge
            // of the menu lines up with the settings button.
            int popupWidth = 0;
            Drawable popupBackground = moreMenu.getBackground();
            if (popupBackground != null) {
                Rect popupRect = new Rect();
                popupBackground.getPadding(popupRect);
                popupWidth = -popupRect.left;
            }
            moreMenu.showAsDropDown(settingButton, popupWidth, 0);
        }
    }

    final void dismissMoreMenu() {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }

    final void openPayHelp() {
        Intent intent = new Intent(this, PayUpdateHelpActivity.class);
        intent.putExtra("extra_is_paid", paid);
        intent.putExtra("extra_purchase_request_source", purchaseSource);
        startActivity(intent);
        // The flag is stored after the activity is started, so it is set whether or not the user
        // completes anything on that page.
        PreferenceHelper.putBoolean(this, "key_has_shown_pay_help_page", true);
    }

    /**
     * Returns true when no cloud task can be resumed and false when one can; in the false case
     * pendingTaskType is set. The cached task database is copied to the database path and queried.
     * An online backup counts only if the cached cloud backup database exists, while an online
     * restore always counts.
     */
    final boolean hasUnfinishedTask() {
        boolean result = true;
        File backupDb = new File(getCacheDir(), BackupDbWriter.getDbName());
        // If the cache file is missing or the copy fails, the method returns true and leaves the
        // cache untouched.
        if (backupDb.exists() && FileUtils.copyFile(backupDb.getAbsolutePath(), getDatabasePath(BackupDbWriter.getDbName()).getAbsolutePath())) {
            BackupDbWriter writer = new BackupDbWriter(this, BackupDbWriter.getDbName(), BackupDbWriter.getDbVersion());
            File cloudDbFile = BackupRecordManager.findCacheDbFile(this, cloudAccount);
            boolean needDelete = true;
            try {
                if (writer.hasTask(TaskType.ONLINE_BACKUP) && cloudDbFile != null) {
                    pendingTaskType = TaskType.ONLINE_BACKUP;
                    result = false;
                    needDelete = false;
                } else if (writer.hasTask(TaskType.ONLINE_RESTORE)) {
                    pendingTaskType = TaskType.ONLINE_RESTORE;
                    result = false;
                    needDelete = false;
                }
            } finally {
                // The writer is closed in finally, so it is closed even if hasTask throws.
                writer.close();
            }
            // With no resumable task the cache copy is deleted, so later calls skip the copy and
            // query entirely.
            if (needDelete) {
                backupDb.delete();
            }
        }
        return result;
    }

    /**
     * Returns null while no task type is known; any type other than ONLINE_BACKUP gets the restore
     * message.
     */
    private String getRedoTaskMessage() {
        String result = null;
        if (pendingTaskType != null) {
            if (pendingTaskType == TaskType.ONLINE_BACKUP) {
                result = getString(R.string.msg_redo_cloud_backup_task);
            } else {
                result = getString(R.string.msg_redo_cloud_restore_task);
            }
        }
        return result;
    }

    private void updateScheduleSummary() {
        if (scheduleSummary != null) {
            BackupScheduler scheduler = BackupScheduler.getInstance(this);
            //非付费用户且未解锁定时备份时，删除所有定时备份计划
            if (!paid && !PurchaseHelper.isSubscribed(this)) {
                List<BackupPlan> planList = scheduler.getAllPlans();
                if (planList != null && planList.size() > 0) {
                    for (BackupPlan plan : planList) {
                        if (plan != null) {
                            scheduler.removePlan(plan.planId);
                        }
                    }
                }
            }
            BackupPlan plan = scheduler.getNextPlan();
            if (plan == null) {
                scheduleSummary.setText(getString(R.string.msg_no_active_action));
            } else {
                long nextTime = BackupScheduler.getNextBackupTime(plan);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nextTime);
                // Calendar months start at 0, so month index 2 is shown as 3. The day gets a
                // trailing space, and the minute is padded, so 5 becomes 05.
                String timeText = getString(R.string.scheduled_plan_full_date_format,
                        Integer.toString(calendar.get(Calendar.YEAR)),
                        Integer.toString(calendar.get(Calendar.MONTH) + 1),
                        Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " ",
                        Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)),
                        FileUtils.formatTwoDigits(calendar.get(Calendar.MINUTE)));
                scheduleSummary.setText(getString(R.string.msg_next_backup_time)
                        + timeText);
            }

        }
    }

    final void refreshFunctionFrames() {
        // With storage available, each page shows its function frame and hides its prompt frame;
        // without storage the reverse happens. Pages whose root is null are skipped.
        if (FileUtils.isSdCardAvailable(this)) {
            // 如果SDCard可用，则显示功能区，隐藏功能提示区域
            if (localFunctionRoot != null) {
                View functionFrame = localFunctionRoot
                        .findViewById(R.id.local_function_frame);
                if (functionFrame != null) {
                    functionFrame.setVisibility(View.VISIBLE);
                }

                View promptFrame = localFunctionRoot.findViewById(R.id.prompt_frame);
                if (promptFrame != null) {
                    promptFrame.setVisibility(View.GONE);
                }
            }
            if (cloudFunctionRoot != null) {
                View functionFrame = cloudFunctionRoot
                        .findViewById(R.id.cloud_function_frame);
                if (functionFrame != null) {
                    functionFrame.setVisibility(View.VISIBLE);
                }
                View promptFrame = cloudFunctionRoot.findViewById(R.id.prompt_frame);
                if (promptFrame != null) {
                    promptFrame.setVisibility(View.GONE);
                }
            }

        } else {
            // 如果SDCard不可用，则隐藏功能区，显示功能提示区域
            if (localFunctionRoot != null) {
                View functionFrame = localFunctionRoot
                        .findViewById(R.id.local_function_frame);
                if (functionFrame != null) {
                    functionFrame.setVisibility(View.GONE);
                }

                View promptFrame = localFunctionRoot.findViewById(R.id.prompt_frame);
                if (promptFrame != null) {
                    promptFrame.setVisibility(View.VISIBLE);
                }
            }

            if (cloudFunctionRoot != null) {
                View functionFrame = cloudFunctionRoot
                        .findViewById(R.id.cloud_function_frame);
                if (functionFrame != null) {
                    functionFrame.setVisibility(View.GONE);
                }

                View promptFrame = cloudFunctionRoot.findViewById(R.id.prompt_frame);
                if (promptFrame != null) {
                    promptFrame.setVisibility(View.VISIBLE);
                }
            }

        }
        // The latest record's date is shown as yyyy-MM-dd, but only when the recent-records list
        // is non-empty and a latest record exists; otherwise the summary keeps its previous text.
        if (backupRecords != null && backupRecords.size() > 0) {
            RestorableRecord record = backupModel.getLatestRecord();
            if (record != null) {
                SimpleDateFormat snapdf = new SimpleDateFormat("yyyy-MM-dd");
                String timeStr = snapdf.format(record.getDate());
                newBackupSummary.setText(getString(R.string.msg_last_backup_time) + timeStr);
            }
        } else {
            newBackupSummary.setText(R.string.msg_no_backups);
        }

        ImageView new_feature = (ImageView) newBackupButton.findViewById(R.id.new_feature_tag);
        if (new_feature != null) {
            // The new-feature tag is hidden for paid users or once its preference flag is true;
            // otherwise its visibility is left as it is.
            if (paid) {
                new_feature.setVisibility(View.GONE);
            } else {
                if (PreferenceHelper.getBoolean(this, "KEY_NEW_BACKUP_NEW_FEATURE", false)) {
                    new_feature.setVisibility(View.GONE);
                }
            }
        }

        View localRestoreFeature = restoreButton.findViewById(R.id.new_feature_tag);
        if (localRestoreFeature != null) {
            if (paid) {
                localRestoreFeature.setVisibility(View.GONE);
            } else {
                if (PreferenceHelper.getBoolean(this, "restore_backup_new_feature", false)) {
                    localRestoreFeature.setVisibility(View.GONE);
                }
            }
        }

        if (webBackupSummary != null) {
            boolean hasRecord = false;
            File file = BackupRecordManager.findCacheDbFile(this, cloudAccount);
            //存在网络备份文件
            if (file != null && file.exists()) {
                // On the first call, lastBackupFile is set to the found file, so the path
                // comparison matches and the decision rests on whether a date and size are cached.
                if (lastBackupFile == null) {
                    lastBackupFile = file;
                }
                // 如果没有记录对应的文件，或者记录的文件和当前选择的文件不是一个文件
                if (!lastBackupFile.getAbsolutePath().equals(file.getAbsolutePath()) ||
                        lastBackupDate == null || lastBackupSize == -1L) {
                    lastBackupFile = file;
                } else {
                    hasRecord = true;
                }
                if (!hasRecord) {
                    // The cloud backup database is copied into the cache directory under the
                    // database's own name, because RestorableRecord is built from that directory.
                    // The copy is deleted once the date has been read.
                    File databaseFile = new File(getCacheDir(), BackupDatabase.getDbName());
                    FileUtils.copyFile(lastBackupFile.getAbsolutePath(), databaseFile.getAbsolutePath());
                    RestorableRecord record = new RestorableRecord(this, databaseFile.getParent());
                    Date date = record.getDate();
                    databaseFile.delete();
                    // A record without a date resets the cache, so the summary shows the no-data
                    // text and the next call reads the file again.
                    if (date == null) {
                        lastBackupDate = null;
                        lastBackupSize = -1L;
                    } else {
                        SimpleDateFormat snapdf = new SimpleDateFormat("yyyy-MM-dd");
                        lastBackupDate = snapdf.format(date);
                        lastBackupSize = record.getSize();
                        hasRecord = true;
                    }
                }
            } else {
                lastBackupDate = null;
                lastBackupSize = -1L;
            }
            if (hasRecord) {
                webBackupSummary.setText(getString(R.string.msg_last_backup_time) + lastBackupDate);
            } else {
                webBackupSummary.setText(getString(R.string.main_net_no_data));
            }

        }

        // The promotion icon is always hidden on the cloud rows, and the purchase tag shows only
        // for unpaid users.
        if (newWebBackupButton != null) {
            // 推广提示
            View mutImageTag = newWebBackupButton.findViewById(R.id.mut_purchase_icon);
            if (mutImageTag != null) {
                mutImageTag.setVisibility(View.GONE);
            }
            // 购买提示
            ImageView purchaseImageTag = (ImageView) newWebBackupButton.findViewById(R.id.new_feature_tag);
            if (purchaseImageTag != null) {
                purchaseImageTag.setImageResource(R.drawable.purchase_item_icon);
                purchaseImageTag.setVisibility(paid ? (View.GONE) : (View.VISIBLE));
            }
        }

        if (restoreWebButton != null) {
            // 推广提示
            View mutImageTag = restoreWebButton.findViewById(R.id.mut_purchase_icon);
            if (mutImageTag != null) {
                mutImageTag.setVisibility(View.GONE);
            }
            // 购买提示
            ImageView purchaseImageTag = (ImageView) restoreWebButton.findViewById(R.id.new_feature_tag);
            if (purchaseImageTag != null) {
                purchaseImageTag.setImageResource(R.drawable.purchase_item_icon);
                purchaseImageTag.setVisibility(paid ? (View.GONE) : (View.VISIBLE));
            }
        }
        // The schedule summary is refreshed last, and it may remove plans for unpaid users.
        updateScheduleSummary();
    }

    final void refreshStorageInfo() {
        refreshFunctionFrames();
        TextView unmounted = (TextView) findViewById(R.id.sd_card_unmounted);
        ViewGroup sdCardState = (ViewGroup) findViewById(R.id.sd_card_state);
        // The unmounted notice and the usage row swap visibility. They use INVISIBLE rather than
        // GONE, so the layout keeps its space.
        if (FileUtils.isSdCardAvailable(this)) {
            unmounted.setVisibility(View.INVISIBLE);
            sdCardState.setVisibility(View.VISIBLE);
        } else {
            unmounted.setVisibility(View.VISIBLE);
            sdCardState.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(sdCardPath)) {
            backupPathText.setText(getString(R.string.unavailable));
        } else {
            backupPathText.setText(sdCardPath + "GOBackup/");
        }

        String st = FileUtils.formatSize(usedSpace) + "/" + FileUtils.formatSize(totalSpace);
        sdCardUsageDesc.setText(st);
        // The percentage is truncated: 30 of 64 units gives 46. With totalSpace 0 the float
        // division gives NaN, and casting NaN to int gives 0.
        int cur = (int) (((float) usedSpace / (float) totalSpace) * 100);
        // The drawable is swapped only when the percentage changes. Up to 60% uses the normal bar,
        // below 85% the fine bar, and anything else the insufficient bar; at 46% the normal bar is
        // chosen.
        if (cur != sdCardUsageProgress.getProgress()) {
            Drawable drawable = null;
            Resources resources = getResources();
            // 使用率不超过60%
            if (usedSpace <= (long) ((float) totalSpace * 0.6f)) {
                drawable = resources.getDrawable(R.drawable.customized_progressbar_horizontal);
                // 使用率在60%~85%之间
            } else if (usedSpace < (long) ((float) totalSpace * 0.85f)) {
                drawable = resources.getDrawable(R.drawable.sd_card_usage_fine_progress);
                // 其余情况提醒用户空间不足
            } else {
                drawable = resources.getDrawable(R.drawable.sd_card_usage_insufficient_progress);
            }
            Drawable progressDrawable = sdCardUsageProgress.getProgressDrawable();
            // The new drawable takes over the old drawable's bounds, so it draws in the same area
            // before the next layout pass.
            if (progressDrawable != null && progressDrawable.getBounds() != null) {
                drawable.setBounds(progressDrawable.getBounds());
            }
            sdCardUsageProgress.setProgressDrawable(drawable);
            sdCardUsageProgress.setProgress(cur);
        }

        // 购买栏
        refreshCloudBottom();
    }

    final void sendFeedbackEmail() {
        // If no app can handle ACTION_SEND, startActivity throws; the catch logs the error and
        // shows a toast instead.
        try {
            String content = FeedbackInfo.create(this);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "GOBackup Feedback");
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.go_backup_noEmailApplication, Toast.LENGTH_LONG).show();
        }
    }

    private void refreshCloudBottom() {
        // For paid users the bottom bar is not clickable and the purchase button is hidden. The
        // account icon and provider name follow the account state, and the second line shows the
        // account name returned by login.
        if (paid) {
            // 已付费
            if (proButton != null && cloudBottomLayout != null && cloudAccountButton != null) {
                cloudBottomLayout.setClickable(false);
                proButton.setVisibility(View.GONE);
                boolean cloudLogin = (cloudAccount != null && cloudAccount.isAuthenticated());
                if (cloudLogin) {
                    proButton.setImageResource(accountIcons.get(cloudAccount.getState()));
                    cloudAccountButton.setImageResource(accountIcons.get(cloudAccount.getState()));
                    if (cloudAccount.getState() == 1) {
                        cloudBottomText1.setText(R.string.dropbox);
                    } else if (cloudAccount.getState() == 2) {
                        cloudBottomText1.setText(R.string.google_drive);
                    } else if (cloudAccount.getState() == 3) {
                        cloudBottomText1.setText(R.string.box);
                    } else {
                        cloudAccountButton.setImageResource(accountIcons.get(-1));
                    }
                    cloudBottomText2.setVisibility(View.VISIBLE);
                    cloudBottomText2.setText(cloudAccount.login((TransferCallback) null).getName());
                } else {
                    cloudAccountButton.setImageResource(accountIcons.get(-1));
                    cloudBottomText2.setVisibility(View.GONE);
                    cloudBottomText1.setText(R.string.cloud_bottom_unpaid_text2);
                }

                proButton.setBackgroundResource(R.drawable.item_bg);
                proButton.setOnClickListener(new CloudProviderDialogClickListener(this));
            }
        } else {
            // 未付费
            if (cloudBottomLayout != null && cloudAccountButton != null) {
                cloudBottomLayout.setClickable(true);
                cloudBottomText2.setVisibility(View.GONE);
                cloudBottomText1.setText(R.string.cloud_bottom_unpaid_text1);
            }
            if (proButton != null) {
                proButton.setVisibility(View.VISIBLE);
                proButton.setImageResource(R.drawable.purchase_icon_selector);
                proButton.setBackgroundDrawable(null);

                proButton.setOnClickListener(new NoAdSetCodeClickListener(this));
            }
        }
    }

    private void loadStorageInfo() {
        // The storage root is derived from the configured backup path, so the usage figures
        // describe the volume that holds the backups.
        String path = FileUtils.getBackupPath(this);
        sdCardPath = FileUtils.getSdCardRoot(path);

        totalSpace = getTotalSpace();
        usedSpace = getUsedSpace();
    }

    /**
     * Returns 0 when the path is empty or StatFs throws. Each factor is widened to long before
     * multiplying: 1,000,000 blocks of 4096 bytes is 4,096,000,000, which would overflow int.
     */
    private long getTotalSpace() {
        long result = 0L;
        if (!TextUtils.isEmpty(sdCardPath)) {
            StatFs fs = null;
            try {
                fs = new StatFs(sdCardPath);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            int blockCount = fs.getBlockCount();
            int blockSize = fs.getBlockSize();
            result = ((long) blockCount) * ((long) blockSize);
        }
        return result;
    }

    /**
     * Used space is the total blocks minus the blocks available to apps, times the block size, so
     * blocks the system reserves count as used. It returns 0 on an empty path or a StatFs failure.
     */
    private long getUsedSpace() {
        long result = 0L;
        if (!TextUtils.isEmpty(sdCardPath)) {
            StatFs fs = null;
            try {
                fs = new StatFs(sdCardPath);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            int blockCount = fs.getBlockCount();
            int freeBlocks = fs.getAvailableBlocks();
            int blockSize = fs.getBlockSize();
            result = ((long) (blockCount - freeBlocks)) * ((long) blockSize);
        }
        return result;
    }

    final void freezeApps() {
        // Without root, the user gets a toast and the root introduction screen instead of the
        // freeze screen.
        if (rootEnabled) {
            if (freezableAppCount <= 0) {
                showToast(getString(R.string.msg_no_app_to_freeze));
            } else {
                Intent intent = new Intent(this, FreezeAppActivity.class);
                intent.putExtra("extra_action", FreezeAppActivity.MODE_FREEZE);
                startActivity(intent);
            }
        } else {
            showToast(getString(R.string.msg_no_app_to_freeze_notoor));
            Intent intent = new Intent(this, RootIntroductionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike freezeApps, this path has no root check; it depends only on frozenAppCount.
     */
    final void unfreezeApps() {
        if (frozenAppCount <= 0) {
            showToast(getString(R.string.msg_no_app_to_unfreeze));
        } else {
            Intent intent = new Intent(this, FreezeAppActivity.class);
            intent.putExtra("extra_action", FreezeAppActivity.MODE_UNFREEZE);
            startActivity(intent);
        }
    }

    final void openClearData() {
        startActivity(new Intent(this, ClearDataActivity.class));
    }

    /**
     * 打开冻结应用；第一次先显示点亮冻结按钮的教程，结果在onActivityResult中处理
     */
    final void openFreezeApps() {
        // The tutorial runs only until its flag is stored, and only when the freeze button exists.
        // The button's on-screen rectangle is passed as the spotlight area.
        if (!PreferenceHelper.getBoolean(this, "has_shown_freeze_app_tutorial", false)
                && freezeAppButton != null) {
            int[] location = new int[2];
            freezeAppButton.getLocationOnScreen(location);
            Rect r = new Rect(location[0], location[1],
                    location[0] + freezeAppButton.getWidth(),
                    location[1] + freezeAppButton.getHeight());
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("key_layout_id", R.layout.layout_tutorial_freeze);
            intent.putExtra("key_spotlight_rect", r);
            startActivityForResult(intent, ALBUM_SELECT_ACTION);
        } else {
            freezeApps();
        }
    }

    /**
     * 未付费用户选择云服务时，提示解锁高级版（来源1：云备份）
     */
    final void displayUnlockPremiumDialog() {
        purchaseSource = 1;
        PurchaseHelper.startPurchase(this, purchaseSource);
    }

    final void refreshPurchaseIcons() {
        // Does nothing until the tools page exists. The red purchase tags show only for unpaid
        // users, and the state load runs on a background thread.
        if (freezeAppButton != null && unfreezeAppButton != null) {
            View purchaseTag = freezeAppButton.findViewById(R.id.purchase_icon_red);
            if (purchaseTag != null) {
                if (paid) {
                    purchaseTag.setVisibility(View.GONE);
                } else {
                    purchaseTag.setVisibility(View.VISIBLE);
                }
            }

            purchaseTag = unfreezeAppButton.findViewById(R.id.purchase_icon_red);
            if (purchaseTag != null) {
                if (paid) {
                    purchaseTag.setVisibility(View.GONE);
                } else {
                    purchaseTag.setVisibility(View.VISIBLE);
                }
            }
            GoBackupApplication.runInBackground(new LoadStateRunnable(this));
        }
    }

    /**
     * Recomputes the storage path and sizes before redrawing, because refreshStorageInfo only
     * reads the stored fields.
     */
    private void refreshAll() {
        loadStorageInfo();
        refreshStorageInfo();

    }

    final void scheduleHidePrompt() {
        // Hides the prompt after 10000 ms, which is 10 seconds.
        uiHandler.postDelayed(new HideViewRunnable(this), 10000);
    }

    final void showSdErrorDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.sd_error_dialog_content, null);
        View titleView = inflater.inflate(R.layout.alertdialogcustomtitle, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.folderName);
        ((CheckBox) titleView.findViewById(R.id.checkbox)).setVisibility(View.GONE);
        ((ImageView) titleView.findViewById(R.id.Icon))
                .setImageResource(R.drawable.wram_sd_alert_icon);
        // AlertDialog.Builder only gained a theme argument in API 11. Older versions use the plain
        // builder with the title and icon set directly.
        if (FileUtils.getSdkVersion() >= 11) {
            // 主题2为深色Holo主题
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 2);
            titleText.setTextColor(-1);
            titleText.setText(R.string.msg_sd_error_alert_title);
            showDialog(builder.setCustomTitle(titleView).setView(contentView)
                    .setPositiveButton(R.string.ok, new CancelDismissClickListener(this)).create());
        } else if (contentView != null) {
            showDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_sd_error_alert_title)
                    .setIcon(R.drawable.wram_sd_alert_icon).setView(contentView)
                    .setPositiveButton(R.string.ok, new DismissClickListener(this)).create());
        }
    }

    /**
     * Sets the records list to null, which loadBackupRecords later replaces, and empties the
     * shared summary map held by SummaryEntryManager.
     */
    private void clearTaskState() {
        if (backupRecords != null) {
            backupRecords.clear();
        }
        backupRecords = null;

        Map<String, List<SummaryEntry>> summaryMap = SummaryEntryManager.getInstance().getSummaryMap();
        if (summaryMap != null) {
            summaryMap.clear();
        }
    }

    @Override
    public final void onPageSelected(int page) {
        // The first visit to the cloud or app-tools page is stored as a preference flag; page 0
        // stores nothing.
        currentTab = page;

        switch (currentTab) {
            case 1: // cloud
                PreferenceHelper.putBoolean(this, "has_shown_cloud_backup_tab", true);
                break;
            case 2://AppTools
                PreferenceHelper.putBoolean(this, "has_shown_app_tools_tab", true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrolling(int offset, int progress) {
    }

    @Override
    public final void onScrollIdle() {
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final void onScrollEnd() {
    }

    @Override
    public final void onPageScrolled(int offset, int progress) {
        // The tab highlight follows the scroll position. A paid user's purchase button is hidden
        // on every page except the cloud page.
        tabView.selectTab(offset, true);

        if (paid && proButton != null && offset != 1) {
            proButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onStorageStateChanged() {
        super.onStorageStateChanged();
        // Resetting the model makes loadBackupRecords initialize it again from the new storage
        // state before the screen is redrawn.
        BackupRecordManager.getInstance().resetInitialized();
        loadBackupRecords();
        refreshAll();
    }

    @Override
    protected final void onBackupDataChanged() {
        super.onBackupDataChanged();
        clearTaskState();// db未加载完毕前清空数据
        // Resetting the model forces loadBackupRecords to reinitialize it, so the recent records
        // come from the changed data.
        BackupRecordManager.getInstance().resetInitialized();
        loadBackupRecords();
        refreshAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ALBUM_SELECT_ACTION) {
            // The tutorial flag is stored for any result, so the tutorial shows only once.
            // Freezing starts only if the spotlight area was tapped.
            PreferenceHelper.putBoolean(this, "has_shown_freeze_app_tutorial", true);
            if (data != null) {
                boolean mark = data.getBooleanExtra("key_spotlight_click", false);
                if (mark) {
                    freezeApps();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears shared caches and resets the record manager, so the next instance loads
        // everything fresh.
        clearTaskState();

        IconLoader.release();
        IconCache.getInstance().clear();
        BackupRecordManager.getInstance().resetInitialized();

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a menu press toggles the more menu; repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            showMoreMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //是否付费
        paid = PurchaseHelper.isPurchased(this);

        refreshCloudBottom();
        if (rootTabPrompt.getVisibility() == View.VISIBLE) {
            scheduleHidePrompt();
        }

        // The auto records are handed to an asynchronous task only when the list is non-empty.
        if (!FileUtils.isEmpty(backupModel.getAutoRecords())) {
            RecordProcessingTask task = new RecordProcessingTask(this);
            task.execute();
        }

        // A pending login starts authentication with a progress dialog, and VersionCallback
        // receives the result.
        if (cloudAccount != null && pendingLogin) {
            showProgressDialog(R.string.tip_loging_in, false);
            final VersionCallback callback = new VersionCallback(this);
            cloudAccount.authenticate(this, callback);
        }

        //需要时提示选择云服务
        GoBackupApplication app = (GoBackupApplication) getApplication();
        if (app.shouldPromptCloudProvider()) {
            // The prompt flag is cleared before the checks, so it is used up even when the dialog
            // is not shown. The dialog appears only for paid users on the cloud page without an
            // authenticated account.
            app.setPromptCloudProvider(false);
            if (paid) {
                if ((cloudAccount == null || !cloudAccount.isAuthenticated()) && (currentTab == 1)) {
                    showCloudProviderDialog();
                }
            }
        }

        // 国内版或已付费时隐藏广告
        if (isInlandVersion || paid) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (cancelAdView != null) {
                cancelAdView.setVisibility(View.GONE);
            }
        } else {
            // The banner is built only when the cached switch entry exists and is switched on.
            SparseArray<SwitchInfo> mSwitches = AdSwitchCache.getInstance(getApplicationContext()).getSwitches();
            if (mSwitches != null) {
                SwitchInfo info = mSwitches.get(6001);
                if (info != null && info.switchOn) {
                    cancelAdView = (ImageView) this.findViewById(R.id.cancel_admobe_view);
                    cancelAdView.setOnClickListener(new NoAdToggleClickListener(this));

                    final RelativeLayout v = (RelativeLayout) this.findViewById(R.id.view1);
                    // The previous banner is removed and destroyed first, so repeated resumes
                    // leave only one banner in the container.
                    if (adView != null) {
                        v.removeView(adView);
                        adView.destroy();
                    }
                    adView = new AdView(this);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId("YOUR_AD_UNIT_ID");
                    // The fixed id lets the close button use ALIGN_RIGHT to line up its right edge
                    // with the banner's right edge.
                    adView.setId(3);

                    RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(mainParams);
                    v.addView(adView);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = builder.build();
                    adView.loadAd(adRequest);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cancelAdView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
                    cancelAdView.setLayoutParams(params);

                    adView.setAdListener(new AdLoadedListener(this, v));

                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Data is loaded before the refresh calls, because refreshStorageInfo and
        // refreshFunctionFrames read paid, the storage fields, backupRecords and cloudAccount as
        // they were set just above.
        paid = PurchaseHelper.isPurchased(this);

        loadStorageInfo();
        loadBackupRecords();

        cloudAccount = SyncManager.getInstance().getCurrentService();

        refreshStorageInfo();
        refreshPurchaseIcons();
        EasyTracker.getInstance().activityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session that onStart opened.
        EasyTracker.getInstance().activityStop(this);
    }

}
