/*
 * Writes debug messages to logcat at error priority and also collects them as timestamped lines in
 * a static buffer, which is appended to a text file on external storage. log() adds to the buffer
 * and writes it out once it passes 2048 characters. flush() writes whatever is pending straight
 * away. Both use the one static buffer and clear it after each write, so a caller that needs the
 * last lines on disk must call flush() before it exits.
 */
package com.evrotia.go.backup.pro.appwidget;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DebugLog {
    private final static Boolean logEnabled = true;
    private final static Boolean fileLogEnabled = true;
    private final static Boolean fileWriteEnabled = true;
    /**
     * Resolved once when the class loads, so getLogFile() and writeBufferToFile() always point at
     * the same path.
     */
    private final static String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/gobackup_debug.txt";
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static StringBuffer logBuffer = new StringBuffer();

    public final static File getLogFile() {
        File logFile = new File(logFilePath);
        return logFile;
    }

    public final static void log(String tag, String msg) {
        // check output switch
        if(!logEnabled) {
            return;
        }

        Log.e(tag, msg);

        // check file output switch
        if(!fileLogEnabled) {
            return;
        }

        String prio = String.valueOf('e');
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = sdf.format(now);
        // Each line holds the timestamp, the fixed priority letter e, the tag and the message,
        // separated by four spaces and ended by a newline.
        String finalMsg = timestamp + "    " + prio + "    " + tag + "    " + msg;
        logBuffer.append(finalMsg);
        logBuffer.append("\n");

        // The buffer stays in memory until it exceeds 2048 characters. A message that takes it
        // from 2000 to 2100 characters triggers one write of all 2100.
        if (logBuffer.length() <= 2048) {
            return;
        }

        writeBufferToFile();

        logBuffer.setLength(0);
    }

    public static void flush() {
        writeBufferToFile();
        logBuffer.setLength(0);
    }

    private static void writeBufferToFile() {
        if (!fileWriteEnabled) {
            return;
        }

        File logFile = new File(logFilePath);
        boolean append = true;
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            if(!logFile.exists()) {
                logFile.createNewFile();
            }

            // Once the file is over 512 KB (524288 bytes), the next write overwrites it instead of
            // appending, so the file stays near that size plus one buffer.
            if (logFile.length() > 1024 * 512) {
                append = false;
            } else {
                append = true;
            }

            fw = new FileWriter(logFile, append);
            bw = new BufferedWriter(fw);
            bw.write(logBuffer.substring(0));
            bw.newLine();

            bw.close();
            fw.close();
        } catch (Exception e) {
        } finally {
            try {
                if(bw != null) {
                    bw.close();
                }

                if(fw != null) {
                    fw.close();
                }
            } catch (Exception e){
                // EMPTY
            }
        }
    }
}
