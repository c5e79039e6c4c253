/*
 * Backs up the device's contacts to a vCard file and restores them from one through the Android
 * contacts provider. Export reads every Data row ordered by contact id, folds the rows into one
 * ContactEntry per contact, can save display photos beside the card file, and writes each entry
 * through VcardWriter. Import streams cards with VcardReader and, when the backup entry is
 * selected, sets aside cards equal to a device contact or to a card already read in this run. It
 * inserts the rest in batched ContentProviderOperations, then restores photos, group memberships
 * and stars for each written batch. exportAsync and importAsync queue task objects on a
 * single-thread executor held by the shared instance; performExport and performImport take that
 * instance for its cancel flags, counters and duplicate caches, calling reset at the start of a
 * run.
 */
package com.evrotia.go.backup.pro.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.DisplayPhoto;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardParseException;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardWriter;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人备份类，完成联系人的备份与恢复
 */
public final class ContactBackupManager {
	/**
	 * Column order fixes the cursor indices readContacts uses: 0 contact id, 1 mimetype, 2 primary
	 * flag, 3 to 8 DATA1 to DATA6, and 9 the photo file id, read only for photo rows on SDK 14 and
	 * up.
	 */
	private static final String[] CONTACT_DATA_COLUMNS = { Data.CONTACT_ID, // 0
			Data.MIMETYPE, // 1
			Data.IS_PRIMARY, // 2
			Data.DATA1, // 3
			Data.DATA2, // 4
			Data.DATA3, // 5
			Data.DATA4, // 6
			Data.DATA5, // 7
			Data.DATA6, // 8
			Photo.PHOTO_FILE_ID // 9
	};

	/**
	 * One worker thread, so queued export and import tasks run one at a time in the order they
	 * were submitted; it is created once in the private constructor.
	 */
	private ExecutorService executor = null;

	/**
	 * Checked once per contact by performExport and performImport; a set flag makes the loop throw
	 * IllegalStateException, which the run treats as a cancel. reset clears both flags at the
	 * start of each run, and cancel sets only the import flag.
	 */
	boolean exportCancelled = false;
	boolean importCancelled = false;

	// 已经存在的联系人信息
	private Set<ContactEntry> existingContacts;
	/**
	 * Filled by isExistingContact from the device contacts: each entry maps to its contactId,
	 * which performImport uses to find the device contact that a duplicate card matches. Entries
	 * read from the file in this run are never put here, and clearCaches drops the map.
	 */
	Map<ContactEntry, Long> contactRawIds;
	// 已经添加到数据库的联系人，因为一个联系人可能会在备份文件中有两条记录(比如多个分组)，为了避免被重复插入，需要在内存中作标记
	Set<ContactEntry> addedContacts;

	/**
	 * Contact id to raw contact id, filled and cleared within one addContactToGroups call, so it
	 * only saves repeated lookups across the groups of one contact.
	 */
	private Map<Long, Long> rawContactIdCache = new HashMap<Long, Long>();

	// 联系人计数
	int importedCount;
	/**
	 * Both counters are zeroed by reset and reported by performImport as an Integer array holding
	 * the imported count, then the duplicate count.
	 */
	int duplicateCount;

	/**
	 * Lazily created by the synchronized getInstance, so every caller shares one executor, one set
	 * of flags and one set of caches.
	 */
	private static ContactBackupManager instance = null;

	/**
	 * Static and process-wide: once getOrCreateGroup reads back a new group whose account type is
	 * already set, it stops checking and patching the account fields of later groups.
	 */
	private static boolean accountFixed = false;

	private ContactBackupManager() {
		executor = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * Counts rows in the aggregated Contacts table; returns 0 for a null context, a null cursor or
	 * any exception. getContactCount differs in that it counts distinct contact ids among Data
	 * rows.
	 */
	public static int queryContactCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		if (context != null) {
			try {
				cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
						new String[] { "" }, null, null, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return count;
	}

	/**
	 * Always inserts a new group with the title and null account fields; no lookup happens here,
	 * so callers first try findGroupIdByTitle. Returns the new row id, or -1 for a null context,
	 * an empty title or a null insert result.
	 */
	private static long getOrCreateGroup(Context context, String groupTitle) {
		long groupId = -1;
		if (context != null && !TextUtils.isEmpty(groupTitle)) {
			// 创建新组
			ContentResolver resolver = context.getContentResolver();
			Uri actResult = null;
			try {
				ContentValues values = new ContentValues();
				values.put(Groups.TITLE, groupTitle);
				values.put(Groups.GROUP_VISIBLE, 1);
				values.put(Groups.ACCOUNT_NAME, (String) null);
				values.put(Groups.ACCOUNT_TYPE, (String) null);
				actResult = resolver.insert(Groups.CONTENT_URI, values);
			} catch (Exception e) {
				e.printStackTrace();
				// If the integer visibility value throws, the insert is retried once with a
				// boolean; an exception from this retry is not caught and reaches the caller.
				ContentValues values = new ContentValues();
				values.put(Groups.TITLE, groupTitle);
				values.put(Groups.GROUP_VISIBLE, true);
				values.put(Groups.ACCOUNT_NAME, (String) null);
				values.put(Groups.ACCOUNT_TYPE, (String) null);
				actResult = resolver.insert(Groups.CONTENT_URI, values);
			}
			if (actResult != null) {
				// Until accountFixed is set, the new group's account columns are read back, with
				// the id text as the selection. An empty account type becomes localContacts, and
				// so does an empty account name; a non-empty type sets accountFixed instead, so
				// later calls skip this check.
				groupId = ContentUris.parseId(actResult);
				Cursor cursor = null;
				try {
					if (!accountFixed) {
						// 对于新分组，检查一下Account Type是否为空
						cursor = resolver.query(Groups.CONTENT_URI, new String[] {
								Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE },
								("" + groupId), null, null);
						if (cursor != null && cursor.moveToFirst()) {
							String accountName = cursor.getString(0);
							String accountType = cursor.getString(1);
							if (TextUtils.isEmpty(accountType)) { // account
																	// type为空
								if (TextUtils.isEmpty(accountName)) { // 如果account
																		// name为空也设置为“本地联系人”
									accountName = "localContacts";
								}

								// 设置account type为“本地联系人”
								accountType = "localContacts";
								ContentValues values = new ContentValues();
								values.put(Groups.ACCOUNT_NAME, accountName);
								values.put(Groups.ACCOUNT_TYPE, accountType);
								resolver.update(Groups.CONTENT_URI, values, ("" + groupId), null);
							} else {
								accountFixed = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			}
		}
		return groupId;
	}

	public static synchronized ContactBackupManager getInstance() {
		if (instance == null) {
			instance = new ContactBackupManager();
		}
		return instance;
	}

	/**
	 * Writes all given contacts in one applyBatch call and returns the URIs of the created raw
	 * contacts. Returns null when the context is null, FileUtils.isEmpty reports the list empty,
	 * or the batch throws; in that last case no rawContactId is set.
	 */
	private static List<Uri> insertContacts(Context context, List<ContactEntry> contacts) {
		List<Uri> uris = null;
		if (context != null && !FileUtils.isEmpty(contacts)) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (ContactEntry c : contacts) {
				buildContactOperations(operations, c);
			}

			if (!FileUtils.isEmpty(operations)) {
				ContentProviderResult[] results;
				try {
					// 批量插入联系人信息到手机中
					results = context.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, operations);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					operations.clear();
				}
				uris = new ArrayList<Uri>();
				Uri uri = null;
				int count = results != null ? results.length : 0;
				for (int i = 0; i < count; i++) {
					uri = results[i].uri;
					if (uri != null) {
						String uriString = uri.getPath();
						// Each contact yields one raw contact insert followed by its data inserts,
						// so keeping only URIs whose path contains raw_contacts leaves one URI per
						// contact, in list order.
						if (uriString != null && uriString.contains("raw_contacts")) {
							uris.add(uri);
						}
					}
				}

				// 将联系人对应的rawId设置到对象属性中
				if (uris.size() == contacts.size()) {
					for (int i = 0, j = uris.size(); i < j; i++) {
						contacts.get(i).rawContactId = ContentUris.parseId(uris.get(i));
					}
				}
			}
		}
		return uris;
	}

	/**
	 * Reads every card of the file into a HashSet, so cards that are equal under ContactEntry's
	 * equality collapse into one. Returns null for a null or missing file.
	 */
	public static Set<ContactEntry> readContactsFromFile(File file) {
		Set<ContactEntry> contacts = null;
		if (file != null && file.exists()) {
			contacts = new HashSet<ContactEntry>();
			VcardReader reader = new VcardReader(file);
			List<ContactEntry> list = reader.readAll();
			if (!FileUtils.isEmpty(list)) {
				contacts.addAll(list);
			}
		}

		return contacts;
	}

	/**
	 * Streams the image into the raw contact's display_photo sub-URI through an asset file
	 * descriptor, copying 4096 bytes at a time until read returns 0 or less. Does nothing below
	 * SDK 14, for a null context or stream, or for a negative raw id. IO errors are logged, and
	 * the output stream and descriptor are closed here while the caller closes the input.
	 */
	private static void writePhoto(Context context, long rawContactId, InputStream in) {
		if (FileUtils.getSdkVersion() >= 14 && context != null && in != null && rawContactId >= 0) {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
			Uri photoUri = Uri.withAppendedPath(uri, "display_photo");
			OutputStream out = null;
			AssetFileDescriptor file = null;
			try {
				file = resolver.openAssetFileDescriptor(photoUri, "");
				out = file.createOutputStream();
				byte[] buffer = new byte[4096];
				int size = 0;
				while ((size = in.read(buffer)) > 0) {
					out.write(buffer, 0, size);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static void restorePhoto(Context context, ContactEntry contact, File directory) {
		// Restores one contact's photo from the file named photoFileName inside the backup photo
		// folder, the name exportPhoto gave it. When rawContactId is negative it is first looked
		// up from contactId and stored on the entry. Any failure, including the
		// IllegalArgumentException getRawContactId throws for a negative contactId, is logged and
		// the photo is skipped.
		if (!TextUtils.isEmpty(contact.photoFileName)) {
			File photoFile = new File(directory, contact.photoFileName);
			if (photoFile.exists() && context != null && contact != null) {
				if (photoFile.exists()) {
					try {
						FileInputStream in = new FileInputStream(photoFile);
						if (contact.rawContactId < 0) {
							contact.rawContactId = getRawContactId(context, contact.contactId);
						}
						try {
							writePhoto(context, contact.rawContactId, in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 导出联系人头像
	 * 
	 * @param context
	 *            环境
	 * @param options
	 *            导出选项，提供头像保存路径
	 * @param contact
	 *            联系人
	 */
	private static void exportPhoto(Context context, VcardOptions options, ContactEntry contact) {
		// Runs only on SDK 14 and up. It creates the photo folder under options.path and skips
		// contacts whose display photo cannot be opened.
		if (FileUtils.getSdkVersion() >= 14) {
			File photoDir = new File(options.path, options.photoDirName);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			InputStream in = openPhotoStream(context, contact.photoFileId);
			if (in != null) {
				// File name derivation: start from the display name's hash, and use the current
				// time when the name is empty or the hash is negative. Then XOR with the photo
				// file id rotated left by 7 bits. Example: hash 100 and photo id 3 give 3<<7 = 384
				// and 3>>>57 = 0, so 384 ^ 100 = 484 and the file is named 484. restorePhoto later
				// looks for a file of this name in the photo folder.
				long fileName = -1;
				if (!TextUtils.isEmpty(contact.displayName)) {
					fileName = contact.displayName.hashCode();
				}
				fileName = fileName < 0 ? System.currentTimeMillis() : fileName;
				long photoId = contact.photoFileId;
				fileName = (photoId << 7 | photoId >>> 57) ^ fileName;
				contact.photoFileName = String.valueOf(fileName);
				File photoFile = new File(photoDir, contact.photoFileName);
				OutputStream out = null;
				// The inner finally closes the output file even when copying fails, and the outer
				// finally always closes the photo input. IO errors are only logged, so the export
				// goes on with the next contact.
				try {
					try {
						out = new BufferedOutputStream(new FileOutputStream(photoFile), 4096);
						byte[] buffer = new byte[4096];
						int size = 0;
						while ((size = in.read(buffer)) > 0) {
							out.write(buffer, 0, size);
						}
						out.flush();
					} finally {
						if (out != null) {
							out.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * @param context
	 * @param contacts
	 */
	private static void starContacts(Context context, Collection<ContactEntry> contacts) {
		// Marks each starred entry's raw contact as starred and skips entries whose rawContactId
		// is negative. If writing STARRED as a boolean throws, it is written once more as the
		// integer 1; an exception from that second update is not caught.
		if (!FileUtils.isEmpty(contacts)) {
			for (ContactEntry contact : contacts) {
				if (contact.starred) {
					long rawId = contact.rawContactId;
					if (context != null && rawId >= 0) {
						Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId);
						try {
							ContentValues values = new ContentValues();
							values.put(RawContacts.STARRED, true);
							context.getContentResolver().update(uri, values, null, null);
						} catch (Exception e) {
							e.printStackTrace();
							// bool类型失败时，再试试integer类型
							ContentValues values = new ContentValues();
							values.put(RawContacts.STARRED, 1);
							context.getContentResolver().update(uri, values, null, null);
						}
					}
				}
			}
		}
	}

	/**
	 * 恢复联系人头像
	 * 
	 * @param contacts
	 *            需要恢复头像的联系人
	 * @param photoDir
	 *            头像保存路径
	 */
	private static void restorePhotos(Context context, Collection<ContactEntry> contacts,
			File photoDir) {
		// Does nothing unless photoDir is an existing directory. Otherwise it hands every contact
		// to restorePhoto, which skips entries that have no photo file name.
		if (!FileUtils.isEmpty(contacts) && photoDir != null && photoDir.exists()
				&& photoDir.isDirectory()) {
			for (ContactEntry contact : contacts) {
				restorePhoto(context, contact, photoDir);
			}
		}
	}

	/**
	 * 添加联系人到指定联系人分组中
	 * 
	 * @param context
	 *            环境
	 * @param rawContactIds
	 *            联系人标识列表
	 * @param groupId
	 *            联系人分组标识
	 */
	private static void addRawContactsToGroup(Context context, long[] rawContactIds, long groupId) {
		// Each raw contact gets its own two-step batch: an assertion that no membership row exists
		// for this raw contact and group, then the membership insert. If the row already exists,
		// the assertion fails with OperationApplicationException before the insert runs. That
		// exception is logged, so the contact is not added twice and the loop moves on to the next
		// id.
		if (context != null && rawContactIds != null) {
			ContentResolver resolver = context.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (long id : rawContactIds) {
				try {
					// 加入group membership
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newAssertQuery(Data.CONTENT_URI);
					builder.withSelection("raw_contact_id=? AND mimetype=? AND data1=?",
							new String[] { String.valueOf(id),
									GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) });
					builder.withExpectedCount(0);
					operations.add(builder.build());

					builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
					builder.withValue("raw_contact_id", id);
					builder.withValue("mimetype", GroupMembership.CONTENT_ITEM_TYPE);
					builder.withValue("data1", groupId);
					operations.add(builder.build());

					if (!operations.isEmpty()) {
						resolver.applyBatch(ContactsContract.AUTHORITY, operations);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				} finally {
					// Clearing in finally keeps a failed id's operations out of the next id's
					// batch.
					operations.clear();
				}
			}
		}
	}

	/**
	 * 使用联系人VCard文件导出联系人
	 * 
	 * @param context
	 *            环境
	 * @param options
	 *            导出选项
	 * @param callback
	 *            数据回调，进度参数为Float类型的百分比以及已处理数、总数
	 */
	public final void exportAsync(Context context, VcardOptions options, DataCallback callback) {
		// Returns at once after queuing a ContactImportTask, built with this manager, on the
		// single worker thread.
		executor.execute(new ContactImportTask(this, context, options, callback));
	}

	public final void importAsync(Context context, BackupFileEntry backupEntry, DataCallback callback) {
		// Queues a FileImportTask for the backup entry on the same worker thread, so it waits for
		// any export or import already queued.
		executor.execute(new FileImportTask(this, context, backupEntry, callback));
	}

	/**
	 * 将系统中的联系人导出到VCard文件
	 */
	static void performExport(ContactBackupManager manager, Context context, VcardOptions options,
			DataCallback callback) {
		// The callback first gets onPair(null, null), and the run ends with one onFlagged call.
		// That call is (false, null, null) when the context or options are null, no contact is
		// read or the file cannot be created; (false, true, 0) on cancel; and otherwise (success,
		// false, exported count).
		if (callback != null) {
			callback.onPair(null, null);
		}
		if (context != null && options != null) {
			List<ContactEntry> contacts;
			try {
				contacts = readContacts(context);
			} catch (Exception e) {
				e.printStackTrace();
				contacts = null;
			}
			if (FileUtils.isEmpty(contacts)) {
				if (callback != null) {
					callback.onFlagged(false, null, null);
				}
			} else {
				// The file and its folder are created up front; FileOutputStream then truncates
				// any existing content.
				File file = new File(options.path, options.fileName);
				if (!file.exists()) {
					try {
						File dir = new File(options.path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						file.createNewFile();
					} catch (IOException e) {
						if (callback != null) {
							callback.onFlagged(false, null, null);
						}
						return;
					}
				}
				manager.reset();
				int exported = 0;
				boolean cancelled = false;
				boolean success = false;
				try {
					VcardWriter writer = new VcardWriter();
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
					int total = contacts.size();
					// Progress comes about ten times per run. With 25 contacts the step is 2, so
					// indices 0, 2, 4 and so on report. Below 10 contacts the step is 0 and the
					// interval becomes the total, so only index 0 reports before the final call.
					int step = total / 10;
					int interval = step <= 0 ? total : step;
					int index;
					for (index = 0; index < total; index++) {
						// Cancellation is raised as IllegalStateException so the catch below can
						// tell it apart from other failures.
						if (manager.exportCancelled) {
							throw new IllegalStateException();
						}
						ContactEntry contact = contacts.get(index);
						if (index % interval == 0) {
							notifyProgress(callback, index, total);
						}
						// With onlyWithPhones set, contacts without phone numbers are skipped and
						// not counted as exported.
						if (!options.onlyWithPhones || !FileUtils.isEmpty(contact.phones)) {
							// The photo is saved as a file and also queried as bytes for the card.
							// The bytes and the PNG format are cleared right after the card is
							// written, so the entry does not keep them.
							if (options.includePhoto) {
								exportPhoto(context, options, contact);
								contact.photoData = queryPhoto(context, contact.contactId);
								contact.photoFormat = "PNG";
							}
							out.write(writer.format(contact));
							out.write("\n");
							contact.photoData = null;
							contact.photoFormat = null;
							exported++;
						}
					}
					notifyProgress(callback, index, total);
					out.close();
					success = true;
				} catch (IllegalStateException e) {
					// 导出被取消
					e.printStackTrace();
					cancelled = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A cancelled export deletes the partial file. A run that wrote no contact
					// also deletes the file and reports failure, even when writing finished
					// without an error.
					if (cancelled) {
						if (file.exists()) {
							file.delete();
						}
						if (callback != null) {
							callback.onFlagged(false, Boolean.valueOf(true), Integer.valueOf(0));
						}
					} else {
						if (exported <= 0 && file.exists()) {
							success = false;
							file.delete();
						}
						if (callback != null) {
							callback.onFlagged(success, Boolean.valueOf(false), Integer.valueOf(exported));
						}
					}
					// The list was read for this run only, so it is emptied once the result is
					// reported.
					contacts.clear();
				}
			}
		} else if (callback != null) {
			callback.onFlagged(false, null, null);
		}
	}

	/**
	 * 从VCard文件导入联系人到系统中
	 */
	static void performImport(ContactBackupManager manager, Context context, BackupFileEntry entry,
			DataCallback callback) {
		// Sends onPair(null, null) first, then ends with one onFlagged call. That call is (false,
		// null, null) for a missing context, entry or file; (false, true, null) on cancel; and
		// otherwise (success, false, {imported, duplicates}).
		if (callback != null) {
			callback.onPair(null, null);
		}
		if (context != null && entry != null && entry.file != null && entry.file.exists()) {
			manager.reset();
			boolean cancelled = false;
			boolean success = false;
			try {
				File vcardFile = entry.file;
				int total;
				if (vcardFile != null && vcardFile.exists()) {
					// The file is read once just to count its cards; that count sizes the batches
					// and serves as the progress total.
					total = new VcardReader(vcardFile).getCount();
				} else {
					total = 0;
				}
				// 每批插入的联系人数，最多30个
				int batchSize;
				// Batch size is a twentieth of the total, capped at 30, or the whole total when
				// that twentieth is 0. For example, 100 cards give 5, 1000 give 30 and 10 give 10.
				if (total / 20 <= 30) {
					batchSize = total / 20;
				} else {
					batchSize = 30;
				}
				if (batchSize <= 0) {
					batchSize = total;
				}
				List<ContactEntry> batch = new ArrayList<ContactEntry>();
				// A second reader parses the file card by card between beginParsing and
				// endParsing. endParsing runs in the finally, so the reader is released on cancel
				// or error as well.
				VcardReader reader = new VcardReader(entry.file);
				reader.beginParsing();
				int index;
				try {
					index = 0;
					while (reader.hasMoreContacts()) {
						if (manager.importCancelled) {
							throw new IllegalStateException();
						}
						ContactEntry contact = reader.readContact();
						if (contact != null) {
							boolean isNew = true;
							// Duplicate checks happen only when the backup entry is selected;
							// otherwise every card is inserted. A duplicate is counted and never
							// inserted. If it matches a device contact, that contact receives the
							// card's photo, groups and star, while a duplicate of a card already
							// read in this run is only counted.
							if (entry.selected && manager.isExistingContact(context, contact)) {
								manager.duplicateCount++;
								Long contactId;
								if (manager.contactRawIds != null) {
									contactId = manager.contactRawIds.get(contact);
								} else {
									contactId = null;
								}
								if (contactId != null) {
									// 已存在的联系人只补充头像、分组与收藏状态
									contact.contactId = contactId;
									restorePhoto(context, contact, entry.backupFile);
									manager.addContactToGroups(context, contact);
									if (contact.starred) {
										long existingContactId = contact.contactId;
										boolean starred = contact.starred;
										if (context != null && existingContactId >= 0) {
											long rawContactId = getRawContactId(context, existingContactId);
											if (rawContactId > 0) {
												Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI,
														rawContactId);
												try {
													ContentValues values = new ContentValues();
													// Same boolean-then-integer fallback as
													// starContacts, applied to the raw contact found
													// from the device contact id; only raw ids above 0
													// are updated.
													values.put(RawContacts.STARRED, Boolean.valueOf(starred));
													context.getContentResolver().update(uri, values, null, null);
												} catch (Exception e) {
													e.printStackTrace();
													ContentValues values = new ContentValues();
													values.put(RawContacts.STARRED, Integer.valueOf(starred ? 1 : 0));
													context.getContentResolver().update(uri, values, null, null);
												}
											}
										}
									}
								}
								isNew = false;
							}
							// A card joins the pending batch unless its index is a multiple of
							// batchSize and it is not the last card. Such a card first flushes the
							// pending batch and then starts the next one; the last card joins and
							// then flushes. With batchSize 5 and 12 cards: index 0 flushes an
							// empty batch and starts a new one, index 5 writes 0 to 4, index 10
							// writes 5 to 9, and index 11 writes 10 and 11.
							if (index % batchSize != 0 || index + 1 >= total) {
								if (isNew) {
									Log.d("GoBackup", String.valueOf(contact.displayName));
									// New cards are recorded as added, so a later equal card in
									// the same file counts as a duplicate.
									if (manager.addedContacts != null) {
										manager.addedContacts.add(contact);
									}
									batch.add(contact);
								}
								if (index + 1 < total) {
									index++;
									continue;
								}
							}
							// 批量写入当前缓存的联系人
							List<Uri> uris = insertContacts(context, batch);
							if (!FileUtils.isEmpty(uris)) {
								manager.importedCount += uris.size();
								restorePhotos(context, batch, entry.backupFile);
								addGroupMemberships(context, batch);
								starContacts(context, batch);
							}
							batch.clear();
							if (index % batchSize == 0 && index + 1 < total && isNew) {
								if (manager.addedContacts != null) {
									manager.addedContacts.add(contact);
								}
								batch.add(contact);
							}
							// Progress is reported only at batch boundaries, the same indices that
							// flush.
							if (index % batchSize == 0) {
								notifyProgress(callback, index, total);
							}
							index++;
						}
					}
					// A card that cannot be parsed leaves fewer cards read than counted, so the index never
					// reaches the last position and the last batch is written here.
					if (!batch.isEmpty()) {
						List<Uri> uris = insertContacts(context, batch);
						if (!FileUtils.isEmpty(uris)) {
							manager.importedCount += uris.size();
							restorePhotos(context, batch, entry.backupFile);
							addGroupMemberships(context, batch);
							starContacts(context, batch);
						}
					}
				} finally {
					reader.endParsing();
					batch.clear();
				}
				// index counts only cards that parsed to a non-null entry, so the final fraction
				// stays below 1 when cards are skipped. With a total of 0 the fraction is 0/0,
				// which is NaN in float division.
				notifyProgress(callback, index, total);
				success = true;
			} catch (IllegalStateException e) {
				// 导入被取消
				e.printStackTrace();
				cancelled = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The duplicate caches are dropped whatever the outcome, so the next import
				// reloads the device contacts.
				manager.clearCaches();
				if (callback != null) {
					if (cancelled) {
						callback.onFlagged(false, Boolean.valueOf(true), null);
					} else {
						Integer[] counts = { manager.importedCount, manager.duplicateCount };
						callback.onFlagged(success, Boolean.valueOf(false), counts);
					}
				}
			}
		} else if (callback != null) {
			callback.onFlagged(false, null, null);
		}
	}

	/**
	 * 输出导入的进度
	 * 
	 * @param callback
	 *            数据回调
	 * @param count
	 *            当前导入个数
	 * @param total
	 *            总导入个数
	 */
	private static void notifyProgress(DataCallback callback, int count, int total) {
		// Reports (fraction, count, total, null), where the fraction is count/total as a float;
		// for example, 3 of 12 gives 0.25. It then sleeps 50 ms on the calling thread, which
		// spaces out the callbacks. An interrupt only ends the sleep early, and nothing happens
		// for a null callback.
		if (callback != null) {
			callback.onQuad(Float.valueOf((float) count / total), Integer.valueOf(count),
					Integer.valueOf(total), null);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 联系人信息生成批量导入Operation
	 * 
	 * @param operationList
	 *            ContentProviderOperation列表
	 * @param contact
	 *            联系人
	 */
	private static void buildContactOperations(ArrayList<ContentProviderOperation> operationList,
			ContactEntry contact) {
		// backRefRawContact is the index the raw contact insert will have in the shared list.
		// Every data row of this contact back-references its own raw contact, even when several
		// contacts share one batch. For example, a contact with a name and two phones takes
		// indices 0 to 3, and the next contact's rows refer to index 4.
		if (operationList != null) {
			int backRefRawContact = operationList.size();
			ContentProviderOperation.Builder operationBuilder;
			// 创建一条新联系人信息
			operationBuilder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
			// Aggregation is disabled so the provider does not merge the restored raw contact with
			// other raw contacts. Yield points let the provider split the long batch into smaller
			// transactions.
			operationBuilder.withValue(RawContacts.AGGREGATION_MODE,
					RawContacts.AGGREGATION_MODE_DISABLED);
			operationBuilder.withYieldAllowed(true);
			operationList.add(operationBuilder.build());

			// 创建一条新姓名信息
			operationBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
			// 通过反向引用取得上面插入的RawContact的id
			operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID, backRefRawContact);
			operationBuilder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			operationBuilder.withValue(StructuredName.GIVEN_NAME, contact.givenName);
			operationBuilder.withValue(StructuredName.FAMILY_NAME, contact.familyName);
			operationBuilder.withValue(StructuredName.MIDDLE_NAME, contact.middleName);
			operationBuilder.withValue(StructuredName.PREFIX, contact.prefix);
			operationBuilder.withValue(StructuredName.SUFFIX, contact.suffix);
			operationBuilder.withValue(StructuredName.PHONETIC_GIVEN_NAME, contact.phoneticGivenName);
			operationBuilder.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.phoneticFamilyName);
			operationBuilder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, contact.phoneticMiddleName);
			operationBuilder.withValue(StructuredName.DISPLAY_NAME, contact.displayName);
			operationBuilder.withYieldAllowed(true);
			operationList.add(operationBuilder.build());

			// 为联系人创建图片
			if (contact.photoData != null) {
				operationBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
				operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID, backRefRawContact);
				operationBuilder.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				operationBuilder.withValue(Photo.PHOTO, contact.photoData);
				operationBuilder.withYieldAllowed(true);
				operationList.add(operationBuilder.build());
			}

			// 创建一条新电话信息
			if (contact.phones != null && contact.phones.size() > 0) {
				for (ContactDetail number : contact.phones) {
					// 与上边相同，把电话信息也加入.
					operationBuilder = ContentProviderOperation
							.newInsert(Data.CONTENT_URI);
					operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID,
							backRefRawContact);
					operationBuilder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					operationBuilder.withValue(Phone.NUMBER, number.value);
					operationBuilder.withValue(Phone.TYPE,
							Integer.valueOf(number.type));
					operationBuilder.withValue(Phone.IS_PRIMARY,
							Integer.valueOf(number.primary));
					operationBuilder.withValue(Phone.LABEL, number.label);
					operationBuilder.withYieldAllowed(true);
					operationList.add(operationBuilder.build());
				}
			}

			// 创建相关联系人信息
			if (contact.details != null && contact.details.size() > 0) {
				// Detail kinds map to rows. Kinds 1 email, 3 postal address, 7 nickname and 10
				// website carry value, type, label and primary flag. Kind 2 IM writes only value,
				// type and primary flag. Any other kind, such as 8 event or 9 relation from
				// readContacts, is not restored.
				for (ContactDetail detail : contact.details) {
					String mimetype = "";
					if (detail.kind == 1) { // 邮箱
						mimetype = Email.CONTENT_ITEM_TYPE;
					} else if (detail.kind == 3) { // 地址
						mimetype = StructuredPostal.CONTENT_ITEM_TYPE;
					} else if (detail.kind == 2) { // 即时通讯，不写入标签
						operationBuilder = ContentProviderOperation
								.newInsert(Data.CONTENT_URI);
						operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID,
								backRefRawContact);
						operationBuilder.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
						operationBuilder.withValue(Data.DATA1, detail.value);
						operationBuilder.withValue(Data.DATA2, Integer.valueOf(detail.type));
						operationBuilder.withValue(Data.IS_PRIMARY,
								Integer.valueOf(detail.primary));
						operationBuilder.withYieldAllowed(true);
						operationList.add(operationBuilder.build());
						continue;
					} else if (detail.kind == 7) { // 昵称
						mimetype = Nickname.CONTENT_ITEM_TYPE;
					} else if (detail.kind == 10) { // 网站
						mimetype = Website.CONTENT_ITEM_TYPE;
					} else {
						continue;
					}

					operationBuilder = ContentProviderOperation
							.newInsert(Data.CONTENT_URI);
					operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID,
							backRefRawContact);
					operationBuilder.withValue(Data.MIMETYPE, mimetype);
					operationBuilder.withValue(Data.DATA1, detail.value);
					operationBuilder.withValue(Data.DATA2, Integer.valueOf(detail.type));
					operationBuilder.withValue(Data.DATA3, detail.label);
					operationBuilder.withValue(Data.IS_PRIMARY,
							Integer.valueOf(detail.primary));
					operationBuilder.withYieldAllowed(true);
					operationList.add(operationBuilder.build());
				}
			}

			// 创建组织信息
			if (contact.organizations != null && contact.organizations.size() > 0) {
				for (ContactOrganization org : contact.organizations) {
					operationBuilder = ContentProviderOperation
							.newInsert(Data.CONTENT_URI);
					operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID,
							backRefRawContact);
					operationBuilder.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
					operationBuilder.withValue(Organization.COMPANY, org.company);
					operationBuilder.withValue(Organization.IS_PRIMARY,
							Integer.valueOf(org.primary));
					operationBuilder.withValue(Organization.TITLE, org.title);
					operationBuilder
							.withValue(Organization.TYPE, Integer.valueOf(org.type));
					operationBuilder.withValue(Organization.LABEL, org.label);
					operationBuilder.withYieldAllowed(true);
					operationList.add(operationBuilder.build());
				}
			}

			// 创建备注信息
			if (contact.notes != null && contact.notes.size() > 0) {
				for (String note : contact.notes) {
					operationBuilder = ContentProviderOperation
							.newInsert(Data.CONTENT_URI);
					operationBuilder.withValueBackReference(Phone.RAW_CONTACT_ID,
							backRefRawContact);
					operationBuilder.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
					operationBuilder.withValue(Note.NOTE, note);
					operationBuilder.withYieldAllowed(true);
					operationList.add(operationBuilder.build());
				}
			}
		}
	}

	/**
	 * 联系人是否已经存在
	 * 
	 * @param context
	 *            环境
	 * @param contact
	 *            待校验的联系人
	 * @return true 联系人已存在；false 联系人不存在
	 */
	private boolean isExistingContact(Context context, ContactEntry contact) {
		// Returns false for null. On first use, or whenever the set is empty, it loads all device
		// contacts into a HashSet and maps each to its contactId in contactRawIds; matching uses
		// ContactEntry equality. A card also counts as existing when an equal card was already
		// added in this run through addedContacts, which this method creates if needed.
		if (contact == null) {
			return false;
		}

		if (existingContacts == null || existingContacts.size() <= 0) {
			existingContacts = new HashSet<ContactEntry>();
			List<ContactEntry> list = readContacts(context);
			if (list != null && list.size() > 0) {
				existingContacts.addAll(list);
			}

			for (ContactEntry contactEntry : existingContacts) {
				if (contactRawIds == null) {
					contactRawIds = new HashMap<ContactEntry, Long>();
				}

				if (contactEntry != null) {
					contactRawIds.put(contactEntry, contactEntry.contactId);
				}
			}

		}

		// 本次导入中已添加的联系人在逻辑上也是存在的联系人
		if (addedContacts == null) {
			addedContacts = new HashSet<ContactEntry>();
		}

		return existingContacts.contains(contact) ? true : addedContacts.contains(contact);
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	private static boolean isBlank(String s) {
		return s == null || s.trim().equals("") ? true : false;
	}

	/**
	 * 导出联系人到指定的vcf文件
	 * 
	 * @param contacts
	 *            需要导出的联系人
	 * @param out
	 *            要导出的目标vcf文件
	 * @return true 导出成功，false 导出失败
	 */
	public static boolean exportContacts(Collection<ContactEntry> contacts, File out) {
		// Replaces out with a UTF-8 file holding each formatted card followed by a newline.
		// Returns false for a null or empty collection or a null file, and when writing or
		// formatting throws.
		boolean success = false;
		if (contacts != null && contacts.size() > 0 && out != null) {
			try {
				if (out.exists()) {
					out.delete();
				}

				VcardWriter writer = new VcardWriter();

				OutputStreamWriter out2 = new OutputStreamWriter(new FileOutputStream(out), "UTF-8");
				try {
					for (ContactEntry contact : contacts) {
						String cardString = writer.format(contact);
						out2.write(cardString);
						out2.write("\n");
					}
				} finally {
					if (out2 != null) {
						out2.close();
					}
				}
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (VcardParseException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

	/**
	 * 获取联系人头像
	 * 
	 * @param context
	 *            环境
	 * @param contactId
	 *            联系人标识
	 * @return
	 */
	private static byte[] queryPhoto(Context context, long contactId) {
		// Reads the PHOTO blob from the first row of the contact's photo sub-directory, or returns
		// null when there is none. Query exceptions are not caught here, so in performExport they
		// end the run as a failure.
		byte[] data = null;
		if (context != null) {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
			Uri photoUri = Uri.withAppendedPath(uri, Contacts.Photo.CONTENT_DIRECTORY);
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(photoUri, new String[] { Photo.PHOTO }, null, null, null);
			if (cursor != null) {
				try {
					int count = cursor.getCount();
					if (count > 0 && cursor.moveToFirst()) {
						data = cursor.getBlob(0);
					}
				} finally {
					cursor.close();
					cursor = null;
				}
			}
		}
		return data;
	}

	/**
	 * Builds every ContactEntry through readContacts just to count them, so the result is the
	 * number of distinct contact ids with data rows, or 0 when none are read.
	 */
	public static int getContactCount(Context context) {
		int count = 0;
		List<ContactEntry> contacts = readContacts(context);
		if (!FileUtils.isEmpty(contacts)) {
			count = contacts.size();
			contacts.clear();
			contacts = null;
		}

		return count;
	}

	/**
	 * Finds a non-deleted group with exactly this title and returns column 0 of the first match,
	 * or -1. Query exceptions are not caught here and reach the caller.
	 */
	private static long findGroupIdByTitle(Context context, String groupTitle) {
		long groupId = -1;
		if (context != null && !TextUtils.isEmpty(groupTitle)) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				// A group qualifies when its account type matches neither excluded account-type
				// pattern, or its type is null, or its account name lacks .com. A group that fails
				// all three is passed over, and the callers then create a new group with
				// getOrCreateGroup.
				String selection = "( "
						+ "(account_type NOT LIKE '%com.google%' AND account_type NOT LIKE '%com.android.exchange%'  )"
						+ " OR " + Groups.ACCOUNT_TYPE + " IS NULL OR "
						+ Groups.ACCOUNT_NAME + " NOT LIKE '%.com%' ) AND " + Groups.TITLE + "=?"
						+ " AND " + Groups.DELETED + "=0";
				cursor = resolver.query(Groups.CONTENT_URI, new String[] { "" }, selection,
						new String[] { groupTitle }, "");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						groupId = cursor.getLong(0);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return groupId;
	}

	/**
	 * Opens the display photo by its photo file id and leaves closing the stream to the caller.
	 * Returns null below SDK 14, for a null context or negative id, or when opening throws
	 * IOException.
	 */
	private static InputStream openPhotoStream(Context context, long photoId) {
		InputStream in = null;
		if (FileUtils.getSdkVersion() >= 14 && context != null && photoId >= 0) {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(DisplayPhoto.CONTENT_URI, photoId);
			try {
				AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "");
				in = file.createInputStream();
			} catch (IOException e) {
			}
		}
		return in;
	}

	/**
	 * 将联系人添加到组中
	 * 
	 * @param context
	 *            Context 上下文
	 * @param contact
	 *            ContactInfo
	 */
	private void addContactToGroups(Context context, ContactEntry contact) {
		// Used for cards that match a device contact. Each group title is resolved to an id by
		// finding or creating the group, and the map drops repeated titles. A membership for the
		// contact's raw contact is then added to each group unless one is already counted.
		if (contact != null) {
			Map<String, Long> groupsToAdd = new HashMap<String, Long>();
			if (!FileUtils.isEmpty(contact.groups)) {
				for (String groupTitle : contact.groups) {
					Long groupId = findGroupIdByTitle(context, groupTitle);

					if (groupId < 0) {
						groupId = getOrCreateGroup(context, groupTitle);
					}

					if (groupId >= 0) {
						groupsToAdd.put(groupTitle, groupId);
					}
				}

				Collection<Long> groupIds = groupsToAdd.values();
				if (!FileUtils.isEmpty(groupIds)) {
					for (long id : groupIds) {
						int count = 0;
						Long rawContactId = 0L;

						long contactId = contact.contactId;

						Cursor cursor = null;
						ContentResolver resolver = context.getContentResolver();

						// The raw contact id comes from the per-call cache or from
						// getRawContactId. If the lookup throws, rawContactId stays 0 and the
						// insert below is skipped.
						try {
							if (rawContactIdCache != null
									&& rawContactIdCache.containsKey(contactId)) {
								if (rawContactIdCache.containsKey(contactId)) {
									rawContactId = rawContactIdCache.get(contactId);
								}
							} else {
								rawContactId = getRawContactId(context, contactId);
								if (rawContactId > 0) {
									rawContactIdCache.put(contactId, rawContactId);
								}
							}

							// Counts existing membership rows for this group; the selection text
							// is built from the raw contact id and the group id.
							String selection = rawContactId
									+ " AND mimetype= 'vnd.android.cursor.item/group_membership' AND data1="
									+ id;
							cursor = resolver.query(Data.CONTENT_URI, new String[] { "" },
									selection, null, null);
							if (cursor != null) {
								count = cursor.getCount();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
						}
						try {
							// Inserts only when a raw contact id was found and no membership row
							// was counted, so repeating an import adds no second membership.
							if (rawContactId.longValue() != 0 && count <= 0) {
								ContentResolver contentResolver = context
										.getContentResolver();
								ContentValues cValues = new ContentValues();
								// 设置类型，说明这是一条群组信息
								cValues.put(Data.MIMETYPE,
										GroupMembership.CONTENT_ITEM_TYPE);
								// 设置GroupsId
								cValues.put(GroupMembership.GROUP_ROW_ID, id);
								// 设置CID
								cValues.put(
										GroupMembership.RAW_CONTACT_ID,
										rawContactId);
								cValues.put(GroupMembership.IS_PRIMARY, 0);
								// 执行
								if (contentResolver != null) {
									contentResolver.insert(
											Data.CONTENT_URI, cValues);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The cache is cleared after each contact, so it only spans the groups of one
					// contact.
					if (rawContactIdCache != null) {
						rawContactIdCache.clear();
					}
				}
			}
		}
	}

	/**
	 * Used for a freshly written batch. Each title is resolved once per call through
	 * existingGroups, by finding or creating the group, and raw contact ids are collected per
	 * group id, so each group gets one addRawContactsToGroup call. Titles whose group can neither
	 * be found nor created are skipped. For example, entries A and B in Family with B also in Work
	 * give Family [A, B] and Work [B].
	 */
	private static void addGroupMemberships(Context context, Collection<ContactEntry> contacts) {
		if (!FileUtils.isEmpty(contacts)) {
			Map<Long, List<Long>> groupMemberships = new HashMap<Long, List<Long>>();
			Map<String, Long> existingGroups = new HashMap<String, Long>();
			for (ContactEntry contact : contacts) {
				if (!FileUtils.isEmpty(contact.groups)) {
					for (String groupTitle : contact.groups) {
						Long groupId = existingGroups.get(groupTitle);
						if (groupId == null) {
							groupId = findGroupIdByTitle(context, groupTitle);

							if (groupId < 0) {
								groupId = getOrCreateGroup(context, groupTitle);
							}

							if (groupId < 0) {
								continue;
							}

							existingGroups.put(groupTitle, groupId);
						}

						List<Long> rawContactIds = groupMemberships.get(groupId);
						if (rawContactIds == null) {
							rawContactIds = new ArrayList<Long>();
							groupMemberships.put(groupId, rawContactIds);
						}

						rawContactIds.add(contact.rawContactId);
					}
				}
			}

			Set<Long> keys = groupMemberships.keySet();
			if (!FileUtils.isEmpty(keys)) {
				for (long key : keys) {
					List<Long> ids = groupMemberships.get(key);
					if (ids != null) {
						int size = ids.size();
						long[] array = new long[size];
						for (int i = 0; i < size; i++) {
							array[i] = ids.get(i);
						}
						addRawContactsToGroup(context, array, key);
					}
				}
			}
		}
	}

	/**
	 * Returns the title from the first row of a query whose selection is the id text plus the
	 * not-deleted filter. Returns null for a null context, a negative id, no row or an
	 * SQLiteException.
	 */
	private static String getGroupTitle(Context context, long groupId) {
		String title = null;
		if (context != null && groupId >= 0) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, ""
						+ groupId + " AND " + Groups.DELETED + "=0", null, null);
				if (cursor != null && cursor.moveToFirst()) {
					title = cursor.getString(0);
				}
			} catch (SQLiteException ex) {
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return title;
	}

	/**
	 * Collects the CONTACT_ID of every starred raw contact. Returns null, not an empty list, when
	 * the cursor is null or nothing is starred, and readContacts checks for that. A contact with
	 * several starred raw contacts appears more than once.
	 */
	private static List<Integer> getStarredContactIds(Context context) {
		List<Integer> list = new ArrayList<Integer>();
		ContentResolver resolver = context.getContentResolver();
		String[] columns = { RawContacts.CONTACT_ID };
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, columns, "starred=1", null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// 没有收藏的联系人时返回null
			if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
				return null;
			}
			do {
				list.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return list;
	}

	/**
	 * 重置导出、导入状态以及导入个数、重复计数
	 */
	final synchronized void reset() {
		// Called at the start of each export and import so a cancel left from an earlier run does
		// not stop the new one; it is synchronized like cancel.
		exportCancelled = false;
		importCancelled = false;
		importedCount = 0;
		duplicateCount = 0;
	}

	/**
	 * 根据联系人标识获取原始联系人标识
	 * 
	 * @param context
	 *            上下文
	 * @param contactId
	 *            联系人标识
	 * @return 原始联系人标识，-1表示不存在
	 */
	static long getRawContactId(Context context, long contactId) {
		// Throws IllegalArgumentException for a null context or a negative contact id, and callers
		// catch it. Otherwise it queries raw contacts with the contact id text as the selection
		// and returns column 0 of the first row, or -1 when there is no row.
		if (context == null || contactId < 0) {
			throw new IllegalArgumentException("invalid argument");
		}

		long id = -1L;

		String selection = contactId + "";
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { "", RawContacts.CONTACT_ID }, selection, null, null);
		if (cursor != null) {
			try {
				if (cursor != null && cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
			} finally {
				cursor.close();
				cursor = null;
			}
		}

		return id;
	}

	/**
	 * 从系统中读取联系人信息
	 * 
	 * @param context
	 *            环境
	 * @return 联系人列表
	 */
	static List<ContactEntry> readContacts(Context context) {
		// Reads every Data row sorted by contact id and folds the rows into one ContactEntry per
		// contact id through contactMap. Returns null when the context is null, the cursor is null
		// or no row exists; otherwise it returns the entries in HashMap order.
		List<ContactEntry> contacts = null;
		if (context != null) {
			List<Integer> starredContactIds = getStarredContactIds(context);
			Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
					CONTACT_DATA_COLUMNS, null, null, Data.CONTACT_ID);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							Map<Integer, ContactEntry> contactMap = new HashMap<Integer, ContactEntry>();
							do {
								int contactId = cursor.getInt(0);
								ContactEntry contact = contactMap.get(contactId);
								if (contact == null) {
									contact = new ContactEntry();
									contact.contactId = contactId;
									contactMap.put(contactId, contact);
								}

								// A matching id stars the entry, and one copy of it is taken from
								// the list. indexOf returns an int, so remove(int) removes by
								// position, not by value.
								if (starredContactIds != null
										&& starredContactIds.contains(contactId)) {
									contact.starred = true;
									starredContactIds.remove(starredContactIds
											.indexOf(contactId));
								}

								String mimetype = cursor.getString(1);
								int primary = cursor.getInt(2);
								String data1 = cursor.getString(3);
								int data2 = cursor.getInt(4);
								String data3 = cursor.getString(5);
								String data4 = cursor.getString(6);
								String data5 = cursor.getString(7);
								String data6 = cursor.getString(8);

								// Name rows are used only when the display name in DATA1 is not
								// blank; given, family and middle names come from DATA2, DATA3 and
								// DATA5.
								if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
									if (!isBlank(data1)) {
										contact.displayName = data1;
										contact.givenName = cursor.getString(4);
										contact.familyName = data3;
										contact.middleName = data5;
									}
								} else if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
									// Only the photo file id is kept; exportPhoto opens the image
									// through it later.
									if (FileUtils.getSdkVersion() >= 14) {
										contact.photoFileId = cursor.getLong(9);
									}
								} else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
									// Each detail gets its kind number: 5 phone, 1 email, 3
									// postal, 8 event, 2 IM, 7 nickname, 9 relation, 10 website.
									// Phones go to addPhone and the rest to addDetail, with DATA1
									// as value, DATA2 as type and DATA3 as label.
									ContactDetail detail = new ContactDetail();
									detail.kind = 5; // 电话
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addPhone(detail);
								} else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 1; // 邮箱
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 3; // 地址
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(Event.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 8; // 事件
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(Im.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 2; // 即时通讯
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									// IM rows also keep DATA5 as protocol and DATA6 as custom
									// protocol.
									detail.protocol = data5;
									detail.customProtocol = data6;
									contact.addDetail(detail);
								} else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 7; // 昵称
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
									contact.notes.add(data1);
								} else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
									// Organization rows take company from DATA1, type from DATA2,
									// label from DATA3 and title from DATA4, then pass through
									// addOrganization.
									ContactOrganization org = new ContactOrganization();
									org.primary = primary;
									org.company = data1;
									org.type = data2;
									org.label = data3;
									org.title = data4;
									contact.addOrganization(org.type, org.label, org.company, org.title, org.primary);
								} else if (mimetype.equals(Relation.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 9; // 关系
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(Website.CONTENT_ITEM_TYPE)) {
									ContactDetail detail = new ContactDetail();
									detail.kind = 10; // 网站
									detail.primary = primary;
									detail.value = data1;
									detail.type = data2;
									detail.label = data3;
									contact.addDetail(detail);
								} else if (mimetype.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
									// DATA1 of a membership row holds the group row id. It is
									// parsed and turned into a title with one query per row, and
									// memberships whose title cannot be found are dropped.
									if (!isBlank(data1)) {
										String groupTitle = null;
										try {
											long groupId = Long.parseLong(data1);
											groupTitle = getGroupTitle(context, groupId);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (groupTitle != null
												&& !TextUtils.isEmpty(groupTitle)) {
											if (contact.groups == null) {
												contact.groups = new ArrayList<String>();
											}

											contact.groups.add(groupTitle);
										}
									}
								}
							} while (cursor.moveToNext());

							contacts = new ArrayList<ContactEntry>(contactMap.values());
							contactMap.clear();
							contactMap = null;
							if (starredContactIds != null) {
								starredContactIds.clear();
								starredContactIds = null;
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}

		return contacts;
	}

	/**
	 * 清空联系人缓存
	 */
	final void clearCaches() {
		// Drops the three duplicate-detection structures so the next isExistingContact call
		// reloads the device contacts; rawContactIdCache is left as it is.
		if (existingContacts != null) {
			existingContacts.clear();
			existingContacts = null;
		}

		if (addedContacts != null) {
			addedContacts.clear();
			addedContacts = null;
		}

		if (contactRawIds != null) {
			contactRawIds.clear();
			contactRawIds = null;
		}
	}

	/**
	 * 停止导入任务
	 */
	public final synchronized void cancel() {
		// Sets only the import flag; the running import checks it before its next card and ends as
		// cancelled.
		importCancelled = true;
	}
}
