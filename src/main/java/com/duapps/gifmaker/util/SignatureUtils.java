/*
 * Derives a short channel code from the app's first signing certificate and caches it through
 * AppSettings. The certificate bytes are hashed by HashUtils.md5Base36; two known checksums map to
 * fixed codes, and any other checksum gives its own first five characters.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;

public class SignatureUtils {
    public static String getChannelCode() {
        Context context = GIFMakerApp.getInstance();

        // A stored tag is returned without hashing again. If no signature is found or the hash is
        // null, nothing is stored and null is returned.
        String code = AppSettings.getSignTag();
        if (code == null) {
            Signature[] signatures = getPackageSignatures(context, context.getPackageName());
            if (signatures != null && signatures.length > 0) {
                String checknum = HashUtils.md5Base36(signatures[0].toByteArray());
                Logger.debug("SignatureChecker", "signature checksum: " + checknum);
                if (checknum != null) {
                    if ("2wioi4tb9idxctczzhx8jk2pa".equals(checknum)) {
                        code = "r1";
                    } else if ("6q2f72pbvsundumlbh8qo54ta".equals(checknum)) {
                        code = "d2";
                    } else {
                        // substring(0, 5) requires a checksum of at least five characters.
                        code = checknum.substring(0, 5);
                    }
                    AppSettings.setSignTag(code);
                }
            }
        }
        return code;
    }

    public static Signature[] getPackageSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Signature[] signatures = null;
        try {
            // An unknown package name is logged and leaves the result null.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatures;
    }
}
