package com.evrotia.go.backup.pro.contacts;

/**
 * Settings holder passed through to exportAsync; its public fields are not validated here.
 */
public final class VcardOptions {

	public boolean overwrite;

	public boolean includePhoto;

	public String path;

	public String account;

	public String group;

	/** Name of the vCard file written into path. */
	public String fileName;

	/** Folder (inside path) that receives the contacts' photo files. */
	public String photoDirName;

	/** Export only contacts that have a phone number. */
	public boolean onlyWithPhones;

}
