/*
 * Encodes bytes as Base64 text in the standard alphabet with "=" padding. encode sizes a work
 * buffer, turns each 3-byte group into 4 characters through encodeChunk, inserts a newline after
 * every 76 output characters, then trims the buffer to the written length.
 */
package com.evrotia.go.account.util;

public final class Base64 {

    /**
     * Maps each 6-bit value to its output character: 0–25 'A'–'Z', 26–51 'a'–'z', 52–61 '0'–'9',
     * 62 '+', 63 '/'.
     */
    private static final byte[] ALPHABET = new byte[]{
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
            (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
            (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
            (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
            (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
            (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
            (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
            (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o',
            (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't',
            (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y',
            (byte) 'z',
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
            (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
            (byte) '+', (byte) '/'};

    private static final byte[] DECODE_TABLE = {
            -9, -9, -9, -9, -9, -9, -9, -9, -9,                          // Decimal  0 -  8
            -5, -5,                                      // Whitespace: Tab and Linefeed
            -9, -9,                                      // Decimal 11 - 12
            -5,                                          // Whitespace: Carriage Return
            -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9, -9,        // Decimal 14 - 26
            -9, -9, -9, -9, -9,                              // Decimal 27 - 31
            -5,                                          // Whitespace: Space
            -9, -9, -9, -9, -9, -9, -9, -9, -9, -9,                      // Decimal 33 - 42
            62,                                          // Plus sign at decimal 43
            -9, -9, -9,                                      // Decimal 44 - 46
            63,                                          // Slash at decimal 47
            52, 53, 54, 55, 56, 57, 58, 59, 60, 61,                      // Numbers zero through nine
            -9, -9, -9,                                      // Decimal 58 - 60
            -1,                                          // Equals sign at decimal 61
            -9, -9, -9,                                      // Decimal 62 - 64
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,                    // Letters 'A' through 'O'
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,              // Letters 'P' through 'Z'
            -9, -9, -9, -9, -9, -9,                          // Decimal 91 - 96
            26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40,          // Letters 'a' through 'o'
            41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,              // Letters 'p' through 'z'
            -9, -9, -9, -9                           // Decimal 123 - 126
    };


    public static String encode(byte[] source) throws Exception {
        // The buffer estimate is 4 characters per 3 input bytes, rounded down; a partial last
        // group adds a full 4, and len43 / 76 reserves newline slots. For 20 bytes: 26, plus 4 is
        // 30, plus 0.
        int len43 = source.length * 4 / 3;
        byte[] out = new byte[(len43)
                + ((source.length % 3) > 0 ? 4 : 0)
                + (len43 / 76)];
        int d = 0;
        int e = 0;
        // Full groups are taken while at least 3 bytes remain; for 20 bytes d runs 0, 3, …, 15,
        // leaving 2 bytes at d = 18.
        int len2 = source.length - 2;
        int lineLength = 0;
        for (; d < len2; d += 3, e += 4) {
            encodeChunk(source, d + 0, 3, out, e);
            lineLength += 4;
            // After 19 full groups (76 characters), the newline goes right after the group just
            // written, at e + 4, and e is bumped so the loop's e += 4 lands past it.
            if (lineLength == 76) {
                out[4 + e] = '\n';
                e++;
                lineLength = 0;
            }
        }
        // One or two leftover bytes become one padded 4-character group; for 20 bytes this fills
        // positions 24–27 and e ends at 28.
        if (d < source.length) {
            encodeChunk(source, d + 0, source.length - d, out, e);
            e += 4;
        }
        // Keeps only the e characters written, 28 of 30 in the 20-byte example; ISO-8859-1 maps
        // each byte to one char.
        if (e <= out.length - 1) {
            byte[] finalOut = new byte[e];
            System.arraycopy(out, 0, finalOut, 0, e);
            return new String(finalOut, "iso-8859-1");
        } else {
            return new String(out, "iso-8859-1");
        }
    }

    /**
     * Packs up to three bytes into the low 24 bits of an int, then emits four alphabet characters
     * from its 6-bit fields. It writes into out and returns that same array.
     */
    private static byte[] encodeChunk(byte[] source, int offset, int length, byte[] out,
                                      int outOffset) {
        int minor = 0;
        // Shifting left 24 and then unsigned-right drops the sign extension of a negative byte:
        // 0xFF becomes 0xFF000000, then 0x00FF0000. Each byte thus lands in bits 16–23, 8–15 or
        // 0–7.
        minor |= length > 0 ? source[offset] << 24 >>> 8 : 0;
        minor |= length > 1 ? source[offset + 1] << 24 >>> 16 : 0;
        minor |= length > 2 ? source[offset + 2] << 24 >>> 24 : 0;
        switch (length) {
            case 3:
                // The fields are bits 18–23, 12–17, 6–11 and 0–5; "Man" (77, 97, 110) is 0x4D616E,
                // which gives 19, 22, 5, 46, that is "TWFu".
                out[outOffset] = ALPHABET[minor >>> 18];
                out[outOffset + 1] = ALPHABET[minor >>> 12 & 0x3f];
                out[outOffset + 2] = ALPHABET[minor >>> 6 & 0x3f];
                out[outOffset + 3] = ALPHABET[minor & 0x3f];
                break;
            case 2:
                out[outOffset] = ALPHABET[minor >>> 18];
                out[outOffset + 1] = ALPHABET[minor >>> 12 & 0x3f];
                out[outOffset + 2] = ALPHABET[minor >>> 6 & 0x3f];
                // Two bytes give 16 bits, which fill three fields, so only the last position is
                // padding.
                out[outOffset + 3] = '=';
                break;
            case 1:
                out[outOffset] = ALPHABET[minor >>> 18];
                out[outOffset + 1] = ALPHABET[minor >>> 12 & 0x3f];
                // One byte fills only the first two fields, so two '=' follow.
                out[outOffset + 2] = '=';
                out[outOffset + 3] = '=';
                break;
            // A length of 0 or above 3 writes nothing.
            default:
                break;
        }
        return out;
    }
}
