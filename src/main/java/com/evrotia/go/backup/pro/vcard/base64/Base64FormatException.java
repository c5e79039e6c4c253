/*
 * Checked exception that only passes its message to Exception.
 */
package com.evrotia.go.backup.pro.vcard.base64;

public final class Base64FormatException extends Exception {
	public Base64FormatException(String message)
	{
		super(message);
	}
}
