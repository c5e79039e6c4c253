/*
 * Holds a Box user id and name behind the CloudAccount interface. setToken overwrites the id with
 * the token's string form, so getId afterwards returns that token text, or null for a null token.
 */
package com.evrotia.go.backup.pro.net.sync;

/**
 * Box.com 帐号：用户 ID 与名称
 */
public final class BoxAccount implements CloudAccount {
	private String id;
	private String name;

	public BoxAccount(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public BoxAccount(com.box.a.b.y user) {
		if (user == null) {
			throw new IllegalArgumentException("invalid box user");
		}
		this.id = user.getId();
		this.name = user.getName();
	}

	@Override
	public Object getId() {
		return id;
	}

	@Override
	public void setToken(Object token) {
		this.id = token == null ? null : token.toString();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
