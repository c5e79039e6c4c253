/*
 * Exports every message row whose tr_id is set from the MmsProvider content URI into one .pdu file
 * per message under the target path, and reports progress and outcome to the target's handler.
 * export checks the target and stores context and target in fields that exportMessages later
 * reads. It then makes sure the directory exists and hands the cursor to exportMessages. For each
 * row the stored message is loaded through PduStore and composed into bytes by PduWriter. The
 * cancelled flag is read under lock between messages, and if it is set after the loop the whole
 * target directory is deleted.
 */
package com.evrotia.go.backup.pro.counters;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.counters.pdu.MmsProvider;
import com.evrotia.go.backup.pro.counters.pdu.PduException;
import com.evrotia.go.backup.pro.counters.pdu.PduMessage;
import com.evrotia.go.backup.pro.counters.pdu.PduStore;
import com.evrotia.go.backup.pro.counters.pdu.PduWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 导出短信
 * 
 */
public final class SmsExporter {

	/**
	 * Guarded by lock. It is checked before each message and once more after the loop, where true
	 * causes the target directory to be deleted.
	 */
	private boolean cancelled = false;
	private Object lock = new Object();
	private Context context = null;
	private ExportTarget target = null;

	/**
	 * 计算短信数量
	 */
	public static int countMessages(Context context) {
		// Counts all provider rows with no selection, so it includes rows whose tr_id is null,
		// which export skips. A null cursor gives 0.
		int ret = 0;
		Cursor cursor = context.getContentResolver().query(MmsProvider.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes depth-first, children before their directory, because a directory must be empty to
	 * be removed. A path that does not exist is left alone.
	 */
	private void deleteRecursively(File dir) {
		if (dir.exists()) {
			if (dir.isFile()) {
				dir.delete();
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			dir.delete();
		}
	}

	/**
	 * Returns false for a null or empty cursor. It returns true once the cursor reaches its first
	 * row, even if single messages fail to load or write. A cancel returns early with true so that
	 * export sees the flag and deletes the output.
	 */
	private boolean exportMessages(Cursor cursor, String path, Handler handler) {
		boolean ret = false;
		if (cursor == null || cursor.getCount() == 0) {
		} else {
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				boolean cancel = false;
				ret = true;
				for (int index = 0; index < count; index++) {
					synchronized (lock) {
						cancel = cancelled;
					}
					if (cancel) {
						return ret;
					} else {
						// progress: current position and total
						Message.obtain(handler, 4099, index + 1, count)
								.sendToTarget();
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						int date = cursor.getInt(cursor.getColumnIndex("date"));
						int read = cursor.getInt(cursor.getColumnIndex("read"));
						int locked = cursor.getInt(cursor.getColumnIndex("locked"));
						int type = cursor.getInt(cursor.getColumnIndex("msg_box"));
						// 2 = sent, 3 = drafts, anything else is treated as inbox
						String prefix = type == 2
								? "S_"
								: type == 3 ? "D_" : "I_";
						// Example: a sent message (msg_box 2) with date 1500, read 1 and locked 0
						// is written as S_1500(1)[0].pdu. Two messages with the same box, date and
						// flags map to one file, and the later write replaces the earlier one.
						File pdu = new File(path, prefix + date + "(" + read + ")[" + locked
								+ "]" + ".pdu");
						PduStore p = PduStore.getInstance(context.getApplicationContext());
						Uri uri = ContentUris.withAppendedId(MmsProvider.CONTENT_URI, id);
						PduMessage record;
						// A message that fails to load is skipped. The cursor must still be
						// advanced by hand because the loop counts by index rather than by
						// moveToNext.
						try {
							record = p.load(uri);
						} catch (PduException e) {
							e.printStackTrace();
							cursor.moveToNext();
							continue;
						}
						PduWriter writer = new PduWriter(context
								.getApplicationContext(), record);
						try {
							byte[] raw = writer.compose();
							// Null or empty composed bytes write no file. A write IOException is
							// ignored and the loop goes on.
							if (raw == null || raw.length <= 0) {
							} else {
								try {
									OutputStream output = new BufferedOutputStream(
											new FileOutputStream(pdu));
									try {
										output.write(raw);
									} finally {
										output.close();
									}
								} catch (IOException e) {
								}
							}
						} finally {
							// Runs whether or not compose throws.
							writer.release();
						}
						cursor.moveToNext();
					}
				}
			} else {
				cursor.close();
			}

		}
		return ret;
	}

	/**
	 * 导出短信
	 */
	public boolean export(Context context, ExportTarget target) {
		boolean ret = false;
		if (context == null) {
		} else {
			// If the path or handler is missing, export returns false without sending any message.
			boolean valid = target != null && target.path != null && target.handler != null;
			if (!valid) {
				return ret;
			}
			// exportMessages reads these fields and uses context for PduStore and PduWriter.
			this.context = context;
			this.target = target;
			this.target.handler.sendEmptyMessage(4097);
			Cursor cursor = this.context.getContentResolver().query(MmsProvider.CONTENT_URI, null,
					"tr_id IS NOT NULL", null, null);
			// When no rows match, 4100 is sent and the call still returns true, without creating
			// the directory.
			if (cursor == null || cursor.getCount() == 0) {
				Message.obtain(this.target.handler, 4100).sendToTarget();
				if (cursor != null) {
					cursor.close();
				}
			} else {
				String path = this.target.path;
				// If the directory cannot be ensured, 4102 is sent and no messages are read.
				if (!FileUtils.ensureDirectory(path)) {
					this.target.handler.sendEmptyMessage(4102);
				} else {
					boolean exported;
					try {
						exported = exportMessages(cursor, path, this.target.handler);
						if (!exported) {
							this.target.handler.sendEmptyMessage(4102);
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					// After the loop the cancel flag decides: while it is false 4098 is sent; when
					// it is true, target.path and all its contents are deleted and 4102 is sent.
					if (exported) {
						boolean finished = false;
						synchronized (lock) {
							if (cancelled) {
								deleteRecursively(new File(target.path));
							} else {
								finished = true;
							}
						}
						if (finished) {
							this.target.handler.sendEmptyMessage(4098);
						} else {
							this.target.handler.sendEmptyMessage(4102);
						}
					}
				}
			}
			// Every valid call returns true. The caller learns whether the export itself succeeded
			// only through handler messages.
			ret = valid;
		}
		return ret;
	}

}
