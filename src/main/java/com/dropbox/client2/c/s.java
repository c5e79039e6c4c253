/*
 * Immutable holder of a user id and an m token; the byte argument is ignored.
 */
package com.dropbox.client2.c;

public final class s
{
	private s(String userId, m accessToken)
	{
		this.a = userId;
		this.b = accessToken;
	}

	s(String userId, m accessToken, byte marker)
	{
		this(userId, accessToken);
	}

	public final String a;
	public final m b;
}
