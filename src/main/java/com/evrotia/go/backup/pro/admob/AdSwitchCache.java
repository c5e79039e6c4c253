/*
 * Keeps ad switch records in memory as a SparseArray. The array is loaded from SwitchInfoDao when
 * the singleton is first built and replaced on each saveSwitches call. Saving also writes each
 * record through GOBackupProvider, inserting records the table lacks and updating the rest. It
 * then passes the limit and per-time values to AdShowLimiter.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存广告开关信息
 */
public final class AdSwitchCache {
	private static AdSwitchCache instance;
	private Context context;
	private SparseArray<SwitchInfo> switchArray; // 存取SwitchInfo

	/**
	 * 读取已保存的广告开关信息
	 */
	private AdSwitchCache(Context context) {
		this.context = context;
		List<SwitchInfo> list = new ArrayList<SwitchInfo>();
		list = SwitchInfoDao.queryAll(this.context);
		switchArray = toSparseArray(list);
	}

	private static SparseArray<SwitchInfo> toSparseArray(List<SwitchInfo> l) {
		SparseArray<SwitchInfo> a = new SparseArray<SwitchInfo>();
		if (l != null) {
			for (SwitchInfo s : l) {
				// The key combines both ids, e.g. pid 3 and posId 12 give 3012, so keys stay
				// distinct only while posId is between 0 and 999. A later record with the same key
				// replaces an earlier one.
				a.put(s.pid * 1000 + s.posId, s);
			}
		}
		return a;
	}

	public static synchronized AdSwitchCache getInstance(Context context) {
		// Only the first caller's context is kept, and contexts passed later are ignored.
		if (instance == null) {
			instance = new AdSwitchCache(context);
		}
		return instance;
	}

	public static List<SwitchInfo> toList(SparseArray<SwitchInfo> sa) {
		List<SwitchInfo> l = new ArrayList<SwitchInfo>();
		for (int i = 0; i < sa.size(); i++) {
			int key = sa.keyAt(i);
			l.add(sa.get(key));
		}
		return l;
	}

	/**
	 * 获取广告开关组
	 */
	public final SparseArray<SwitchInfo> getSwitches() {
		return switchArray;
	}

	/**
	 * 保存广告开关
	 */
	public final void saveSwitches(List<SwitchInfo> switches, int limit, int pertime) {
		// A null list gives an empty array. Rows that are not in the new list are not deleted from
		// the table here.
		switchArray = toSparseArray(switches);
		// 更新广告开关
		if (switches != null && switches.size() > 0) {
			for (SwitchInfo s : switches) {
				if (!SwitchInfoDao.hasSwitch(context, s)) {
					ContentValues values = s.toContentValues();
					context.getContentResolver().insert(GOBackupProvider.switchesUri, values);
				} else {
					ContentValues values = s.toContentValues();
					String where = "p_id=" + s.pid
							+ " and pos_id=" + s.posId;
					context.getContentResolver().update(GOBackupProvider.switchesUri, values, where,
							null);
				}
			}
		}
		// save ad limit & display time
		AdShowLimiter.getInstance(context).setAdLimit(limit);
		AdShowLimiter.getInstance(context).setPerTime(pertime);
	}
}
