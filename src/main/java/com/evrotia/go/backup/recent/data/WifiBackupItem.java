/*
 * Represents one backed-up Wi-Fi configuration file that can be restored or deleted. The
 * constructor marks the entry restorable only when its encrypted data file exists. Restoring
 * decrypts that file into a temporary file beside it, then uses root shell commands to copy it to
 * targetPath and set its owner and permissions. If Wi-Fi is on, it is then switched off and on.
 * Deleting removes the database row and the encrypted file, and the file name is either given or
 * derived from the backup time.
 */
package com.evrotia.go.backup.recent.data;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

public final class WifiBackupItem extends RestorableItem {

    /**
     * Name of the encrypted data file inside the backup directory; when null or empty,
     * resolveFileName derives it from mBackupTime and stores it here.
     */
    public String fileName = null;
    /**
     * Destination of the decrypted configuration; when null, restore touches no files and reports
     * an error result.
     */
    public String targetPath;
    private final Context context;
    /**
     * Directory holding the data file; restore uses it unless the restore parameters carry a
     * non-empty path.
     */
    private String backupPath;

    /** The entry for the wifi file at fullPath, restored to targetPath. */
    public WifiBackupItem(final Context context, final String fullPath, final String targetPath) {
        // Splits the full path into directory and name, e.g. "/a/b/wifi.encrypt" gives path "/a/b"
        // and file name "wifi.encrypt".
        this(context, new File(fullPath).getParent(), targetPath, new File(fullPath).getName());
    }

    public WifiBackupItem(final Context context, final String path, final String targetPath,
            final String fileName) {
        this.context = context;
        this.backupPath = path;
        this.targetPath = targetPath;
        this.fileName = fileName;

        // Mark as restorable when the backup data file exists
        String resolvedBackupPath = backupPath;
        File dataFile = null;
        // An empty path or name, or a missing file, leaves the data state unset, so a later
        // restore goes to the error branch.
        if (!TextUtils.isEmpty(resolvedBackupPath) && !TextUtils.isEmpty(fileName)) {
            dataFile = new File(resolvedBackupPath, fileName);
            if (!dataFile.exists()) {
                dataFile = null;
            }
        }
        if (null != dataFile) {
            setDataState(DataState.DATA_RESTORABLE);
        }
    }

    /**
     * sharedPath is the directory prefixed to the "backup" and "busybox" commands; returns true on
     * success and false as soon as a copy or chown step fails.
     */
    private static boolean copyWifiConfig(String sharedPath, String srcPath, String tagPath) {
        ShellCommand cmd;
        RootChecker rootChecker;
        // Without a root checker no command can run, so the method returns false at once.
        try {
            rootChecker = RootChecker.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        boolean result = true;
        // Try the bundled backup binary first, then fall back to plain shell commands
        String command = FileUtils.appendSeparator(sharedPath) + "backup bw ";
        command = command + "-r " + tagPath + " ";
        command = command + FileUtils.appendSeparator(sharedPath) + "busybox ";
        command = command + srcPath;
        cmd = new ShellCommand(command);
        String r = cmd.execute(rootChecker);
        // Null output, or output lacking GO_SUCCESS, means the bundled tool did not succeed. Only
        // then are the copy, owner and permission steps below run; otherwise true is returned
        // without them.
        if (r == null || !r.contains("GO_SUCCESS")) {
            command = "cp -f " + srcPath + " " + tagPath;
            cmd = new ShellCommand(command);
            r = cmd.execute(rootChecker);
            // A copy counts as successful only when its trimmed output is empty; null output
            // counts as failure and leads to the busybox retry.
            if (r != null && TextUtils.isEmpty(r.trim())) {
                result = true;
            } else {
                result = false;
            }
            if (!result) {
                command = FileUtils.appendSeparator(sharedPath) + "busybox ";
                command = command + "cp -f " + srcPath + " " + tagPath;
                cmd = new ShellCommand(command);
                r = cmd.execute(rootChecker);
                if (r != null && TextUtils.isEmpty(r.trim())) {
                    result = true;
                } else {
                    result = false;
                }
            }

            // Check if successful or not
            if (!result) {
                return result;
            }

            // The listing is collapsed to single spaces and fields 1 and 2 are read as the numeric
            // uid and gid.
            command = "ls -nd " + tagPath;
            cmd = new ShellCommand(command);
            String fileAttr = cmd.execute(rootChecker);

            // Parse owner uid and gid from the listing
            fileAttr = fileAttr.replaceAll("\\s+", " ");
            String[] fileAttrArray = fileAttr.split(" ");

            // Fall back to 1010 when owned by root
            int uid = Integer.valueOf(fileAttrArray[1]);
            int gid = Integer.valueOf(fileAttrArray[2]);
            // A zero owner is replaced, e.g. a listing "-rw-rw---- 0 0 ..." gives uid 0 and gid 0,
            // so the target is chowned to 1010:1010.
            if (uid == 0) {
                uid = 1010;
            }
            if (gid == 0) {
                gid = 1010;
            }
            // Same pattern as the copy: plain chown first, then busybox chown if the output is not
            // empty; failure returns false before chmod runs.
            command = "chown -R " + uid + ":" + gid + " " + tagPath;
            cmd = new ShellCommand(command);
            r = cmd.execute(rootChecker);
            r = r.trim();
            if (TextUtils.isEmpty(r)) {
                result = true;
            } else {
                result = false;
            }
            if (!result) {
                command = FileUtils.appendSeparator(sharedPath) + "busybox ";
                command = command + "chown -R " + uid + ":" + gid + " " + tagPath;
                cmd = new ShellCommand(command);
                r = cmd.execute(rootChecker);
                r = r.trim();
                if (TextUtils.isEmpty(r)) {
                    result = true;
                } else {
                    result = false;
                }
            }

            // Check if successful or not
            if (!result) {
                return result;
            }

            // Set file permission to 660
            command = "chmod 660 " + tagPath;
            cmd = new ShellCommand(command);
            r = cmd.execute(rootChecker);
            r = r.trim();
            if (TextUtils.isEmpty(r)) {
                result = true;
            } else {
                result = false;
            }
        }

        // Return whether successful or not
        return result;
    }

    /**
     * Resolve file name. Called by delete and restore to resolve the data file name.
     * 
     * @return String
     */
    private String resolveFileName() {
        // Prefers the explicit fileName. Otherwise it builds the name from the backup time plus
        // the "wifi.encrypt" suffix and caches it in fileName. Returns null when both are empty.
        String result = null;
        if ((null != fileName) && (!fileName.equals(""))) {
            result = fileName;
        } else if (mBackupTime != null && !mBackupTime.equals("")) {
            String tempbackupTime = mBackupTime;
            tempbackupTime = FileUtils.backupTimeToFileName(tempbackupTime);
            fileName = tempbackupTime + "wifi.encrypt";
            result = fileName;
        }
        return result;
    }

    @Override
    public void release() {
    }

    @Override
    public void delete(RecentBackupStore storeHelper, String backupPath) {
        // The row keyed by mEntryId is removed first. The file path is backupPath concatenated
        // directly with the name, so backupPath needs a trailing separator.
        storeHelper.deleteDataRows("_id=?", new String[] {
            String.valueOf(mEntryId)
            });

        String dataFileName = resolveFileName();
        if (!TextUtils.isEmpty(dataFileName)) {
            FileUtils.deleteFile(backupPath + dataFileName);
        }
    }

    @Override
    public boolean restore(Context currentContext, Object obj, DataCallback callback) {
        boolean result = false;
        // Returns false without any callback when an argument is null, obj is not RestoreParams,
        // or the params are not enabled.
        if (null != currentContext && null != obj && null != callback) {
            if ((obj instanceof RestoreParams) && ((RestoreParams) obj).enabled) {
                setRestoreState(RestoreState.RESTORING);
                // onPair is sent before the data state is checked, so each enabled attempt is
                // announced even if it then fails.
                callback.onPair(this, null);
                if (getDataState() == DataState.DATA_RESTORABLE) {
                    RestoreParams params = (RestoreParams) obj;
                    if (targetPath != null) {
                        String path = backupPath;
                        // A non-empty params.path overrides backupPath. The resolved directory,
                        // with a trailing separator, is written back into params.
                        if (!TextUtils.isEmpty(params.path)) {
                            path = params.path;
                        }
                        path = FileUtils.appendSeparator(path);
                        params.path = path;
                        File srcFile = new File(path, resolveFileName());
                        if (srcFile.exists()) {
                            File tmpDataFile = new File(path, "wifi.temp");
                            // Decrypts into "wifi.temp" in the same directory using the default
                            // cipher secret; a false flag skips the copy and leaves result false.
                            boolean flag = FileCrypto.decryptFile(srcFile, tmpDataFile, DataFileCipher.getDefault().getSecret());
                            if (flag) {
                                // The app's files directory is passed as sharedPath, so the
                                // bundled commands are looked up there.
                                result = copyWifiConfig(currentContext.getFilesDir().getAbsolutePath(),
                                        tmpDataFile.getAbsolutePath(), targetPath);
                                if (result) {
                                    WifiManager wifiManager = (WifiManager) currentContext
                                            .getSystemService(Context.WIFI_SERVICE);
                                    // Wi-Fi is toggled only when it is already enabled and the
                                    // copy succeeded.
                                    if (wifiManager.isWifiEnabled()) {
                                        wifiManager.setWifiEnabled(false);
                                        wifiManager.setWifiEnabled(true);
                                    }
                                }
                            }
                            // Remove the decrypted temporary file
                            if (tmpDataFile.exists()) {
                                tmpDataFile.delete();
                            }
                        }
                    }

                    // Notify the end of restore process
                    setRestoreState(result ? RestoreState.RESTORE_SUCCESSFUL
                            : RestoreState.RESTORE_ERROR_OCCURRED);
                    callback.onFlagged(result, this, null);
                    // Returns true once a restorable entry has been processed, even on failure.
                    // The real outcome goes through the restore state and onFlagged.
                    return true;
                } else {
                    // An entry without a data file ends in the error state, is flagged false, and
                    // the method returns false.
                    setRestoreState(RestoreState.RESTORE_ERROR_OCCURRED);
                    callback.onFlagged(false, this, null);
                }
            }
        }

        return result;
    }

    @Override
    public String getDescription() {
        // Without a context the description is an empty string.
        return null != context ? context.getString(R.string.wifi_access_points) : "";
    }

    @Override
    public Drawable getIcon(Context currentContext, IconCallback callback) {
        return currentContext.getResources()
                .getDrawable(R.drawable.icon_wifi);
    }

    @Override
    public int getId() {
        // The long entry id is narrowed to int, so ids beyond the int range wrap.
        return new Long(mEntryId).intValue();
    }

    @Override
    public long getSpaceUsage() {
        // No space usage is reported for this entry.
        return 0l;
    }

    @Override
    public RecordType getType() {
        return RecordType.TYPE_SYSTEM_WIFI;
    }

    @Override
    public boolean isNeedRootAuthority() {
        // Restoring runs shell commands through the root checker, so root authority is required.
        return true;
    }

    @Override
    public boolean loadIcon(Context context) {
        if (null != context) {
            // loadingIcon stays true only while the drawable is fetched. onIconLoaded and a true
            // result happen only when a drawable is returned.
            loadingIcon = true;

            boolean result = false;
            Drawable d = context.getResources()
                    .getDrawable(R.drawable.icon_wifi);
            if (null != d) {
                result = true;
                onIconLoaded(d);
            }

            loadingIcon = false;
            return result;
        }

        return false;
    }
}
