/*
 * CloudAccount with an id and a name, taken from a Google Userinfo, which must not be null, or
 * given as mail and user name with the mail as id. setToken and setName ignore their arguments.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.google.api.services.oauth2.model.Userinfo;

public final class UserAccount implements CloudAccount {
	private String id;
	private String name;
	
	public UserAccount(Userinfo userinfo) {
		if(userinfo == null){
			throw new IllegalArgumentException("invalid google userInfo");
		}
			this.id = userinfo.getId();
			this.name = userinfo.getName();
	}

	public UserAccount(String mail, String userName) {
		this.id = mail;
		this.name = userName;
	}

	@Override
	public final Object getId() {
		return this.id;
	}

	@Override
	public final void setToken(Object token) {
	}

	@Override
	public final void setName(String name) {
	}

	@Override
	public final String getName() {
		return this.name;
	}
}
