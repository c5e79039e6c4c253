/*
 * Two-value enum whose toString returns a fixed lowercase label instead of the constant name.
 */
package com.dropbox.client2.c;

public enum o
{
	DROPBOX("dropbox"),
	APP_FOLDER("sandbox");

	/**
	 * Text returned by {@link #toString()}.
	 */
	private final String c;

	private o(String label)
	{
		this.c = label;
	}

	@Override
	public final String toString()
	{
		return c;
	}
}
