package com.evrotia.go.backup.recent.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.model.Cipher2;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backs up seeded provider rows into a record folder through the data kinds' own backup items
 * and reads the files back through the app's own readers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataKindsBackupTest {

	/** Stands in for the contacts provider: two contacts, nobody starred. */
	public static final class FakeContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/data")) {
				addRow(cursor, 1, StructuredName.CONTENT_ITEM_TYPE, "Anna Smith");
				addRow(cursor, 1, Phone.CONTENT_ITEM_TYPE, "+1 555 0100");
				addRow(cursor, 2, StructuredName.CONTENT_ITEM_TYPE, "Bob Jones");
			}
			return cursor;
		}

		private static void addRow(MatrixCursor cursor, long contactId, String mimetype, String data1) {
			Object[] row = new Object[cursor.getColumnCount()];
			row[0] = contactId;
			row[1] = mimetype;
			row[2] = 0;
			row[3] = data1;
			row[4] = 2;
			cursor.addRow(row);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Stands in for the call log: three calls. */
	public static final class FakeCallLog extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < 3; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					if (CallLog.Calls.NUMBER.equals(projection[c])) {
						row[c] = "555010" + i;
					} else if (CallLog.Calls.DATE.equals(projection[c])) {
						row[c] = 1400000000000L + i;
					} else {
						row[c] = i;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;
	private File recordDir;
	private RecentBackupStore store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		recordDir = new File(app.getFilesDir(), "GOBackup/AllBackup/record1/");
		recordDir.mkdirs();
		store = new RecentBackupStore(app, recordDir.getAbsolutePath() + "/");
	}

	private BackupParams params() {
		BackupParams params = new BackupParams();
		params.store = store;
		params.recordId = 1;
		params.backupPath = recordDir.getAbsolutePath() + "/";
		return params;
	}

	/** Runs one backup item and waits for its end; returns its outcome. */
	private boolean runBackup(DataBackupEntry entry) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] result = new boolean[1];
		assertTrue(entry.backup(app, params(), new DataCallback() {
			@Override
			public void onPair(Object x, Object y) {
			}

			@Override
			public void onQuad(Object v, Object w, Object x, Object y) {
			}

			@Override
			public void onFlagged(boolean flag, Object x, Object y) {
				result[0] = flag;
				done.countDown();
			}
		}));
		for (int i = 0; i < 200 && done.getCount() > 0; i++) {
			ShadowLooper.idleMainLooper();
			done.await(50, TimeUnit.MILLISECONDS);
		}
		assertEquals("backup did not end", 0, done.getCount());
		return result[0];
	}

	private File onlyFile(String suffix) {
		File[] files = recordDir.listFiles();
		assertNotNull(files);
		for (File file : files) {
			if (file.getName().endsWith(suffix)) {
				return file;
			}
		}
		throw new AssertionError("no " + suffix + " in " + java.util.Arrays.toString(files));
	}

	@Test
	public void contactsAreWrittenAsEncryptedVcards() throws Exception {
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		assertTrue(runBackup(new MessageEntry(app)));

		File encrypted = onlyFile("contact.encrypt");
		File plain = ContactsBackupItem.encryptContactsFile(recordDir.getAbsolutePath(), encrypted.getName());
		assertNotNull(plain);
		Set<com.evrotia.go.backup.pro.contacts.ContactEntry> contacts = ContactBackupManager.readContactsFromFile(plain);
		assertEquals(2, contacts.size());
		boolean annaHasPhone = false;
		for (com.evrotia.go.backup.pro.contacts.ContactEntry contact : contacts) {
			if ("Anna Smith".equals(contact.displayName)) {
				annaHasPhone = contact.phones.size() == 1 && "+1 555 0100".equals(contact.phones.get(0).value);
			}
		}
		assertTrue(annaHasPhone);
		Cursor rows = store.queryDataRows(null, "mimetype=4", null, null);
		assertEquals(1, rows.getCount());
		rows.close();
	}

	@Test
	public void callLogIsWrittenAndReadBack() throws Exception {
		Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
		assertTrue(runBackup(new ContactEntry(app)));

		File encrypted = onlyFile("CallLog.encrypt");
		Set<CallLogRecord> calls = CallLogBackupItem.loadCallLogs(encrypted, Cipher2.getKey());
		assertNotNull(calls);
		assertEquals(3, calls.size());
		assertEquals("5550100", calls.iterator().next().getValue(CallLog.Calls.NUMBER));
		Cursor rows = store.queryDataRows(null, "mimetype=5", null, null);
		assertTrue(rows.moveToFirst());
		assertEquals(3, rows.getInt(rows.getColumnIndex("date2")));
		rows.close();
	}

	/** Stands in for one provider: rows by "authority/path"; inserts are kept. */
	public static final class FakeProvider extends ContentProvider {
		static final java.util.Map<String, java.util.List<java.util.Map<String, Object>>> TABLES =
				new java.util.HashMap<String, java.util.List<java.util.Map<String, Object>>>();
		static final java.util.List<ContentValues> INSERTED = new java.util.ArrayList<ContentValues>();

		static java.util.Map<String, Object> row(Object... pairs) {
			java.util.Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
			for (int i = 0; i < pairs.length; i += 2) {
				row.put((String) pairs[i], pairs[i + 1]);
			}
			return row;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			java.util.List<java.util.Map<String, Object>> rows = TABLES.get(uri.getAuthority() + uri.getPath());
			if (rows == null) {
				rows = new java.util.ArrayList<java.util.Map<String, Object>>();
			}
			String[] columns = projection;
			if (columns == null) {
				columns = rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
			}
			MatrixCursor cursor = new MatrixCursor(columns);
			for (java.util.Map<String, Object> row : rows) {
				Object[] values = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					values[c] = row.get(columns[c]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			INSERTED.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(INSERTED.size()));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void smsIsWrittenAndRestoredThroughItsRestoreEntry() throws Exception {
		java.util.List<java.util.Map<String, Object>> sms = new java.util.ArrayList<java.util.Map<String, Object>>();
		sms.add(FakeProvider.row("thread_id", 1, "address", "5550100", "date", 1400000000000L, "type", 1,
				"locked", 0, "body", "hello", "read", 1, "status", -1, "reply_path_present", 0));
		sms.add(FakeProvider.row("thread_id", 1, "address", "5550100", "date", 1400000001000L, "type", 2,
				"locked", 0, "body", "hi back", "read", 1, "status", -1, "reply_path_present", 0));
		FakeProvider.TABLES.put("sms", sms);
		Robolectric.setupContentProvider(FakeProvider.class, "sms");
		assertTrue(runBackup(new CallLogEntry(app)));

		File encrypted = onlyFile("sms.encrypt");
		FakeProvider.TABLES.clear();
		FakeProvider.INSERTED.clear();
		final CountDownLatch done = new CountDownLatch(1);
		CallLogDataEntry restore = new CallLogDataEntry(app, recordDir.getAbsolutePath(), encrypted.getName());
		assertTrue(restore.restore(app, new com.evrotia.go.backup.pro.data.RestoreParams(), new DataCallback() {
			@Override
			public void onPair(Object x, Object y) {
			}

			@Override
			public void onQuad(Object v, Object w, Object x, Object y) {
			}

			@Override
			public void onFlagged(boolean flag, Object x, Object y) {
				done.countDown();
			}
		}));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(2, FakeProvider.INSERTED.size());
		assertEquals("hi back", FakeProvider.INSERTED.get(1).getAsString("body"));
	}

	@Test
	public void calendarEventsAreWrittenAndReadBack() throws Exception {
		java.util.List<java.util.Map<String, Object>> calendars = new java.util.ArrayList<java.util.Map<String, Object>>();
		calendars.add(FakeProvider.row("_id", 7L, "name", "home", "calendar_displayName", "Home", "account_name", "me"));
		java.util.List<java.util.Map<String, Object>> events = new java.util.ArrayList<java.util.Map<String, Object>>();
		events.add(FakeProvider.row("_id", 1L, "calendar_id", 7L, "title", "Dentist", "dtstart", 1400000000000L, "dtend", 1400003600000L));
		java.util.List<java.util.Map<String, Object>> reminders = new java.util.ArrayList<java.util.Map<String, Object>>();
		reminders.add(FakeProvider.row("minutes", 15, "method", 1));
		FakeProvider.TABLES.put("com.android.calendar/calendars", calendars);
		FakeProvider.TABLES.put("com.android.calendar/events", events);
		FakeProvider.TABLES.put("com.android.calendar/reminders", reminders);
		Robolectric.setupContentProvider(FakeProvider.class, "com.android.calendar");
		assertTrue(runBackup(new CalendarEntry(app)));

		File encrypted = onlyFile("calendar.encrypt");
		File plain = new File(recordDir, "check.temp");
		assertTrue(Cipher2.getKey().decrypt(encrypted, plain));
		java.util.List<com.evrotia.go.backup.pro.calllogs.CalendarEntry> read =
				com.evrotia.go.backup.pro.calllogs.CalendarCounter.readEntries(app, plain);
		assertEquals(1, read.size());
		assertEquals("Dentist", read.get(0).event.getAsString("title"));
		assertEquals("Home", read.get(0).getCalendarName());
		assertEquals(1, read.get(0).reminders.size());
	}

	@Test
	public void bookmarksAreSerializedAndReadBack() throws Exception {
		java.util.List<java.util.Map<String, Object>> bookmarks = new java.util.ArrayList<java.util.Map<String, Object>>();
		bookmarks.add(FakeProvider.row("_id", 1L, "title", "Example", "url", "http://example.com/", "visits", 3,
				"date", 1400000000000L, "created", 1300000000000L, "bookmark", 1, "folder", 0));
		FakeProvider.TABLES.put("browser/bookmarks", bookmarks);
		Robolectric.setupContentProvider(FakeProvider.class, "browser");
		assertTrue(runBackup(new BookmarkEntry(app)));

		com.evrotia.go.backup.pro.bookmark.ImportRequest request = new com.evrotia.go.backup.pro.bookmark.ImportRequest();
		request.filePath = onlyFile("bookmark.local").getAbsolutePath();
		request.handler = new android.os.Handler(android.os.Looper.getMainLooper());
		java.util.List<com.evrotia.go.backup.pro.bookmark.BookmarkItem> read =
				com.evrotia.go.backup.pro.bookmark.BookmarkFile.readBookmarks(request);
		assertEquals(1, read.size());
		assertEquals("http://example.com/", read.get(0).getUrl());
	}
}
