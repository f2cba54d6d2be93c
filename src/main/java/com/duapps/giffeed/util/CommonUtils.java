/*
 * Static helpers for locale text, int array extremes, screen and density math, network checks, the
 * image-load decision and hex MD5; none of them keeps state, and the context-based ones read
 * system services or resources on every call.
 */
package com.duapps.giffeed.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.duapps.giffeed.api.GifFeedPrefs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 开发中经常使用到的工具类
 */
public class CommonUtils {

    /**
     * 获取所在地信息
     */
    public static String getLocaleString(Context context){
        String result = null;
        try {
            // Joins language and country with a hyphen, for example "en-US"; any exception while
            // reading the configuration falls back to the JVM default locale in the same format.
            Locale locale = context.getResources().getConfiguration().locale;
            result = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        }catch (Exception e){
            DuLog.error("Util", "get locale exception");
            result = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        }
        return result;
    }

    /**
     * 获取一个int数组中的最小值
     */
    public static int min(int[] data) {
        // Starts from the first element, so the array must hold at least one value; an empty array
        // throws ArrayIndexOutOfBoundsException.
        int v = data[0];
        for (int i : data) {
            v = i < v ? i : v;
        }
        return v;
    }

    /**
     * 获取一个int数组中的最大值
     */
    public static int max(int[] data) {
        // Same precondition as min: at least one element is required.
        int v = data[0];
        for (int i : data) {
            v = i > v ? i : v;
        }
        return v;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 将dp转换为像素
     */
    public static int dpToPx(Context context,float dp) {
        Resources resouce = context.getResources();
        float scale = resouce.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 1.5 and 3dp give
        // 4.5 + 0.5 = 5.
        return (int) (scale * dp + 0.5f);
    }

    /**
     * 检测网络链接是否是wifi
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network info is checked; if there is none the result is false.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting already counts as available.
            result = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return result;
    }

    /**
     * 是否加载图片
     */
    public static boolean isImageLoadAllowed(Context context) {
        boolean result = true;
        int autoPlayState = GifFeedPrefs.getAutoPlayState(context);
        // The stored state picks the rule: -1 allows loading only on Wi-Fi, 1 always allows it,
        // and any other value forbids it.
        if (autoPlayState == -1) {
            result = isWifiConnected(context);
        } else if (autoPlayState == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * md5转化
     */
    public static String md5(String text) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("no this md5！");
        }
        byte[] bytes = msgDigest.digest(text.getBytes());
        // Signum 1 keeps the digest positive, so the hex text carries no minus sign.
        BigInteger bigInt = new BigInteger(1, bytes);
        String md5str = bigInt.toString(16);
        // toString(16) drops leading zeros, so the text is left-padded to 32 hex digits; a digest
        // whose first byte is 0x0a prints 31 digits and gets one "0".
        int gap = 32 - md5str.length();
        for (int i = 0; i < gap; i++) {
            md5str = "0" + md5str;
        }
        return md5str;
    }

    /**
     * 将字符串转化为大写
     */
    public static String toUpper(String text) {
        // Null and empty strings come back unchanged.
        return (TextUtils.isEmpty(text) ? text : text.toUpperCase());
    }

}
