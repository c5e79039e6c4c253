/*
 * Adapts one Dropbox metadata object to the SyncItem interface, reading name, size, folder flag,
 * version and children from its fields. When a folder's child list is empty, sessionRefresher
 * reloads the metadata by its g field and the result replaces the held object.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.dropbox.client2.a_2;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象Dropbox中的一个文件类型，抽象的对象都是针对CloudStorage中指定的
 * 文件来说，其提供文件相关信息
 */
public final class DropboxEntry implements SyncItem {
	private com.dropbox.client2.f session;
	private a_2<com.dropbox.client2.android.a> sessionRefresher;
	public DropboxEntry(com.dropbox.client2.f session, a_2<com.dropbox.client2.android.a> sessionRefresher) {
		// Null metadata is rejected, so every getter can dereference session.
		if (session == null) {
			throw new IllegalArgumentException("invalide argument");
		}
		this.session = session;
		this.sessionRefresher = sessionRefresher;
	}
	@Override
	public final String getName() {
		return session.a();
	}

	@Override
	public final boolean isFolder() {
		return session.d;
	}

	@Override
	public final long getSize() {
		return session.a;
	}

	@Override
	public final boolean isActive() {
		// An item counts as active when its m flag is false.
		return !session.m;
	}

	@Override
	public final SyncItem[] getChildren() {
		// Returns null for a non-folder or when the reload throws; otherwise one wrapper per
		// child, each sharing the same refresher.
		SyncItem[] items = null;
		if (session.d) {
			// 子项未加载时重新获取目录内容
			if (FileUtils.isEmpty(session.n) && sessionRefresher != null) {
				try {
					// The reloaded object replaces session, so later calls use the refreshed
					// contents.
					session = sessionRefresher.b(session.g);
				} catch (com.dropbox.client2.a.a e) {
					return items;
				}
			}
			List<com.dropbox.client2.f> ens = session.n;
			List<SyncItem> itemList = new ArrayList<SyncItem>();
			for (com.dropbox.client2.f en : ens) {
				itemList.add(new DropboxEntry(en, sessionRefresher));
			}
			items = itemList.toArray(new SyncItem[itemList.size()]);
		}
		return items;
	}

	@Override
	public final String getVersion() {
		return session.k;
	}

}
