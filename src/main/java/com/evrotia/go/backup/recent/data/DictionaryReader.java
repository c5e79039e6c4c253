/*
 * Restores user-dictionary words from an encrypted backup file. readWords decrypts the file to a
 * temporary copy, parses a count-prefixed list of records into an insertion-ordered set, and then
 * deletes the copy. doRestore adds each word the device lacks through the user dictionary provider
 * and reports progress per word. The two constructors differ only in whether the folder and file
 * name arrive joined or apart.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.UserDictionary;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Restore item for the user dictionary file (row mimetype 10) that DictionaryExporter writes:
 * words missing from the device's dictionary are added.
 */
public final class DictionaryReader extends DataRestoreEntry {

	/** The entry for the file at fullPath (record folder and file name in one). */
	public DictionaryReader(Context context, String fullPath) {
		// Folder and name both come from one path, so "/a/b/dict" becomes folder "/a/b" and name
		// "dict".
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public DictionaryReader(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.user_dictionary, R.drawable.item_user_dictionary,
				RecordType.TYPE_USER_DICTIONARY);
	}

	/** dir/name when that file exists, else null. */
	public static File findFile(File dir, String name) {
		// An empty name counts as missing, the same as null, so no File is built for the bare
		// folder.
		if (dir == null || TextUtils.isEmpty(name)) {
			return null;
		}
		File file = new File(dir, name);
		return file.exists() ? file : null;
	}

	public static File findFile(String dir, String name) {
		return dir != null ? findFile(new File(dir), name) : null;
	}

	/** The words of an encrypted dictionary file; null when it cannot be read. */
	public static Set<DictionaryWord> readWords(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		// A null result means decryption failed, and the method returns before anything is parsed.
		File plain = decryptToTemp(file, DictionaryExporter.TEMP_FILE);
		if (plain == null) {
			return null;
		}
		Set<DictionaryWord> words = new LinkedHashSet<DictionaryWord>();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(plain)));
			try {
				// The layout is an int count followed by that many records of word, frequency,
				// locale, app id and shortcut. The set keeps only the first of two records with
				// the same word and locale.
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					DictionaryWord word = new DictionaryWord();
					word.word = in.readUTF();
					word.frequency = in.readInt();
					// A stored empty string stands for no locale and is restored as null.
					word.locale = emptyToNull(in.readUTF());
					word.appId = in.readInt();
					word.shortcut = emptyToNull(in.readUTF());
					words.add(word);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read error, including a file shorter than its count says, discards the partial
			// set, so callers get the same null as for a missing file.
			words = null;
		} finally {
			// The decrypted copy is removed on success and on failure alike.
			plain.delete();
		}
		return words;
	}

	private static String emptyToNull(String s) {
		return TextUtils.isEmpty(s) ? null : s;
	}

	@Override
	boolean doRestore(File file) {
		Set<DictionaryWord> words = readWords(file);
		if (words == null) {
			return false;
		}
		// Words are matched on word and locale only, so a saved word that differs only in
		// frequency or shortcut is not inserted again.
		Set<DictionaryWord> existing = DictionaryExporter.readDevice(context);
		ContentResolver resolver = context.getContentResolver();
		int total = words.size();
		int done = 0;
		for (DictionaryWord word : words) {
			// Cancelling stops the loop but the method still returns true, and words already
			// inserted stay.
			if (canceled) {
				break;
			}
			if (!existing.contains(word)) {
				ContentValues values = new ContentValues();
				values.put(UserDictionary.Words.WORD, word.word);
				values.put(UserDictionary.Words.FREQUENCY, word.frequency);
				values.put(UserDictionary.Words.LOCALE, word.locale);
				values.put(UserDictionary.Words.APP_ID, word.appId);
				if (word.shortcut != null) {
					values.put("shortcut", word.shortcut);
				}
				resolver.insert(UserDictionary.Words.CONTENT_URI, values);
			}
			// Skipped words count too, so progress reaches total of total whenever the loop
			// finishes.
			done++;
			reportProgress(done, total);
		}
		return true;
	}
}
