/*
 * Bit set of backup categories, where each include method tests one bit of flags and addFlags,
 * removeFlags and copyFrom change the bits.
 */
package com.evrotia.go.backup.pro.model;

public final class BackupType {
	private int flags;

	/**
	 * Throws unless at least one of bits 4, 8, 0x10 or 0x20 is set, so 0x40 or 0x1000 alone is
	 * rejected. The check runs only here, not after later flag changes.
	 */
	public BackupType(int flags) {
		this.flags = flags;
		if (!isValid()) {
			throw new IllegalArgumentException("backupType is not a valid type");
		}
	}

	public final int getFlags() {
		return flags;
	}

	public final void addFlags(int newFlags) {
		// Example: flags 0x08 with addFlags(0x20) becomes 0x28, which includes user data and user
		// apps.
		flags |= newFlags;
	}

	public final void copyFrom(BackupType other) {
		if (other != null) {
			this.flags = other.flags;
		}
	}

	public final void removeFlags(int oldFlags) {
		flags &= ~oldFlags;
	}

	public final boolean isValid() {
		// The non-short-circuit | runs every test, but the result equals the || form.
		return includesSystemApp() | includesSystemData() | includesUserApp()
		        | includesUserData();
	}

	public final boolean includesSystemData() {
		return (flags & 4) > 0;
	}

	public final boolean includesUserData() {
		return (flags & 8) > 0;
	}

	public final boolean includesSystemApp() {
		return (flags & 0x10) > 0;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == null || !(object instanceof BackupType)) {
			return false;
		}
		BackupType other = (BackupType) object;
		return flags == other.flags;
	}

	public final boolean includesUserImage() {
		return (flags & 0x40) > 0;
	}

	public final boolean includesUserApp() {
		return (flags & 0x20) > 0;
	}

	/**
	 * None of these flags names a cloud destination: every type is backed up to local storage,
	 * so no sync service has to be set up for it.
	 */
	public final boolean needsSync() {
		return false;
	}

	public final boolean includesExtra() {
		return (flags & 0x1000) > 0;
	}
}
