/*
 * Serializable holder for two extra strings that request builders copy into "extrainfo". Both
 * start as "", so the getters return "" rather than null until a setter stores another value.
 */
package com.evrotia.go.account.model;

import java.io.Serializable;

/*
 *
 * 类描述:附加信息类
 *
 */
public final class ExtraInfo implements Serializable{

	private String launcherId = "";
	private String urgtct = "";
	/**
	 * <br>功能简述:获取launcherId
	 * @return
	 */
	public String getLauncherId() {
		return launcherId;
	}
	/**
	 * <br>功能简述:设置launcherId
	 * @param sLauncherId
	 */
	public void setLauncherId(String sLauncherId) {
		launcherId = sLauncherId;
	}
	/**
	 * <br>功能简述:获取urgtct
	 * @return
	 */
	public String getUrgtct() {
		return urgtct;
	}
	/**
	 * <br>功能简述:设置urgtct
	 * @param surgtct
	 */
	public void setUrgtct(String surgtct) {
		urgtct = surgtct;
	}
}
