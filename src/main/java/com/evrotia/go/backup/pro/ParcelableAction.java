package com.evrotia.go.backup.pro;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

/**
 * Something a screen is told to do later, handed over in an Intent (the report's save and discard
 * actions). The first int written is the type ParcelableActionCreator reads back: 1 delete files,
 * 2 release the backup in progress, 3 reboot, 4 delete a record folder.
 */
public abstract class ParcelableAction implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableActionCreator();

    public abstract void execute();

    protected abstract int getActionType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getActionType());
    }

    /** Deletes the given files. */
    public static class DeleteFileAction extends ParcelableAction {
        private final String[] paths;

        public DeleteFileAction(String... paths) {
            this.paths = paths;
        }

        static DeleteFileAction fromParcel(Parcel source) {
            return new DeleteFileAction(source.createStringArray());
        }

        @Override
        public void execute() {
            if (paths != null) {
                for (String path : paths) {
                    FileUtils.deleteFile(path);
                }
            }
        }

        @Override
        protected int getActionType() {
            return 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringArray(paths);
        }
    }

    /** Lets go of the backup the record manager holds for the screens. */
    public static class ReleaseBackupableRecordAction extends ParcelableAction {
        @Override
        public void execute() {
            BackupRecordManager.getInstance().cancelCurrentTask();
        }

        @Override
        protected int getActionType() {
            return 2;
        }
    }

    /** Restarts the device through the root shell (after a restore of system data). */
    public static class RebootAction extends ParcelableAction {
        @Override
        public void execute() {
            try {
                new ShellCommand("reboot").execute(RootChecker.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getActionType() {
            return 3;
        }
    }

    /**
     * Deletes a record folder and drops it from the record manager's lists. A folder holding the
     * recent store (backup_confg.db) is shared by many records and is kept.
     */
    public static class DeleteRecordAction extends ParcelableAction {
        private final String dir;

        public DeleteRecordAction(String dir) {
            this.dir = dir;
        }

        static DeleteRecordAction fromParcel(Parcel source) {
            return new DeleteRecordAction(source.readString());
        }

        @Override
        public void execute() {
            if (dir == null || new java.io.File(dir, "backup_confg.db").exists()) {
                return;
            }
            BackupRecordManager manager = BackupRecordManager.getInstance();
            // Records keep their folder without a trailing separator.
            String folder = dir.length() > 1 && dir.endsWith(java.io.File.separator)
                    ? dir.substring(0, dir.length() - 1) : dir;
            com.evrotia.go.backup.pro.data.RestorableRecord record = manager.findRecordByPath(folder);
            if (record != null) {
                manager.removeRecord(record);
            } else {
                FileUtils.deleteFile(dir);
            }
        }

        @Override
        protected int getActionType() {
            return 4;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(dir);
        }
    }
}
