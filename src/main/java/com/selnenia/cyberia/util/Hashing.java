/*
 * Produces lowercase hex SHA-256 digests. hash digests a single string as given. hashParts
 * prepends two fixed strings and then appends the given parts in order before digesting. Both
 * return an empty string rather than throwing if SHA-256 is unavailable.
 */
package com.selnenia.cyberia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {
    /**
     * Pads each byte below 16 with a leading zero so every byte takes two digits: 0x0a gives "0a",
     * and 0xff gives "ff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder();
        for (byte aByte : bytes) {
            int val = aByte & 0xff;
            if (val < 16) {
                buff.append('0');
            }
            buff.append(Integer.toString(val, 16));
        }
        return buff.toString();
    }

    private static String sha256(String base) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        digest.update(base.getBytes());
        return toHex(digest.digest());
    }

    // SHA-256 of the fixed salt and key followed by the given parts; empty if SHA-256 is unavailable.
    public static String hashParts(String... parts) {
        StringBuilder builder = new StringBuilder("YOUR_HASH_SALT");
        builder.append("YOUR_API_KEY");

        // Parts are joined with no separator, so ("ab", "c") and ("a", "bc") produce the same
        // hash.
        for (String part : parts) {
            builder.append(part);
        }

        try {
            return sha256(builder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String hash(String base) {
        try {
            return sha256(base);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
