package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * Restore item for the layout of the system launcher (row mimetype 1): the archived data folder
 * is unpacked over the launcher's own with the app's busybox and the widget bindings go back to
 * /data/system; both through the root shell. fileName is the .prop (date1).
 */
public final class NewLauncherDataRestoreEntry extends DataRestoreEntry {

	/** The launcher a layout belongs to (row columns date5..date9). */
	public static final class NewLauncherDataExtraInfo implements Parcelable {

		public static final Parcelable.Creator<Object> CREATOR = new ExtraInfoCreator();

		public String id;

		public String version;

		public String revision;

		public String channel;

		public String locale;

		public NewLauncherDataExtraInfo(Cursor cursor) {
			id = cursor.getString(cursor.getColumnIndex("date5"));
			version = cursor.getString(cursor.getColumnIndex("date6"));
			revision = cursor.getString(cursor.getColumnIndex("date7"));
			channel = cursor.getString(cursor.getColumnIndex("date8"));
			locale = cursor.getString(cursor.getColumnIndex("date9"));
		}

		NewLauncherDataExtraInfo(Parcel in) {
			id = in.readString();
			version = in.readString();
			revision = in.readString();
			channel = in.readString();
			locale = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(version);
			dest.writeString(revision);
			dest.writeString(channel);
			dest.writeString(locale);
		}
	}

	/** The widget bindings file in the record folder (date3). */
	public String sourceAppWidgetsPath;

	/** The archive of the launcher's data folder (data4). */
	public String tarPath;

	private final NewLauncherDataExtraInfo extraInfo;

	/** The entry for the .prop file at fullPath; no widget list or archive is named with it. */
	public NewLauncherDataRestoreEntry(Context context, String fullPath, NewLauncherDataExtraInfo extraInfo) {
		this(context, new File(fullPath).getParent(), extraInfo, new File(fullPath).getName(), null, null);
	}

	public NewLauncherDataRestoreEntry(Context context, String backupPath, NewLauncherDataExtraInfo extraInfo,
			String fileName, String appWidgetsPath, String tarPath) {
		super(context, backupPath, fileName, R.string.launcher_layout, R.drawable.item_launcher_setting,
				RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
		this.extraInfo = extraInfo;
		this.sourceAppWidgetsPath = appWidgetsPath;
		this.tarPath = tarPath;
	}

	public NewLauncherDataExtraInfo getExtraInfo() {
		return extraInfo;
	}

	/** dir/name when it exists, else null. */
	public static File findFile(String dir, String name) {
		File file = resolveFile(dir, name);
		return file != null && file.exists() ? file : null;
	}

	/**
	 * The launcher package named in the .prop file dir/name (its "package" property), or null when
	 * the file is missing or names none.
	 */
	public static String getFile(String dir, String name) {
		File file = findFile(dir, name);
		if (file == null) {
			return null;
		}
		java.util.Properties properties = new java.util.Properties();
		try {
			java.io.InputStream in = new java.io.FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return properties.getProperty("package");
	}

	@Override
	public boolean isNeedRootAuthority() {
		return true;
	}

	@Override
	public long getSpaceUsage() {
		return super.getSpaceUsage() + sizeOfFiles(sourceAppWidgetsPath, tarPath);
	}

	@Override
	public void delete(RecentBackupStore store, String backupPath) {
		super.delete(store, backupPath);
		deleteFiles(backupPath, sourceAppWidgetsPath, tarPath);
	}

	@Override
	boolean doRestore(File file) throws Exception {
		if (extraInfo == null || extraInfo.id == null) {
			return false;
		}
		File dir = file.getParentFile();
		File tar = tarPath == null ? null : new File(dir, tarPath);
		File widgets = sourceAppWidgetsPath == null ? null : new File(dir, sourceAppWidgetsPath);
		if (tar == null || !tar.exists()) {
			return false;
		}
		ApplicationInfo app = context.getPackageManager().getApplicationInfo(extraInfo.id, 0);
		String busybox = new File(context.getFilesDir(), "busybox").getAbsolutePath();
		String dataDir = app.dataDir;
		String out = DataBackupEntry.runRoot("am force-stop " + extraInfo.id + "; cd "
				+ DataBackupEntry.quote(new File(dataDir).getParent()) + " && " + busybox + " tar -zxf "
				+ DataBackupEntry.quote(tar.getAbsolutePath()) + " && chown -R " + app.uid + ":" + app.uid
				+ " " + DataBackupEntry.quote(dataDir) + " && echo GO_SUCCESS");
		if (out == null || !out.contains("GO_SUCCESS")) {
			return false;
		}
		reportProgress(1, 2);
		if (widgets != null && widgets.exists()) {
			DataBackupEntry.runRoot("cp -f " + DataBackupEntry.quote(widgets.getAbsolutePath()) + " "
					+ LauncherLayoutEntry.APPWIDGETS_FILE + " && chown 1000:1000 " + LauncherLayoutEntry.APPWIDGETS_FILE);
		}
		reportProgress(2, 2);
		return true;
	}
}
