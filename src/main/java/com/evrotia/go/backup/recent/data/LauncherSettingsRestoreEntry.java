package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * Restore item for the launcher settings (row mimetype 7): the saved settings database (path,
 * path, date3) goes back into the launcher's data folder through the root shell, and the launcher is
 * stopped so it reads it again. fileName is the .prop file (date1).
 */
public final class LauncherSettingsRestoreEntry extends DataRestoreEntry {

	/** The settings database file in the record folder (date3). */
	public String path;

	/** The entry for the .prop file at fullPath; no settings database is named with it. */
	public LauncherSettingsRestoreEntry(Context context, String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName(), null);
	}

	public LauncherSettingsRestoreEntry(Context context, String backupPath, String fileName, String path) {
		super(context, backupPath, fileName, R.string.golauncher_setting, R.drawable.item_golauncher_setting,
				RecordType.TYPE_USER_GOLAUNCHER_SETTING);
		this.path = path;
		if (!fileExists(backupPath, path)) {
			setDataState(DataState.UNRESTORABLE);
		}
	}

	@Override
	public boolean isNeedRootAuthority() {
		return true;
	}

	/** dir/name, or null when either is missing. */
	public static File getFile(String dir, String name) {
		return resolveFile(dir, name);
	}

	public static boolean fileExists(String dir, String name) {
		File file = resolveFile(dir, name);
		return file != null && !TextUtils.isEmpty(name) && file.exists();
	}

	@Override
	public long getSpaceUsage() {
		return super.getSpaceUsage() + sizeOfFiles(path);
	}

	@Override
	public void delete(RecentBackupStore store, String backupPath) {
		super.delete(store, backupPath);
		deleteFiles(backupPath, path);
	}

	@Override
	boolean doRestore(File file) throws Exception {
		File db = new File(file.getParentFile(), path);
		if (!db.exists()) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageInfo(LauncherSettingsEntry.LAUNCHER_PACKAGE, 0);
		String target = info.applicationInfo.dataDir + "/databases/" + LauncherSettingsEntry.DATABASE_NAME;
		int uid = info.applicationInfo.uid;
		String out = DataBackupEntry.runRoot("am force-stop " + LauncherSettingsEntry.LAUNCHER_PACKAGE
				+ "; cp -f " + DataBackupEntry.quote(db.getAbsolutePath()) + " " + DataBackupEntry.quote(target)
				+ " && chown " + uid + ":" + uid + " " + DataBackupEntry.quote(target)
				+ " && chmod 660 " + DataBackupEntry.quote(target) + " && echo GO_SUCCESS");
		reportProgress(1, 1);
		return out != null && out.contains("GO_SUCCESS");
	}
}
