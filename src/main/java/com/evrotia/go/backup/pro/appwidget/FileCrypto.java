/*
 * Encrypts or decrypts a whole file with DES, using a key built from a string. Each call first
 * runs a chmod shell command on the input file through a RootChecker instance. It then copies the
 * input one byte at a time through a CipherInputStream into the output file. Every failure is
 * logged and reported as false.
 */
package com.evrotia.go.backup.pro.appwidget;

import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class FileCrypto {

	private final String algorithm = "DES";

	public FileCrypto() {
	}

	/**
	 * Returns null on any failure, including a null key from createKey, because init throws and is
	 * caught here. Callers treat a null cipher as false.
	 */
	private static Cipher createCipher(final boolean encrypt, final String key) {
		Cipher cipher = null;
		try {
			SecretKey secretKey = createKey(key);
			// Plain "DES" leaves the mode and padding to the provider's defaults, so both sides
			// must use the same provider to match.
			cipher = Cipher.getInstance("DES");
			if (encrypt) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cipher = null;
		}
		return cipher;
	}

	private static SecretKey createKey(final String key) {
		SecretKey secretKey = null;

		try {
			new SecureRandom();
			// DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there are fewer.
			// A key of "abc" (3 bytes) therefore yields null. getBytes uses the platform charset,
			// so non-ASCII keys depend on it.
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			secretKey = keyFactory.generateSecret(desKeySpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return secretKey;
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
	 * it literally: it's becomes 'it'\''s'.
	 */
	private static String shellQuote(final String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Returns true only after the whole stream has been copied and flushed.
	 */
	public static boolean encryptFile(final File plainTextFile,
			final File ciperTextFile, final String key) {
		if (plainTextFile == null || ciperTextFile == null || key == null) {
			return false;
		}

		boolean result = false;
		Cipher cipher = createCipher(true, key);
		if (cipher == null) {
			return result;
		}

		CipherInputStream cis = null;
		BufferedOutputStream bos = null;
		try {
			// rc stays null if getInstance throws, and it is still passed on. The outcome of the
			// command is not checked before the copy.
			RootChecker rc = null;
			try {
				rc = RootChecker.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cmdStr = "chmod 777 " + shellQuote(plainTextFile.getAbsolutePath());
			ShellCommand com = new ShellCommand(cmdStr);
			com.execute(rc, 60000);

			bos = new BufferedOutputStream(new FileOutputStream(ciperTextFile));
			cis = new CipherInputStream(new BufferedInputStream(
					new FileInputStream(plainTextFile)), cipher);
			int i = 0;
			// CipherInputStream deals with the final block and padding at end of stream.
			while ((i = cis.read()) != -1) {
				bos.write(i);
			}
			bos.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Errors while closing are ignored; result is already set by then.
			try {
				if (cis != null) {
					cis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * Mirrors encryptFile with a decrypt cipher, and runs chmod on the cipher-text file.
	 */
	public static boolean decryptFile(final File ciperTextFile,
			final File plainTextFile, final String key) {
		if (ciperTextFile == null || plainTextFile == null || key == null) {
			return false;
		}

		boolean result = false;
		Cipher cipher = createCipher(false, key);
		if (cipher == null) {
			return result;
		}

		CipherInputStream cis = null;
		BufferedOutputStream bos = null;
		try {
			RootChecker rc = null;
			try {
				rc = RootChecker.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cmdStr = "chmod 777 " + shellQuote(ciperTextFile.getAbsolutePath());
			ShellCommand com = new ShellCommand(cmdStr);
			com.execute(rc, 60000);

			bos = new BufferedOutputStream(new FileOutputStream(plainTextFile));
			cis = new CipherInputStream(new BufferedInputStream(
					new FileInputStream(ciperTextFile)), cipher);
			int i = 0;
			while ((i = cis.read()) != -1) {
				bos.write(i);
			}
			bos.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cis != null) {
					cis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {

			}
		}

		return result;
	}
}
