/*
 * Checks whether this app's GIFKeyBoardServiceV2 accessibility service is switched on, by reading
 * two secure system settings and logging each step.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.gifmaker.autoemoji.GIFKeyBoardServiceV2;
import com.briromex.base.log.Logger;

public class AccessibilityUtils {
    /**
     * 辅助功能是否开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context){
        // Returns true only when the global accessibility setting is 1 and the colon-separated
        // list of enabled services holds an entry equal, ignoring case, to the app package, a
        // slash, and the service's canonical class name. The package comes from the context, so
        // for package P the match is P/com.duapps.gifmaker.autoemoji.GIFKeyBoardServiceV2.
        final String serviceTag = "AccessibilityUtils";
        final String appPacketName = context.getPackageName();
        final String SERVICE_SETTINGS_TAG = appPacketName+ "/"+ GIFKeyBoardServiceV2.class.getCanonicalName();
        //检查系统的辅助功能是否开启..
        int accessibilityEnabled = 0;
        try {
            // If the setting does not exist, the exception leaves accessibilityEnabled at 0 and
            // the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Logger.info(serviceTag, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(serviceTag, "Error finding setting, default accessibility to not found: "+ e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Logger.info(serviceTag, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null list, meaning no services are enabled, falls through to false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Logger.info(serviceTag, "-------------- > accessibilityService :: " + accessibilityService + " " + SERVICE_SETTINGS_TAG);
                    // Stops at the first match. Entries for other services are only logged.
                    if (accessibilityService.equalsIgnoreCase(SERVICE_SETTINGS_TAG)) {
                        Logger.info(serviceTag, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }
        else {
            Logger.info(serviceTag, "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }
}
