/*
 * Common account contract for cloud services: an id, a name and a token setter.
 */
package com.evrotia.go.backup.pro.net.sync;

/**
 * <br>功能简述:云账户抽象类
 */
public interface CloudAccount {
	
	public Object getId();

	public void setToken(Object token); //暂不需要

	public void setName(String name); //暂不需要；

	public String getName();
	
}
