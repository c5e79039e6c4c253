package com.evrotia.go.backup.pro.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps' cache folders (the "cache" folder in the app's data directory and its
 * folder under Android/data on external storage), sums the files in them and deletes them. Only
 * folders this app can read are counted.
 */
public class CacheManager {

    private CacheLoadListener loadListener;
    private Context context;
    private List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

    public CacheManager() {
    }

    public void setLoadListener(CacheLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Reads the list of installed apps that the next scan goes through.
     */
    public synchronized void loadCache(Context context) {
        this.context = context;
        List<ApplicationInfo> installed = context.getPackageManager().getInstalledApplications(0);
        apps = installed != null ? installed : new ArrayList<ApplicationInfo>();
    }

    /**
     * Scans on a new thread; the result goes to the load listener, which hands it to the handler.
     */
    public void scanCache(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CacheInfo> result = scan();
                CacheLoadListener listener = loadListener;
                if (listener != null && handler != null) {
                    listener.onCacheLoaded(result);
                }
            }
        }, "CacheScan").start();
    }

    private synchronized ArrayList<CacheInfo> scan() {
        ArrayList<CacheInfo> result = new ArrayList<CacheInfo>();
        if (context == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : apps) {
            long size = 0;
            for (File dir : getCacheDirs(info)) {
                size += sizeOf(dir);
            }
            if (size > 0) {
                CacheInfo ci = new CacheInfo();
                ci.packageName = info.packageName;
                CharSequence label = info.loadLabel(pm);
                ci.appName = label != null ? label.toString() : info.packageName;
                ci.cacheSize = size;
                result.add(ci);
            }
        }
        return result;
    }

    static List<File> getCacheDirs(ApplicationInfo info) {
        List<File> dirs = new ArrayList<File>();
        if (info.dataDir != null) {
            dirs.add(new File(info.dataDir, "cache"));
        }
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            dirs.add(new File(external, "Android/data/" + info.packageName + "/cache"));
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Deletes what the listed apps' cache folders hold; the folders themselves stay.
     */
    public static void clearCache(Context context, List<CacheInfo> caches) {
        PackageManager pm = context.getPackageManager();
        for (CacheInfo ci : caches) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(ci.packageName, 0);
                for (File dir : getCacheDirs(info)) {
                    deleteContents(dir);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
