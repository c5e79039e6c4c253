/*
 * Scrambles a string by XOR with the bytes of a key and returns the result Base64-encoded, or null
 * if any step throws.
 */
package com.evrotia.go.backup.pro.stat;

import com.evrotia.go.account.util.Base64;

public final class XorCipher {

	// XORs the content with every key byte in turn, then encodes the result
	public static String encrypt(String source, String key) {
		String result = null;
		try {
			byte[] content = source.getBytes("utf-8");
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] bytes;
			byte keyByte;
			// Applying each key byte in turn equals a single XOR with all key bytes combined; for
			// key "ab", 0x61 ^ 0x62 = 0x03 is applied to every content byte.
			for (int i = 0; i < keyBytes.length; ++i) {
				bytes = new byte[content.length];
				keyByte = keyBytes[i];
				for (int j = 0; j < content.length; ++j) {
					bytes[j] = (byte) (content[j] ^ keyByte);
				}
				
				content = bytes;
			}

			result = Base64.encode(content);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
