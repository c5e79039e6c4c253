/*
 * Lists the entries of one restorable backup record and fills each row's extra text: the backup
 * time or cloud progress, device counts beside the counts stored in the record, the app's install
 * state and whether app data can be restored. The constructor casts the record to RestorableRecord
 * and decides once whether app data is restorable. loadData must then open the record's data
 * source and cache its BackupInfo list and the per-type counts before rows are bound, since the
 * bind methods read those fields. onDataReset clears the list and closes the source. Root status
 * is checked lazily and cached for the adapter's life, and sorting runs on a new thread.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.GoBackupApplication;
import com.evrotia.go.backup.pro.cloud.sync.CloudEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.pro.data.CalendarRestoreEntry;
import com.evrotia.go.backup.pro.data.CallLogRestoreEntry;
import com.evrotia.go.backup.pro.data.ContactsRestoreEntry;
import com.evrotia.go.backup.pro.data.DataType;
import com.evrotia.go.backup.pro.data.FolderEntry;
import com.evrotia.go.backup.pro.data.MmsRestoreEntry;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.SmsRestoreEntry;
import com.evrotia.go.backup.pro.data.SortOrder;
import com.evrotia.go.backup.pro.model.BackupDataSource;
import com.evrotia.go.backup.pro.model.BackupInfo;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataListener;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the entries of a restorable record
 *
 */
public final class RecordEntryAdapter extends RecordListAdapter {
    /**
     * Same object as the record passed to the constructor; the cast there throws
     * ClassCastException for any other BackupRecord type.
     */
    private RestorableRecord restorableRecord;
    /**
     * Data source opened by loadData and closed by onDataReset; null until loadData runs.
     */
    private BackupDataSource recordDetail;
    private IconLoader manager;
    private boolean rootAuthorized = false;
    /**
     * Marks that rootAuthorized already holds the result of RootChecker.isRooted, so the check
     * runs at most once per adapter.
     */
    private boolean rootChecked = false;
    /**
     * BackupInfo list from the data source; findEntry scans it, so backup times and record counts
     * can only appear after loadData.
     */
    private List<BackupInfo> entries = null;
    /**
     * Counts currently on the device, read from the application object in loadData and shown by
     * bindSummary1.
     */
    private int localContactCount;
	private int localSmsCount;
	private int localMmsCount;
	private int localCallCount;
	private int localCalendarCount;
	private int localBookmarkCount;
    
	/**
	 * Counts stored in the backup record per type, taken from countFor; zero when the record has
	 * no entry of that type. Shown by bindSummary2.
	 */
	private int onlineContactCount;
	private int onlineSmsCount;
	private int onlineMmsCount;
	private int onlineCallCount;
	private int onlineCalendarCount;
	private int onlineBookmarkCount;
    
    /**
     * True only when root is available and the preference should_backup_restore_app_data is on
     * (default true); selects the label in bindSummary2.
     */
    private boolean appDataRestorable;

    public RecordEntryAdapter(Context context, BackupRecord record) {
        super(context, record);
        restorableRecord = (RestorableRecord) record;

        manager = IconLoader.getInstance();

        boolean restorable = true;
        // Field initializers have run by this point, so rootChecked is false and this call
        // performs the root check and caches the result.
        if (this.isRootAuthorized()) {
            restorable &= PreferenceHelper.getInstance().getBoolean(getContext(),
                    "should_backup_restore_app_data", true);
        } else {
            // Without root authorization app data can not be restored
            restorable &= false;
        }
        appDataRestorable = restorable;
    }
    
    public final void loadData() {
		// Must run before rows are bound; keeps the opened source so onDataReset can close it.
		recordDetail = restorableRecord.openDataSource(getContext());
		entries = recordDetail.getBackupInfos();
		
		// The cast requires the application context to be a GoBackupApplication.
		localContactCount = ((GoBackupApplication)context.getApplicationContext()).getLocalContactsCount();
		localMmsCount = ((GoBackupApplication)context.getApplicationContext()).getLocalMmsCount();
		localSmsCount = ((GoBackupApplication)context.getApplicationContext()).getLocalSmsCount();
		localCallCount = ((GoBackupApplication)context.getApplicationContext()).getLocalCallLogCount();
		localCalendarCount = ((GoBackupApplication)context.getApplicationContext()).getLocalCalendarCount();
		localBookmarkCount = ((GoBackupApplication)context.getApplicationContext()).getLocalBookmarkCount();
		
		// Record counts come from the cached entries, so they must be read after entries is set
		// above.
		onlineContactCount = countFor(DataType.TYPE_USER_CONTACTS);
		onlineSmsCount = countFor(DataType.TYPE_USER_SMS);
		onlineMmsCount = countFor(DataType.TYPE_USER_MMS);
		onlineCallCount = countFor(DataType.TYPE_USER_CALL_HISTORY);
		onlineCalendarCount = countFor(DataType.TYPE_USER_CALENDAR);
		onlineBookmarkCount = countFor(DataType.TYPE_USER_BOOKMARK);
	}
	
	@Override
	public final void onDataReset() {
		super.onDataReset();
		// Both null checks allow a reset before loadData has ever run; the count fields keep their
		// last values.
		if (entries != null) {
			entries.clear();
		}
		
		if (recordDetail != null) {
			recordDetail.close();
		}
	}
	
	/**
	 * Linear scan returning the first entry whose dataType is the same reference as the argument,
	 * or null when nothing matches or the list is empty.
	 */
	private BackupInfo findEntry(DataType dataType) {
		BackupInfo item = null;
		if (!FileUtils.isEmpty(entries)) {
			for (BackupInfo itemInfo : entries) {
				if (itemInfo.dataType == dataType) {
					item = itemInfo;
					break;
				}
			}
		}
		return item;
	}
	
	/**
	 * A missing type yields 0, e.g. a record holding contacts with count 40 and no SMS gives 40
	 * for contacts and 0 for SMS.
	 */
	private int countFor(DataType dataType) {
		int count = 0;
		BackupInfo info = findEntry(dataType);
		if (info != null) {
			count = info.count;
		}
		return count;
	}

	@Override
	protected final void bindExtraInfo(View view, BackupItem backupItem) {
		TextView timeTextView = (TextView) view;
		
	    // Visibility and colour are reset on every bind because rows are recycled and an earlier
	    // item may have hidden the view.
	    timeTextView.setVisibility(View.VISIBLE);
	    timeTextView.setTextColor(0xFFFFFFFF);
	    
	    if (backupItem instanceof FolderEntry) {
	        timeTextView.setVisibility(View.GONE);
	    } else if (backupItem instanceof CloudEntry) {
	    	// Cloud items show transfer progress, e.g. done 3 of total 10 is formatted through
	    	// progress_detail and then wrapped by parenthesized_msg.
	    	int total = ((CloudEntry) backupItem).getTotalCount();
        	int done = ((CloudEntry) backupItem).getDoneCount();
        	timeTextView.setVisibility(View.VISIBLE);
        	String progress = getContext().getString(R.string.progress_detail, done, total);
        	timeTextView.setText(getContext().getString(R.string.parenthesized_msg, progress));
	    } else {
	    	final BackupInfo info = findEntry(backupItem.getType());
	    	// The time comes from the record's BackupInfo of the same type; without one the view
	    	// is hidden.
	    	Date time = info == null ? null : info.time;
	    	if (time != null) {
	    		// Each %t conversion consumes its own argument, hence time is passed five times;
	    		// the result is year/month/day hour:minute in parentheses, with month, day, hour
	    		// and minute zero-padded to two digits.
	    		timeTextView.setText(String.format("(%tY/%tm/%td %tH:%tM)", time, time, time, time, time));
	    	} else {
	    		timeTextView.setVisibility(View.GONE);
	    	}
	    }
	}

	/**
	 * Null or empty names return null, which both callers treat the same as an app that is not
	 * installed.
	 */
	private AppInfo findAppInfo(String packageName) {
	    if (TextUtils.isEmpty(packageName)) {
	        return null;
	    }
	    return BackupRecordManager.getInstance().createAppEntry(getContext(), packageName);
	}
	
	@Override
	protected final void bindSummary1(View view, BackupItem backupItem) {
		TextView summaryTextView = (TextView) view;
        summaryTextView.setTextColor(0xFF909090);
        // Non-restorable items show the not_restorable text whatever their type.
        if (!((BackupItem) backupItem).isRestorable()) {
        	summaryTextView.setVisibility(View.VISIBLE);
        	summaryTextView.setText(R.string.not_restorable);
        } else {
        	if (backupItem instanceof FolderEntry) {
        		summaryTextView.setVisibility(View.VISIBLE);
        		AppInfo backupAppInfo = ((FolderEntry) backupItem).getAppInfo();
        		// getAppInfo must not return null here, since its packageName is read directly.
        		AppInfo installedAppInfo = findAppInfo(backupAppInfo.packageName);

        		String summary = null;
        		if (installedAppInfo != null) {
        			// A newer backup marks the app updatable, e.g. backup versionCode 12 over
        			// installed 10; an equal or older backup shows nothing, and an app missing
        			// from the device shows app_uninstalled.
        			if (backupAppInfo.versionCode > installedAppInfo.versionCode) {
        				summary = getContext().getString(R.string.app_updatable);
        				summaryTextView.setTextColor(0xFF31B6E6); 
        			} else if (backupAppInfo.versionCode <= installedAppInfo.versionCode) {
        				summary = null;
        			} else {
        				summary = null;
        			}
        		} else {
        			summary = getContext().getString(R.string.app_uninstalled);
        			summaryTextView.setTextColor(0xFF6FD015);
        		}

        		// Only a non-empty summary is shown, with a trailing space appended; otherwise the
        		// view is hidden.
        		if (!TextUtils.isEmpty(summary)) {
        			summaryTextView.setText(summary + " ");
        		} else {
        			summaryTextView.setVisibility(View.GONE);
        		}
        	} else {
        		summaryTextView.setVisibility(View.VISIBLE);

        		// Each supported data type shows the device count loaded by loadData; any other
        		// type hides the view.
        		if (backupItem instanceof ContactsRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localContactCount));
        		} else if (backupItem instanceof SmsRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localSmsCount));
        		} else if (backupItem instanceof CallLogRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localCallCount));
        		} else if (backupItem instanceof MmsRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localMmsCount));
        		} else if (backupItem instanceof CalendarRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localCalendarCount));
        		} else if (backupItem instanceof BookmarkRestoreEntry) {
        			summaryTextView.setText(getContext().getString(R.string.local_count, localBookmarkCount));
        		} else {
        			summaryTextView.setVisibility(View.GONE);
        		}
        	}
        }
	}

	@Override
	protected final void bindSummary2(View view, BackupItem backupItem) {
		if (backupItem instanceof FolderEntry) {
			TextView sizeTextView = (TextView) view;
			sizeTextView.setVisibility(View.VISIBLE);
	        // The label depends only on appDataRestorable, which is fixed in the constructor, so
	        // every FolderEntry row shows the same label followed by its formatted space usage.
	        String statsString = !appDataRestorable ? 
	                new StringBuilder(getContext().getResources().getString(R.string.entry_state_only_app)).append(" ").toString()
	                : new StringBuilder(getContext().getResources().getString(R.string.entry_state_app_and_data)).append(" ").toString();
	        sizeTextView.setText(new StringBuilder(statsString).append(FileUtils.formatSize(backupItem.getSpaceUsage())).toString());
		} else {
			TextView summaryTextView = (TextView) view;
			summaryTextView.setVisibility(View.VISIBLE);

			// Non-folder rows show the count stored in the record for the matching type.
			if (backupItem instanceof ContactsRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineContactCount));
			} else if (backupItem instanceof SmsRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineSmsCount));
			} else if (backupItem instanceof CallLogRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineCallCount));
			} else if (backupItem instanceof MmsRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineMmsCount));
			} else if (backupItem instanceof CalendarRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineCalendarCount));
			} else if (backupItem instanceof BookmarkRestoreEntry) {
				summaryTextView.setText(getContext().getString(R.string.online_count, onlineBookmarkCount));
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void bindPrivateFlag(View bottomView, BackupItem backupItem) {
		// The private flag row is always hidden in this list.
		bottomView.setVisibility(View.GONE);
	}
	
	@Override
	protected final void bindCheckBox(CheckBox checkBox, BackupItem backupItem, int children, int position) {
		// Replaces the visibility set by the base class: restorable items show the box, others
		// hide it.
		super.bindCheckBox(checkBox, backupItem, children, position);
		if (backupItem instanceof BackupItem) {
			if (!((BackupItem) backupItem).isRestorable()) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * The first call runs RootChecker.isRooted and caches the result; later calls return the
     * cached value even if root status changes.
     */
    private boolean isRootAuthorized() {
    	boolean authorized;
        if (rootChecked) {
            authorized = rootAuthorized;
        } else {
            rootAuthorized = RootChecker.isRooted();
            rootChecked = true;
            authorized = rootAuthorized;
        }
        return authorized;
    }

    @Override
    protected final boolean isEntrySelectable(BackupItem entry) {
    	boolean selectable = false;
        // An item is selectable only when it is restorable and, if it needs root, root is
        // available.
        if (entry instanceof BackupItem && (isRootAuthorized() || !entry.isNeedRootAuthority())) {
            BackupItem item = (BackupItem) entry;
            if (item.isRestorable()) {
            	selectable = true;
            }
        }
        return selectable;
    }

    @Override
    public final void executeTask(SortOrder sortType, DataListener callback) {
        // Each call starts a new thread running AppSortTask with this adapter, the order and the
        // callback; nothing here waits for it.
        new Thread(new AppSortTask(this, sortType, callback)).start();
    }

    // Compares the backed up app version with the installed one
    InstallState queryInstallState(FolderEntry appEntry) {
        // Null is rejected with IllegalArgumentException rather than treated as uninstalled.
        if (appEntry == null) {
            throw new IllegalArgumentException("appEntry can not be null");
        }
        AppInfo backupAppInfo = appEntry.getAppInfo();
        AppInfo installedAppInfo = findAppInfo(backupAppInfo.packageName);
        // Same comparison as bindSummary1: not found gives UNINSTALLED, an installed versionCode
        // lower than the backup's gives UPDATABLE, anything else gives INSTALLED.
        return installedAppInfo == null ? InstallState.UNINSTALLED
                : installedAppInfo.versionCode < backupAppInfo.versionCode ? InstallState.UPDATABLE : InstallState.INSTALLED;
    }
}
