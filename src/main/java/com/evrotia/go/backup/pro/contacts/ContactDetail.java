package com.evrotia.go.backup.pro.contacts;

import android.text.TextUtils;

/**
 * One data row of a contact. kind: 1 e-mail, 2 IM, 3 postal address, 5 phone, 7 nickname,
 * 8 event, 9 relation, 10 website (as ContactBackupManager.readContacts sets it).
 */
public final class ContactDetail {

	public int kind;

	public int type;

	public String label;

	public String value;

	public int primary;

	/** IM protocol code (data5) */
	public String protocol;

	/** IM custom protocol name (data6) */
	public String customProtocol;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ContactDetail)) {
			return false;
		}
		ContactDetail other = (ContactDetail) o;
		return kind == other.kind && TextUtils.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return 31 * kind + (value != null ? value.hashCode() : 0);
	}
}
