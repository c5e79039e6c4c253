/*
 * Immediate answer holding a code, a success flag and optional data; it defaults to failure with
 * code 1.
 */
package com.evrotia.go.account;

public final class Result<T> {
	public int code = 1;
	public boolean success = false;
	public T data;
}
