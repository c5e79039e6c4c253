/*
 * Base reply holding status, error code and message; -1 means not parsed.
 */
package com.evrotia.go.account.request.task;

public class Response
{
	public int		status		= -1;
	public int		errorCode	= -1;
	public String	message;
}
