/*
 * Restores the MMS ".pdu" files of a backup folder. start launches a thread that runs restore. The
 * first pass stores each matching file into the sent, drafts or inbox box chosen by its prefix.
 * The second pass sets each stored message's date, read flag and locked flag from its file name.
 * Both passes check the cancel flag before every file.
 */
package com.evrotia.go.backup.pro.mms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.counters.RestoreTarget;
import com.evrotia.go.backup.pro.counters.pdu.MmsProvider;
import com.evrotia.go.backup.pro.counters.pdu.PduException;
import com.evrotia.go.backup.pro.counters.pdu.PduStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the ".pdu" files of an MMS backup folder (as SmsExporter names them:
 * S_|D_|I_<date>(<read>)[<locked>].pdu) back into the MMS provider. Messages to target.handler:
 * 8195 stored arg1 of arg2, 8201 updated arg1 of arg2, 8196 done, 8199 failed (after 8197 when cancelled).
 */
public final class MmsRestoreTask {

	/**
	 * In "S_42(0)[1].pdu", group 1 is the box S, group 2 the date 42 (it may be negative), group 3
	 * read 0 and group 4 locked 1. Names that do not match exactly are ignored.
	 */
	private static final Pattern NAME = Pattern.compile("([SDI])_(-?\\d+)\\((\\d+)\\)\\[(\\d+)\\]\\.pdu");

	/**
	 * The flag is volatile because cancel is called from another thread and the worker must see
	 * the change.
	 */
	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	public void start(final Context context, final RestoreTarget target) {
		if (context == null || target == null || target.handler == null || target.path == null) {
			return;
		}
		new Thread("MmsRestoreTask") {
			@Override
			public void run() {
				// The application context is passed so the worker thread does not keep an activity
				// alive.
				restore(context.getApplicationContext(), target.path, target.handler);
			}
		}.start();
	}

	void restore(Context context, String path, Handler handler) {
		// listFiles returns null when the path is not a folder, which ends in 8199 with no
		// progress messages.
		File[] files = new File(path).listFiles();
		List<File> pdus = new ArrayList<File>();
		if (files != null) {
			for (File file : files) {
				if (NAME.matcher(file.getName()).matches()) {
					pdus.add(file);
				}
			}
		}
		if (pdus.isEmpty()) {
			handler.sendEmptyMessage(8199);
			return;
		}
		PduStore store = PduStore.getInstance(context);
		List<Uri> stored = new ArrayList<Uri>();
		List<Matcher> names = new ArrayList<Matcher>();
		int total = pdus.size();
		for (int i = 0; i < total; i++) {
			if (cancelled) {
				handler.sendEmptyMessage(8197);
				handler.sendEmptyMessage(8199);
				return;
			}
			// Progress is sent before each persist, counting from 1, so it includes files that
			// later fail.
			Message.obtain(handler, 8195, i + 1, total).sendToTarget();
			File file = pdus.get(i);
			Matcher m = NAME.matcher(file.getName());
			// A new matcher has no groups until matches() runs; the result is always true here
			// because the file passed the filter.
			m.matches();
			String box = m.group(1);
			// Any prefix other than S or D, that is I, goes to the inbox.
			Uri boxUri = "S".equals(box) ? MmsProvider.SENT_URI
					: "D".equals(box) ? MmsProvider.DRAFTS_URI : MmsProvider.INBOX_URI;
			try {
				// A failing file is logged and skipped; stored and names grow together, so index i
				// pairs each URI with its own file name.
				Uri uri = store.persist(readAll(file), boxUri);
				if (uri != null) {
					stored.add(uri);
					names.add(m);
				}
			} catch (PduException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Second pass: the stored messages get back their date, read and locked flags.
		int count = stored.size();
		// count can be below total, and the 8201 messages use count as their arg2.
		for (int i = 0; i < count; i++) {
			if (cancelled) {
				handler.sendEmptyMessage(8197);
				handler.sendEmptyMessage(8199);
				return;
			}
			Matcher m = names.get(i);
			ContentValues values = new ContentValues();
			values.put("date", Long.parseLong(m.group(2)));
			values.put("read", Integer.parseInt(m.group(3)));
			values.put("locked", Integer.parseInt(m.group(4)));
			try {
				context.getContentResolver().update(stored.get(i), values, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message.obtain(handler, 8201, i + 1, count).sendToTarget();
		}
		// When no file could be stored, the task ends with 8199 instead of 8196.
		handler.sendEmptyMessage(count > 0 ? 8196 : 8199);
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer starts at the file's size to avoid growing it; the loop below still reads
			// until end of stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
	}
}
