package com.evrotia.go.backup.pro.counters.pdu;

import com.google.android.mms.pdu.GenericPdu;

/**
 * One MMS message as the platform's PDU classes hold it.
 */
public final class PduMessage {

	final GenericPdu pdu;

	PduMessage(GenericPdu pdu) {
		this.pdu = pdu;
	}

	public int getMessageType() {
		return pdu.getMessageType();
	}
}
