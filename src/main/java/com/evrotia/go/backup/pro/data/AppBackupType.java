/*
 * Three content kinds, used as the type of BackupTarget and ApkBackupItem.
 */
package com.evrotia.go.backup.pro.data;

public enum AppBackupType {

    APP,
    APP_DATA,
    DATA_ONLY;

}
