/*
 * Plain holder pairing two files with a selection flag; no behavior.
 */
package com.evrotia.go.backup.pro.contacts;

import java.io.File;

/**
 * <br>类描述:备份文件实体
 */
public final class BackupFileEntry {

	public File backupFile;

	public File file;

	public boolean selected;

}
