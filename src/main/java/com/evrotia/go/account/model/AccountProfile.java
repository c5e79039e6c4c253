package com.evrotia.go.account.model;

import android.text.TextUtils;

/**
 * <br>类描述:账号信息
 * <br>功能详细描述:账号token信息
 * 
 */
public final class AccountProfile {
	/**key值：accessToken**/
	private String accessToken = null; 
	/**key值：accessSecret**/
	private String accessSecret = null;
	/**key值：uid**/
	private String uid = null;
	
	protected String[] params = null;
	
	/**
	 * 账号信息构造函数
	 */
	public AccountProfile() {
		super();
	}
	
	/**
	 * <br>功能简述:通过string初始化账号信息
	 * <br>功能详细描述:格式为 accessToken=xxxx&accessSecret=xxxx&uid=xxxx 的string
	 * <br>注意:若不满足以上格式，则accesstoken uid accesssecret 都会为空
	 * @param str 账号信息string
	 */
	public AccountProfile(String str) {
		super();
		if (!TextUtils.isEmpty(str)) {
			params = str.split("&");
			accessToken = getParam("accessToken");
			accessSecret = getParam("accessSecret");
			uid = getParam("uid");
		}
	}
	
	/**
	 * <br>功能简述:账号信息构造函数
	 * <br>功能详细描述:通过相关参数初始化相关参数
	 * @param token accesstoken
	 * @param secret  accesssecret
	 * @param id		uid 唯一ID
	 */
	public AccountProfile(String token,String secret,String id) {
		super();
		accessToken = token;
		accessSecret = secret;
		uid = id;
	}
	
	private String getParam(String key){
		String ret = null;
		int size = params.length;
		for (int i = 0; i < size; i++) {
			if (params[i].startsWith(key + '=')) {
				ret = params[i].substring(key.length() + 1).trim();
				break;
			}
		}
		return ret;
	}
	

	/**
	 * 取得accesstoken
	 * @return accesstoken
	 */
	public String getAccessToken() {
		return accessToken;
	}
	/**
	 * 设置accesstoken
	 * @param accessToken accesstoken
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	/**
	 * 取得 accesssecret
	 * @return accesssecret
	 */
	public String getAccessSecret() {
		return accessSecret;
	}
	/**
	 * 设置accesssecret
	 * @param accessSecret accesssecret
	 */
	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
	/**
	 * 获取uid
	 * @return uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * 设置uid
	 * @param uid uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	
	
	@Override
	public String toString() {
		return "accessToken=" + accessToken +
				"&accessSecret=" + accessSecret +
				"&uid=" + uid;
	}
}
