/*
 * Decodes standard Base64 text into bytes using a 128-entry lookup table that the static
 * initializer builds once. The table maps each character of the A–Z, a–z, 0–9, '+', '/' alphabet
 * to its 6-bit value and every other ASCII code to -1, and decode rejects any character whose
 * value is -1.
 */
package com.garrovo.my2c2psdk.utils;

public final class CodecUtils
{
    private final static char[] ALPHABET;
    private final static byte[] DECODE_TABLE;

    static {
        System.getProperty("line.separator");

        // Fill alphabet with A-Z, a-z, 0-9 and +, /
        ALPHABET = new char[64];

        {
            int i = 0;
            for (char c = 'A'; c <= 'Z'; c++) {
                ALPHABET[i++] = c;
            }
            for (char c = 'a'; c <= 'z'; c++) {
                ALPHABET[i++] = c;
            }
            for (char c = '0'; c <= '9'; c++) {
                ALPHABET[i++] = c;
            }
            ALPHABET[i++] = '+';
            ALPHABET[i  ] = '/';
        }

        // Fill decoding lookup table
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte)i;
        }
    }

    /**
     * Decodes a Base64 string, ignoring spaces, tabs and line breaks.
     * @param base64 the encoded text
     * @return the decoded bytes
     */
    public static byte[] decode(String base64)
    {
        // Extract relevant characters, discards whitespace
        char[] s = new char[base64.length()];
        int d = 0;
        for (int i = 0; i < base64.length(); i++) {
            char c = base64.charAt(i);
            if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                s[d++] = c;
            }
        }

        // Input should be multiple of 4 long
        if (d % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Strip padding
        while (d > 0 && s[d - 1] == '=') {
            d--;
        }

        // Init output array
        byte[] out = new byte[(d * 3) / 4];

        // Decode
        int i = 0;
        int j = 0;
        // The output holds (d * 3) / 4 bytes, counted after padding is stripped. For example, 8
        // characters ending in one '=' leave d = 7 and give (7 * 3) / 4 = 5 bytes.
        while (i < d) {
            int c0 = s[i++];
            int c1 = s[i++];

            // When stripped padding cuts a group short, each missing character defaults to 'A',
            // whose table value is 0 and adds no bits. The j < out.length checks below then drop
            // the bytes those characters would have produced.
            int c2 = 'A';
            if (i < d) {
                c2 = s[i++];
            }

            int c3 = 'A';
            if (i < d) {
                c3 = s[i++];
            }

            // Characters above 127 are rejected before indexing, because DECODE_TABLE has only 128
            // entries.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            int b0 = DECODE_TABLE[c0];
            int b1 = DECODE_TABLE[c1];
            int b2 = DECODE_TABLE[c2];
            int b3 = DECODE_TABLE[c3];

            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // The four 6-bit values are regrouped into three bytes: all of b0 with the top 2 bits
            // of b1, then the low 4 bits of b1 with the top 4 of b2, then the low 2 bits of b2
            // with all of b3.
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;

            out[j++] = (byte) o0;

            if (j < out.length) {
                out[j++] = (byte) o1;
            }

            if (j < out.length) {
                out[j++] = (byte) o2;
            }
        }
        return out;
    }
}
