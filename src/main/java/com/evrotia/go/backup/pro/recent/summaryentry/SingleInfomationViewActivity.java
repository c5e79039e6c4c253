/*
 * Shows one backup item together with its saved backup records, taking both from the summary in
 * SummaryHolder.sharedSummary: the backup panel is driven by the live item and the restore panel
 * by the record list. onCreate reads that summary, picks the app backup type from the root flag
 * and a stored preference, binds the views and listeners, and attaches a RecentRestoreAdapter over
 * the records. onStart recounts the non-cover records, shows or hides the two panels, and starts a
 * RefreshRunnable on a new thread. The package-private static helpers take the activity as an
 * argument and update its views from its shared fields (entry, latestRecord, records and the two
 * counts), so those fields are set in onStart before the thread starts.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BackupProcessActivity;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.sms.SmsResolver;
import com.evrotia.go.backup.recent.iconcache.IconCache;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WifiEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;

import java.util.List;

public class SingleInfomationViewActivity extends BaseActivity
{
	private ImageView arrowView;

	/**
	 * Live item being shown; null when the summary holds only backup records, for example an app
	 * that is not installed.
	 */
	StatefulBackupItem entry;

	private TextView entrySummaryFive;

	TextView entrySummaryTwo;

	private IconLoader dataModel;

	private IconCache iconCache;

	private ListView listView;

	private PreferenceHelper settingsManager;

	/**
	 * Cap on kept records as reported by PurchaseHelper; it is read again on each onStart and
	 * compared with currentRecordCount in updateRecordSummary.
	 */
	int maxRecordCount;

	/**
	 * Number of records whose mIsCover flag is false, recounted from zero in each onStart.
	 */
	int currentRecordCount;

	private LinearLayout backupPartLayout;

	private LinearLayout restorePartLayout;

	/**
	 * First element of records, or null when there are none; it is treated as the newest backup
	 * for the elapsed-time and version checks.
	 */
	RestorableItem latestRecord;

	Button backupButton;

	TextView extraInformationView;

	TextView lastBackupTimeView;

	TextView titleExtraInfoView;

	private View setRecordCountView;

	private SummaryEntry summary;

	private Button setRecordCountButton;

	private BaseAdapter listAdapter;

	int pendingState = 0;

	private boolean backupAppData;

	Button appBackupTypeButton;

	/**
	 * Handler bound to this activity; onStop posts message code 4104 to it.
	 */
	Handler handler = new SingleInfoHandler( this );

	BaseAdapter backupTypeAdapter;

	/**
	 * Default backup type; onCreate replaces it with APP_DATA or APP depending on root access and
	 * the stored preference.
	 */
	AppBackupType backupType = AppBackupType.APP;

	boolean isRoot = false;

	/**
	 * Created lazily on the first showLoading call and reused afterwards.
	 */
	ProgressDialog loadingDialog = null;

	View.OnClickListener clickListener = new BackupClickListener( this );

	private LinearLayout kitkatSmsLayout;

	BaseAdapter recordCountAdapter;

	/**
	 * Numeric strings from R.array.recordCountItems; getRecordCountIndex parses each one with
	 * Integer.parseInt.
	 */
	String[] recordCountLabels = null;

	private int selectedIndex = 0;

	private List< RestorableItem > records;

	/**
	 * Returns the number of items of this kind currently on the device, queried through the
	 * matching helper class. The result is 0 when either argument is null or the record type
	 * matches no branch.
	 */
	private int countEntries( TextView countView , StatefulBackupItem record )
	{
		int count = 0;
		if( countView != null && record != null ) {
			if( record instanceof SmsEntry ) {
				if( this != null ) {
					// Counts SMS rows whose type column is not '3', then closes the cursor; a null
					// cursor leaves the count at 0.
					Cursor cursor2 = SmsResolver.query( this , SmsResolver.SMS_URI , null , "type != '3'" , null );
					if( cursor2 != null ) {
						count = cursor2.getCount();
						cursor2.close();
					}
				}
			}
			else if( record instanceof MmsEntry ) {
				count = SmsExporter.countMessages( this );
			}
			else if( record instanceof ContactsEntry ) {
				count = ContactBackupManager.queryContactCount( this );
			}
			else if( record instanceof CallLogEntry ) {
				count = CallLogEntry.count( this );
			}
			else if( record instanceof BookmarkEntry ) {
				count = BookmarkEntry.getTotalCount( this );
			}
			else if( record instanceof CalendarEntry ) {
				count = CalendarCounter.count( this );
			}
			else if( record instanceof DictionaryExporter ) {
				Cursor cursor = null;
				// The finally block closes the cursor even when getCount throws.
				try {
					cursor = DictionaryExporter.query( this );
					if( cursor != null ) {
						count = cursor.getCount();
					}
				}
				finally {
					if( cursor != null ) {
						cursor.close();
					}
				}
			}
			else if( record instanceof WifiEntry || record instanceof WallpaperEntry || record instanceof LauncherLayoutEntry
					|| record instanceof LauncherSettingsEntry || record instanceof RingtoneBackupData ) {
				// Single-object kinds such as Wi-Fi, wallpaper, launcher layout and settings, and
				// ringtones have no rows to count, so they report exactly one item.
				count = 1;
			}
		}
		return count;
	}

	/**
	 * Package-level static bridge to the private countEntries, so code outside this class can
	 * request a count for a given activity.
	 */
	static int countEntriesFor( SingleInfomationViewActivity activity , TextView countView , StatefulBackupItem record ) {
		return activity.countEntries( countView , record );
	}

	/**
	 * Builds the progress dialog and its CancelListener on the first call only; later calls show
	 * the same instance again.
	 */
	final void showLoading() {
		if( this.loadingDialog == null && this.loadingDialog == null ) {
			this.loadingDialog = createProgressDialog( this , true );
			this.loadingDialog.setMessage( getString( R.string.msg_loading ) );
			this.loadingDialog.setOnCancelListener( new CancelListener( this ) );
		}
		showDialog( this.loadingDialog );
	}

	/**
	 * Chooses the icon source by item kind. Installed apps, app records and launcher settings go
	 * through iconCache keyed by a package name, with the image view attached to the callback.
	 * Every other item supplies its own drawable through getIcon.
	 */
	private void loadEntryIcon( ImageView iconView , BackupItem item ) {
		if( item instanceof StatefulBackupItem ) {
			if( item instanceof AppEntry || item instanceof LauncherSettingsEntry ) {
				int iconId = item.mEntryId;
				String name = item instanceof AppEntry ? ( (AppEntry)item ).getAppInfo().packageName : "com.sytadex.go.launcherex";
				// The view tag is set to the same package name that is passed to the cache as the
				// key.
				iconView.setTag( name );
				Bitmap bitmap = this.iconCache.loadBitmap( this , name , "" , new InfoIconCallback( this , iconView ) );
				if( bitmap != null ) {
					iconView.setImageBitmap( bitmap );
				}
				else {
					// A null bitmap from the cache means no cached image yet, so the generic app
					// icon is shown as a placeholder.
					iconView.setImageResource( R.drawable.icon_app );
				}
			}
			else {
				iconView.setImageDrawable( item.getIcon( this , null ) );
			}
		}
		else if( item instanceof AppRecord || item instanceof LauncherSettingsRestoreEntry ) {
			int iconId = item.mEntryId;
			// Launcher settings records use this fixed package name and an empty file path; only
			// an AppRecord overrides both values.
			String name = "com.sytadex.go.launcherex";
			String file = "";
			if( item instanceof AppRecord ) {
				name = ( (AppRecord)item ).getAppInfo().packageName;
				// Path of the backed-up APK, built from the record's backupDir joined by
				// FileUtils.appendSeparator with the APK file name. It lets the cache find an icon
				// for an app that is no longer installed.
				file = FileUtils.appendSeparator( ( (AppRecord)item ).backupDir ) + ( (AppRecord)item ).getApkFileName();
			}
			iconView.setTag( name );
			Bitmap bitmap = this.iconCache.loadBitmap( this , name , file , new InfoIconCallbackAlt( this , iconView ) );
			if( bitmap != null ) {
				iconView.setImageBitmap( bitmap );
			}
			else {
				iconView.setImageResource( R.drawable.icon_app );
			}
		}
		else {
			iconView.setImageDrawable( item.getIcon( this , null ) );
		}
	}

	/**
	 * Binds the shared click listener to the backup button, adds a diamond drawable when
	 * PurchaseHelper requires a purchase for the entry's MIME type, and fills the
	 * extra-information line. App entries show their current version code, or "0" without AppInfo;
	 * every other kind shows the given count.
	 */
	static void updateBackupInfo( SingleInfomationViewActivity activity , int count ) {
		if( activity.entry != null && activity.extraInformationView != null ) {
			if( activity.backupButton != null ) {
				activity.backupButton.setOnClickListener( activity.clickListener );
				// paid entries show a diamond next to the backup button
				if( activity.entry != null && PurchaseHelper.isPurchaseRequired( activity , activity.entry.mMimeType ) ) {
					Drawable drawable = activity.getResources().getDrawable( R.drawable.diamond );
					activity.backupButton.setCompoundDrawablesWithIntrinsicBounds( drawable , null , null , null );
				}
				else {
					// The drawables are cleared explicitly so that a diamond set by an earlier
					// call does not remain once no purchase is required.
					activity.backupButton.setCompoundDrawablesWithIntrinsicBounds( null , null , null , null );
				}
			}
			if( activity.entry instanceof AppEntry ) {
				AppInfo appInfo = ( (AppEntry)activity.entry ).getAppInfo();
				activity.extraInformationView.setText( activity.getString( R.string.currentappversioncode ,
						appInfo == null ? "0" : "" + appInfo.versionCode ) );
			}
			else {
				activity.extraInformationView.setText( activity.getString( R.string.currentbackupcount , Integer.valueOf( count ) ) );
			}
		}
	}

	/**
	 * Opens a single-choice dialog over backupTypeAdapter, preselected from getBackupTypeIndex;
	 * BackupTypeListener receives the chosen index and the button whose label it updates.
	 */
	static void showBackupTypeDialog( SingleInfomationViewActivity activity , Button button ) {
		if( button != null ) {
			new AlertDialog.Builder( activity ).setTitle( R.string.title_select_app_backup_type )
					.setSingleChoiceItems( activity.backupTypeAdapter , activity.getBackupTypeIndex() , new BackupTypeListener( activity , button ) )
					.setPositiveButton( R.string.cancel , new DismissDialogListener( activity ) ).show();
		}
	}

	/**
	 * Index order must match getBackupTypeIndex: 0 is app plus data, 1 is app only, and any other
	 * value, including 2, is treated as data only.
	 */
	static void setBackupTypeText( SingleInfomationViewActivity activity , Button button , int which ) {
		if( which == 0 ) {
			button.setText( activity.getString( R.string.appanddata ) );
		}
		else if( which == 1 ) {
			button.setText( activity.getString( R.string.app ) );
		}
		else {
			button.setText( activity.getString( R.string.data ) );
		}
	}

	/**
	 * Finds the label whose number equals the current maximum, for example labels "3","5","10"
	 * with a maximum of 5 give 1. It returns -1 when no label matches, which leaves the dialog
	 * with no item checked; a non-numeric label throws NumberFormatException.
	 */
	final int getRecordCountIndex() {
		int v = PurchaseHelper.getMaxRecordCount( this );
		for( int i = 0; i < this.recordCountLabels.length; i++ ) {
			if( Integer.parseInt( this.recordCountLabels[ i ] ) == v ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps the backup type to the dialog position used by setBackupTypeText; a null or unknown
	 * type gives -1.
	 */
	final int getBackupTypeIndex() {
		if( this.backupType == null ) {
			return -1;
		}
		if( this.backupType == AppBackupType.APP_DATA ) {
			return 0;
		}
		if( this.backupType == AppBackupType.APP ) {
			return 1;
		}
		return this.backupType == AppBackupType.DATA_ONLY ? 2 : -1;
	}

	/**
	 * Shows how long ago latestRecord was made, using only the largest non-zero unit. For example,
	 * an elapsed array of 0 days, 3 hours and 12 minutes shows the hours string with 3. The
	 * record's mBackupTime must be a numeric millisecond string for Long.parseLong to succeed.
	 */
	static void updateLastBackupTime( SingleInfomationViewActivity activity ) {
		if( activity.latestRecord != null ) {
			activity.lastBackupTimeView.setTextColor( -7303024 );
			if( activity.lastBackupTimeView != null ) {
				// elapsed time as days, hours and minutes
				long[] elapsed = FileUtils.getTimeDifference( Long.parseLong( activity.latestRecord.mBackupTime ) ,
						System.currentTimeMillis() );
				if( elapsed[ 0 ] != 0L ) {
					activity.lastBackupTimeView.setText( activity.getString( R.string.backupdays , Long.valueOf( elapsed[ 0 ] ) ) );
				}
				else if( elapsed[ 1 ] != 0L ) {
					activity.lastBackupTimeView.setText( activity.getString( R.string.backuphours , Long.valueOf( elapsed[ 1 ] ) ) );
				}
				else {
					activity.lastBackupTimeView.setText( activity.getString( R.string.backupmins , Long.valueOf( elapsed[ 2 ] ) ) );
				}
			}
		}
		else if( activity.lastBackupTimeView != null ) {
			activity.lastBackupTimeView.setText( activity.getString( R.string.norecord ) );
			activity.lastBackupTimeView.setTextColor( -129536 );
		}
	}

	/**
	 * Shows an "update backup" hint when the installed app's version code is higher than the
	 * newest backup's. For example, installed 12 against a backup of 10 shows it, while 10 against
	 * 10 hides it. The cast assumes an app entry's records are AppRecord instances.
	 */
	static void updateTitleExtraInfo( SingleInfomationViewActivity activity ) {
		if( activity.entry != null && activity.entry instanceof AppEntry ) {
			AppEntry appEntry = (AppEntry)activity.entry;
			if( activity.latestRecord != null ) {
				AppInfo recordInfo = ( (AppRecord)activity.latestRecord ).getAppInfo();
				if( appEntry.getAppInfo().versionCode > recordInfo.versionCode ) {
					activity.titleExtraInfoView.setVisibility( View.VISIBLE );
					activity.titleExtraInfoView.setText( activity.getText( R.string.updatebackup ) );
					activity.titleExtraInfoView.setTextColor( -13519130 );
				}
				else {
					activity.titleExtraInfoView.setVisibility( View.GONE );
				}
			}
			else {
				activity.titleExtraInfoView.setVisibility( View.GONE );
			}
		}
		else if( activity.entry == null && activity.latestRecord != null && activity.latestRecord instanceof AppRecord ) {
			activity.titleExtraInfoView.setVisibility( View.VISIBLE );
			activity.titleExtraInfoView.setText( activity.getText( R.string.notinstalled ) );
			activity.titleExtraInfoView.setTextColor( -9449451 );
		}
		else {
			activity.titleExtraInfoView.setVisibility( View.GONE );
		}
	}

	/**
	 * Renders "current of max" in the summary line. When current reaches or exceeds max, for
	 * example 5 of 5, the rate turns red and the tip about overwriting older records is appended;
	 * at 4 of 5 the whole line stays in the first colour.
	 */
	static void updateRecordSummary( SingleInfomationViewActivity activity ) {
		String information = activity.getString( R.string.recordinformation );
		String rate = activity.getString( R.string.recordrate , Integer.valueOf( activity.currentRecordCount ) ,
				Integer.valueOf( activity.maxRecordCount ) );
		String coverTips = activity.getString( R.string.recordcoveroldertips );
		Spanned text = activity.currentRecordCount >= activity.maxRecordCount
				? Html.fromHtml( "<font color=#31b6e6>" + information + "</font><font color=#FF0000>" + rate
						+ ",</font><font color=#FF0000>" + coverTips + "</font>" )
				: Html.fromHtml( "<font color=#31b6e6>" + information + "</font><font color=#31b6e6>" + rate + "</font>" );
		activity.entrySummaryTwo.setText( text );
	}

	private void sendUpdateDataBroadcast() {
		// Implicit broadcast with this fixed action string, sent on both storage callbacks below.
		this.sendBroadcast( new Intent( "unmount_sd_update_data" ) );
	}

	/**
	 * Lists the record-count choices with the current maximum preselected. Back presses and
	 * outside touches cannot close it, so it closes only through ValueChoiceListener or the cancel
	 * button.
	 */
	static void showRecordCountDialog( SingleInfomationViewActivity activity ) {
		Dialog dialog = new AlertDialog.Builder( activity ).setTitle( R.string.title_select_max_record_count )
				.setSingleChoiceItems( activity.recordCountAdapter , activity.getRecordCountIndex() , new ValueChoiceListener( activity ) )
				.setPositiveButton( R.string.cancel , new CancelDialogListener( activity ) ).create();
		dialog.setCancelable( false );
		dialog.setCanceledOnTouchOutside( false );
		dialog.show();
	}

	/**
	 * Maps the entry's class to a group key string. LauncherSettingsEntry falls under user data
	 * while LauncherLayoutEntry falls under system data; a null entry or any other type yields
	 * null.
	 */
	static String getEntryGroup( SingleInfomationViewActivity activity ) {
		String group = null;
		if( activity.entry instanceof SmsEntry || activity.entry instanceof MmsEntry
				|| activity.entry instanceof ContactsEntry || activity.entry instanceof CallLogEntry
				|| activity.entry instanceof BookmarkEntry || activity.entry instanceof CalendarEntry
				|| activity.entry instanceof DictionaryExporter || activity.entry instanceof LauncherSettingsEntry ) {
			group = "group_user_data";
		}
		else if( activity.entry instanceof WifiEntry || activity.entry instanceof WallpaperEntry
				|| activity.entry instanceof RingtoneBackupData || activity.entry instanceof LauncherLayoutEntry ) {
			group = "group_system_data";
		}
		else if( activity.entry instanceof AppEntry ) {
			group = "group_user_app";
		}
		return group;
	}

	/**
	 * Hands the root flag and the chosen AppBackupType (an enum, so it can be passed as a
	 * Serializable extra) to BackupProcessActivity.
	 */
	static void startBackup( SingleInfomationViewActivity activity ) {
		Intent intent = new Intent( activity , BackupProcessActivity.class );
		intent.putExtra( "is_root" , activity.isRoot );
		intent.putExtra( "app_backup_type" , activity.backupType );
		activity.startActivity( intent );
	}

	/**
	 * The update broadcast goes out on SD card unmount and on every storage change.
	 */
	@Override
	protected final void onSdCardUnmounted() {
		super.onSdCardUnmounted();
		this.sendUpdateDataBroadcast();
	}

	@Override
	protected final void onStorageStateChanged() {
		super.onStorageStateChanged();
		this.sendUpdateDataBroadcast();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// The loading dialog is shown before the layout is inflated, so it is already visible
		// while the summary is read.
		super.onCreate( savedInstanceState );
		this.iconCache = IconCache.getInstance();
		this.showLoading();
		this.setContentView( R.layout.recent_single_information_view );
		Intent intent = this.getIntent();
		this.isRoot = intent != null ? intent.getBooleanExtra( "is_root" , false ) : false;
		this.dataModel = IconLoader.getInstance();
		AppBackupType appType;
		// App data is backed up only with root; the preference defaults to true when it has never
		// been set.
		this.backupAppData = this.isRoot ? PreferenceHelper.getInstance()
				.getBoolean( this , "should_backup_restore_app_data" , true ) : false;
		appType = this.backupAppData ? AppBackupType.APP_DATA : AppBackupType.APP;
		this.backupType = appType;
		this.summary = SummaryHolder.sharedSummary;
		// No summary was handed over, so there is nothing to show and the activity closes.
		if( this.summary == null ) {
			this.finish();
		}
		else {
			this.maxRecordCount = PurchaseHelper.getMaxRecordCount( this );
			this.entry = this.summary.data;
			this.records = this.summary.records;
			// Records are expected newest first, so element 0 becomes latestRecord.
			this.latestRecord = this.records != null && !this.records.isEmpty() ? this.records.get( 0 ) : null;
			List< RestorableItem > records = this.summary.records;
			boolean isRoot = this.isRoot;
			int maxCount = this.maxRecordCount;
			RecentRestoreAdapter recentRestoreAdapter = new RecentRestoreAdapter( this , records , isRoot );
			this.listAdapter = recentRestoreAdapter;
			this.settingsManager = PreferenceHelper.getInstance();
			this.backupAppData = this.isRoot ? this.settingsManager
					.getBoolean( this , "should_backup_restore_app_data" , true ) : false;
			appType = this.backupAppData ? AppBackupType.APP_DATA : AppBackupType.APP;
			this.backupType = appType;
			this.recordCountLabels = this.getResources().getStringArray( R.array.recordCountItems );
		}
		View view = this.findViewById( R.id.return_btn );
		if( view != null ) {
			view.setOnClickListener( new SingleCloseClickListener( this ) );
		}
		TextView title = (TextView)this.findViewById( R.id.title );
		TextView entryName = (TextView)this.findViewById( R.id.entry_title );
		this.titleExtraInfoView = (TextView)this.findViewById( R.id.title_extra_info );
		this.extraInformationView = (TextView)this.findViewById( R.id.extral_information );
		this.lastBackupTimeView = (TextView)this.findViewById( R.id.lastbackuptime );
		this.appBackupTypeButton = (Button)this.findViewById( R.id.appBackuptypechoseButton );
		this.entrySummaryTwo = (TextView)this.findViewById( R.id.entry_summary2 );
		this.setRecordCountButton = (Button)this.findViewById( R.id.setRecordCount_button );
		this.entrySummaryFive = (TextView)this.findViewById( R.id.entry_summary5 );
		this.arrowView = (ImageView)this.findViewById( R.id.arrow );
		this.setRecordCountView = this.findViewById( R.id.setRecordCount );
		ImageView clearButton = (ImageView)this.findViewById( R.id.merege_button );
		ImageView entryIcon = (ImageView)this.findViewById( R.id.entryicon );
		this.backupPartLayout = (LinearLayout)this.findViewById( R.id.backupPart );
		this.restorePartLayout = (LinearLayout)this.findViewById( R.id.restorepart );
		clearButton.setOnClickListener( new MergeClickListener( this ) );
		this.kitkatSmsLayout = (LinearLayout)this.findViewById( R.id.kitkat_smslayout );
		this.kitkatSmsLayout.setOnClickListener( new SmsAppResetClickListener( this ) );
		title.setText( this.getString( R.string.backupandrestore ) );
		this.setRecordCountButton.setOnClickListener( new RecordCountButtonClickListener( this ) );
		this.setRecordCountView.setOnClickListener( new RecordCountRowClickListener( this ) );
		this.listView = (ListView)this.findViewById( R.id.listview );
		if( this.listView != null && this.listAdapter != null ) {
			this.listView.setAdapter( this.listAdapter );
		}
		ImageView purchaseIcon = (ImageView)this.findViewById( R.id.pro_button );
		if( purchaseIcon != null ) {
			purchaseIcon.setVisibility( View.GONE );
		}
		this.backupButton = (Button)this.findViewById( R.id.backupbutton );
		String[] appBackupTypeLabels = this.getResources()
				.getStringArray( R.array.app_backup_type );
		PurchaseChooserAdapter backupTypeAdapter = new PurchaseChooserAdapter( this , this , appBackupTypeLabels );
		this.backupTypeAdapter = backupTypeAdapter;
		// Falls back to the resource array when recordCountLabels was not loaded because the
		// summary was missing.
		String[] countLabels = this.recordCountLabels != null ? this.recordCountLabels : this.getResources()
				.getStringArray( R.array.recordCountItems );
		ChooserAdapter recordCountAdapter = new ChooserAdapter( this , this , countLabels );
		this.recordCountAdapter = recordCountAdapter;
		if( this.entry != null ) {
			entryName.setText( this.entry.getDescription() );
			this.loadEntryIcon( entryIcon , this.entry );
			// The backup-type chooser appears only for app entries on a rooted device; it is
			// hidden in every other case.
			if( this.entry instanceof AppEntry && this.appBackupTypeButton != null && this.isRoot ) {
				this.appBackupTypeButton.setVisibility( View.VISIBLE );
				// An app with no data to back up is locked to APP only and gets no click listener,
				// so its type cannot be changed.
				if( ( (AppEntry)this.entry ).getSpaceUsage( AppBackupType.DATA_ONLY ) <= 0L ) {
					this.backupType = AppBackupType.APP;
					this.appBackupTypeButton.setText( this.getString( R.string.app ) );
				}
				else {
					this.appBackupTypeButton.setOnClickListener( new BackupTypeClickListener( this ) );
				}
			}
			else {
				this.appBackupTypeButton.setVisibility( View.GONE );
			}
		}
		else if( this.latestRecord != null ) {
			entryName.setText( this.latestRecord.getDescription() );
			this.loadEntryIcon( entryIcon , this.latestRecord );
			if( this.latestRecord.getType().equals( RecordType.TYPE_USER_APP ) ) {
				if( this.extraInformationView != null ) {
					this.extraInformationView.setText( R.string.notinstalled );
				}
			}
			else if( this.extraInformationView != null ) {
				this.extraInformationView.setText( R.string.nodata );
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the current records list to the adapter on every resume so the list reflects
		// changes made while the activity was hidden.
		if( this.listAdapter != null ) {
			RecentRestoreAdapter recentRestoreAdapter = (RecentRestoreAdapter)this.listAdapter;
			List< RestorableItem > records = this.records;
			recentRestoreAdapter.setItems( records );
			this.listAdapter.notifyDataSetChanged();
		}
		// Purchased or premium users can open the record-count row, and the upgrade button is
		// hidden; for everyone else the row is not clickable and its arrow and summary are hidden.
		if( PurchaseHelper.isPurchased( this ) || PurchaseHelper.hasPremiumAccess( this ) ) {
			this.setRecordCountButton.setVisibility( View.GONE );
			this.setRecordCountView.setClickable( true );
			this.arrowView.setVisibility( View.VISIBLE );
			this.entrySummaryFive.setVisibility( View.VISIBLE );
		}
		else {
			this.setRecordCountButton.setVisibility( View.VISIBLE );
			this.setRecordCountView.setClickable( false );
			this.arrowView.setVisibility( View.GONE );
			this.entrySummaryFive.setVisibility( View.GONE );
		}
		// On KitKat or later, for SMS or MMS records, when this app is not the default SMS app the
		// prompt layout is shown.
		if( SmsRestoreEntry.isKitkatOrLater() && this.latestRecord != null ) {
			RecordType recordType = this.latestRecord.getType();
			if( recordType == RecordType.TYPE_USER_SMS || recordType == RecordType.TYPE_USER_MMS ) {
				if( !SmsRestoreEntry.isDefaultSmsApp( this.getApplicationContext() ) ) {
					this.kitkatSmsLayout.setVisibility( View.VISIBLE );
					String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage( this.getApplicationContext() );
					SharedPreferences sharedPreferences = this.getSharedPreferences( "sharedpreference_noad_name" , Context.MODE_PRIVATE );
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Saves the current default SMS package under a fixed key with a synchronous
					// commit.
					editor.putString( "sharedpreference_kitkat_default_sms_pkg" , defaultSmsPackage ).commit();
				}
				else {
					this.kitkatSmsLayout.setVisibility( View.GONE );
				}
			}
		}
	}

	@Override
	protected void onStart() {
		PackageInfo packageInfo = null;
		super.onStart();
		// The maximum is re-read on every start so that a purchase made elsewhere is picked up.
		this.maxRecordCount = PurchaseHelper.getMaxRecordCount( this );
		this.currentRecordCount = 0;
		this.records = this.summary.records;
		if( this.records != null && this.records.size() >= 0 ) {
			// Only records without mIsCover count toward the limit; for example, three records
			// with one cover record give 2.
			for( RestorableItem record : this.records ) {
				if( !record.mIsCover ) {
					this.currentRecordCount++;
				}
			}
		}
		if( this.summary == null ) {
			this.finish();
		}
		else {
			this.latestRecord = this.records != null && !this.records.isEmpty() ? this.records.get( 0 ) : null;
			this.entry = this.summary.data;
			// Backup panel is shown only with a live entry and the restore panel only with a
			// record; if neither exists the activity finishes.
			if( this.latestRecord != null || this.entry != null ) {
				if( this.entry == null ) {
					if( this.backupPartLayout != null ) {
						this.backupPartLayout.setVisibility( View.GONE );
					}
				}
				else {
					if( this.backupPartLayout != null ) {
						this.backupPartLayout.setVisibility( View.VISIBLE );
					}
					BackupItem data = this.entry;
					if( data instanceof AppEntry ) {
						// Refreshes the entry's sourceDir from PackageManager for an installed
						// app; if the package is not found, the stored value is kept.
						AppInfo appInfo = ( (AppEntry)data ).getAppInfo();
						String packageName = appInfo.packageName;
						PackageManager packageManager = this.getPackageManager();
						try {
							packageInfo = packageManager.getPackageInfo( packageName , 0 );
						}
						catch( PackageManager.NameNotFoundException nnfe ) {
							packageInfo = null;
						}
						if( packageInfo != null ) {
							ApplicationInfo applicationInfo = packageInfo.applicationInfo;
							String sourceDir = applicationInfo.sourceDir;
							( (AppEntry)this.entry ).getAppInfo().sourceDir = sourceDir;
						}
					}
				}
				if( this.latestRecord == null ) {
					if( this.restorePartLayout != null ) {
						this.restorePartLayout.setVisibility( View.GONE );
					}
				}
				else if( this.restorePartLayout != null ) {
					this.restorePartLayout.setVisibility( View.VISIBLE );
				}
				// A new RefreshRunnable thread starts on each onStart, after the fields it reads
				// have been refreshed.
				Thread thread = new Thread( new RefreshRunnable( this ) );
				thread.start();
			}
			else {
				this.finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posts message code 4104 to the SingleInfoHandler created with this activity.
		Message msg = Message.obtain( this.handler , 4104 );
		msg.sendToTarget();
	}
}
