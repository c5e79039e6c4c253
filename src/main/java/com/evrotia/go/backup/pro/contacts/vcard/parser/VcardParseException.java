package com.evrotia.go.backup.pro.contacts.vcard.parser;

/**
 * Thrown when a vCard text cannot be parsed or a contact cannot be written as a vCard.
 */
public final class VcardParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public VcardParseException(String message) {
		super(message);
	}
}
