/*
 * Value holder for a vCard item whose equality and hash depend only on name, ignoring type, value
 * and size, so hash-based sets and maps treat items sharing a name as one entry.
 */
package com.evrotia.go.backup.pro.contacts;

import android.text.TextUtils;

public final class VcardKey {

	public int type;

	public String name;

	public String value;

	public int size;

	//--------------------------------------------------------
	// 重载方法
	//--------------------------------------------------------
	/**
	 * 重载如何比较VCARD的项
	 */
	@Override
	public final boolean equals(Object arg0) {
		boolean equal = true;
		if (arg0 == this) {
			return equal;
		}
		if (!(arg0 instanceof VcardKey)) {
			equal = false;
			return equal;
		}
		VcardKey vcardKey = (VcardKey) arg0;
		// A null or empty name equals only another null or empty name, and both hash to 31 * 17 =
		// 527.
		if (TextUtils.isEmpty(name)) {
			if (!TextUtils.isEmpty(vcardKey.name)) {
				equal = false;
			}
		} else {
			if (!TextUtils.equals(name, vcardKey.name)) {
				equal = false;
			}
		}
		return equal;
	}

	/**
	 * 重载如何计算VCARD该项的HashCode
	 */
	@Override
	public final int hashCode() {
		int result = 17;
		result = 31 * result + (TextUtils.isEmpty(name) ? 0 : name.hashCode());
		return result;
	}
}
