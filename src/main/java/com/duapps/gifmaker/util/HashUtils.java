/*
 * Hashes bytes with MD5 and writes the digest as an integer in a chosen radix.
 */
package com.duapps.gifmaker.util;

import java.math.BigInteger;
import java.security.MessageDigest;

import com.briromex.base.log.Logger;

public class HashUtils {

    public static String md5Base36(byte[] data) {
        return md5Hash(data, 36);
    }


    /**
     * The 16 digest bytes are read as a signed two's-complement number, and its absolute value is
     * printed, so leading zeros are dropped and the output length varies. Returns null if MD5 is
     * unavailable.
     */
    public static String md5Hash(byte[] data, int radix) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.update(data);

            BigInteger i = new BigInteger(messageDigest.digest());
            result = i.abs().toString(radix);
        } catch (Exception e) {
            Logger.error("CodecUtils",
                    "Should never happen! Exception: " + e);
        }
        return result;
    }
}
