/*
 * A final, serializable subclass of k that passes its key and secret on unchanged.
 */
package com.dropbox.client2.c;

import java.io.Serializable;

public final class m extends k implements Serializable
{
	public m(String key, String secret)
	{
		super(key, secret);
	}
}
