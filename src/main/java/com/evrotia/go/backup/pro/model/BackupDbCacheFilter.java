/*
 * File name filter that keeps names starting with the storage's access token and ending in
 * "_backup_db_cache". Only cache files tagged with the current token match.
 */
package com.evrotia.go.backup.pro.model;

import java.io.File;
import java.io.FilenameFilter;

import com.evrotia.go.backup.pro.net.sync.CloudStorage;

final class BackupDbCacheFilter implements FilenameFilter {
	final CloudStorage storage;

	BackupDbCacheFilter(CloudStorage storage) {
		this.storage = storage;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.endsWith("_backup_db_cache")
				&& filename.startsWith(storage.getAccessToken());
	}
}
