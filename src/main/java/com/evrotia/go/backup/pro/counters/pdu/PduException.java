package com.evrotia.go.backup.pro.counters.pdu;

/**
 * A message could not be loaded from or stored into the MMS provider.
 */
public final class PduException extends Exception {

	private static final long serialVersionUID = 1L;

	public PduException(String message) {
		super(message);
	}

	public PduException(Throwable cause) {
		super(cause);
	}
}
