/*
 * Wraps one Google Drive file entry as a SyncItem, copying its id, title, download URL, parents,
 * size, trash flag, folder flag and MD5 checksum at construction. The DriveManager it keeps is
 * used only to list a folder's children on demand. Each child becomes another DriveFile sharing
 * that manager.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DriveFile implements SyncItem {
	public static String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
	public String id;
	public String title;
	public List<ParentReference> parents = null;
	public String downloadUrl;
	public Long fileSize;
	public boolean trashed;
	public boolean folder;
	public String md5Checksum;

	private DriveManager loader;
	private List<SyncItem> children = null;

    public DriveFile(File file,DriveManager gmanager) {
	    this.id = file.getId();
		this.title = file.getTitle();
		this.downloadUrl = file.getDownloadUrl();
		this.parents = file.getParents();
		this.fileSize = file.getFileSize();
		Boolean trashedValue = file.getExplicitlyTrashed();
		// A missing explicitly-trashed value counts as trashed, so such a file reports isActive()
		// false.
		this.trashed = trashedValue == null?true:trashedValue.booleanValue();
		this.folder = file.getMimeType().equals(
				FOLDER_MIME_TYPE);
		this.md5Checksum = file.getMd5Checksum();
	
		this.loader = gmanager;
    }
	
	@Override
	public final String getName() {
		return this.title;
	}

	@Override
	public final boolean isFolder() {
		return this.folder;
	}

	@Override
	public final long getSize() {
		// A null size reads as 0.
		return this.fileSize == null ? 0L : this.fileSize.longValue();
	}

	@Override
	public final boolean isActive() {
		return !this.trashed;
	}

	@Override
	public final SyncItem[] getChildren() {
		if (!this.folder) {
			return null;
		}

		// children are loaded once and cached
		List<File> list = null;
		// A listing is fetched only while the cache is empty and a manager exists; otherwise list
		// stays null and the cache is returned below.
		if (FileUtils.isEmpty(this.children) && this.loader != null) {
			try {
				list = this.loader.listChildren(this.id);
			} catch (IOException e) {
				// SyncItem has no way to report it: a failed listing counts as an empty one
				e.printStackTrace();
			}
		}
		// An empty or failed listing keeps any earlier cache, and a non-empty one replaces it.
		// Both paths return null rather than an empty array when nothing is held.
		if (FileUtils.isEmpty(list)) {
			return FileUtils.isEmpty(this.children) ? null : this.children.toArray(new SyncItem[this.children.size()]);
		} else {
			this.children = new ArrayList<SyncItem>();
			for (File file : list) {
				DriveFile gfile = new DriveFile(file, this.loader);
				this.children.add(gfile);
			}
			return FileUtils.isEmpty(this.children) ? null : this.children.toArray(new SyncItem[this.children.size()]);
		}

	}

	@Override
	public final String getVersion() {
		// The MD5 checksum serves as the version, so changed content shows as a new value.
		return this.md5Checksum;
	}
}
