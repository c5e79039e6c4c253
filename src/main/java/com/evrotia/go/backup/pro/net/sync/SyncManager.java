/*
 * Keeps one CloudStorage per service type in a static map and tracks which one is current.
 * getService creates providers by type on first use and caches them. selectService makes one
 * current and saves its type in preferences. removeService logs a provider out, deletes its cache
 * database, drops it from the map and clears the saved type.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 同步工作管理，主要用于管理当前正在使用的同步（云盘）提供者
 */
public final class SyncManager {
	private static SyncManager instance = null;
	private CloudStorage currentService;

	/**
	 * Keyed by the type passed to getService, while removeService removes by getState(), so the
	 * two must agree for a provider to leave the cache.
	 */
	private static Map<Integer, CloudStorage> services = new HashMap<Integer, CloudStorage>();

	private SyncManager() {

	}

	/**
	 * 获取指定类型的网盘提供对象，由于CloudStorage创建需要context
	 * 对象，所以通过参数传进来
	 * @param context 应用的Context对象
	 * @param type 想要获取的网盘类型
	 * @return 符合指定类型网盘的CloudStorage对象，类型未知时为null
	 */
	public static CloudStorage getService(Context context, int type) {
		// Type 1 builds a DropboxManager, 2 a DriveManager and 3 a BoxCloudProvider; any other
		// type returns null and nothing is cached. A later call with the same type returns the
		// cached object and ignores the new context.
		CloudStorage service = services.get(type);
		if (service == null) {
			switch (type) {
				case 1:
					service = new DropboxManager(context);
					break;
				case 2:
					service = new DriveManager(context);
					break;
				case 3:
					service = new BoxCloudProvider(context);
					break;
				default:
					break;
			}
			if (service != null) {
				services.put(type, service);
			}
		}
		return service;
	}
	/**
	 * 获取单例归属网盘管理工作对象
	 * @return 单例对象
	 */
	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	/**
	 * 清除指定网盘的缓存数据库
	 * @param context 运行环境 Context
	 * @param service 要删除缓存的网盘
	 */
	public static void clearCache(Context context, CloudStorage service) {
		if (context != null && service != null) {
			// remove cached files.
			File cacheDb = BackupRecordManager.findCacheDbFile(context, service);
			if (cacheDb != null && cacheDb.exists()) {
				FileUtils.deleteFile(cacheDb.getAbsolutePath());
			}
		}
	}
	
	/**
	 * 删除指定网盘的提供者对象，方法主要是删除CloudStorage对应的账户，如果删除的是当前
	 * 正在使用中的网盘，则取消使用当前网盘
	 * 
	 * @param context 运行环境 Context
	 * @param service 要删除的网盘
	 */
	public final void removeService(Context context, CloudStorage service) {
		// Logout and cache deletion use the provider before it leaves the map, so a later
		// getService for that type builds a fresh one.
		if (service != null) {
			service.logout(context);
			clearCache(context, service);
			services.remove(service.getState());
		}
		// Compared by reference, so passing null or a provider that is not current leaves a
		// non-null current service untouched.
		if (currentService == service) {
			currentService = null;
		}
		// The saved backup type is removed whichever provider was passed, even one that was not
		// current.
		PreferenceHelper.init();
		SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
		if (editor != null) {
			editor.remove("key_network_backup_type");
			editor.commit();
		}
	}
	/**
	 * 获取当前正在使用的云盘服务
	 * @return 当前正在使用的网盘提供者对象
	 */
	public final CloudStorage getCurrentService() {
		return currentService;
	}

	/**
	 * 选择要连接的网盘。
	 * 若当前网盘即为指定类型则直接返回当前网盘，否则切换为指定类型的网盘并记录网络备份类型
	 * @param context 运行环境 Context
	 * @param type 想要选择连接的网盘类型
	 * @return 选择的网盘提供者对象
	 */
	public final CloudStorage selectService(Context context, int type) {
		CloudStorage service;
		// If the current provider already reports this type through getState, nothing changes and
		// no preference is written. Otherwise the cached or new provider becomes current and the
		// type is saved, even when getService returned null for an unknown type.
		if (currentService != null && currentService.getState() == type) {
			service = currentService;
		} else {
			// 记录网络备份类型
			currentService = getService(context, type);
			PreferenceHelper.init();
			PreferenceHelper.putInt(context, "key_network_backup_type", type);
			service = currentService;
		}
		return service;
	}
}
