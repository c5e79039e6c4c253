package com.google.a.a;

public final class f {

	/**
	 * Returns {@code true} if the given string is null or is the empty string.
	 */
	public static boolean a(String string) {
		// Both null and "" count as empty, but a whitespace-only string does not.
		return string == null || string.length() == 0;
	}
}
