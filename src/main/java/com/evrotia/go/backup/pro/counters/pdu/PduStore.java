package com.evrotia.go.backup.pro.counters.pdu;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

/**
 * Loads messages from and stores raw PDUs into the MMS provider, through the platform's
 * PduPersister.
 */
public final class PduStore {

	private static PduStore instance;

	private final PduPersister persister;

	private PduStore(Context context) {
		persister = PduPersister.getPduPersister(context);
	}

	public static synchronized PduStore getInstance(Context context) {
		if (instance == null) {
			instance = new PduStore(context.getApplicationContext());
		}
		return instance;
	}

	/** The message at uri (content://mms/<id>). */
	public PduMessage load(Uri uri) throws PduException {
		try {
			return new PduMessage(persister.load(uri));
		} catch (MmsException e) {
			throw new PduException(e);
		} catch (RuntimeException e) {
			throw new PduException(e);
		}
	}

	/** Parses a raw PDU as PduWriter wrote it and stores it in the box uri; returns its uri. */
	public Uri persist(byte[] raw, Uri box) throws PduException {
		try {
			PduParser parser = new PduParser(raw, true);
			com.google.android.mms.pdu.GenericPdu pdu = parser.parse();
			if (pdu == null) {
				throw new PduException("unreadable pdu");
			}
			return persister.persist(pdu, box, true, false, null);
		} catch (MmsException e) {
			throw new PduException(e);
		} catch (RuntimeException e) {
			throw new PduException(e);
		}
	}
}
