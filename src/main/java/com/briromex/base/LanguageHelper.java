package com.briromex.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Each row holds a display name, a language code and a country code. The country code is empty
     * except for the two Chinese rows.
     */
    public static final String[][] LANGUAGES = new String[][]{
        {"Bahasa Indonesia", "in", ""},
        {"Bahasa Melayu", "ms", ""},
        {"\u010de\u0161tina", "cs", ""},
        {"Deutsch", "de", ""},
        {"English", "en", ""},
        {"Espa\u00f1ol", "es", ""},
        {"Filipino", "fil", ""},
        {"Fran\u00e7ais", "fr", ""},
        {"Italiano", "it", ""},
        {"Nederlands", "nl", ""},
        {"Polski", "pl", ""},
        {"Portugu\u00eas", "pt", ""},
        {"Rom\u00e2n\u0103", "ro", ""},
        {"Ti\u1ebfng Vi\u1ec7t", "vi", ""},
        {"T\u00fcrk\u00e7e", "tr", ""},
        {"\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "el", ""},
        {"\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439", "ru", ""},
        {"\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "uk", ""},
        {"\u0939\u093f\u0928\u094d\u0926\u0940", "hi", ""},
        {"\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", "th", ""},
        {"\u09ac\u09be\u0982\u09b2\u09be", "bn", ""},
        {"\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "ar", ""},
        {"\ud55c\uad6d\uc5b4", "ko", ""},
        {"\u65e5\u672c\u8a9e", "ja", ""},
        {"\u7b80\u4f53\u4e2d\u6587", "zh", "cn"},
        {"\u7e41\u9ad4\u4e2d\u6587", "zh", "tw"}};

    public static String getCurrentLanguage(Context context) {
        // The resource string holds the language and country codes joined together, such as "en"
        // or "zhcn".
        return getLanguageName(context.getResources().getString(R.string.durec_current_language));
    }

    /**
     * displayName is a display name from LANGUAGES, not a code. An unknown name yields locale "en" with
     * no country.
     */
    public static void setLocale(Context context, String displayName) {
        String countryCode = getCountryCode(displayName);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(getLanguageCode(displayName), countryCode);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static String getLanguageCode(String displayName) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], displayName)) {
                return language[1];
            }
        }
        return "en";
    }

    private static String getCountryCode(String displayName) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], displayName)) {
                return language[2];
            }
        }
        return "";
    }

    private static String getLanguageName(String key) {
        for (String[] language : LANGUAGES) {
            // The key is the language code plus the country code, so "zh" and "tw" match "zhtw".
            // The first matching row wins.
            if (TextUtils.equals(language[1] + language[2], key)) {
                return language[0];
            }
        }
        // Any unrecognized code maps to English.
        return "English";
    }
}
