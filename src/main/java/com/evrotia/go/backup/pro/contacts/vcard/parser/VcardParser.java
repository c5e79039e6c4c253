package com.evrotia.go.backup.pro.contacts.vcard.parser;

import java.io.UnsupportedEncodingException;

/**
 * Parses vCard text (as VcardWriter writes it: folded lines, backslash escapes, BASE64 photos)
 * into VcardData cards.
 */
public final class VcardParser {

	/**
	 * Parses every card in text into data.entries. charset names the encoding the text was read
	 * with; an unknown one is an error. Returns true when at least one card was found.
	 */
	public boolean parse(String text, String charset, VcardData data) throws VcardParseException {
		if (text == null || data == null) {
			throw new VcardParseException("nothing to parse");
		}
		if (charset != null) {
			try {
				"".getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				throw new VcardParseException("unsupported charset " + charset);
			}
		}
		// Unfold: a line starting with a space or tab continues the previous one.
		String[] rawLines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		java.util.List<String> lines = new java.util.ArrayList<String>();
		for (String line : rawLines) {
			if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
				int last = lines.size() - 1;
				lines.set(last, lines.get(last) + line.substring(1));
			} else {
				lines.add(line);
			}
		}
		VcardData.Card card = null;
		int found = 0;
		for (String line : lines) {
			if (line.length() == 0) {
				continue;
			}
			int colon = findColon(line);
			if (colon < 0) {
				if (card != null) {
					throw new VcardParseException("malformed line: " + line);
				}
				continue;
			}
			String head = line.substring(0, colon);
			String value = line.substring(colon + 1);
			if (head.equalsIgnoreCase("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				card = new VcardData.Card();
				continue;
			}
			if (head.equalsIgnoreCase("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (card != null) {
					data.entries.add(card);
					found++;
				}
				card = null;
				continue;
			}
			if (card == null) {
				continue;
			}
			String[] parts = head.split(";");
			VcardData.Property property = new VcardData.Property();
			String name = parts[0];
			// A group prefix (item1.TEL) is dropped.
			int dot = name.lastIndexOf('.');
			if (dot >= 0) {
				name = name.substring(dot + 1);
			}
			property.name = name.toUpperCase();
			for (int i = 1; i < parts.length; i++) {
				if (parts[i].length() > 0) {
					property.params.add(parts[i].replace("\"", ""));
				}
			}
			property.value = value;
			card.properties.add(property);
		}
		if (card != null) {
			throw new VcardParseException("card without END:VCARD");
		}
		return found > 0;
	}

	/** Index of the first ':' outside a quoted parameter value. */
	private static int findColon(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ':' && !quoted) {
				return i;
			}
		}
		return -1;
	}

	/** Reverses VcardWriter.escape. */
	static String unescape(String s) {
		if (s == null || s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'n' || n == 'N') {
					out.append('\n');
				} else {
					out.append(n);
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
