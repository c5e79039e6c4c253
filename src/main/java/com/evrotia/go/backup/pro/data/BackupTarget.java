/*
 * Mutable record of a package, its backup type, and selection and install flags.
 */
package com.evrotia.go.backup.pro.data;

public final class BackupTarget {

    public String packageName;
    public AppBackupType type = AppBackupType.APP;
    public boolean selected;
    public boolean installed;

}
