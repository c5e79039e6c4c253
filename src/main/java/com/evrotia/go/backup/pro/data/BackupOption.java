/*
 * Base for backup options that run against an app through perform and carry a bit set of flags; a
 * copy takes the source's flags, and equality compares flags alone.
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;

public abstract class BackupOption {

    protected int flags = 0;

    public BackupOption() {
    }

    /**
     * A null source leaves flags at zero.
     */
    public BackupOption(BackupOption option) {
        this();

        if (option != null) {
            flags = option.flags;
        }
    }

    public abstract boolean perform(Context context, AppInfo appInfo);

    public final void addFlags(int flag) {
        flags |= flag;
    }

    public final void removeFlags(int flag) {
        flags &= ~flag;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BackupOption)) {
            return false;
        }
        // Subclass type is ignored, so different option subclasses with equal flags compare equal.
        return flags == ((BackupOption) o).flags;
    }
}
