/*
 * Reads switch rows through the content resolver at GOBackupProvider.switchesUri instead of
 * opening the database. hasSwitch checks whether any row matches a pid and position, and queryAll
 * maps every row to a SwitchInfo. Both close their cursor on every path and swallow exceptions.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class SwitchInfoDao {
	
	public static boolean hasSwitch(Context context, SwitchInfo info) {
		boolean result = false;
		final String[] columns = new String[] { "_id", "p_id", "pos_id",
				"switch_state", "enter_times_show", "times_per_day" };
		
		// The ids are concatenated into the selection as plain ints, so no quoting or arguments
		// are used.
		String selection = "p_id=" + info.pid + " and pos_id=" + info.posId;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					GOBackupProvider.switchesUri, columns,
					selection, null, null);
			// Returns false when no row matches, when the cursor is null or when the query throws.
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 取所有数据, 取不到就返回null
		public static List<SwitchInfo> queryAll(Context context) {
			List<SwitchInfo> result = new ArrayList<SwitchInfo>();
			final String[] columns = new String[] { "_id","p_id", "pos_id",
					"switch_state", "enter_times_show","times_per_day"};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						GOBackupProvider.switchesUri, columns, null, null,
						null);
				// Returns null, not an empty list, when there is no cursor or no rows; the finally
				// block still closes a non-null cursor.
				if (cursor == null || cursor.getCount() == 0) {
					result = null;
					return null;
				} else {
					if (cursor.moveToFirst()) {
						do {
							SwitchInfo info = new SwitchInfo();
							int columnIndex = cursor.getColumnIndex("_id");
							// Each column is read only if present, so a missing column leaves that
							// field at its default, for example id stays -1.
							if (columnIndex != -1) {
								info.id = cursor.getInt(columnIndex);
							}
							columnIndex = cursor.getColumnIndex("p_id");
							if (columnIndex != -1) {
								info.pid = cursor.getInt(columnIndex);
							}
							columnIndex = cursor.getColumnIndex("pos_id");
							if (columnIndex != -1) {
								info.posId = cursor.getInt(columnIndex);
							}

							columnIndex = cursor.getColumnIndex("switch_state");
							if (columnIndex != -1) {
								// Only 1 reads as on, which matches how toContentValues writes the
								// value.
								info.switchOn = cursor.getInt(columnIndex) == 1;
							}
							columnIndex = cursor.getColumnIndex("enter_times_show");
							if (columnIndex != -1) {
								info.enterTimesShow = cursor.getInt(columnIndex);
							}
							columnIndex = cursor.getColumnIndex("times_per_day");
							if (columnIndex != -1) {
								info.timesPerDay = cursor.getInt(columnIndex);
							}
							result.add(info);
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
				// An exception during iteration returns the rows read so far.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
}
