/*
 * Builds one vCard 3.0 text block from a ContactEntry. format writes the name lines, then phones,
 * the other details through writeDetail, organizations, notes, groups, the starred flag and the
 * photo. Values pass through escape and parameter values through paramValue, while params turns
 * type codes into TYPE names from the tables or plain numbers. Every property goes through line,
 * which joins name, parameters and value and folds the result into CRLF lines. No state is kept
 * between calls, so one writer can format any number of contacts.
 */
package com.evrotia.go.backup.pro.contacts.vcard.parser;

import android.text.TextUtils;

import com.evrotia.go.backup.pro.contacts.ContactDetail;
import com.evrotia.go.backup.pro.contacts.ContactEntry;
import com.evrotia.go.backup.pro.contacts.ContactOrganization;
import com.evrotia.go.backup.pro.vcard.base64.Base64;

/**
 * Writes one ContactEntry as a vCard 3.0 text block; VcardParser and ContactEntry.fromVcard read
 * it back. Android's data kinds, type codes and labels are kept in TYPE / X-LABEL parameters.
 */
public final class VcardWriter {

	/** Phone type names by ContactsContract Phone.TYPE code (index). */
	public static final String[] PHONE_TYPES = { "X-CUSTOM", "HOME", "CELL", "WORK", "FAX,WORK",
			"FAX,HOME", "PAGER", "OTHER", "CALLBACK", "CAR", "X-COMPANY-MAIN", "ISDN", "MAIN",
			"X-OTHER-FAX", "X-RADIO", "X-TELEX", "X-TTY-TDD", "X-WORK-MOBILE", "X-WORK-PAGER",
			"X-ASSISTANT", "MSG" };

	/** Type names of e-mail and postal addresses (HOME 1, WORK 2, OTHER 3, MOBILE 4). */
	public static final String[] PLACE_TYPES = { "X-CUSTOM", "HOME", "WORK", "OTHER", "CELL" };

	/**
	 * Width of the first physical line; continuation lines carry one fewer text character because
	 * of their leading space, so each line stays at 75 characters before CRLF.
	 */
	private static final int LINE_LENGTH = 75;

	public String format(ContactEntry contact) throws VcardParseException {
		if (contact == null) {
			throw new VcardParseException("no contact");
		}
		StringBuilder out = new StringBuilder(256);
		out.append("BEGIN:VCARD\r\n");
		out.append("VERSION:3.0\r\n");
		// N keeps its five fields in the order family;given;middle;prefix;suffix, and escape turns
		// a null part into an empty one, so the line always has four separators.
		line(out, "N", null, escape(contact.familyName) + ";" + escape(contact.givenName) + ";"
				+ escape(contact.middleName) + ";" + escape(contact.prefix) + ";" + escape(contact.suffix));
		line(out, "FN", null, escape(contact.displayName));
		if (!TextUtils.isEmpty(contact.phoneticGivenName)) {
			line(out, "X-PHONETIC-FIRST-NAME", null, escape(contact.phoneticGivenName));
		}
		if (!TextUtils.isEmpty(contact.phoneticMiddleName)) {
			line(out, "X-PHONETIC-MIDDLE-NAME", null, escape(contact.phoneticMiddleName));
		}
		if (!TextUtils.isEmpty(contact.phoneticFamilyName)) {
			line(out, "X-PHONETIC-LAST-NAME", null, escape(contact.phoneticFamilyName));
		}
		if (contact.phones != null) {
			for (ContactDetail phone : contact.phones) {
				line(out, "TEL", params(PHONE_TYPES, phone.type, phone.label, phone.primary), escape(phone.value));
			}
		}
		if (contact.details != null) {
			for (ContactDetail detail : contact.details) {
				writeDetail(out, detail);
			}
		}
		if (contact.organizations != null) {
			for (ContactOrganization org : contact.organizations) {
				// ORG passes no name table, so its type is written as a plain number, for example
				// TYPE=1; TITLE follows every ORG, empty when there is no title.
				line(out, "ORG", params(null, org.type, org.label, org.primary), escape(org.company));
				line(out, "TITLE", null, escape(org.title));
			}
		}
		if (contact.notes != null) {
			for (String note : contact.notes) {
				line(out, "NOTE", null, escape(note));
			}
		}
		if (contact.groups != null && !contact.groups.isEmpty()) {
			StringBuilder groups = new StringBuilder();
			for (String group : contact.groups) {
				if (groups.length() > 0) {
					groups.append(',');
				}
				// Each name is escaped before joining, so a comma inside a group name becomes \,
				// and only the joining commas separate entries.
				groups.append(escape(group));
			}
			line(out, "CATEGORIES", null, groups.toString());
		}
		if (contact.starred) {
			line(out, "X-STARRED", null, "1");
		}
		if (!TextUtils.isEmpty(contact.photoFileName)) {
			line(out, "X-PHOTO-FILE", null, escape(contact.photoFileName));
		}
		if (contact.photoData != null && contact.photoData.length > 0) {
			String format = contact.photoFormat != null ? contact.photoFormat : "PNG";
			// Line breaks are removed from the Base64 text so that line can fold it evenly; the
			// format falls back to PNG when none is set.
			line(out, "PHOTO", ";ENCODING=b;TYPE=" + format, new String(Base64.encode(contact.photoData)).replace("\r", "").replace("\n", ""));
		}
		out.append("END:VCARD\r\n");
		return out.toString();
	}

	private static void writeDetail(StringBuilder out, ContactDetail detail) {
		String value = escape(detail.value);
		switch (detail.kind) {
		case 1:
			line(out, "EMAIL", params(PLACE_TYPES, detail.type, detail.label, detail.primary), value);
			break;
		case 2:
			// Protocol and custom protocol are added as quoted parameters only when they are set.
			line(out, "X-IM", params(null, detail.type, detail.label, detail.primary)
					+ (detail.protocol != null ? ";X-PROTOCOL=" + paramValue(detail.protocol) : "")
					+ (detail.customProtocol != null ? ";X-CUSTOM-PROTOCOL=" + paramValue(detail.customProtocol) : ""), value);
			break;
		case 3:
			// The whole address goes into the street field, the third of seven, with the other six
			// left empty.
			line(out, "ADR", params(PLACE_TYPES, detail.type, detail.label, detail.primary), ";;" + value + ";;;;");
			break;
		case 7:
			line(out, "NICKNAME", params(null, detail.type, detail.label, detail.primary), value);
			break;
		case 8:
			line(out, "X-EVENT", params(null, detail.type, detail.label, detail.primary), value);
			break;
		case 9:
			line(out, "X-RELATION", params(null, detail.type, detail.label, detail.primary), value);
			break;
		case 10:
			line(out, "URL", params(null, detail.type, detail.label, detail.primary), value);
			break;
		// Kinds without a case of their own still get written, as X-DETAIL with the kind number in
		// X-KIND.
		default:
			line(out, "X-DETAIL", params(null, detail.type, detail.label, detail.primary) + ";X-KIND=" + detail.kind, value);
			break;
		}
	}

	/** ";TYPE=..[;X-LABEL=..][;PREF]" for a type code; numbers are used where no name is known. */
	private static String params(String[] names, int type, String label, int primary) {
		StringBuilder p = new StringBuilder();
		p.append(";TYPE=");
		// A phone of type 2 gives TYPE=CELL, while type 25 or a negative type falls outside the
		// table and gives TYPE=25.
		if (names != null && type >= 0 && type < names.length) {
			p.append(names[type]);
		} else {
			p.append(type);
		}
		if (!TextUtils.isEmpty(label)) {
			p.append(";X-LABEL=").append(paramValue(label));
		}
		if (primary != 0) {
			p.append(";PREF");
		}
		return p.toString();
	}

	/** A parameter value in quotes, with the characters that end a value removed. */
	private static String paramValue(String s) {
		// Quotes and ';' would end the value early, so quotes are removed and ';' and line breaks
		// become spaces; a label a;b becomes "a b".
		return "\"" + s.replace("\"", "").replace(';', ' ').replace("\r", " ").replace("\n", " ") + "\"";
	}

	/** Escapes backslash, ';', ',' and line breaks in a value. */
	static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == ';' || c == ',') {
				out.append('\\').append(c);
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c != '\r') {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Appends NAME[params]:value, folded at 75 characters. */
	private static void line(StringBuilder out, String name, String params, String value) {
		String text = name + (params != null ? params : "") + ":" + (value != null ? value : "");
		int start = 0;
		boolean first = true;
		while (start < text.length()) {
			// A 160-character text gives 75 characters on the first line, then 74 and 11 on two
			// continuation lines, each starting with a space.
			int width = first ? LINE_LENGTH : LINE_LENGTH - 1;
			int end = Math.min(text.length(), start + width);
			// Ending one character early keeps a surrogate pair from being split across a fold.
			if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
				end--;
			}
			if (!first) {
				out.append(' ');
			}
			out.append(text, start, end).append("\r\n");
			start = end;
			first = false;
		}
		if (text.length() == 0) {
			out.append("\r\n");
		}
	}
}
