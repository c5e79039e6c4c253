/*
 * A dialog click handler that ignores which button was pressed and opens the stored Uri with an
 * ACTION_VIEW intent started from the NoAdActivity.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ViewUriClickListener implements DialogInterface.OnClickListener {
	
	final NoAdActivity activity;
	final Uri uri;
	
	ViewUriClickListener(NoAdActivity activity, Uri uri) {
		super();
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
