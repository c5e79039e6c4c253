/*
 * Shows one backup item's local state and its cloud copy on a single screen, with a backup section
 * and a restore section. onCreate reads the selected local entry, cloud group, folder item, icon
 * database and cached database file from the application object, then fills the header and both
 * sections according to which of these are non-null and their runtime types. The static helpers
 * take the activity as an argument: two build item dialogs, one reuses a single progress dialog,
 * and two write task records into a TaskDatabase, copy its file to the cache directory and delete
 * the original. onDestroy clears the shared selections again.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.WifiEntry;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.image.folder.ImageFolder;
import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.AppItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.ImageRecordItem;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.ImageBackupGroup;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskRecord;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.pro.net.sync.SyncManager;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CloudBackupSingleInfoActivity extends BaseActivity {
	/**
	 * Local item chosen on the previous screen; when null the whole backup section is hidden.
	 */
	BackupItem entry;
	/**
	 * Cloud backup group for the item; when it and folder are both null the restore section is
	 * hidden.
	 */
	BackupGroup info;
	/**
	 * Folder item used by the restore section only when there is no cloud group; its children also
	 * fill the folder dialog.
	 */
	SingleFileItem folder;
	/**
	 * Source of stored icon bytes, used for a cloud app with no local entry and only while not
	 * closed; also passed to the folder dialog's adapter.
	 */
	BackupDatabase iconStore;
	/**
	 * Taken from the application in onCreate and reset to null there in onDestroy.
	 */
	File tempFile;
	/**
	 * Created on the first showProgressDialog call and reused for every later message.
	 */
	ProgressDialog progressDialog = null;
	Handler handler = new SingleInfoMessageHandler(this);

	/**
	 * 将任务写入任务数据库，并把数据库文件复制到缓存目录
	 */
	static File createTaskFile(CloudBackupSingleInfoActivity activity, List list) {
		// Inserts the whole list into the task database, closes it, copies its file into the cache
		// directory and deletes the private database, so the cache copy is what the caller
		// receives.
		File file;
		if (list != null && list.size() > 0) {
			TaskDatabase database = new TaskDatabase(activity, TaskDatabase.databaseName(),
					TaskDatabase.databaseVersion());
			database.clear();
			database.insertAll(list);
			// Closed before copying so the copy is not taken from a database that is still open.
			database.close();
			file = new File(activity.getCacheDir(), TaskDatabase.databaseName());
			FileUtils.copyFile(activity.getDatabasePath(TaskDatabase.databaseName()).getAbsolutePath(),
					file.getAbsolutePath());
			// The same database name is used on every call, so deleting it here keeps each call
			// from sharing the private database file with the previous one.
			activity.deleteDatabase(TaskDatabase.databaseName());
		} else {
			// A null or empty list returns null without creating a database.
			file = null;
		}
		return file;
	}

	/**
	 * Lists a sub group's items in a dialog whose custom title shows the group description and a
	 * checkbox; OK goes to an upload listener bound to this sub group.
	 */
	static void showSubGroupDialog(CloudBackupSingleInfoActivity activity, AppSubGroup subGroup) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.layout_dialog_image_view, null);
		View titleView = inflater.inflate(R.layout.alertdialogcustomtitle, null);
		TextView titleText = (TextView) titleView.findViewById(R.id.folderName);
		CheckBox checkBox = (CheckBox) titleView.findViewById(R.id.checkbox);
		// The checkbox starts unchecked each time and is handed to the adapter together with the
		// sub group.
		checkBox.setChecked(false);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(new SubGroupAdapter(activity, subGroup, checkBox));
		listView.setOnItemClickListener(new SubGroupItemClickListener(activity));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		titleText.setText(subGroup.getDescription());
		builder.setCustomTitle(titleView).setView(contentView)
				.setPositiveButton(R.string.ok, new SingleInfoUploadClickListener(activity, subGroup))
				.setNegativeButton(R.string.cancel, new SingleInfoDismissClickListener(activity));
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Requested after create but before show, since a window feature cannot be requested once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dismiss listener gets the sub group and runs however the dialog closes: OK, Cancel
		// or back.
		dialog.setOnDismissListener(new SingleInfoDeselectDismissListener(activity, subGroup));
		dialog.show();
	}

	/**
	 * Same dialog layout as the sub group dialog, but the adapter is built from the activity's
	 * folder field and icon database, while the title, confirm listener and dismiss listener use
	 * the fileItem argument.
	 */
	static void showFolderDialog(CloudBackupSingleInfoActivity activity, SingleFileItem fileItem) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.layout_dialog_image_view, null);
		View titleView = inflater.inflate(R.layout.alertdialogcustomtitle, null);
		TextView titleText = (TextView) titleView.findViewById(R.id.folderName);
		CheckBox checkBox = (CheckBox) titleView.findViewById(R.id.checkbox);
		checkBox.setChecked(false);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(new FolderAdapter(activity, activity.folder, checkBox, activity.iconStore));
		listView.setOnItemClickListener(new FolderItemClickListener(activity));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		titleText.setText(fileItem.getDescription());
		builder.setCustomTitle(titleView).setView(contentView)
				.setPositiveButton(R.string.ok, new CloudSingleConfirmListener(activity, fileItem))
				.setNegativeButton(R.string.cancel, new SingleInfoFolderCancelListener(activity));
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(new SingleInfoSelectionDismissListener(activity, fileItem));
		dialog.show();
	}

	/**
	 * Reuses one dialog; each call makes it non-cancelable and removes any cancel listener an
	 * earlier caller set before showing the new message.
	 */
	static void showProgressDialog(CloudBackupSingleInfoActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.progressDialog = BaseActivity.createProgressDialog(activity, false);
		}
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setMessage(message);
		activity.progressDialog.setOnCancelListener(null);
		activity.showDialog(activity.progressDialog);
	}

	/**
	 * 根据云端备份组生成在线恢复任务，写入任务数据库并复制到缓存目录
	 */
	static File createOnlineRestoreTaskFile(CloudBackupSingleInfoActivity activity, List list) {
		// Builds one ONLINE_RESTORE record in NOT_START state per non-null group, with the group's
		// date and type, then stores and copies the database like createTaskFile.
		File file;
		if (list != null && list.size() > 0) {
			TaskDatabase database = new TaskDatabase(activity, TaskDatabase.databaseName(),
					TaskDatabase.databaseVersion());
			database.clear();
			// Unchecked cast: an element that is not a BackupGroup throws ClassCastException here.
			for (BackupGroup group : (List<BackupGroup>) list) {
				if (group != null) {
					TaskRecord record = new TaskRecord();
					record.taskType = TaskType.ONLINE_RESTORE;
					record.state = TaskState.NOT_START;
					record.date = group.backupDate;
					record.entryType = group.type;
					// Subclass checks come before the type check, so an AppItem gets app params
					// whatever its entryType.
					if (group instanceof AppItem) {
						AppInfo appInfo = ((AppItem) group).appInfo;
						record.params = new Object[]{appInfo.appName, appInfo.packageName, appInfo.sourceDir};
					} else if (group instanceof ImageBackupGroup) {
						ImageFolder imageFolder = ((ImageBackupGroup) group).folder;
						record.params = new Object[]{imageFolder.name, imageFolder.path, imageFolder.count};
					} else if (group instanceof ImageRecordItem) {
						ImageRecordItem fileGroup = (ImageRecordItem) group;
						// An ImageRecordItem without imageInfo is still inserted, with params left
						// unset.
						if (fileGroup.imageInfo != null) {
							record.params = new Object[]{fileGroup.imageInfo.path};
						}
					} else if (record.entryType == RecordType.TYPE_SYSTEM_WIFI) {
						String secondPath = "";
						if (group.filePaths != null && group.filePaths.length >= 2) {
							secondPath = group.filePaths[1];
						}
						record.params = new Object[]{group.count, secondPath};
					} else {
						record.params = new Object[]{group.count};
					}
					// Groups with no file paths leave record.filePaths unset.
					int length = group.filePaths != null ? group.filePaths.length : 0;
					if (length > 0) {
						record.filePaths = new String[length];
						for (int i = 0; i < length; i++) {
							String[] paths = record.filePaths;
							String path = group.filePaths[i];
							// 云端路径映射到本地同步根目录下
							String localPath = SyncManager.getInstance().getCurrentService().getRootPath();
							// Each cloud path is rebased under the sync root. With root /r,
							// "apps/a.apk" has parent "apps" and becomes /r/apps/a.apk; "a.apk"
							// has no parent and becomes /r/a.apk; an empty path maps to the root
							// itself.
							if (!TextUtils.isEmpty(path)) {
								if (!TextUtils.isEmpty(new File(path).getParent())) {
									String parentPath = localPath + File.separator
											+ path.substring(0, path.lastIndexOf(File.separator));
									String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
									localPath = new File(parentPath, fileName).getAbsolutePath();
								} else {
									localPath = new File(localPath, path).getAbsolutePath();
								}
							}
							paths[i] = localPath;
						}
					}
					database.insert(record);
				}
			}
			database.close();
			file = new File(activity.getCacheDir(), TaskDatabase.databaseName());
			FileUtils.copyFile(activity.getDatabasePath(TaskDatabase.databaseName()).getAbsolutePath(),
					file.getAbsolutePath());
			activity.deleteDatabase(TaskDatabase.databaseName());
			// Unlike createTaskFile, a failed copy that leaves no cache file returns null.
			if (!file.exists()) {
				file = null;
			}
		} else {
			file = null;
		}
		return file;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloudback_sigleinfo);

		// Any of these selections may be null; the rest of onCreate picks its branches from which
		// are present.
		entry = (BackupItem) ((GoBackupApplication) getApplication()).getSelectedItem();
		info = (BackupGroup) ((GoBackupApplication) getApplication()).getSelectedGroup();
		folder = (SingleFileItem) ((GoBackupApplication) getApplication()).getSelectedFileItem();
		iconStore = (BackupDatabase) ((GoBackupApplication) getApplication()).getBackupDatabase();
		tempFile = ((GoBackupApplication) getApplication()).getCachedDatabaseFile();

		((TextView) findViewById(R.id.title)).setText(getString(R.string.backupandrestore));
		findViewById(R.id.merege_button).setVisibility(View.GONE);
		// 已安装与未安装，是否备份，是否最新的显示
		TextView extraview = (TextView) findViewById(R.id.title_extra_info);
		AppInfo installedinfo = null;
		AppInfo backedupinfo = null;
		if (entry instanceof AppBackupEntry) {
			installedinfo = ((AppBackupEntry) entry).getAppInfo(); // 获取本地应用信息
		}
		if (info instanceof AppItem) {
			backedupinfo = ((AppItem) info).appInfo; // 获取备份应用信息
		}
		String extraInfoStr = null;
		// Status text appears only when at least one app info exists. Example: backup versionCode
		// 5 and installed versionCode 7 take the updatable branch; equal or higher backup codes
		// count as backed up.
		if (installedinfo != null || backedupinfo != null) {
			if (installedinfo == null) {
				extraInfoStr = getString(R.string.app_uninstalled);
				extraview.setTextColor(0xFF6FD015);
			} else if (backedupinfo == null) {
				extraInfoStr = getString(R.string.app_not_backuped);
				extraview.setTextColor(0xFFFE0600);
			} else if (backedupinfo.versionCode < installedinfo.versionCode) {
				extraInfoStr = getString(R.string.app_updatable);
				extraview.setTextColor(0xFF31B6E6);
			} else if (backedupinfo.versionCode >= installedinfo.versionCode) {
				extraInfoStr = getString(R.string.app_backuped);
			}
		}
		if (!TextUtils.isEmpty(extraInfoStr)) {
			extraview.setVisibility(View.VISIBLE);
			// The chosen status is wrapped by the parenthesized_msg format before display.
			extraInfoStr = getString(R.string.parenthesized_msg, extraInfoStr);
			extraview.setText(extraInfoStr);
		} else {
			extraview.setVisibility(View.GONE);
		}

		findViewById(R.id.return_btn).setOnClickListener(new SingleInfoFinishClickListener(this));
		View proButton = findViewById(R.id.pro_button);
		if (proButton != null) {
			proButton.setVisibility(View.GONE);
		}
		ImageView icon = (ImageView) findViewById(R.id.entryicon);
		TextView title = (TextView) findViewById(R.id.entry_title);
		// The default icon is set first so it stays when no branch below replaces it, for example
		// when no icon bytes are stored.
		icon.setImageDrawable(IconLoader.getDefaultIcon(CloudBackupSingleInfoActivity.this));
		if (entry != null) {
			icon.setImageDrawable(entry.getIcon(CloudBackupSingleInfoActivity.this, null));
			title.setText(entry.getDescription());
		} else if ((info != null) && (info instanceof AppItem) && (iconStore != null)
				&& !iconStore.isClosed()) {
			AppItem item = (AppItem) info;
			String packageName = item.appInfo.packageName;
			// Stored icon bytes are looked up by package name and decoded only when non-empty.
			byte[] data = iconStore.getIconData(packageName);
			if ((data != null) && (data.length > 0)) {
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				Drawable d = new BitmapDrawable(getResources(), bm);
				icon.setImageDrawable(d);
			}
			title.setText(item.appInfo.appName);
		} else if (folder != null) {
			title.setText(folder.getDescription());
			icon.setImageResource(R.drawable.dic);
		}

		TextView lastbackuptime = (TextView) findViewById(R.id.lastbackuptime);
		lastbackuptime.setVisibility(View.VISIBLE);
		// App groups hide the last backup time; other groups show the elapsed time since
		// backupDate, or norecord when it is null.
		if (info != null) {
			if (info instanceof AppItem) {
				lastbackuptime.setVisibility(View.GONE);
			} else {
				Date date = info.backupDate;
				if (date != null) {
					// Only the largest non-zero unit is shown: days from index 0, else hours from
					// index 1, else minutes from index 2, so {0, 3, 20} shows 3 hours.
					long[] time = FileUtils.getTimeDifference(date.getTime(), System.currentTimeMillis());
					if (time[0] != 0) {
						lastbackuptime.setText(getString(R.string.backupdays, time[0]));
					} else {
						if (time[1] != 0) {
							lastbackuptime.setText(getString(R.string.backuphours, time[1]));
						} else {
							lastbackuptime.setText(getString(R.string.backupmins, time[2]));
						}
					}
				} else {
					lastbackuptime.setText(getString(R.string.norecord));
				}
			}
		} else if (folder != null) {
			lastbackuptime.setVisibility(View.GONE);
		} else {
			if ((entry instanceof AppBackupEntry) || entry instanceof AppSubGroup) {
				lastbackuptime.setVisibility(View.GONE);
			} else {
				lastbackuptime.setText(getString(R.string.norecord));
			}
		}

		if (entry != null) {
			TextView extralinfo = (TextView) findViewById(R.id.extral_information);
			extralinfo.setVisibility(View.VISIBLE);
			TextView apptypechosebtn = (TextView) findViewById(R.id.appBackuptypechoseButton);
			apptypechosebtn.setVisibility(View.GONE);
			if (entry instanceof AppBackupEntry) {
				AppBackupEntry backupEntry = (AppBackupEntry) entry;
				AppInfo info = backupEntry.getAppInfo();
				if (info == null) {
					extralinfo.setText(getString(R.string.currentappversioncode, "" + 0)); // 当前应用版本号
				} else {
					extralinfo.setText(getString(R.string.currentappversioncode, ""
							+ info.versionName)); // 当前应用版本号
				}

				apptypechosebtn.setVisibility(View.VISIBLE);
				// 只有 root 且设置开启时才备份用户数据
				int backupTypeFlag = 0;
				if (RootChecker.isRooted()) {
					PreferenceHelper.getInstance();
					if (PreferenceHelper.getBoolean(CloudBackupSingleInfoActivity.this,
							"should_backup_restore_app_data", true)) {
						backupTypeFlag = 1;
					}
				}
				String backuptypestr;
				if (backupTypeFlag == 0) {
					// 只备份应用和带用户数据备份按钮上的显示
					backuptypestr = getString(R.string.entry_state_only_app) + " ";
				} else {
					backuptypestr = getString(R.string.entry_state_app_and_data) + " ";
				}
				// The label ends with the entry's formatted space usage.
				backuptypestr += FileUtils.formatSize(backupEntry.getSpaceUsage());
				apptypechosebtn.setText(backuptypestr);
			} else if (entry instanceof ContactsEntry) {
				// For each countable kind, a local count of zero or less hides the backup part,
				// since there is nothing to back up.
				int localcount = ((GoBackupApplication) getApplication()).getLocalContactsCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof SmsEntry) {
				int localcount = ((GoBackupApplication) getApplication()).getLocalSmsCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof MmsEntry) {
				int localcount = ((GoBackupApplication) getApplication()).getLocalMmsCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof CallLogEntry) {
				int localcount = ((GoBackupApplication) getApplication()).getLocalCallLogCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof CalendarEntry) {
				int localcount = ((GoBackupApplication) getApplication()).getLocalCalendarCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof BookmarkEntry) {
				int localcount = ((GoBackupApplication) getApplication()).getLocalBookmarkCount();
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof DictionaryExporter) {
				Cursor cursor = null;
				int localcount = 0;
				// The cursor is closed in finally even if getCount throws; a null cursor counts as
				// zero.
				try {
					cursor = DictionaryExporter.query(CloudBackupSingleInfoActivity.this);
					if (cursor == null) {
						localcount = 0;
					} else {
						localcount = cursor.getCount();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else if (entry instanceof LauncherSettingsEntry || entry instanceof WifiEntry
					|| entry instanceof LauncherLayoutEntry || entry instanceof RingtoneBackupData
					|| entry instanceof WallpaperEntry) {
				// These kinds always report a count of 1 and keep the backup part visible.
				extralinfo.setText(getString(R.string.local_count, 1));
			} else if (entry instanceof AppSubGroup) {
				int localcount = 0;
				List<StatefulBackupItem> restoreoptions = ((AppSubGroup) entry).getSubItems();
				if (restoreoptions == null) {
					localcount = 0;
				} else {
					localcount = restoreoptions.size();
				}
				extralinfo.setText(getString(R.string.local_count, localcount));
				if (localcount <= 0) {
					findViewById(R.id.backupPart).setVisibility(View.GONE);
				}
			} else {
				extralinfo.setVisibility(View.GONE);
			}

			View backupbutton = findViewById(R.id.backupbutton);
			// Sub groups get the folder wording on the backup button.
			if (entry instanceof AppSubGroup) {
				TextView backup_text = (TextView) findViewById(R.id.backup_btn_text);
				backup_text.setText(R.string.cloudback_single_folder_btn);
			}
			backupbutton.setOnClickListener(new SingleInfoClickListener(CloudBackupSingleInfoActivity.this));
		} else {
			// Without a local entry there is nothing to back up, so the section is hidden.
			findViewById(R.id.backupPart).setVisibility(View.GONE);
		}

		if (info != null) {
			TextView extralinfo = (TextView) findViewById(R.id.restroe_extral_information);
			TextView apptypechosebtn = (TextView) findViewById(R.id.restroe_appBackuptypechoseButton);
			// App groups show "V" plus the backed-up versionName and a size of code plus data plus
			// cache, with the same root and preference rule as the backup label.
			if (info instanceof AppItem) {
				AppItem item = (AppItem) info;
				String versionid = item.appInfo.versionName;
				extralinfo.setText("V" + versionid);
				String backuptypestr;
				int backupTypeFlag = 0;
				if (RootChecker.isRooted()) {
					PreferenceHelper.getInstance();
					if (PreferenceHelper.getBoolean(CloudBackupSingleInfoActivity.this,
							"should_backup_restore_app_data", true)) {
						backupTypeFlag = 1;
					}
				}
				if (backupTypeFlag == 0) {
					// 只恢复应用↓和带用户数据恢复按钮上的显示
					backuptypestr = getString(R.string.entry_state_only_app) + " ";
				} else {
					backuptypestr = getString(R.string.entry_state_app_and_data) + " ";
				}
				AppInfo appInfo = item.appInfo;
				backuptypestr += FileUtils.formatSize(appInfo.codeSize + appInfo.dataSize + appInfo.cacheSize);
				apptypechosebtn.setText(backuptypestr);
			} else {
				extralinfo.setText(getString(R.string.online_count, info.count));
				Date backupDate = info.backupDate;
				if (backupDate != null) {
					// Each %t conversion formats the same Date, giving year/month/day hour:minute
					// with two-digit month, day, hour and minute.
					apptypechosebtn.setText(String.format("(%tY/%tm/%td %tH:%tM)", backupDate,
							backupDate, backupDate, backupDate, backupDate));
				} else {
					apptypechosebtn.setVisibility(View.GONE);
				}
			}

			findViewById(R.id.restroebutton).setOnClickListener(new CloudSingleRestoreClickListener(CloudBackupSingleInfoActivity.this));

		} else if (folder != null) {
			TextView extralinfo = (TextView) findViewById(R.id.restroe_extral_information);
			TextView apptypechosebtn = (TextView) findViewById(R.id.restroe_appBackuptypechoseButton);
			// The restore count is the number of the folder's children; there is no date line for
			// folders.
			extralinfo.setText(getString(R.string.online_count, folder.getChildItems().size()));
			apptypechosebtn.setVisibility(View.GONE);

			TextView backup_text = (TextView) findViewById(R.id.restore_btn_text);
			backup_text.setText(R.string.cloudrestore_single_folder_btn);

			findViewById(R.id.restroebutton).setOnClickListener(
					new CloudSingleInfoButtonListener(CloudBackupSingleInfoActivity.this));
		} else {
			findViewById(R.id.restorePart).setVisibility(View.GONE);
		}
	}

	/**
	 * Resets every selection taken in onCreate on the application, so values from this screen do
	 * not remain there afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((GoBackupApplication) getApplication()).setSelectedItem((BackupItem) null);
		((GoBackupApplication) getApplication()).setSelectedGroup((BackupGroup) null);
		((GoBackupApplication) getApplication()).setSelectedFileItem((SingleFileItem) null);
		((GoBackupApplication) getApplication()).setBackupDatabase((BackupDatabase) null);
		((GoBackupApplication) getApplication()).setCachedDatabaseFile((File) null);
	}

	/**
	 * Purchase state is rechecked on every resume, so the diamond icons follow it when the user
	 * returns; they are visible only when not purchased.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean isPurchased = PurchaseHelper.isPurchased(CloudBackupSingleInfoActivity.this);
		if (isPurchased) {
			findViewById(R.id.pro_button).setVisibility(View.GONE);
		}
		View backupDiamondIcon = findViewById(R.id.backup_diamond_icon);
		if (isPurchased) {
			backupDiamondIcon.setVisibility(View.GONE);
		} else {
			backupDiamondIcon.setVisibility(View.VISIBLE);
		}
		View restoreDiamondIcon = findViewById(R.id.restore_diamond_icon);
		if (isPurchased) {
			restoreDiamondIcon.setVisibility(View.GONE);
		} else {
			restoreDiamondIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
