package com.evrotia.go.account.model;

/**
 * <br>
 * 类描述: 账号信息
 * 
 */
public final class AccountInfo {
	/** 用于登陆用户名 */
	public String name;

	/** 账号类型 */
	public int accountType = 1;

	/** 密码 */
	public String password;

	/** 邮箱 */
	public String email;
	/** 额外信息 */
	public String extra;
}
