package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;

import java.io.File;

/**
 * The DES cipher the app seals its data files with (contacts, call log, calendar, Wi-Fi,
 * dictionary). The key is built into the app, so every install can read every backup.
 */
public final class DataFileCipher {
    private static final String BUILT_IN_KEY = "com.evrotia.go.backup";
    private static DataFileCipher sInstance;

    private final String key;

    private DataFileCipher(String key) {
        this.key = key;
    }

    /**
     * The cipher with the built-in key.
     */
    public static synchronized DataFileCipher getDefault() {
        if (sInstance == null) {
            sInstance = new DataFileCipher(BUILT_IN_KEY);
        }
        return sInstance;
    }

    /** The key text, as FileCrypto takes it. */
    public String getSecret() {
        return key;
    }

    public boolean encrypt(File plain, File sealed) {
        return FileCrypto.encryptFile(plain, sealed, key);
    }

    public boolean decrypt(File sealed, File plain) {
        return FileCrypto.decryptFile(sealed, plain, key);
    }
}
