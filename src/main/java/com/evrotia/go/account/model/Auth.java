package com.evrotia.go.account.model;

import java.io.Serializable;

/**
 * <br>
 * 类描述:权限类
 * <br>
 * 功能详细描述:Applys权限封装类
 * 
 */
public final class Auth implements Serializable {

	/** 具体的permissions数值 */
	public int id;

	/** permissions名字 */
	public String name;
	
}
