/*
 * Holds one contact's names, photo, phones, other details, organizations, notes and groups.
 * addPhone and addDetail drop empty and repeated values, and equals and hashCode let import code
 * recognize a contact that is already present. fromVcard walks the card's properties in order and
 * maps each known property name to a field or to a ContactDetail of the matching kind. Afterwards
 * it drops empty organizations and, when the card has no FN, builds a display name from the name
 * parts.
 */
package com.evrotia.go.backup.pro.contacts;

import android.text.TextUtils;

import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardData;
import com.evrotia.go.backup.pro.contacts.vcard.parser.VcardWriter;
import com.evrotia.go.backup.pro.vcard.base64.Base64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One contact as read from the contacts provider or from a vCard file. Two entries are the same
 * contact when their display names and phone numbers agree (used to skip duplicates on import).
 */
public final class ContactEntry {

	public long contactId = -1;

	public long rawContactId = -1;

	public String displayName;

	public String givenName;

	public String familyName;

	public String middleName;

	public String prefix;

	public String suffix;

	public String phoneticGivenName;

	public String phoneticFamilyName;

	public String phoneticMiddleName;

	public boolean starred;

	public long photoFileId = -1;

	/** Name of the exported photo file inside the record's photo folder. */
	public String photoFileName;

	public byte[] photoData;

	public String photoFormat;

	public List<ContactDetail> phones = new ArrayList<ContactDetail>();

	public List<ContactDetail> details = new ArrayList<ContactDetail>();

	public List<ContactOrganization> organizations = new ArrayList<ContactOrganization>();

	public List<String> notes = new ArrayList<String>();

	public List<String> groups;

	public void addPhone(ContactDetail phone) {
		// Duplicates are found by ContactDetail.equals, which compares only kind and value, so a
		// second phone with the same number but another type is dropped.
		if (phone != null && !TextUtils.isEmpty(phone.value) && !phones.contains(phone)) {
			phones.add(phone);
		}
	}

	public void addDetail(ContactDetail detail) {
		if (detail != null && !TextUtils.isEmpty(detail.value) && !details.contains(detail)) {
			details.add(detail);
		}
	}

	public void addOrganization(int type, String label, String company, String title, int primary) {
		if (TextUtils.isEmpty(company) && TextUtils.isEmpty(title)) {
			return;
		}
		ContactOrganization org = new ContactOrganization();
		org.type = type;
		org.label = label;
		org.company = company;
		org.title = title;
		org.primary = primary;
		organizations.add(org);
	}

	/**
	 * Spaces and dashes are removed before comparing; e.g. "555-123 4567" and "5551234567" count
	 * as one number.
	 */
	private Set<String> phoneNumbers() {
		Set<String> numbers = new HashSet<String>();
		for (ContactDetail phone : phones) {
			if (phone.value != null) {
				numbers.add(phone.value.replace(" ", "").replace("-", ""));
			}
		}
		return numbers;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ContactEntry)) {
			return false;
		}
		ContactEntry other = (ContactEntry) o;
		// Phone order and formatting are ignored, but display names must match exactly, with null
		// matching only null.
		return TextUtils.equals(displayName, other.displayName)
				&& phoneNumbers().equals(other.phoneNumbers());
	}

	@Override
	public int hashCode() {
		// Only the display name is hashed, which is enough because equal entries always have equal
		// display names.
		return displayName != null ? displayName.hashCode() : 0;
	}

	/**
	 * Builds a contact from one parsed card written by VcardWriter (other vCards are read as far
	 * as they use the same property names).
	 */
	public static ContactEntry fromVcard(VcardData.Card card) {
		if (card == null) {
			return null;
		}
		ContactEntry contact = new ContactEntry();
		ContactOrganization lastOrg = null;
		for (VcardData.Property p : card.properties) {
			String name = p.name;
			// N lists family, given, middle, prefix and suffix in that order; missing or empty
			// fields give null.
			if ("N".equals(name)) {
				List<String> f = p.getFields();
				contact.familyName = field(f, 0);
				contact.givenName = field(f, 1);
				contact.middleName = field(f, 2);
				contact.prefix = field(f, 3);
				contact.suffix = field(f, 4);
			} else if ("FN".equals(name)) {
				contact.displayName = emptyToNull(p.getText());
			} else if ("X-PHONETIC-FIRST-NAME".equals(name)) {
				contact.phoneticGivenName = emptyToNull(p.getText());
			} else if ("X-PHONETIC-MIDDLE-NAME".equals(name)) {
				contact.phoneticMiddleName = emptyToNull(p.getText());
			} else if ("X-PHONETIC-LAST-NAME".equals(name)) {
				contact.phoneticFamilyName = emptyToNull(p.getText());
			} else if ("TEL".equals(name)) {
				contact.addPhone(detail(p, 5, VcardWriter.PHONE_TYPES, p.getText()));
			} else if ("EMAIL".equals(name)) {
				contact.addDetail(detail(p, 1, VcardWriter.PLACE_TYPES, p.getText()));
			} else if ("ADR".equals(name)) {
				List<String> f = p.getFields();
				StringBuilder address = new StringBuilder();
				// Non-empty address parts are joined with single spaces; e.g. fields "", "", "1
				// Main St", "Springfield", "", "12345" give "1 Main St Springfield 12345".
				for (String part : f) {
					if (!TextUtils.isEmpty(part)) {
						if (address.length() > 0) {
							address.append(' ');
						}
						address.append(part);
					}
				}
				contact.addDetail(detail(p, 3, VcardWriter.PLACE_TYPES, address.toString()));
			} else if ("X-IM".equals(name)) {
				ContactDetail d = detail(p, 2, null, p.getText());
				d.protocol = p.getParam("X-PROTOCOL");
				d.customProtocol = p.getParam("X-CUSTOM-PROTOCOL");
				contact.addDetail(d);
			} else if ("NICKNAME".equals(name)) {
				contact.addDetail(detail(p, 7, null, p.getText()));
			} else if ("X-EVENT".equals(name)) {
				contact.addDetail(detail(p, 8, null, p.getText()));
			} else if ("BDAY".equals(name)) {
				ContactDetail d = detail(p, 8, null, p.getText());
				// Replaces whatever TYPE gave, so a BDAY property is always stored as a birthday
				// event.
				d.type = 3; // birthday
				contact.addDetail(d);
			} else if ("X-RELATION".equals(name)) {
				contact.addDetail(detail(p, 9, null, p.getText()));
			} else if ("URL".equals(name)) {
				contact.addDetail(detail(p, 10, null, p.getText()));
			} else if ("X-DETAIL".equals(name)) {
				// The kind comes from the X-KIND parameter, and is 0 when that parameter is
				// missing or not a number.
				int kind = parseInt(p.getParam("X-KIND"), 0);
				contact.addDetail(detail(p, kind, null, p.getText()));
			} else if ("ORG".equals(name)) {
				// This detail is built only to read TYPE, X-LABEL and PREF the same way as for
				// other details; its value stays null and it is never added.
				ContactDetail d = detail(p, 0, null, null);
				List<String> f = p.getFields();
				lastOrg = new ContactOrganization();
				lastOrg.company = emptyToNull(field(f, 0));
				lastOrg.type = d.type;
				lastOrg.label = d.label;
				lastOrg.primary = d.primary;
				contact.organizations.add(lastOrg);
			} else if ("TITLE".equals(name)) {
				String title = emptyToNull(p.getText());
				// A TITLE before any ORG gets an organization of its own with type 1; a TITLE
				// after an ORG sets that organization's title and replaces any earlier one.
				if (lastOrg == null) {
					lastOrg = new ContactOrganization();
					lastOrg.type = 1;
					contact.organizations.add(lastOrg);
				}
				lastOrg.title = title;
			} else if ("NOTE".equals(name)) {
				String note = p.getText();
				if (!TextUtils.isEmpty(note)) {
					contact.notes.add(note);
				}
			} else if ("CATEGORIES".equals(name)) {
				// The raw value is split so that escaped commas stay inside a name; e.g.
				// "Friends,Work\,Home" gives "Friends" and "Work,Home". groups stays null when no
				// category is non-empty.
				for (String group : splitList(p.value)) {
					if (!TextUtils.isEmpty(group)) {
						if (contact.groups == null) {
							contact.groups = new ArrayList<String>();
						}
						contact.groups.add(group);
					}
				}
			} else if ("X-STARRED".equals(name)) {
				contact.starred = "1".equals(p.getText().trim());
			} else if ("X-PHOTO-FILE".equals(name)) {
				contact.photoFileName = emptyToNull(p.getText());
			} else if ("PHOTO".equals(name)) {
				try {
					// If decoding fails, the photo is dropped and this property's TYPE is not
					// read.
					contact.photoData = Base64.decode(p.value.trim().getBytes());
					contact.photoFormat = p.getParam("TYPE");
				} catch (Exception e) {
					contact.photoData = null;
				}
			}
		}
		// Organizations with neither company nor title carry nothing.
		for (int i = contact.organizations.size() - 1; i >= 0; i--) {
			ContactOrganization org = contact.organizations.get(i);
			if (TextUtils.isEmpty(org.company) && TextUtils.isEmpty(org.title)) {
				contact.organizations.remove(i);
			}
		}
		// With no FN, the name parts are joined in the order prefix, given, middle, family,
		// suffix; e.g. "Dr", "Ann", null, "Lee", null give "Dr Ann Lee", and no parts at all leave
		// displayName null.
		if (contact.displayName == null) {
			StringBuilder display = new StringBuilder();
			for (String part : new String[] { contact.prefix, contact.givenName, contact.middleName, contact.familyName, contact.suffix }) {
				if (!TextUtils.isEmpty(part)) {
					if (display.length() > 0) {
						display.append(' ');
					}
					display.append(part);
				}
			}
			contact.displayName = display.length() > 0 ? display.toString() : null;
		}
		return contact;
	}

	private static ContactDetail detail(VcardData.Property p, int kind, String[] typeNames, String value) {
		ContactDetail d = new ContactDetail();
		d.kind = kind;
		d.value = emptyToNull(value);
		d.label = p.getParam("X-LABEL");
		d.primary = p.hasParam("PREF") ? 1 : 0;
		String type = p.getParam("TYPE");
		// Without a name table, TYPE is read as a number, and is 0 when missing or not numeric.
		d.type = typeNames != null ? 0 : parseInt(type, 0);
		if (type != null && typeNames != null) {
			// With a name table, a numeric TYPE is kept as it is; otherwise its index in the table
			// is used, matched without regard to case, or 0 when not found. For example, TYPE=2
			// gives 2.
			d.type = parseInt(type, -1);
			if (d.type < 0) {
				d.type = 0;
				for (int i = 0; i < typeNames.length; i++) {
					if (typeNames[i].equalsIgnoreCase(type)) {
						d.type = i;
						break;
					}
				}
			}
		}
		return d;
	}

	private static List<String> splitList(String value) {
		List<String> items = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A backslash makes the next character literal, except that \n becomes a newline; a
			// lone backslash at the end is kept as a character.
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				part.append(n == 'n' ? '\n' : n);
			} else if (c == ',') {
				items.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		// The last part is always added, so an empty value gives one empty item, which fromVcard
		// skips.
		items.add(part.toString());
		return items;
	}

	private static String field(List<String> fields, int index) {
		// An index past the end gives null instead of throwing.
		return index < fields.size() ? emptyToNull(fields.get(index)) : null;
	}

	private static String emptyToNull(String s) {
		return TextUtils.isEmpty(s) ? null : s;
	}

	private static int parseInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			// Surrounding spaces are trimmed first, so " 3 " parses as 3.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
