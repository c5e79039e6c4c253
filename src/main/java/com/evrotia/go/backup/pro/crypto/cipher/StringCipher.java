package com.evrotia.go.backup.pro.crypto.cipher;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts a short text for a state file: DES with a key made from the given password, written as
 * Base64 on one line. encrypt gives null and decrypt "" for a text they cannot handle.
 */
public final class StringCipher {

	private StringCipher() {
	}

	public static String encrypt(String text, String password) {
		try {
			byte[] data = createCipher(Cipher.ENCRYPT_MODE, password).doFinal(text.getBytes("utf-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String text, String password) {
		try {
			byte[] data = createCipher(Cipher.DECRYPT_MODE, password).doFinal(Base64.decode(text.trim(), Base64.NO_WRAP));
			return new String(data, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher createCipher(int mode, String password) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(password.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher;
	}
}
