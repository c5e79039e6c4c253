/*
 * Content URIs of the platform's MMS provider and its inbox, sent and drafts boxes, parsed once
 * and held as constants.
 */
package com.evrotia.go.backup.pro.counters.pdu;

import android.net.Uri;

/**
 * The platform's MMS content provider.
 */
public final class MmsProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://mms");

	public static final Uri INBOX_URI = Uri.parse("content://mms/inbox");

	public static final Uri SENT_URI = Uri.parse("content://mms/sent");

	public static final Uri DRAFTS_URI = Uri.parse("content://mms/drafts");

	private MmsProvider() {
	}
}
