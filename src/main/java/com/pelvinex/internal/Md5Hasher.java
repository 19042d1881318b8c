/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * characters.
 */
package com.pelvinex.internal;

import java.security.MessageDigest;

public final class Md5Hasher {

    public static String md5Hex (final String raw) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(raw.getBytes());

        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        final StringBuilder sb = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            // Masking with 0xff makes negative bytes positive. Adding 0x100 keeps a leading zero:
            // byte 0x0a becomes 10a, and substring(1) leaves 0a.
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }
}
