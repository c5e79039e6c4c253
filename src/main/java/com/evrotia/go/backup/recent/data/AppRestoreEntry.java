/*
 * Restores one backed-up app from a backup directory holding its APK and/or a data archive, using
 * root shell commands. The constructor checks which files exist and sets one of four DataState
 * values. restore then checks the APK's MD5 against the stored one, stages the APK in the cache
 * dir on SDK 7 or lower, and calls runRestore. runRestore copies the APK (and a sibling .odex)
 * into the app's sourceDir under a remounted /system, then unpacks the data with busybox tar. A
 * PackageAddedReceiver is registered for the duration of restore and shares the canceled flag with
 * it. The result reaches the caller as the return value, the restore state and
 * DataCallback.onFlagged.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.DebugLog;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FilePermissions;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

import java.io.File;

/**
 * 还原应用的数据
 */
public final class AppRestoreEntry extends AppRecord {
	/**
	 * 上下文环境
	 */
	private Context context = null;
	/**
	 * 应用信息
	 */
	AppInfo appInfo = null;
	/**
	 * 还原应用的apk文件名
	 */
	private String apkFileName = null;
	/**
	 * 还原应用的data文件名
	 */
	private String dataFileName = null;
	/**
	 * 还原应用的apk文件全路径
	 */
	private String apkPath = null;
	/**
	 * 还原应用的data文件全路径
	 */
	private String dataPath = null;
	/**
	 * 是否存在还原应用的apk
	 */
	private boolean hasApk = false;
	/**
	 * 是否存在还原应用的data
	 */
	private boolean hasData = false;
	/**
	 * 还原选项对象
	 */
	private RestoreOptions entry = null;
	/**
	 * 是否取消标记
	 */
	boolean canceled = false;
	/**
	 * 应用还原成功后应用广播监听
	 */
	private PackageAddedReceiver receiver = null;
	/**
	 * 标识还原成功
	 */
	private boolean success = false;
	/**
	 * 还原进度回调
	 */
	private DataCallback callback = null;
	/**
	 * 备份类型
	 */
	private AppBackupType type;

	/** The entry for one backup file at fullPath: the APK when it ends in .apk, else the data archive. */
	public AppRestoreEntry(final AppInfo appInfo, String fullPath) {
		// The same suffix test drives both branches, so exactly one name argument is non-null. For
		// example "/sdcard/bk/app.apk" gives backupDir "/sdcard/bk" and apkFileName "app.apk",
		// while "/sdcard/bk/app.tar.gz" gives dataFileName "app.tar.gz". A bare name with no
		// parent yields a null dir and so DATA_CORRUPTION.
		this(appInfo, new File(fullPath).getParent(),
				fullPath.endsWith(".apk") ? new File(fullPath).getName() : null,
				fullPath.endsWith(".apk") ? null : new File(fullPath).getName());
	}

	/**
	 * 构造函数
	 * @param appInfo			应用信息
	 * @param backupDir			要还原应用的备份目录
	 * @param apkFileName		要还原应用的APK文件名
	 * @param dataFileName		要还原应用的DATA文件名
	 */
	public AppRestoreEntry(final AppInfo appInfo, 
							String backupDir, 
							String apkFileName, 
							String dataFileName) {
		super(appInfo, backupDir, apkFileName, dataFileName);
		this.appInfo = appInfo;
		this.backupDir = backupDir;
		this.apkFileName = apkFileName;
		this.dataFileName = dataFileName;
		
		// An empty directory leaves both paths null and hasApk/hasData false, so getApkSize and
		// getDataSize fall back to the sizes recorded in AppInfo.
		if(TextUtils.isEmpty(this.backupDir)) {
			this.state = DataState.DATA_CORRUPTION;
			return;
		}
		
		// A trailing separator is added so the file names can be concatenated directly below.
		this.backupDir = FileUtils.appendSeparator(this.backupDir);
		hasApk = false;
		hasData = false;
		
		// 要还原的apk是否存在
		if(!TextUtils.isEmpty(apkFileName)) {
			apkPath = this.backupDir + apkFileName;
			hasApk = (new File(apkPath).exists());
		}
		
		// 要还原的data是否存在
		if(!TextUtils.isEmpty(dataFileName)) {
			dataPath = this.backupDir + dataFileName;
			hasData = (new File(dataPath).exists());
		}
		
		// The state is fixed from what exists on disk at construction time; runRestore checks
		// existence again before each copy.
		if(hasApk && hasData) {
			this.state = DataState.APP_DATA_RESTORABLE;
		} else if(hasApk) {
			this.state = DataState.APP_RESTORABLE;
		} else if(hasData) {
			this.state = DataState.DATA_RESTORABLE;
		} else {
			this.state = DataState.DATA_CORRUPTION;
		}
	}
	
	/**
	 * 执行具体的还原操作
	 */
	private boolean runRestore(final Context context, final AppBackupType type,
							final AppInfo appInfo,
							String apkPath, String dataPath) {
		boolean success, toRestoreApp = false, toRestoreData = false,
				apkExisted;

		/**
		 * 获取root权限管理器
		 */
		RootChecker rc = null;
		// Without a root checker no shell command can run, so the restore is reported as failed
		// before anything is touched.
		try {
			rc = RootChecker.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		/**
		 * 判断用户是否选择了还原应用
		 */
		if ((state == DataState.APP_DATA_RESTORABLE
				|| state == DataState.APP_RESTORABLE)
				&& (type == AppBackupType.APP || type == AppBackupType.APP_DATA)) {
			// The app part runs only when an APK exists and the chosen type includes the app. For
			// example, state APP_DATA_RESTORABLE with DATA_ONLY restores the data alone.
			toRestoreApp = true;
		}
		
		/**
		 * 判断用户是否选择了还原数据
		 */
		if ((state == DataState.APP_DATA_RESTORABLE
				|| state == DataState.DATA_RESTORABLE)
				&& (type == AppBackupType.APP_DATA || type == AppBackupType.DATA_ONLY)) {
			toRestoreData = true;
		}

		/**
		 * busybox所在目录
		 */
		String filePrefix = FileUtils.appendSeparator(context.getFilesDir().getAbsolutePath());
		// The busybox fallbacks are prefixed with the app's private files directory. When neither
		// part is selected, no command runs and the result is true.
		if (toRestoreApp || toRestoreData) {
			// sourceDir is split at its last '/': "/system/app/Foo.apk" gives destPath
			// "/system/app" and destFile "Foo.apk". It must contain a '/' or substring throws.
			String destDir = appInfo.sourceDir,
					destPath = destDir.substring(0, destDir.lastIndexOf("/")),
					destFile = destDir.substring(destDir.lastIndexOf("/") + 1);
			String command = null;
			
			// 将系统目录的权限设为可读可写
			command = "mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system";
			new ShellCommand(command).execute(rc, 60000);

			/**
			 * 1.复制apk
			 */
			if (toRestoreApp && new File(apkPath).exists()) {
				// An APK already at the destination is not overwritten. apkExisted also keeps it
				// from being deleted if the data step fails later.
				apkExisted = new File(FileUtils.appendSeparator(destPath), destFile).exists();
				if (!apkExisted) {
					// 复制源应用安装包文件到系统目录
					command = "cp " + quote(apkPath) + " " + quote(destDir);
					new ShellCommand(command).execute(rc, 60000);
					// Success is judged by the file appearing, not by command output; the busybox
					// cp is tried only when the plain cp left no file.
					if (new File(FileUtils.appendSeparator(destPath), destFile).exists()) {
						success = true;
					} else {
						// 使用busybox重新复制
						command = filePrefix + "busybox " + "cp " + quote(apkPath) + " " + quote(destDir);
						new ShellCommand(command).execute(rc, 60000);
						success = new File(FileUtils.appendSeparator(destPath), destFile).exists();
					}
					// 授予644权限
					if (success) {
						// destDir is the full APK path taken from sourceDir, so chmod applies to
						// the copied file itself.
						command = "chmod 644 " + quote(destDir);
						new ShellCommand(command).execute(rc, 60000);
					}
				} else {
					success = true;
				}

				/**
				 * 2.将odex也拷贝过去
				 */
				if (!apkExisted && success) {
					// The .odex name replaces everything after the last '.', so "/sd/bk/Foo.apk"
					// becomes "/sd/bk/Foo.odex". A missing source odex leaves success unchanged.
					String srcOdex = apkPath.substring(0,
							apkPath.lastIndexOf(".") + 1) + "odex";
					if (new File(srcOdex).exists()) {
						String destOdex = destDir.substring(0,
								destDir.lastIndexOf(".") + 1)
								+ "odex";
						// An odex already at the destination is kept as is.
						if (!new File(destOdex).exists()) {
							command = "cp " + quote(srcOdex) + " " + quote(destOdex);
							new ShellCommand(command).execute(rc, 60000);
							if (new File(destOdex).exists()) {
								success = true;
							} else {
								command = filePrefix + "busybox " + "cp " + quote(srcOdex) + " " + quote(destOdex);
								new ShellCommand(command).execute(rc, 60000);
								success = new File(destOdex).exists();
							}
							if (success) {
								command = "chmod 644 " + quote(destOdex);
								new ShellCommand(command).execute(rc, 60000);
							}
						}
					}
				}
			} else {
				// When the app part is skipped, apkExisted is set true so the data-failure cleanup
				// below cannot delete the installed APK.
				apkExisted = true;
				success = true;
			}

			// 将系统目录的权限设为只读
			command = "mount -o ro,remount -t yaffs2 /dev/block/mtdblock3 /system";
			// /system is remounted read-only again whether or not the copy worked, before the data
			// step starts.
			new ShellCommand(command).execute(rc, 60000);

			// A failed APK copy skips the data restore entirely.
			if (!success) {
				DebugLog.flush();
				success = false;
			} else if (toRestoreData && new File(dataPath).exists()) {

				/**
				 * 3.恢复系统应用的数据
				 */
				command = "cd " + quote(appInfo.dataDir.substring(0, appInfo.dataDir.lastIndexOf("/") + 1));
				// The cd target is the parent of dataDir, e.g. "/data/data/com.x" gives
				// "/data/data/".
				new ShellCommand(command).execute(rc, 60000);
				
				command = filePrefix + "busybox " + "tar -zxf " + quote(dataPath);
				// The tar output is the error signal: empty output means success.
				String result = new ShellCommand(command).execute(rc, 60000);
				
				// When busybox tar cannot spawn gzip or gunzip, the archive is decompressed in
				// place with gzip -d. It is then untarred from the name without its last extension
				// ("d.tar.gz" becomes "d.tar") and recompressed back to its original name.
				if(result.contains("can't execute 'gunzip'") || result.contains("can't execute 'gzip'")) {
					command = "gzip -d " + quote(dataPath);
					result = new ShellCommand(command).execute(rc, 60000);
					// The plain tar runs only when gzip -d printed nothing; otherwise that output
					// reaches the failure check below.
					if(TextUtils.isEmpty(result.trim())) {
						command = filePrefix + "busybox " + "tar -xf " + quote(dataPath.substring(0, dataPath.lastIndexOf(".")));
						result = new ShellCommand(command).execute(rc, 60000);
						command = "gzip " + quote(dataPath.substring(0, dataPath.lastIndexOf(".")));
						new ShellCommand(command).execute(rc, 60000);
					}
				}
				
				// Any remaining output counts as failure. An APK copied by this run, and its odex,
				// are removed again.
				if (!TextUtils.isEmpty(result.trim())) {
					// 还原数据失败时，删除已复制的安装包和odex文件
					if (!apkExisted) {
						command = "rm -r " + quote(appInfo.sourceDir);
						new ShellCommand(command).execute(rc, 60000);
						String odex = appInfo.sourceDir
								.substring(0, appInfo.sourceDir.lastIndexOf(".") + 1) + "odex";
						command = "rm -r " + quote(odex);
						new ShellCommand(command).execute(rc, 60000);
					}
					success = false;
				} else {
					success = true;
				}
			}
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * 将参数用单引号包裹，作为shell命令的单个参数
	 */
	private static String quote(String arg) {
		// Wraps the argument in single quotes and turns each embedded quote into '\'' (close,
		// escaped quote, reopen), so it's becomes 'it'\''s'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	@Override
	public final long computeSpace(AppBackupType type) {
		long space = 0;
		// With no AppInfo the estimate is 0.
		if (appInfo != null) {
			// A missing code size is filled in from the APK file length, or from 0.
			if (appInfo.codeSize <= 0) {
				long apkSize = getApkSize();
				appInfo.codeSize = (apkSize > 0) ? apkSize : 0;
			}

			// When only one part exists, the state decides over the requested type; a null type
			// counts as APP_DATA.
			if (this.state == DataState.APP_RESTORABLE) {
				space = getApkSize();
			} else if (this.state == DataState.DATA_RESTORABLE) {
				space = getDataSize();
			} else if (type == null || type == AppBackupType.APP_DATA) {
				space = getApkSize() + getDataSize();
			} else if (type == AppBackupType.APP) {
				space = getApkSize();
			} else if (type == AppBackupType.DATA_ONLY) {
				space = getDataSize();
			}
		}
		return space;
	}

	public final boolean canHandle(int kind, int flag, Object data) {
		return false;
	}

	public final void reset() {
		
	}

	// 还原
	@Override
	public final boolean restore(Context context, Object options, DataCallback callback) {
		// 参数有效性判断
		if (context != null && options != null && callback != null) {
			// Any null argument, or options of another type, returns false without touching the
			// state or the callback.
			if (options instanceof RestoreOptions) {
				this.context = context;
				// A disabled entry returns false before the state changes; an empty path falls
				// back to backupDir.
				entry = (RestoreOptions) options;
				
				if(!entry.enabled)
					return false;
				else
					entry.path = FileUtils.appendSeparator(TextUtils.isEmpty(entry.path)? backupDir : entry.path);

				setRestoreState(RestoreState.RESTORING);
				this.callback = callback;
				final RestoreOptions entry = this.entry;
				
				// 注册包监视广播
				unregReceiver();
				// Any earlier receiver is unregistered first, so at most one stays registered per
				// entry. A registration failure is only logged and the restore continues.
				receiver = new PackageAddedReceiver(this);
				try {
					context.registerReceiver(receiver, PackageAddedReceiver
							.createIntentFilter());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// do/while(false) lets each failed step break straight to the shared
				// unregistering, state update and callback below.
				do {
					/**
					 * 1. 检测apk中已保存的摘要和当前的摘要是否一致
					 */
					if (this.state == DataState.APP_DATA_RESTORABLE || this.state == DataState.APP_RESTORABLE) {
						boolean validApk;
						// An APK with no recorded MD5 is accepted unchecked. A mismatch logs both
						// hashes and stops the restore, leaving success at its previous value.
						if (appInfo == null) {
							validApk = false;
						} else if (appInfo.apkMd5 == null) {
							validApk = true;
						} else {
							String oldMd5 = appInfo.apkMd5;
							String newMd5 = FileHasher.computeMd5Hex(new File(apkPath));
							validApk = oldMd5.equals(newMd5);
							if (!validApk) {
								String packageName = appInfo.packageName;
								DebugLog.log("AppRestoreEntry",
										new StringBuilder("error_msg:\n")
										.append("packageName = " + packageName + "\noldMd5 = " + oldMd5 + "\nnewMd5 = " + newMd5
										+ "\n").toString());
								DebugLog.flush();
							}
						}
						if (!validApk) {
							break;
						}
					}

					// 无需还原时直接返回，不更新还原状态
					if (!entry.needsRestore) {
						// Returns the current success flag without setting a result state or
						// calling back, so the state stays RESTORING.
						unregReceiver();
						return success;
					}

					// canceled is cleared before the work starts; the receiver also clears it when
					// the matching package is added.
					canceled = false;
					if (this.state == DataState.DATA_CORRUPTION) {
						success = false;
						break;
					}

					/**
					 * 2.将apk复制到一个临时目录
					 */
					String apk = apkPath;
					final String data = dataPath;
					// On SDK 7 or lower the APK is copied into the cache dir as temp.apk and made
					// 755 before the shell copy; a failed copy ends the restore as failed.
					if (FileUtils.getSdkVersion() <= 7 && apkPath != null) {
						apk = FileUtils.appendSeparator(context.getCacheDir().getAbsolutePath()) + "temp.apk";
						if (!FileUtils.copyFile(apkPath, apk)) {
							success = false;
							break;
						} else {
							new FilePermissions()
									.chmod("755", new String[] { apk });
						}
					}

					/**
					 * 3.将应用、数据还原到指定的路径下面去
					 */
					success = runRestore(context, entry.backupType,
							appInfo, apk, data);

					// The temporary copy is deleted after runRestore. On newer SDKs apk is the
					// backup file itself and is left alone.
					if (FileUtils.getSdkVersion() <= 7 && apk != null) {
						final File tempApk = new File(apk);
						if (tempApk.exists()) {
							tempApk.delete();
						}
					}
				} while (false);

				/**
				 * 反注册包监视广播
				 */
				unregReceiver();

				/**
				 * 设置应用还原状态
				 */
				if (canceled) {
					// canceled takes priority over the success flag.
					setRestoreState(RestoreState.RESTORE_CANCELED);
				} else {
					// 设置成功或失败标志
					setRestoreState(success ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
				}

				/**
				 * 若有回调函数，则回调
				 */
				if (this.callback != null) {
					// The callback receives the same result that restore returns.
					this.callback.onFlagged(success, this, null);
				}

				// canceled is cleared so the next call starts clean.
				canceled = false;
				return success;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public final void setType(AppBackupType type) {
		this.type = type;
	}

	@Override
	public final boolean isRestorable() {
		return true;
	}

	@Override
	public final AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public final String getDescription() {
		String desc = "";

		if (appInfo != null) {
			desc = appInfo.appName;
		}

		return desc;
	}

	@Override
	public final Drawable getIcon(final Context context,
			final IconCallback callback) {
		// Without an APK path the default icon is returned at once. Otherwise the backup APK is
		// handed to IconLoader's async loader, together with the default icon and the callback.
		if (TextUtils.isEmpty(apkPath)) {
			return IconLoader.getDefaultIcon(context);
		}
		IconSource source = IconLoader
				.forPackageFile(appInfo.packageName, new File(apkPath));
		Drawable defaultIcon = IconLoader.getDefaultIcon(context);

		return IconLoader.getInstance().getIconAsync(context, source, defaultIcon,
				callback);
	}

	@Override
	public final int getId() {
		// The long entry id is narrowed to int, which drops its high bits.
		return new Long(mEntryId).intValue();
	}

	@Override
	public final long getSpaceUsage() {
		return computeSpace(type);
	}

	@Override
	public final RecordType getType() {
		// An appInfo.type of 1 maps to a system app and any other value to a user app.
		return (appInfo == null) ? RecordType.TYPE_UNKNOWN : (appInfo.type == 1 ? RecordType.TYPE_SYSTEM_APP : RecordType.TYPE_USER_APP);
	}
	
	@Override
	public final long getApkSize() {
		// The backup file's length is used first. With no path the recorded codeSize is used, and
		// a path to a missing file gives 0.
		long size = 0;
		if(TextUtils.isEmpty(apkPath))
			size = appInfo != null ? appInfo.codeSize : 0;
		else {
			File f = new File(apkPath);
			size = f.exists() ? f.length() : 0;
		}
		return size;
	}
	
	@Override
	public final long getDataSize() {
		// Same pattern as getApkSize, but without a path it falls back to the recorded dataSize
		// plus cacheSize.
		long size = 0;
		if(TextUtils.isEmpty(dataPath))
			size = appInfo != null ? appInfo.dataSize + appInfo.cacheSize : 0;
		else {
			File f = new File(dataPath);
			size = f.exists() ? f.length() : 0;
		}
		return size;
	}
	
	/**
	 * 注销广播
	 */
	private void unregReceiver() {
		// A failed unregister is only logged. The reference is cleared either way, so a second
		// call does nothing.
		if (receiver != null) {
			if (this.context != null) {
				try {
					this.context.unregisterReceiver(receiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiver = null;
		}
	}
	
	@Override
	public final boolean isNeedRootAuthority() {
		return true;
	}
}
