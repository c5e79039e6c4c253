package com.evrotia.go.backup.pro.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.evrotia.go.backup.pro.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for files, storage paths, formatting and device state.
 * Backups live under "<storage root>/GOBackup/"; the storage root in use is the one saved under
 * "key_backup_sd_path" while it is still present, otherwise the first storage found.
 */
public final class FileUtils {

	/** File name prefix of every data file of a record, built from the record's date. */
	private static final String DATE_PREFIX_PATTERN = "yyyy_MM_dd_HH_mm_ss_";

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/** Only a build for testing lists apps that are normally hidden from the backup lists. */
	private static boolean sShowHiddenApps = false;

	/** No sale promotion is scheduled in this build. */
	private static final long[] PROMOTION_WINDOW = { -1L, -1L };

	private FileUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	// ---- paths ----

	/** The path with exactly one separator at its end; null stays null. */
	public static String appendSeparator(String path) {
		if (path == null) {
			return null;
		}
		if (path.endsWith(File.separator)) {
			return path;
		}
		return path + File.separator;
	}

	/** The directory path with a trailing separator; the directory is created when missing. */
	public static String getWorkDirPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		ensureDirectory(path);
		return appendSeparator(path);
	}

	/** True when the directory exists afterwards. */
	public static boolean ensureDirectory(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		if (dir.isDirectory()) {
			return true;
		}
		return dir.mkdirs() || dir.isDirectory();
	}

	// ---- files ----

	public static boolean copyFile(String srcPath, String dstPath) {
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
			return false;
		}
		File src = new File(srcPath);
		if (!src.isFile()) {
			return false;
		}
		File dst = new File(dstPath);
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		boolean result = false;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst, false));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		if (!result && dst.exists()) {
			dst.delete();
		}
		return result;
	}

	/**
	 * Copies a file to the root of the storage in use under the given name. False without
	 * storage or when the copy fails.
	 */
	public static boolean copyToSdCard(Context context, File file, String fileName) {
		String root = getBackupRootPath(context);
		if (file == null || TextUtils.isEmpty(root) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		return copyFile(file.getAbsolutePath(), appendSeparator(root) + fileName);
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/** Size in bytes of a file, or of everything in a directory; 0 when it does not exist. */
	public static long getFileSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0L;
		}
		return sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0L;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	public static boolean isPathWritable(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() && dir.canWrite();
	}

	// ---- storage ----

	/** Primary external storage state is mounted. */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** There is a storage the backups can go to. */
	public static boolean isSdCardAvailable(Context context) {
		return !TextUtils.isEmpty(getBackupRootPath(context));
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The built-in storage root when the primary storage is not removable, else null. */
	public static String getInternalPath() {
		if (!isSdCardMounted() || Environment.isExternalStorageRemovable()) {
			return null;
		}
		return appendSeparator(getExternalStoragePath());
	}

	public static boolean isInternalStorage(String path) {
		String internal = getInternalPath();
		return !TextUtils.isEmpty(path) && internal != null
				&& appendSeparator(path).startsWith(internal);
	}

	/**
	 * Roots of the mounted, writable storages, each ending with a separator: the primary storage
	 * first, then the secondary ones the system lists. Null when there is none.
	 */
	public static String[] getStoragePaths() {
		List<String> paths = new ArrayList<String>();
		if (isSdCardMounted()) {
			addStoragePath(paths, getExternalStoragePath());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(File.pathSeparator)) {
				addStoragePath(paths, path);
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	private static void addStoragePath(List<String> paths, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		String dir = appendSeparator(path);
		if (!paths.contains(dir) && isPathWritable(dir)) {
			paths.add(dir);
		}
	}

	/** The storage root the user saved, "" when none was saved. */
	public static String getBackupPath(Context context) {
		PreferenceHelper.init();
		return PreferenceHelper.getString(context, "key_backup_sd_path", "");
	}

	/**
	 * The storage root in use: the saved one while it is still present, otherwise the first
	 * storage found; null without storage.
	 */
	public static String getBackupRootPath(Context context) {
		String[] paths = getStoragePaths();
		if (paths == null || paths.length == 0) {
			return null;
		}
		String saved = context != null ? getBackupPath(context) : null;
		if (!TextUtils.isEmpty(saved)) {
			String savedDir = appendSeparator(saved);
			for (String path : paths) {
				if (path.equals(savedDir)) {
					return path;
				}
			}
		}
		return paths[0];
	}

	/** "<storage root>/GOBackup/" of the storage in use, null without storage. */
	public static String getRootPath(Context context) {
		String root = getBackupRootPath(context);
		if (root == null) {
			return null;
		}
		return appendSeparator(root) + "GOBackup" + File.separator;
	}

	/** The folder under the GOBackup folder of a storage root where apks are kept. */
	public static String getApkBackupPath(String rootPath) {
		if (TextUtils.isEmpty(rootPath)) {
			return null;
		}
		String dir = appendSeparator(rootPath);
		if (!dir.contains("GOBackup")) {
			dir = dir + "GOBackup" + File.separator;
		}
		ensureDirectory(dir);
		return dir;
	}

	/** The storage root holding the path, ending with a separator; null for an empty path. */
	public static String getSdCardRoot(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		String dir = appendSeparator(path);
		String[] paths = getStoragePaths();
		if (paths != null) {
			for (String root : paths) {
				if (dir.startsWith(root)) {
					return root;
				}
			}
		}
		int pos = dir.indexOf("GOBackup");
		return pos > 0 ? dir.substring(0, pos) : dir;
	}

	// ---- formatting ----

	/** "512B", "1.50KB", "3.25MB", "1.02GB". */
	public static String formatSize(long size) {
		if (size < 1024L) {
			return size + "B";
		}
		double value = size / 1024.0;
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (value >= 1024.0 && unit < units.length - 1) {
			value /= 1024.0;
			unit++;
		}
		return String.format(Locale.US, "%.2f", value) + units[unit];
	}

	/** 5 gives "05", 12 gives "12". */
	public static String formatTwoDigits(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/** The prefix of the data file names of a record made at the given date. */
	public static String getDatePrefix(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_PREFIX_PATTERN, Locale.US).format(date);
	}

	/** The same file name prefix as getDatePrefix, from a backup time in milliseconds. */
	public static String backupTimeToFileName(String backupTime) {
		try {
			return getDatePrefix(new Date(Long.parseLong(backupTime.trim())));
		} catch (Exception e) {
			return backupTime;
		}
	}

	/** A backup time in milliseconds as "yyyy-MM-dd HH:mm" for display. */
	public static String formatTime(String backupTime) {
		if (TextUtils.isEmpty(backupTime)) {
			return "";
		}
		try {
			return new SimpleDateFormat(TIME_PATTERN).format(new Date(Long.parseLong(backupTime.trim())));
		} catch (NumberFormatException e) {
			return backupTime;
		}
	}

	/** The time between two instants as {days, hours, minutes}, each the remainder of the larger unit. */
	public static long[] getTimeDifference(long from, long to) {
		long minutes = Math.abs(to - from) / 60000L;
		return new long[] { minutes / (24L * 60L), (minutes / 60L) % 24L, minutes % 60L };
	}

	/** A record folder name for display: the underscores become spaces. */
	public static String formatBackupName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('_', ' ').trim();
	}

	/** An app label on one line: runs of white space, non-breaking spaces included, become one space. */
	public static String normalizeLabel(String label) {
		if (label == null) {
			return null;
		}
		return label.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
	}

	// ---- device and app ----

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (dp * metrics.density + 0.5f);
	}

	/** Screens narrower than 360dp get the compact list rows. */
	public static boolean isCompactScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density < 360f;
	}

	/** Lower-case country of the SIM, else of the locale. */
	public static String getCountry(Context context) {
		String country = null;
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					country = tm.getSimCountryIso();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return country == null ? "" : country.toLowerCase(Locale.US);
	}

	/** The domestic (Chinese) edition is the one used in China. */
	public static boolean isInlandVersion(Context context) {
		return "cn".equals(getCountry(context));
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getOwnPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getOwnPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getOwnPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A user who has not yet gone through the first-start tips. */
	public static boolean isFirstStart(Context context) {
		PreferenceHelper.init();
		return PreferenceHelper.getBoolean(context, "new_user", false);
	}

	/**
	 * The entry id the account server knows this build by: the manifest meta-data "EntryId",
	 * "" when the manifest sets none.
	 */
	public static String getEntryId(Context context) {
		try {
			android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("EntryId") != null) {
				return info.metaData.get("EntryId").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Tells the open screens that the user logged out of a cloud account. */
	public static void onLogout(Context context) {
		if (context != null) {
			context.sendBroadcast(new Intent("com.evrotia.go.backup.logout"));
		}
	}

	/**
	 * The sale promotion window {start, end} in milliseconds; {-1, -1} (none) unless a promotion
	 * is scheduled in PROMOTION_WINDOW.
	 */
	public static long[] getPromotionPeriod() {
		return PROMOTION_WINDOW.clone();
	}

	/** True while the current time lies inside the window. */
	public static boolean isPromotionPeriod(long[] period) {
		if (period == null || period.length < 2 || period[0] < 0L || period[1] < period[0]) {
			return false;
		}
		long now = System.currentTimeMillis();
		return now >= period[0] && now <= period[1];
	}

	public static boolean showHiddenApps() {
		return sShowHiddenApps;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static List<PackageInfo> getInstalledPackages(Context context) {
		try {
			return context.getPackageManager().getInstalledPackages(0);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<PackageInfo>();
		}
	}

	/** The icon of an installed package, null when it is not installed. */
	public static Drawable getPackageIcon(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The icon of an apk file, read through the package manager's archive parser. */
	public static Drawable loadApkIcon(Context context, String apkPath) {
		if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
			return null;
		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
			if (info == null || info.applicationInfo == null) {
				return null;
			}
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			return appInfo.loadIcon(pm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The icon of an apk file, read from the apk's own resources. */
	public static Drawable loadUninstalledApkIcon(Context context, String apkPath) {
		if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
			return null;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
			if (info == null || info.applicationInfo == null || info.applicationInfo.icon == 0) {
				return null;
			}
			AssetManager assets = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
			Resources own = context.getResources();
			Resources resources = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
			return resources.getDrawable(info.applicationInfo.icon);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap toBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Lets a view that paints with a transfer mode (such as the spotlight overlay's XOR) draw
     * into a software layer, which that mode needs once hardware acceleration exists (API 11).
     */
    public static void register(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Makes sure the backup folder exists before a record's files are listed or written.
     */
    public static void prepare(Context context) {
        String root = getRootPath(context);
        if (root != null) {
            new File(root).mkdirs();
        }
    }

    /**
     * Whether an su program is on the device (without asking it for root, which the screens do
     * later in the background). The system property "gobackup.su" may name another su program.
     */
    public static boolean isDeviceRooted() {
        String configured = System.getProperty("gobackup.su");
        if (configured != null && new File(configured).isFile()) {
            return true;
        }
        String[] places = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
        for (String place : places) {
            if (new File(place).isFile()) {
                return true;
            }
        }
        return false;
    }
}
