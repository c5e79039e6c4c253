/*
 * Holds a key and secret by passing both to the superclass constructor, adding Serializable.
 */
package com.dropbox.client2.c;

import java.io.Serializable;

public class k extends q implements Serializable
{
	public k(String key, String secret)
	{
		super(key, secret);
	}
}
