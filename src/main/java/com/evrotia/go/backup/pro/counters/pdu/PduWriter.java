package com.evrotia.go.backup.pro.counters.pdu;

import android.content.Context;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;

/**
 * Turns a loaded message into its raw PDU bytes with the platform's PduComposer. The composer
 * writes send requests only, so a received message (RetrieveConf) is copied into a SendReq with
 * the same sender, recipients, subject, date and parts.
 */
public final class PduWriter {

	private Context context;

	private PduMessage message;

	public PduWriter(Context context, PduMessage message) {
		this.context = context;
		this.message = message;
	}

	/** The raw PDU, or null when the message cannot be composed. */
	public byte[] compose() {
		if (context == null || message == null || message.pdu == null) {
			return null;
		}
		GenericPdu pdu = message.pdu;
		try {
			if (pdu instanceof RetrieveConf) {
				RetrieveConf conf = (RetrieveConf) pdu;
				SendReq req = new SendReq();
				if (conf.getFrom() != null) {
					req.setFrom(conf.getFrom());
				}
				if (conf.getTo() != null) {
					req.setTo(conf.getTo());
				}
				if (conf.getCc() != null) {
					req.setCc(conf.getCc());
				}
				if (conf.getSubject() != null) {
					req.setSubject(conf.getSubject());
				}
				req.setDate(conf.getDate());
				if (conf.getContentType() != null) {
					req.setContentType(conf.getContentType());
				}
				if (conf.getMessageClass() != null) {
					req.setMessageClass(conf.getMessageClass());
				}
				req.setBody(conf.getBody());
				pdu = req;
			}
			return new PduComposer(context, pdu).make();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void release() {
		context = null;
		message = null;
	}
}
