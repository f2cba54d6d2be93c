/*
 * Computes hex digests of strings and of an installed package's signing certificate. digest runs
 * the named MessageDigest and hex-encodes the result. If the algorithm is unavailable, it returns
 * the text of the data array's identity hash instead.
 */
package com.daldato.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private static PackageManager packageManager = null;

    public HashUtils() {
    }

    public static String md5(String str) {
        // getBytes uses the platform default charset, so the same string can hash differently
        // where that charset differs.
        byte[] data = str.getBytes();
        return digest("MD5", data);
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(data);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(data.hashCode());
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            // Masking maps a signed byte to 0..255, for example -1 to 255, which gives "ff".
            // Values below 16 get a leading zero, for example 10 gives "0a", so every byte yields
            // exactly two characters.
            int byteData = bytes[i] & 255;
            if (byteData < 16) {
                sb.append("0").append(Integer.toHexString(byteData));
            } else if (byteData >= 16) {
                sb.append(Integer.toHexString(byteData));
            }
        }

        return sb.toString();
    }

    public static String getSignatureDigest(Context context, String algorithm, String pkgname, int idx) {
        if (packageManager == null) {
            // The manager from the first context passed in is cached and used for all later calls.
            packageManager = context.getPackageManager();
        }

        String sha1 = null;

        try {
            // 64 is PackageManager.GET_SIGNATURES. An unknown package, a missing signature or an
            // idx out of range is caught, and the method returns null.
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgname, 64);
            sha1 = digest(algorithm, packageInfo.signatures[idx].toByteArray());
        } catch (Exception e) {
            // unknown package or missing signature: return null
        }

        return sha1;
    }

    public static String getSha1Signature(Context context, String pkgname) {
        return getSignatureDigest(context, "SHA1", pkgname, 0);
    }
}
