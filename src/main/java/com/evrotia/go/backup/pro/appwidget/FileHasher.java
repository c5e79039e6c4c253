/*
 * Computes the MD5 of a file as a lowercase hexadecimal string. It returns null when the file is
 * missing or is a directory, when MD5 is unavailable, or when any step throws. Before reading,
 * computeMd5Hex makes the file readable by others through a shell chmod. The command uses the path
 * quoted by shellQuote and the root checker, if one could be obtained.
 */
package com.evrotia.go.backup.pro.appwidget;

import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHasher {

    private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    public static String computeMd5Hex(File file) {
        String hash = null;
        if (file == null || !file.exists() || file.isDirectory()) {
            return hash;
        }

        MessageDigest digest = createMd5Digest();
        if (digest == null) {
            return hash;
        }

        FileInputStream fis = null;
        try {
        	
            RootChecker checker = null;
            try {
            	checker = RootChecker.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is wrapped by shellQuote so that spaces or quotes in it stay part of a
            // single shell argument.
            String chmodCommand = "chmod o+r " + shellQuote(file.getAbsolutePath());
        	ShellCommand sc = new ShellCommand(chmodCommand);
        	// Runs chmod o+r with a 60-second limit before the file is opened.
        	sc.execute(checker, 60000);
        	
        	fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];

            digest.reset();

            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            // Signum 1 keeps the digest positive. toString(16) omits leading zeros, so a digest
            // whose first byte is 0x0a yields 31 characters rather than 32.
            BigInteger bi = new BigInteger(1, digest.digest());
            hash = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return hash;
    }
    
    private static String shellQuote(String value) {
        // Wraps the value in single quotes and rewrites each inner quote as '\'' (close, escaped
        // quote, reopen), so it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private static MessageDigest createMd5Digest() {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md;
    }

}
