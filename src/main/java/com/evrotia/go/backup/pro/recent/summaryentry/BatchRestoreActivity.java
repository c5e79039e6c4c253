/*
 * Shows the restorable items of a summary record in an expandable list, lets the user choose
 * items, a restore type and a sort, and then starts the restore process screen. Each onStart
 * rebuilds the record and its layout, and then calls setupList. setupList wires the adapter,
 * preselects groups and may queue a first sort load. Selection callbacks keep the system-app
 * prompt, SMS banner and start button in step. The fields rootGranted, restoreType, selectedStates
 * and sortApplied are shared with the listener classes through the static helpers, and onCreate
 * must run first because it sets rootGranted, prefs and appFilter.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.HelpPopupAdapter;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.RestoreProcessActivity;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppFilter;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.SelectionChangeListener;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.ui.RestoreListAdapter;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Registered as the adapter's selection listener in setupList, so each item toggle in the list
 * reaches onSelectionChanged.
 */
public class BatchRestoreActivity extends BaseActivity implements SelectionChangeListener
{
	private TextView  titleView;
    private TextView systemAppTabPrompt;
    private ImageButton sortButton;
    private ImageButton menuButton;

    ExpandableListView listView;
    private LinearLayout smsLayout;
    
    /**
     * Set once in onCreate from RootChecker. When false, onStart forces the APP restore type and
     * setupList keeps the sort button hidden; startRestore passes it as both is_root and
     * should_restore_silently.
     */
    boolean rootGranted = false;
    ProgressDialog progressDialog;
    private Dialog dialog = null;
    
    /**
     * Guards the first sort load so setupList queues it only once; clearSortApplied resets it so a
     * later setupList can sort again.
     */
    boolean sortApplied;
    /**
     * Only round-trips through saved instance state as an enum ordinal.
     */
    SortType sortType;
    
    /**
     * Taken from the adapter in setupList, and only when user apps exist. While it is null, both
     * hasOnly helpers return false.
     */
    private Set<DataState> selectedStates;
    
    RestoreListAdapter restoreListAdapter;
	
	RestorableRecord record;
    AppFilter appFilter;
    AppFilter pendingFilter;
    
    BaseAdapter restoreTypeAdapter;
	AppBackupType restoreType;
    private int selectedIndex = 0;
    
    private View.OnClickListener clickListener = new RestoreTypeButtonClickListener(this);
    
    private BaseAdapter menuAdapter;
    private ImageView proButton;
	
	private PreferenceHelper prefs;
	
	/**
	 * Set when the user is sent to change the SMS setting; onResume refreshes the banner once and
	 * clears it.
	 */
	boolean refreshSmsOnResume = false;
	ViewGroup containerView;
	
	/**
	 * While set, the back key removes this overlay instead of leaving the screen.
	 */
	View tutorialView = null;
	
	 private ExpandableListView.OnChildClickListener childClickListener =
	       new BatchChildClickListener(this);
    private FrameLayout operationButton;
    private TextView operationText;
    /**
     * Saved under "record_id"; on restore it is only replaced when the saved value is not -1.
     */
    private long recordId;
    
	Handler handler = new RestoreHandler(this);
	private Animation textAnimation = null;

    /**
     * Builds the restore list and applies the default group selection.
     */
    final void setupList() {
    	// Stays null unless a first sort is due; it is started at the end, after the groups have
    	// been selected.
    	BatchRestoreCallback load = null;
    	// With a null or non-restorable record the list is left alone and only the start button is
    	// refreshed.
    	if (this.record != null && this.record.isRestorable()) {
    		// Selects every item before the adapter is built; a record with zero items is left
    		// unselected.
    		if (this.record.getItemCount() != 0) {
    			this.record.setAllSelected(true);
        	}
    		
    		// The adapter is built once and reused on later onStart calls, but the root, listener
    		// and mode settings below are applied again each time.
    		if (this.restoreListAdapter == null) {
    			restoreListAdapter =
                        new RestoreListAdapter(this, this.record, this.clickListener,
                                this.childClickListener, this.listView);
    		}
            
            restoreListAdapter.setRootGranted(this.rootGranted);
            this.restoreListAdapter.setSelectListener(this);
            this.restoreListAdapter.setRestoreMode(this.restoreType);
            // Menu, sort setup and selectedStates only apply when the user-app group has at least
            // one child.
            int userAppCount = this.restoreListAdapter.getChildrenCount(
                    restoreListAdapter.indexOfGroup("group_user_app"));
            boolean hasUserApps = userAppCount > 0;
            if (hasUserApps) {
            	this.menuAdapter =
                        new HelpPopupAdapter(this,
                                Arrays.asList(this.getResources().getStringArray(R.array.restore_activity_menu)));
            	
            	// The first sort is always by app name. The switch maps the type to an icon, and
            	// if no case matches, sortImageRes stays -1 and the icon is left unchanged.
            	SortType type = SortType.SORT_BY_APP_NAME;
        		SelectableRecordAdapter adapter = restoreListAdapter;
        		// Runs only while no sort has been applied and the adapter has items; it shows the
        		// loading dialog and builds the load to run later.
        		if (!this.sortApplied && adapter != null && !adapter.isEmpty()) {
        			this.sortApplied = true;
        			if (this.sortButton != null) {
	                    int sortImageRes = -1;
	                    switch(type) {
	                    	case SORT_BY_APP_NAME:
	                    		sortImageRes = R.drawable.sort_by_name;
	                            break;
	                    	case SORT_BY_APP_SIZE:
	                    		sortImageRes = R.drawable.sort_by_size;
	                            break;
	                    	case SORT_BY_APP_INSTALL_STATE:
	                    		sortImageRes = R.drawable.sort_by_install_state;
	                            break;
	                        default:
	                        	break;
	                    }
	                    
	                    if (sortImageRes > 0) {
	                    	this.sortButton.setImageResource(sortImageRes);
	                    }
        			}

        			showProgress(R.string.msg_loading, true);
        			load = new BatchRestoreCallback(this, adapter, type);
        		}
            	
            	this.selectedStates =
                        this.restoreListAdapter.getDataStates();
            	// Visible only with root and a mix of states. For example, {APP_RESTORABLE} makes
            	// hasOnlyAppRestorable true and hides it, while {APP_RESTORABLE, DATA_RESTORABLE}
            	// makes both helpers false and, with root, shows it.
            	boolean sortButtonVisible = this.rootGranted && !(hasOnlyDataRestorable() || hasOnlyAppRestorable());
            	restoreListAdapter.setSortButtonVisible(sortButtonVisible);
            }
            
            this.menuButton.setVisibility(hasUserApps ? View.VISIBLE : View.GONE);
            
            // The adapter is both set on the list and given the list, so it can drive expansion
            // itself.
            this.listView.setAdapter(this.restoreListAdapter);
            this.restoreListAdapter.setListView(this.listView);
            SelectableRecordAdapter adapter = this.restoreListAdapter;

            if (adapter != null && !adapter.isEmpty()) {
                final int groupCount = adapter.getGroupCount();
                final int sysDataGroupId = adapter.indexOfGroup("group_system_data");
                final int sysAppGroupId = adapter.indexOfGroup("group_system_app");
                // The system-app group is always deselected and every other group selected, except
                // that the system-data group is skipped and left as it was when not purchased.
                // Example: user app 0, system data 1, system app 2, user data 3, not purchased,
                // gives 0 and 3 selected, 1 untouched and 2 deselected.
                for (int i = 0; i < groupCount; i++) {
                    if (sysDataGroupId == i) {
                        // 非pro版不默认选中系统数据组
                        if (!PurchaseHelper.isPurchased(this)) {
                            continue;
                        }
                    }
                    if (sysAppGroupId == i) {
                        adapter.setGroupSelected(i, false);
                    } else {
                        adapter.setGroupSelected(i, true);
                    }
                }

                // indexOfGroup is checked for a negative result before expanding, so a record
                // without user data expands nothing.
                int userDataGroupId = adapter.indexOfGroup("group_user_data");
                if (userDataGroupId >= 0) {
                    this.listView.expandGroup(userDataGroupId);
                }
                adapter.setClickListener(new RestoreExpandCallback(this, adapter));
            }
            // The load reorders the app groups, so it starts once the groups above are selected.
            if (load != null) {
                adapter.runLoad(load.target, load);
            }
        }
        // Runs on every path so the button matches the current selection even when no list was
        // built.
        this.updateOperationButton();
    }
	
	/**
	 * The dialog is created once, with the message and cancelable flag from that first call. Later
	 * calls with another resourceId only reshow it if it is hidden. Since onCreate creates it
	 * first, setupList's call reuses it.
	 */
	private void showProgress(int resourceId, boolean cancelable) {
        if (this.progressDialog == null) {
        	this.progressDialog = createProgressDialog(this, cancelable);
        	String message = this.getString(resourceId);
        	this.progressDialog.setMessage(message);
        }
        if (!this.progressDialog.isShowing()) {
        	this.showDialog(this.progressDialog);
        }
    }

    /**
     * The checked row comes from getRestoreTypeIndex; -1 means no row starts checked.
     */
    static void showRestoreTypeDialog(BatchRestoreActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.title_select_app_restore_type)
                .setSingleChoiceItems(activity.restoreTypeAdapter, activity.getRestoreTypeIndex(),
                        new RestoreTypeClickListener(activity))
                .setPositiveButton(R.string.cancel, new DismissClickListener(activity)).show();
    }

    static void showProgress(BatchRestoreActivity activity, int resourceId, boolean cancelable) {
        activity.showProgress(resourceId, cancelable);
    }

    /**
     * A null message is ignored and shows no toast.
     */
    static void showToast(BatchRestoreActivity activity, String message) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * The banner shows while this app is not the default SMS app. The current default package from
	 * Telephony is then written with commit under the kitkat key in the named preferences file.
	 */
	private void updateSmsBanner() {
		if (!SmsRestoreEntry.isDefaultSmsApp(this.getApplicationContext())) {
			this.smsLayout.setVisibility(View.VISIBLE);
			String pgName = Telephony.Sms.getDefaultSmsPackage(this.getApplicationContext());
			SharedPreferences sp = this.getSharedPreferences("sharedpreference_noad_name", Context.MODE_PRIVATE);
			sp.edit().putString("sharedpreference_kitkat_default_sms_pkg", pgName).commit();
		} else {
			this.smsLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Always returns true.
     */
    static boolean requestSmsRefresh(BatchRestoreActivity activity) {
        activity.refreshSmsOnResume = true;
        return true;
    }

    static void showAppSelectDialog(BatchRestoreActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.title_select_apps)
                .setAdapter(new AppStateAdapter(activity, activity), null)
                .setPositiveButton(R.string.ok, new ConfirmClickListener(activity))
                .setOnCancelListener(new DialogCancelListener(activity)).show();
    }

    /**
     * If this app is not the default SMS app and any selected SMS or MMS item is found in the
     * manager's summary record, it requests the default SMS role and returns without restoring;
     * the user must start again after the change. Otherwise it launches the restore screen with
     * the record id, root flags and restore type, and then finishes this screen.
     */
    static void startRestore(BatchRestoreActivity activity) {
        if (!SmsRestoreEntry.isDefaultSmsApp(activity.getApplicationContext())) {
            // 恢复短信或彩信前需要先设为默认短信应用
            for (BackupItem item : BackupRecordManager.getInstance().getSummaryRecord().getSelectedItems()) {
                if (item.getType() != RecordType.TYPE_USER_SMS
                        && item.getType() != RecordType.TYPE_USER_MMS) {
                    continue;
                }
                SmsRestoreEntry.requestDefaultSmsApp(activity.getApplicationContext());
                activity.refreshSmsOnResume = true;
                return;
            }
        }
        Intent intent = new Intent(activity, RestoreProcessActivity.class);
        intent.putExtra("record_id", activity.record.getId());
        intent.putExtra("is_root", activity.rootGranted);
        intent.putExtra("should_restore_silently", activity.rootGranted);
        intent.putExtra("app_restore_type", activity.restoreType);
        intent.putExtra("batch_restore", true);
        activity.startActivity(intent);
        activity.finish();
    }

    static boolean isPurchased(BatchRestoreActivity activity) {
        return PurchaseHelper.isPurchased(activity);
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearSortApplied(BatchRestoreActivity activity) {
        activity.sortApplied = false;
        return false;
    }

    /**
     * Returns null until onCreate has created appFilter; otherwise the pair is [new apps allowed,
     * removed allowed].
     */
    static boolean[] getFilterStates(BatchRestoreActivity activity) {
        return activity.appFilter == null ? null
                : new boolean[]{activity.appFilter.allowsNewApps(), activity.appFilter.allowsRemoved()};
    }
	
	@Override
	public final void onSelectionChanged(BackupItem data, boolean isSelected) {
        if (isSelected && (data.getType() == RecordType.TYPE_USER_SMS ||
                data.getType() == RecordType.TYPE_USER_MMS)) {
			this.updateSmsBanner();
        }
        boolean enabled = false;
        
        // Animates the prompt in the first time a selected system app appears while the prompt is
        // hidden.
        if (data.getType() == RecordType.TYPE_SYSTEM_APP && data.isSelected()
        		&& this.systemAppTabPrompt.getVisibility() == View.GONE) {
        	this.systemAppTabPrompt.startAnimation(textAnimation);
        	this.systemAppTabPrompt.setVisibility(View.VISIBLE);
        }
        
        // Then the prompt is recomputed from the whole system-app group, visible if any child is
        // selected, so deselecting the last system app hides it again.
        SelectableRecordAdapter adapter = this.restoreListAdapter;
		int groupIndex = adapter.indexOfGroup("group_system_app");
		List<? extends BackupItem> children =
		        (List<? extends BackupItem>)adapter.getGroup(groupIndex);
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				if(children.get(i).isSelected()) {
					enabled = true;
				}
			}
		}
		this.systemAppTabPrompt.setVisibility(enabled ? View.VISIBLE : View.GONE);
		
        this.updateOperationButton();
    }

    /**
     * The start button is enabled only when the adapter has items and at least one is selected;
     * enabled text is white, disabled is grey.
     */
    final void updateOperationButton() {
        // The empty-record screen has no start button; a card broadcast still lands here.
        if (operationButton == null) {
            return;
        }
        SelectableRecordAdapter adapter = this.restoreListAdapter;
        boolean enabled;
        if (adapter != null && !adapter.isEmpty()) {
            enabled = adapter.hasSelectedItems();
        } else {
            enabled = false;
        }
        operationButton.setEnabled(enabled);
        if (enabled) {
            this.operationText.setTextColor(0xFFFFFFFF);
        } else {
            this.operationText.setTextColor(0xFF909090);
        }
    }

    /**
     * Maps APP_DATA to 0, APP to 1 and DATA_ONLY to 2, and any other or null type to -1. The
     * restore type dialog uses this as its checked row.
     */
    final int getRestoreTypeIndex() {
        int idx = -1;
        if (this.restoreType != null) {
            if (this.restoreType == AppBackupType.APP_DATA) {
                idx = 0;
            } else if (this.restoreType == AppBackupType.APP) {
                idx = 1;
            } else if (this.restoreType == AppBackupType.DATA_ONLY) {
                idx = 2;
            }
        }
        return idx;
    }

    /**
     * True only when the states hold APP_RESTORABLE and neither APP_DATA_RESTORABLE nor
     * DATA_RESTORABLE; false when selectedStates is null.
     */
    private boolean hasOnlyAppRestorable() {
    	boolean hasAppRestorable = false;
    	if (this.selectedStates != null) {
    		Set<DataState> states = this.selectedStates;
			if (states.contains(DataState.APP_RESTORABLE)
			        && !states.contains(DataState.APP_DATA_RESTORABLE)
			        && !states.contains(DataState.DATA_RESTORABLE)) {
				hasAppRestorable = true;
			}
		}
    	return hasAppRestorable;
    }

    /**
     * True only when the states hold DATA_RESTORABLE and neither APP_DATA_RESTORABLE nor
     * APP_RESTORABLE; false when selectedStates is null.
     */
    private boolean hasOnlyDataRestorable() {
    	boolean hasDataRestorable = false;
    	if (this.selectedStates != null) {
			Set<DataState> states = this.selectedStates;
			if (states.contains(DataState.DATA_RESTORABLE)
			        && !states.contains(DataState.APP_DATA_RESTORABLE)
			        && !states.contains(DataState.APP_RESTORABLE)) {
				hasDataRestorable = true;
			}
		}
		return hasDataRestorable;
	}

    /**
     * Card mount and unmount events only refresh the start button state.
     */
    @Override
    protected final void onSdCardMounted() {
    	super.onSdCardMounted();
    	this.updateOperationButton();
    }

    @Override
    protected final void onSdCardUnmounted() {
        super.onSdCardUnmounted();
        this.updateOperationButton();
    }
    
    /**
     * The first back press dismisses an open tutorial overlay; only a later press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
    	if (this.containerView != null && tutorialView != null) {
    		this.containerView.removeView(tutorialView);
    		tutorialView = null;
    	} else {
    		super.onBackPressed();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Loaded here because onSelectionChanged starts it on the system-app prompt.
    	this.textAnimation = AnimationUtils.loadAnimation(this, R.anim.text_animation);
    	getWindow().setFormat(PixelFormat.RGBA_8888);
    	prefs = PreferenceHelper.getInstance();
        rootGranted = RootChecker.isRooted();

        // Marks the feature flag in preferences on every creation.
        prefs.putBoolean(this.getApplicationContext(), "restore_backup_new_feature", true);
        this.appFilter = new AppFilter();
        // Creates the loading dialog early; setupList and the message sent at the end of onStart
        // work with this same instance.
        this.showProgress(R.string.msg_loading, true);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        SelectableRecordAdapter adapter = this.restoreListAdapter;
        if (adapter != null) {
            adapter.onReset();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// -1 is the marker for no saved sort; otherwise the ordinal is turned back into a
    	// SortType.
    	int index = savedInstanceState.getInt("key_sort_type", -1);
        if (index != -1) {
            this.sortType = SortType.values()[index];
        }
        
        long record_id = savedInstanceState.getLong("record_id", -1);
        if (record_id != -1) {
        	this.recordId = record_id;
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// containerView exists only on the restorable layout, so the tutorial is scheduled only
    	// there, 20 ms later, while its preference flag is still false.
    	if (this.containerView != null) {
    		PreferenceHelper prefs = PreferenceHelper.getInstance();
    		boolean tutorialShown = prefs.getBoolean(this, "KEY_BATCH_RESTORE_TUTORIAL_KEY", false);
    		if (!tutorialShown) {
    			RestoreTutorialRunnable runnable = new RestoreTutorialRunnable(this);
        		handler.postDelayed(runnable, 20);
    		}
    	}
    	
    	if (this.refreshSmsOnResume) {
    		this.updateSmsBanner();
    	}
    	// Cleared whether or not a refresh ran, so one request causes at most one banner update.
    	this.refreshSmsOnResume = false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	if (this.sortType != null) {
    		outState.putInt("key_sort_type", this.sortType.ordinal());
    	}
    	
    	Log.d("GoBackup", "onSaveInstanceState save record id = " + this.recordId);
    	outState.putLong("record_id", this.recordId);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Without root the type is always forced to APP, even over an earlier choice. With root,
    	// an existing choice is kept. On the first start selectedStates is still null, so both
    	// helpers return false and the type becomes APP_DATA.
    	if (!this.rootGranted) {
    		restoreType = AppBackupType.APP;
    	} else if (restoreType == null) {
    		restoreType = hasOnlyAppRestorable() ?
    		        AppBackupType.APP : hasOnlyDataRestorable() ?
    		                AppBackupType.DATA_ONLY : AppBackupType.APP_DATA;
    	}
    	// The summary record is re-created on each start. A non-restorable record returns early,
    	// with no layout set and no message sent, while a null record gets the empty-record
    	// layout.
    	this.record = BackupRecordManager.getInstance().createSummaryRecord(this);
    	if (this.record != null) {
        	if (!this.record.isRestorable()) {
        		return;
        	}
        	this.setContentView(R.layout.recent_batch_restore_activity);
        	
        	this.containerView = (ViewGroup)this.findViewById(R.id.recent_batch_restore_frame);
        	
        	this.systemAppTabPrompt = (TextView)this.findViewById(R.id.system_app_tab_prompt);
        	
            this.titleView = (TextView) findViewById(R.id.title);
            this.titleView.setText(this.getText(R.string.batchRestore));
            
            View returnButton = findViewById(R.id.return_btn);  //返回按钮
            if (returnButton != null) {
            	returnButton.setOnClickListener(new CloseClickListener(this));
            }
            
            this.smsLayout = (LinearLayout) findViewById(R.id.kitkat_smslayout);
            this.smsLayout.setOnClickListener(new ResetClickListener(this));
            this.sortButton = (ImageButton) this.findViewById(R.id.sort_btn);  //排序按钮
            // Starts hidden; setupList only sets its icon.
            sortButton.setVisibility(View.GONE);
            
            this.menuButton = (ImageButton)this.findViewById(R.id.menu_more_btn);  //更多按钮
            menuButton.setImageResource(R.drawable.app_selector);
            menuButton.setOnClickListener(new AppSelectClickListener(this));
            
            this.listView = (ExpandableListView)this.findViewById(R.id.listview);  //列表
            this.listView.setOnChildClickListener(new GroupChildClickListener(this));
            this.listView.setOnScrollListener(new BatchRestoreScrollListener(this));
            this.operationButton = (FrameLayout) this.findViewById(R.id.operation_btn);  //底部的开始恢复按钮
            this.operationText = (TextView) this.findViewById(R.id.operation_text);
            this.operationText.setText(this.getString(R.string.btn_start_restore));
            this.operationText.setTextColor(0xFFFFFFFF);
            // The start button's enabled state and text colour are later kept by
            // updateOperationButton.
            this.operationButton.setOnClickListener(new RestoreActionClickListener(this));

            this.proButton = (ImageView)this.findViewById(R.id.pro_button);  //升级pro版按钮
            // The pro button is checked for null before it is hidden.
            if (this.proButton != null) {
            	this.proButton.setVisibility(View.GONE);
            }
            
            this.restoreTypeAdapter =
                    new RestoreChooserAdapter(this, this,
                            this.getResources().getStringArray(R.array.app_restore_type));
            // Runs after all views exist, because it reads menuButton, sortButton and listView.
            this.setupList();
        } else {
        	this.setContentView(R.layout.empty_record_list);
        	TextView title = (TextView)findViewById(R.id.title);
        	if (title != null) {
        		title.setText(R.string.batchRestore);
        	}
        	
        	
        	TextView infoView = (TextView) findViewById(R.id.title_info);
        	infoView.setVisibility(View.GONE);

         	// On the empty layout the pro, info and menu views are hidden without null checks,
         	// while the return button is checked.
         	ImageView proButton = (ImageView) findViewById(R.id.pro_button);
         	proButton.setVisibility(View.GONE);
        	
        	ImageView menuButton = (ImageView)this.findViewById(R.id.view_icon);
        	menuButton.setVisibility(View.GONE);

        	View returnButton = findViewById(R.id.return_btn);  //返回按钮
            if (returnButton != null) {
            	returnButton.setOnClickListener(new FinishClickListener(this));
            }
        }
    	// Sends message 4099 carrying the current progress dialog to the handler, on both the
    	// restorable and the empty-record paths.
    	Message msg = Message.obtain(handler, 4099, progressDialog);
		msg.sendToTarget();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
}
