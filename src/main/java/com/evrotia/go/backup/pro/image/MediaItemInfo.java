package com.evrotia.go.backup.pro.image;

/**
 * 
 * <br>类描述:图片信息
 * <br>功能详细描述:
 * 
 */
public final class MediaItemInfo {

	/**
	 * 图片id
	 */
	public int id;

	/**
	 * 图片size
	 */
	public long size;

	/**
	 * 路径
	 */
	public String path;

	/**
	 * 目录
	 */
	public String folder;

	/**
	 * 图片显示名称
	 */
	public String displayName;

	/**
	 * Set only from backup database rows, column date6.
	 */
	public String drm;

}
