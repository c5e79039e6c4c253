/*
 * Holds one browser row for backup. Its text fields cover title, URL, visit count, dates, bookmark
 * flag, folder id and the parent folder's created time and title, and it also keeps icon and
 * thumbnail bytes. Setters and getters store and return the arrays by reference. The class
 * declares no serialVersionUID, so Java derives one from its structure. Changing its members
 * changes that value, and older backup files then fail to read.
 */
package com.evrotia.go.backup.pro.bookmark;

import android.text.TextUtils;

import java.io.Serializable;

public final class BookmarkItem implements Serializable {

	private String title;
	private String url;
	private String visits;
	private String date;
	private String created;
	private byte[] favicon;
	private byte[] touchIcon;
	private byte[] thumbnail;
	private String bookmark;
	private String folder;
	/**
	 * The folder export stores "0" here for top-level rows, while the flat export never sets these
	 * parent fields, leaving them null.
	 */
	private String parentCreated;
	private String parentTitle;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public void setVisits(String visits) {
		this.visits = visits;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setFavicon(byte[] favicon) {
		this.favicon = favicon;
	}

	public void setTouchIcon(byte[] touchIcon) {
		this.touchIcon = touchIcon;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public void setParentCreated(String parentCreated) {
		this.parentCreated = parentCreated;
	}

	public String getFolder() {
		return this.folder;
	}

	public String getParentCreated() {
		return this.parentCreated;
	}

	public String getParentTitle() {
		return this.parentTitle;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUrl() {
		return this.url;
	}

	public String getBookmark() {
		return this.bookmark;
	}

	/**
	 * Null-safe: true only for the flag "1", false for null or any other value.
	 */
	public boolean isBookmark() {
		return TextUtils.equals(bookmark, "1");
	}

	public String getVisits() {
		return this.visits;
	}

	public String getDate() {
		return this.date;
	}

	public String getCreated() {
		return this.created;
	}

	public byte[] getFavicon() {
		return this.favicon;
	}

	public byte[] getTouchIcon() {
		return this.touchIcon;
	}

	public byte[] getThumbnail() {
		return this.thumbnail;
	}
}
