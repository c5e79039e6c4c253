package com.evrotia.go.backup.pro.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

/**
 * One selectable entry of a backup or a record: an app, a kind of personal data or a system
 * setting. Groups of these make up a BackupRecord.
 */
public abstract class BackupItem {
    /** Row id of the entry in its database table. */
    public int mEntryId;
    /** Mimetype value of the entry's rows (see the mimetypes table). */
    public int mMimeType;
    /** Backup time as stored in the row. */
    public String mBackupTime;
    /** Number of data records (contacts, messages...) the entry holds. */
    public int mBackupCount;
    /** True once a later backup has replaced this entry's files. */
    public boolean mIsCover;
    /** Size of the entry's files in bytes. */
    public long mEntrySize;
    /** True while an icon load for this entry is under way. */
    public volatile boolean loadingIcon;

    /** True while an icon load for this entry is under way. */
    public volatile boolean isLoadingIcon;

    private Drawable icon;
    private boolean selected;
    private SelectionChangeListener selectionListener;

    public abstract int getId();

    public abstract RecordType getType();

    public abstract String getDescription();

    public abstract long getSpaceUsage();

    public abstract boolean isNeedRootAuthority();

    /**
     * Returns the icon if it is at hand; otherwise it may load it in the background and hand it
     * to the callback later, returning null or a default meanwhile.
     */
    public abstract Drawable getIcon(Context context, IconCallback callback);

    /**
     * Loads the icon so a later getIcon has it at hand; true when there is an icon.
     */
    public boolean loadIcon(Context context) {
        return false;
    }

    /**
     * Backs the entry up. params is a BackupParams (an AppBackupParams for apps). Returning true
     * means the entry will report its end through callback.onFlagged; false is a failure now. An
     * entry that cannot be backed up returns false.
     */
    public boolean backup(Context context, Object params, DataCallback callback) {
        return false;
    }

    /**
     * Share of the whole run this entry takes on the progress bar.
     */
    public int getEntryProgressWeight() {
        return 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes the selection; the listener hears of a real change only.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(this, selected);
            }
        }
    }

    public void setOnSelectedChangeListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * True when the entry holds something that can be given back to the device.
     */
    public boolean isRestorable() {
        return false;
    }

    /**
     * True for entries only a paid user may back up.
     */
    public boolean isPaidFunctionItem() {
        return false;
    }

    /**
     * Loads the icon from a drawable resource and keeps it; true when there is one.
     */
    protected final boolean loadIconResource(Context context, int iconId) {
        if (context == null) {
            return false;
        }
        loadingIcon = true;
        Drawable icon = context.getResources().getDrawable(iconId);
        if (icon != null) {
            setIcon(icon);
        }
        loadingIcon = false;
        return icon != null;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /** The icon kept by setIcon or a finished load; null if none yet. */
    protected Drawable getLoadedIcon() {
        return icon;
    }

    /**
     * Keeps an icon loaded in the background and marks the load as over.
     */
    public void onIconLoaded(Drawable icon) {
        this.icon = icon;
        isLoadingIcon = false;
        loadingIcon = false;
    }
}
