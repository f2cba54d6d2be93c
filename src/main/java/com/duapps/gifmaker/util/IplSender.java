/*
 * Sends IPLLib's install and activity reports to a report client, each wrapped in an encrypted
 * JSON envelope. Every report is posted to one background handler thread. There ReportEventTask or
 * ReportUaTask encrypts it with encryptPayload and hands it to statsClient as type "ipl_ua". The
 * constructor sets the static context, client and handler, so it must run before any report is
 * posted. Each payload gets a new AES key, which travels alongside it encrypted with RSA.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;

import com.baidu.mobula.reportsdk.ReportClient;
import com.daldato.common.util.HashUtils;

import com.ipl.iplclient.basic.IPLLib;
import com.ipl.iplclient.delegate.DefaultSender;
import com.ipl.iplclient.delegate.ISender;
import com.ipl.iplclient.model.InstallInfo;
import com.ipl.iplclient.model.InstallReferrer;
import com.ipl.iplclient.utils.Flag;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class IplSender extends DefaultSender{
    private static Context appContext;
    static ReportClient statsClient;
    /**
     * Handler on the AsyncIPLSender thread. Reports queue on it and run one at a time, in posting
     * order.
     */
    private static Handler handler;

    /**
     * Each construction starts a new handler thread and replaces all three static fields.
     */
    public IplSender(Context ctx, IPLLib.InitParameter parameter) {
        super(ctx, parameter);
        appContext = ctx.getApplicationContext();
        statsClient = ReportClient.getInstance(appContext);
        HandlerThread thread = new HandlerThread("AsyncIPLSender");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void reportEvent(String category, String value) {
        // Sent as a one-key JSON object mapping category to value.
        reportEventAsync(category,value);
    }

    @Override
    public void reportJson(JSONObject jsonObject) {
        postJson(jsonObject);
    }

    @Override
    public void reportStart() {
        if(Flag.DEBUG_LOG) {
            Log.i("IPLLibDefaultSender","report start");
        }
        reportEventAsync("ipl_start", "start");
    }

    @Override
    public void reportAlive() {
        if (Flag.DEBUG_LOG)
            Log.i("IPLLibDefaultSender","report alive");
        reportEventAsync("ipl_alive","alive");
    }

    /**
     * Along with the active event, every level except LEVEL_6 also reports a start and asks IPLLib
     * to report its period status.
     */
    @Override
    public void reportActive(ISender.ActiveLevel level) {
        if (Flag.DEBUG_LOG)
            Log.i("IPLLibDefaultSender","report active" + level.name());
        reportEventAsync("ipl_active", level.name());
        if (!level.equals(ISender.ActiveLevel.LEVEL_6)) {
            reportStart();
            IPLLib.tryReportPeriodStatus();
        }
    }

    /**
     * The install fields are put into one object, which is nested as a string under
     * "ipl_install_info". A JSONException drops the report and is logged only when debug logging
     * is on.
     */
    @Override
    public void reportInstallInfo(InstallInfo installInfo) {
        try {
            JSONObject installJson = new JSONObject();
            installJson.put("install_time", installInfo.getInstallTimeMillis());
            installJson.put("sign", installInfo.getSign());
            installJson.put("lc", installInfo.getLc());
            installJson.put("referrer", installInfo.getReferrer());
            installJson.put("deep_link",  installInfo.getDeepLink());
            installJson.put("deep_link_time", installInfo.getDeepLinkFetchedTime());
            installJson.put("deep_link_retry", installInfo.getDeepLinkRetry());
            installJson.put("aid", installInfo.getAndroidId());
            installJson.put("gaid", installInfo.getGoogleAdvertisingId());
            JSONObject wrapperJson = new JSONObject();
            wrapperJson.put("ipl_install_info", installJson.toString());
            postJson(wrapperJson);
        } catch (JSONException e) {
            if(Flag.DEBUG_LOG) {
                Log.e("IPLLibDefaultSender", e.toString(), e);
            }
        }
    }

    @Override
    public void reportInstallReferrer(InstallReferrer installReferrer) {
        reportEventAsync("ipl_install_referrer", installReferrer.getReferrer());
    }

    @Override
    public void reportSign(String sign) {
        reportEventAsync("ipl_sign", sign);
    }

    @Override
    public void reportStage(String stage) {

    }

    @Override
    public void reportOrganicStatus() {
        if (Flag.DEBUG_LOG)
            Log.d("IPLLibDefaultSender", "Start confirming organic status...now: "+ IPLLib.isOrganicUser());
        // The answer comes back through organicCallback, which posts an "ipl_org" event.
        IPLLib.confirmIsOrganicUser(organicCallback);
    }

    private static void postJson(JSONObject json) {
        handler.post(new ReportUaTask(json));
    }

    static void reportEventAsync(String type, String event) {
        handler.post(new ReportEventTask(type, event));
    }

    /**
     * HashUtils here is the imported class from another package, not the one in this package. The
     * value is sent under "a".
     */
    private static final String publicKey = HashUtils.md5(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB");

    /**
     * Adds "et" and "v" to srcJson itself, so the caller's object changes. The output holds
     * the MD5 of the public key in "a", a fresh AES key wrapped with RSA in "b", and the AES ciphertext of srcJson
     * in "c".
     */
    static String encryptPayload(JSONObject srcJson){
        // On a JSONException, dstJson may be only partly filled, and its text is still returned.
        JSONObject dstJson = new JSONObject();
        try {
            srcJson.put("et", System.currentTimeMillis());
            srcJson.put("v", "2.3.2.3");
            if (Flag.DEBUG_LOG)
                Log.d("IPLLibDefaultSender","time: "+ System.currentTimeMillis() +" stype: ipl_ua js: " + srcJson.toString());
            String aesKey = generateAesKey();
            String rsaKey = encryptRsa(aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB");
            dstJson.put("a", publicKey);
            dstJson.put("b", rsaKey);
            dstJson.put("c", encryptAes(srcJson.toString(), aesKey));
        } catch (JSONException e) {
            if (Flag.DEBUG_LOG)
                Log.e("IPLLibDefaultSender",e.toString());
        }
        if(Flag.DEBUG_LOG) {
            Log.d("IPLLibDefaultSender","time: "+ System.currentTimeMillis() + " Encrypted json: " + dstJson.toString());
        }
        return dstJson.toString();
    }

    /**
     * A 128-bit AES key as Base64 text. If generation fails, 16 random bytes are used instead.
     */
    private static String generateAesKey() {
        String aesKey ;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
            SecretKey key = keyGen.generateKey();
            byte[] aesBytes = key.getEncoded();
            // Flag 0 is Base64.DEFAULT, so the text ends with a line break. It is RSA-encrypted as
            // is, and the Base64 decode in encryptAes ignores it.
            aesKey = new String(Base64.encode(aesBytes, 0));
        } catch (Exception ex) {
            if (Flag.DEBUG_LOG)
                Log.e("IPLLibDefaultSender", ex.toString());
            byte[] fallback = new byte[16];
            new SecureRandom().nextBytes(fallback);
            aesKey = new String(Base64.encode(fallback, 0));
        }
        return aesKey;
    }


    /**
     * Encrypts the UTF-8 bytes of data with an RSA public key given as Base64 X.509 text, and
     * returns Base64 with no line breaks. Null or blank data, or any exception, returns data
     * unchanged. Because it is synchronized static, it runs one call at a time together with
     * encryptAes.
     */
    private static synchronized String encryptRsa(String data, String key) {
        try {
            if (data != null && data.trim().length() != 0) {
                final byte[] publicKeyBytes = Base64.decode(key.getBytes(), 0);
                X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(spec);
                Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] encryptedData = cipher.doFinal(data.getBytes("utf-8"));
                data = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            if (Flag.DEBUG_LOG)
                Log.e("stat.EncryptionUtil", "Failed to encrypt via RSA.", ex);
        }
        return data;
    }

    /**
     * Decodes key from Base64 and encrypts the UTF-8 bytes of data with AES in ECB mode with PKCS5
     * padding, returning NO_WRAP Base64. As with encryptRsa, null or blank data, or any failure,
     * returns data as given.
     */
    public static synchronized String encryptAes(String data, String key) {
        try {
            if (data != null && data.trim().length() != 0) {
                byte[] keyBytes = Base64.decode(key, 0);
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                // Instantiate the cipher
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

                byte[] encryptedData = cipher.doFinal(data.getBytes("utf-8"));
                data = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            if (Flag.DEBUG_LOG)
                Log.e("stat.EncryptionUtil", "Failed to encrypt via AES.", ex);
        }
        return data;
    }

    /**
     * One shared instance, passed to confirmIsOrganicUser each time organic status is requested.
     */
    private static final IPLLib.ValueCallback<Boolean> organicCallback = new OrganicCallback();
}
