/*
 * Accepts only files whose name ends with ".golauncher", compared case-sensitively.
 */
package com.evrotia.go.backup.recent.data;

import java.io.File;
import java.io.FileFilter;

final class GoLauncherFileFilter implements FileFilter {
	
	@Override
	public final boolean accept(File pathname) {
		return pathname.getName().endsWith(".golauncher");
	}
}
