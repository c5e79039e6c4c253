/*
 * URL constants for the account service, each built from DeviceInfo.host once when this class
 * initializes, so changing DeviceInfo.host afterwards leaves them unchanged. The agreement and
 * privacy URLs end in "lang=" and need a language tag appended, such as the result of
 * DeviceInfo.getLocaleTag.
 */
package com.evrotia.go.account.net;

/**
 * url常量
 * 
 */
public final class ApiUrls {

	/** 登录 */
	public static final String loginUrl = "http://" + DeviceInfo.host
			+ "/goaccount/commonservice.do?funid=4";
	/** 用户协议页面url，需要附加在后边语言标识 */
	public static final String agreementUrl = "http://" + DeviceInfo.host
			+ "/goaccount/commonservice.do?funid=7&pn=agreement&lang=";
	/** 隐私协议页面url，需要附加在后边语言标识 */
	public static final String privacyUrl = "http://" + DeviceInfo.host
			+ "/goaccount/commonservice.do?funid=7&pn=privacy&lang=";
	/**
	 * Service-info endpoint: function id 8 on the common service path.
	 */
	public static final String serviceInfoUrl = "http://" + DeviceInfo.host
			+ "/goaccount/commonservice.do?funid=8";
	/** 用户中心 */
	public static final String userCenterUrl = "http://" + DeviceInfo.host
			+ "/goaccount/UserCenter/getcenter.action";
	/** 校验邮箱 */
	public static final String validateMailUrl = "http://" + DeviceInfo.host
			+ "/goaccount/UserCenter/validatemail.action";

	/** 邮箱后缀 */
	public static String[] mailSuffixes = new String[] { "@gmail.com",
			"@hotmail.com", "@qq.com", "@yahoo.com", "@163.com", "@126.com",
			"@sina.com", "@msn.com", "@yandex.ru", "@mail.com", "@live.com",
			"@naver.com" };

	public static String localHost = "127.0.0.1";
}
