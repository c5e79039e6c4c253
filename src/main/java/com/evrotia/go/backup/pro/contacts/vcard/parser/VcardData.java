package com.evrotia.go.backup.pro.contacts.vcard.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of VcardParser.parse: one Card per BEGIN:VCARD ... END:VCARD block.
 */
public final class VcardData {

	public List<Card> entries = new ArrayList<Card>();

	/** One vCard: its properties in file order. */
	public static final class Card {
		public List<Property> properties = new ArrayList<Property>();

		/** First property of the given name, or null. */
		public Property get(String name) {
			for (Property p : properties) {
				if (p.name.equalsIgnoreCase(name)) {
					return p;
				}
			}
			return null;
		}
	}

	/** One content line: NAME;PARAM=VALUE;PARAM:value (value still escaped). */
	public static final class Property {
		public String name;
		public List<String> params = new ArrayList<String>();
		public String value = "";

		/** Value of a NAME=VALUE parameter, or null. */
		public String getParam(String key) {
			for (String param : params) {
				int eq = param.indexOf('=');
				if (eq > 0 && param.substring(0, eq).equalsIgnoreCase(key)) {
					return param.substring(eq + 1);
				}
			}
			return null;
		}

		/** True when a bare parameter (like PREF) or a TYPE value equals the word. */
		public boolean hasParam(String word) {
			for (String param : params) {
				if (param.equalsIgnoreCase(word)) {
					return true;
				}
				int eq = param.indexOf('=');
				if (eq > 0 && param.substring(0, eq).equalsIgnoreCase("TYPE")) {
					for (String t : param.substring(eq + 1).split(",")) {
						if (t.equalsIgnoreCase(word)) {
							return true;
						}
					}
				}
			}
			return false;
		}

		/** The value split on unescaped ';', each part unescaped. */
		public List<String> getFields() {
			List<String> fields = new ArrayList<String>();
			StringBuilder part = new StringBuilder();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '\\' && i + 1 < value.length()) {
					part.append(c).append(value.charAt(++i));
				} else if (c == ';') {
					fields.add(VcardParser.unescape(part.toString()));
					part.setLength(0);
				} else {
					part.append(c);
				}
			}
			fields.add(VcardParser.unescape(part.toString()));
			return fields;
		}

		/** The whole value unescaped. */
		public String getText() {
			return VcardParser.unescape(value);
		}
	}
}
