/*
 * Converts between bytes and Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding, through two tables filled once in the static block. Encoding packs each three input
 * bytes into four symbols, inserts CRLF after every 76 symbols and ends any non-empty output with
 * CRLF. Decoding first drops every byte that is neither '=' nor an alphabet symbol, then turns
 * each group of four symbols back into up to three bytes.
 */
package com.evrotia.go.backup.pro.vcard.base64;

/**
 * <br>类描述:BASE64
 */
public final class Base64 {

	static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

	/**
	 * Indexed by an ASCII code; holds that symbol's 6-bit value, or -1 for anything outside the
	 * alphabet.
	 */
	private static byte[] DECODE_TABLE = new byte[255];

	private static byte[] ENCODE_TABLE = new byte[64];

	static {
		int i = 0;
		int j;
		for (i = 0; i < 255; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (byte) ('A' + i);

		for (i = 0, j = 26; i <= 25; i++, j++)
			ENCODE_TABLE[j] = (byte) ('a' + i);

		for (i = 0, j = 52; i <= 9; i++, j++)
			ENCODE_TABLE[j] = (byte) ('0' + i);

		ENCODE_TABLE[62] = '+';

		ENCODE_TABLE[63] = '/';
	}

	//--------------------------------------------------------------------------------------------
	// 编码
	//--------------------------------------------------------------------------------------------
	public static byte[] encode(byte[] data) {
		int len = data.length * 8;
		int mod = len % 24;
		int c = len / 24;
		int encodedSize;
		if (mod != 0) {
			encodedSize = (c + 1) * 4;
		} else {
			encodedSize = c * 4;
		}
		// Example: 100 bytes are 800 bits, so c = 33 full groups with mod = 8, giving 34 groups,
		// 136 symbols, two separators and 140 bytes in all.
		int lineSeparatorCount = (int) Math.ceil(encodedSize / 76.0F);
		encodedSize += LINE_SEPARATOR.length * lineSeparatorCount;
		byte[] encodedBytes = new byte[encodedSize];

		int originalPos = 0;
		int encodedPos = 0;
		// Output index where the next CRLF goes: 76, then 154 (two lines of 76 plus one
		// separator).
		int lineSeparatorPos = 76;
		int lineSeparatorIndex = 0;
		for (int i = 0; i < c; i++) {
			originalPos = i * 3;
			byte b1 = data[originalPos];
			byte b2 = data[(originalPos + 1)];
			byte b3 = data[(originalPos + 2)];

			byte l = (byte) (b2 & 0xF);
			byte k = (byte) (b1 & 0x3);
			// A negative byte sign-extends when shifted, so the XOR clears the copied sign bits:
			// 0xFF >> 2 is -1, and -1 ^ 0xC0 cast to byte is 0x3F = 63, the top six bits of 0xFF.
			byte b4 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xC0);
			byte b5 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 4)
					: (byte) (b2 >> 4 ^ 0xF0);
			byte b6 = (b3 & 0xFFFFFF80) == 0 ? (byte) (b3 >> 6)
					: (byte) (b3 >> 6 ^ 0xFC);

			encodedBytes[(encodedPos++)] = ENCODE_TABLE[b4];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(b5 | k << 4)];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(b6 | l << 2)];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(byte) (b3 & 0x3F)];
			if (encodedPos == lineSeparatorPos) {
				System.arraycopy(LINE_SEPARATOR, 0, encodedBytes, encodedPos,
						LINE_SEPARATOR.length);
				lineSeparatorIndex++;
				lineSeparatorPos = 76 * (lineSeparatorIndex + 1) + LINE_SEPARATOR.length
						* lineSeparatorIndex;
				encodedPos += LINE_SEPARATOR.length;
			}
		}
		originalPos = c * 3;
		// One leftover byte yields two symbols and two '=' (61 is '='); two leftover bytes yield
		// three symbols and one '='.
		if (mod == 8) {
			byte b1 = data[originalPos];
			byte k = (byte) (b1 & 0x3);
			byte b4 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xC0);
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[b4];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(k << 4)];
			encodedBytes[(encodedPos++)] = 61;
			encodedBytes[(encodedPos++)] = 61;
		} else if (mod == 16) {
			byte b1 = data[originalPos];
			byte b2 = data[(originalPos + 1)];
			byte l = (byte) (b2 & 0xF);
			byte k = (byte) (b1 & 0x3);
			byte b4 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xC0);
			byte b5 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 4)
					: (byte) (b2 >> 4 ^ 0xF0);
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[b4];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(b5 | k << 4)];
			encodedBytes[(encodedPos++)] = ENCODE_TABLE[(l << 2)];
			encodedBytes[(encodedPos++)] = 61;
		}
		// Adds the final CRLF when the last line is shorter than 76 symbols; empty input gets no
		// separator at all.
		if (lineSeparatorIndex < lineSeparatorCount) {
			System.arraycopy(LINE_SEPARATOR, 0, encodedBytes, encodedSize
					- LINE_SEPARATOR.length, LINE_SEPARATOR.length);
		}
		return encodedBytes;
	}

	//--------------------------------------------------------------------------------------------
	// 解码
	//--------------------------------------------------------------------------------------------
	public static byte[] decode(byte[] encodedData) {
		byte[] data = new byte[encodedData.length];
		int j = 0;

		for (int i = 0; i < encodedData.length; i++) {
			// Despite its name, true means keep: only '=' and alphabet symbols survive, and
			// negative bytes are rejected before they could index the table.
			boolean skip = (encodedData[i] == '=')
					|| (encodedData[i] >= 0 && DECODE_TABLE[encodedData[i]] != -1);
			if (skip) {
				data[(j++)] = encodedData[i];
			}
		}
		byte[] tmp = new byte[j];
		System.arraycopy(data, 0, tmp, 0, j);

		// Fewer than four kept symbols give an empty result; symbols past the last full group of
		// four are ignored.
		if (tmp.length < 4) {
			return new byte[0];
		}
		int encodedSize = tmp.length / 4;
		int i = encodedSize * 4;
		// skip trailing padding
		for (;;) {
			if (tmp[(--i)] != '=') {
				break;
			}
			if (i == 0) {
				return new byte[0];
			}
		}
		// Unpadded symbol count minus group count: 'TWE=' leaves i = 2 with one group, so 3 - 1 =
		// 2 bytes.
		int decodedSize = i + 1 - encodedSize;
		data = new byte[decodedSize];
		int originalPos = 0;
		int readBytes = 0;
		for (int ii = 0; ii < encodedSize; ii++) {
			readBytes = ii * 4;
			originalPos = ii * 3;
			byte b1 = tmp[(readBytes + 2)];
			byte b2 = tmp[(readBytes + 3)];
			byte l = DECODE_TABLE[tmp[readBytes]];
			byte i1 = DECODE_TABLE[tmp[(readBytes + 1)]];
			// Padding is checked in every group: '=' as third symbol yields one byte, as fourth
			// symbol only two.
			if ((b1 == 61) || (b2 == 61)) {
				if (b1 == 61) {
					data[(originalPos++)] = (byte) (l << 2 | i1 >> 4);
				} else if (b2 == 61) {
					byte b3 = DECODE_TABLE[b1];
					data[(originalPos++)] = (byte) (l << 2 | i1 >> 4);
					data[(originalPos++)] = (byte) ((i1 & 0xF) << 4 | b3 >> 2 & 0xF);
				}
			} else {
				byte b3 = DECODE_TABLE[b1];
				byte b4 = DECODE_TABLE[b2];
				data[(originalPos++)] = (byte) (l << 2 | i1 >> 4);
				data[(originalPos++)] = (byte) ((i1 & 0xF) << 4 | b3 >> 2 & 0xF);
				// The byte cast drops the upper bits of b3, which already went into the previous
				// byte.
				data[(originalPos++)] = (byte) (b3 << 6 | b4);
			}
		}
		return data;
	}
}
