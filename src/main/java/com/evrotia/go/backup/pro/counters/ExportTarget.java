package com.evrotia.go.backup.pro.counters;

import android.os.Handler;

/**
 * 数据导出目标
 * 
 */
public final class ExportTarget {

	/**
	 * 消息处理器
	 */
	public Handler handler;

	/**
	 * 目标路径
	 */
	public String path;

}
