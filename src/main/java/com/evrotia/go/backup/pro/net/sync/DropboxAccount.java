package com.evrotia.go.backup.pro.net.sync;

import com.dropbox.client2.b_2;

/**
 * 抽象网盘帐号类，包含帐号名称和登录 token
 */
public final class DropboxAccount implements CloudAccount {
	private long id = -1; // current token
	private String name; //current account name
	/**
	 * 根据帐户ID和名称创建帐户
	 * @param id token
	 * @param name  user name
	 */
	public DropboxAccount(long id, String name) {
		this.id = id;
		this.name = name;
	}
	public DropboxAccount(b_2 account) {
		if (account == null) {
			throw new IllegalArgumentException("invalid argument");
		}
		this.name = account.b;
		this.id = account.f;
	}
	/**
	 * 获取登录帐户ID，该ID为各网盘内部标识ID
	 * @return 当前帐户ID
	 */
	@Override
	public final Object getId() {
		return id;
	}
	@Override
	public final void setToken(Object id) {
		// 帐户ID不可修改，忽略
	}

	/**
	 * 获取登录帐户名
	 * @return 当前帐户名
	 */
	@Override
	public final String getName() {
		return name;
	}
	
	@Override
	public final void setName(String name) {
		// 帐户名不可修改，忽略
	}
	
}
