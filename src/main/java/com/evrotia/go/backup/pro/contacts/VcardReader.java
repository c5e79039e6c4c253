package com.evrotia.go.backup.pro.contacts;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardData;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardParseException;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:读取VCARD
 */
final class VcardReader {

	private boolean started = false;

	/**
	 * -1 means not yet counted; getCount() caches its first result here.
	 */
	private int count = -1;

	/**
	 * Set only when a read reaches end of file, or fails to read, without producing a contact.
	 */
	private boolean finished = false;

	private BufferedReader reader;

	private StringBuilder buffer;

	private VcardParser parser;

	private File file;

	//-----------------------------------------------------
	// 构造函数
	//-----------------------------------------------------
	public VcardReader(final File f) {
		// The file must exist when the reader is created.
		if (null == f || !f.exists()) {
			throw new IllegalArgumentException("invalid argument");
		}
		file = f;
	}

	//-----------------------------------------------------
	// 内部方法
	//-----------------------------------------------------
	private void closeReader() {
		if (null != reader) {
			try {
				reader.close();
			} catch (IOException e) {
				// ignore exception
			}
			reader = null;
		}
	}

	//-----------------------------------------------------
	// 公共方法
	//-----------------------------------------------------
	/**
	 * 开始读取VCARD
	 */
	public final void beginParsing() {
		// A reader that has reached end of file cannot be restarted. An earlier call reopens the
		// file from the start.
		if (started && finished) {
			// we have already created the reader and finish all works
			throw new IllegalStateException("Contact Reader has finished parsing work(you should create a new reader)");
		}
		// clear last resource
		closeReader();
		// create new reader
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		} catch (IOException e) {
			throw new IllegalStateException("Initialize reader failed");
		}
		buffer = new StringBuilder(256);
		parser = new VcardParser();
		// initialize completed
		started = true;
	}

	public final void endParsing() {
		// release resources ...
		closeReader();
		if (null != buffer) {
			buffer.delete(0, buffer.length());
			buffer = null;
		}
		file = null;
	}

	/**
	 * 读取联系人
	 */
	public final ContactEntry readContact() {
		ContactEntry entry = null;
		// first make sure we get ready...
		if (!started) {
			throw new IllegalStateException("ContactReader hasn't been initialized, should call beginParsing() first");
		}
		if (!hasMoreContacts()) {
			// no more 
			return entry;
		}
		boolean eof = false;
		try {
			// load contact data from file chunk by chunk
			boolean read = false;
			String line;
			while (true) {
				// Lines before the first BEGIN:VCARD are skipped, and a new BEGIN discards any
				// half-collected card.
				line = reader.readLine();
				if (line == null) {
					// EOF we found
					eof = true;
					break;
				}
				if (line.contains("BEGIN:VCARD")) {
					// a new entry begins, clear work buffer
					read = true;
					buffer.delete(0, buffer.length());
				}
				if (read) {
					buffer.append(line + "\n");
				}
				if (line.contains("END:VCARD")) {
					VcardData vcard = new VcardData();
					// Only the first parsed entry of a card is used. A parse failure returns null
					// without ending the reader.
					if (parser.parse(buffer.toString(), "UTF-8", vcard) && !FileUtils.isEmpty(vcard.entries)) {
						entry = ContactEntry.fromVcard(vcard.entries.get(0));
					}
					break;
				}
			}
		} catch (IOException e) {
			// the file can no longer be read, treat it as the end
			eof = true;
		} catch (VcardParseException e) {
			// ignore exception
		}
		// A null result with finished still false means a card was skipped, so callers must loop
		// on hasMoreContacts() rather than stop at the first null.
		if (null == entry && eof) {
			finished = true;
		}
		return entry;
	}

	/**
	 * check if we have more contacts 
	 */
	public final boolean hasMoreContacts() {
		return !finished;
	}

	/**
	 * 读取所有VCARD
	 */
	public final List<ContactEntry> readAll() {
		beginParsing();
		List<ContactEntry> contacts = new ArrayList<>();
		while (hasMoreContacts()) {
			ContactEntry entry = readContact();
			if (null != entry) {
				contacts.add(entry);
			}
		}
		endParsing();
		// Returns null rather than an empty list when the file holds no readable contacts.
		return FileUtils.isEmpty(contacts) ? null : contacts;
	}

	public final int getCount() {
		// Counts BEGIN/END pairs with a separate reader, independent of parsing state. An I/O
		// error yields 0, and that is cached too.
		if (count < 0) {
			int cnt;
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				cnt = 0;
				boolean read = false;
				try {
					String line;
					while (true) {
						line = r.readLine();
						if (null == line) {
							break;
						}
						if (line.contains("BEGIN:VCARD")) {
							read = true;
						}
						// An END:VCARD without a preceding BEGIN:VCARD is not counted.
						if (line.contains("END:VCARD") && read) {
							read = false;
							cnt++;
						}
					}
				} finally {
					r.close();
				}
			} catch (IOException e) {
				cnt = 0;
			}
			count = cnt;
		}
		return count;
	}

}
