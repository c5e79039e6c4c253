/*
 * Reads and writes whole text files by name in the app's private files directory. readFile returns
 * null when the file is absent, and writeFile replaces any existing contents.
 */
package com.evrotia.go.account.util;

import android.content.Context;

import com.evrotia.go.account.errors.ReadException;
import com.evrotia.go.account.errors.WriteException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileStore {

    public static String readFile(final Context context, final String fileName) throws ReadException, WriteException {
        FileInputStream fis = null;
        String result = null;
        try {

            // Existence is checked first, so a missing file returns null without calling
            // openFileInput.
            if (new File(context.getFilesDir() + "/" + fileName).exists()) {
                fis = context.openFileInput(fileName);
            } else {
                fis = null;
            }
            if(fis == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            // Reads until the reader reports no buffered or available input; readLine strips line
            // terminators, so "a\nb" comes back as "ab".
            while (reader.ready()) {
                sb.append(reader.readLine());
            }
            result = sb.toString();
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // An IOException before toString leaves result null, the same value a missing file
            // gives.
            e.printStackTrace();
        }
        return result;
    }

    public static void writeFile(final Context context, final String dataString,
                                 final String fileName)
            throws WriteException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates and rewrites the file, readable only by this app.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset; a null dataString throws
            // NullPointerException, which is not caught here.
            fos.write(dataString.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when write fails; after the close in the try block, a second close
            // has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
