/*
 * Accepts only files whose name ends with ".LAUNCHER_DATA", compared case-sensitively, so
 * "x.launcher_data" is rejected.
 */
package com.evrotia.go.backup.recent.data;

import java.io.File;
import java.io.FileFilter;

/**
 * <br>功能简述:GO桌面备份文件过滤器
 */
final class LauncherDataFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if (file.getName().endsWith(".LAUNCHER_DATA")) {
			return true;
		}
		return false;
	}

}
