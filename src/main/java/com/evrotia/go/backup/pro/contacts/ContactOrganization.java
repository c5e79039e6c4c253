package com.evrotia.go.backup.pro.contacts;

/**
 * Organization row of a contact (company in data1, type data2, label data3, title data4).
 */
public final class ContactOrganization {

	public String company;

	public String title;

	public int type;

	public String label;

	public int primary;
}
