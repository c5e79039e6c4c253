package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Backup item for the user dictionary: the words are written to "dictionary.temp" (int count,
 * then per word UTF word, int frequency, UTF locale, int app id, UTF shortcut) and encrypted into
 * "<date>UserDictionary.encrypt", recorded as mimetype 10.
 */
public final class DictionaryExporter extends DataBackupEntry {

	static final String TEMP_FILE = "dictionary.temp";

	public DictionaryExporter(Context context) {
		super(context, 10, R.string.user_dictionary, R.drawable.item_user_dictionary,
				RecordType.TYPE_USER_DICTIONARY);
	}

	/** True when the user dictionary holds at least one word. */
	public static boolean hasDictionary(Context context) {
		return countRows(context.getContentResolver(), UserDictionary.Words.CONTENT_URI, null, null) > 0;
	}

	/** The rows of the device's user dictionary; null when it cannot be read. The caller closes it. */
	public static Cursor query(Context context) {
		try {
			return context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
					new String[] { UserDictionary.Words._ID }, null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	/** The words of the device's user dictionary. */
	static Set<DictionaryWord> readDevice(Context context) {
		Set<DictionaryWord> words = new LinkedHashSet<DictionaryWord>();
		Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI, null,
				null, null, null);
		if (cursor != null) {
			try {
				int wordIndex = cursor.getColumnIndex(UserDictionary.Words.WORD);
				int freqIndex = cursor.getColumnIndex(UserDictionary.Words.FREQUENCY);
				int localeIndex = cursor.getColumnIndex(UserDictionary.Words.LOCALE);
				int appIndex = cursor.getColumnIndex(UserDictionary.Words.APP_ID);
				int shortcutIndex = cursor.getColumnIndex("shortcut");
				while (cursor.moveToNext()) {
					DictionaryWord word = new DictionaryWord();
					word.word = cursor.getString(wordIndex);
					word.frequency = freqIndex >= 0 ? cursor.getInt(freqIndex) : 0;
					word.locale = localeIndex >= 0 ? cursor.getString(localeIndex) : null;
					word.appId = appIndex >= 0 ? cursor.getInt(appIndex) : 0;
					word.shortcut = shortcutIndex >= 0 ? cursor.getString(shortcutIndex) : null;
					if (word.word != null) {
						words.add(word);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return words;
	}

	/**
	 * Writes the words into the encrypted file, through a plain temp file in dir that is removed
	 * afterwards.
	 */
	public static boolean export(Collection<DictionaryWord> words, File dir, File file) {
		if (words == null || dir == null || file == null) {
			return false;
		}
		File temp = new File(dir, TEMP_FILE);
		boolean result = false;
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
			try {
				out.writeInt(words.size());
				for (DictionaryWord word : words) {
					out.writeUTF(word.word != null ? word.word : "");
					out.writeInt(word.frequency);
					out.writeUTF(word.locale != null ? word.locale : "");
					out.writeInt(word.appId);
					out.writeUTF(word.shortcut != null ? word.shortcut : "");
				}
			} finally {
				out.close();
			}
			result = DataFileCipher.getDefault().encrypt(temp, file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			temp.delete();
		}
		return result;
	}

	@Override
	boolean doBackup(BackupParams params) {
		Set<DictionaryWord> words = readDevice(context);
		if (words.isEmpty()) {
			return false;
		}
		File file = fileIn(params, prefix(backupDate) + "UserDictionary.encrypt");
		if (!export(words, new File(params.backupPath), file)) {
			return false;
		}
		reportProgress(words.size(), words.size());
		return saveFileRow(context, params, 10, file.getName(), words.size(), null, backupDate, sizeOf(file));
	}
}
