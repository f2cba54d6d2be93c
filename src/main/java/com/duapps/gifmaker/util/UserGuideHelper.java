/*
 * Decides whether in-app guides are shown. Feature guides are on for a fixed set of keys until a
 * dismissal flag is stored. Routines are ordered page lists whose stored position moves forward as
 * the expected pages are visited. isInCodeSet groups devices by the first character of the device
 * id unless a group was forced through onGuideEvent. init must run before any other method, since
 * every method reads the static fields that init sets.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.common.id.DeviceIdUtils;
import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.PreferenceStore;
import com.briromex.base.log.Logger;
import com.ipl.iplclient.utils.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserGuideHelper {
    static private HashSet<String> enabledFeatures;
    static private PreferenceStore guidePrefs;
    /**
     * Maps a routine key to its pages in visit order; resetRoutine removes an entry for the rest
     * of the process.
     */
    static private HashMap<String, List<String>> routines;

    /**
     * Debug: forces the guide group (code set 1, 2 or 3) that isInCodeSet reports from now on.
     */
    public static void onGuideEvent(int newState) {
        // Any value other than 0 overrides the device-id check, and 0 clears the override.
        guidePrefs.putInt("forced_code_set", newState);
    }

    public static void init(Context context) {
        guidePrefs = new GuidePrefs(context);

        enabledFeatures = new HashSet<>();
        enabledFeatures.add("whatsapp_dir");
        enabledFeatures.add("video2gif");

        routines = new HashMap<>();
        List<String> camera_guide_routine = new ArrayList<>();
        camera_guide_routine.add("homePage");
        camera_guide_routine.add("capturePage");
        camera_guide_routine.add("captureResultPage");
        camera_guide_routine.add("captureResultPagePreview");
        routines.put("camera_guide_routine", camera_guide_routine);
    }

    public static boolean isFeatureEnabled(String key) {
        return enabledFeatures.contains(key) && !isFeatureDismissed(key);
    }

    /**
     * Keys outside enabledFeatures are ignored, so only known guides can be dismissed.
     */
    public static void disableFeature(String key) {
        if (enabledFeatures.contains(key)) {
            guidePrefs.putBoolean(key, true);
        }
    }

    /**
     * advance the routine when pageName is the next page it expects; a finished routine,
     * or a page two or more steps behind, closes the routine
     *
     * @return true if can advanced, otherwise false
     */
    public static boolean advanceRoutine(String pageName, String routineKey) {

        if (!PackageUtils.isNewUser(GIFMakerApp.getInstance())) {//non-preferred user forever
            return false;
        }

        // Devices in group 3 never advance routines.
        if(isInCodeSet(3)) {
            return false;
        }

        List<String> routine = routines.get(routineKey);
        if (routine == null) {
            return false;
        }

        // Index of the next expected page, or 0 if the routine has never started.
        int pt = guidePrefs.getInt(routineKey, 0);

        // resetRoutine stores Integer.MAX_VALUE, so a reset routine still reads as finished after
        // init adds it back to the map.
        if (routine.size() <= pt) {//routine completed
            Logger.info("UserGuideHelper", "Routine finished!" + routineKey);
            resetRoutine(routineKey);
            return false;
        }

        if (TextUtils.equals(routine.get(pt), pageName)) {//match a page
            //increase pt
            guidePrefs.putInt(routineKey, ++pt);
            Logger.info("UserGuideHelper", "Routine touched!" + routineKey);
            return true;
        }

        // indexOf gives -1 for a page not in the routine, so from position 1 onward any unknown
        // page closes the routine. For example, at position 3, capturePage (index 1) gives 3 - 1 =
        // 2 and closes the routine, while captureResultPage (index 2) gives 1 and leaves it open.
        if (pt - routine.indexOf(pageName) >= 2) {
            Logger.info("UserGuideHelper", "Routine closed for point less the 2!" + routineKey);
            resetRoutine(routineKey);
        }

        Logger.info("UserGuideHelper", "Routine closed for point error!" + routineKey);

        return false;
    }

    public static void resetRoutine(String routineKey) {
        routines.remove(routineKey);
        guidePrefs.putInt(routineKey, Integer.MAX_VALUE);
    }

    private static boolean isFeatureDismissed(String key) {
        return guidePrefs.getBoolean(key, false);
    }

    public static void resetAllGuides() {
        // Clearing these values puts the routine back at position 0 and turns both features on
        // again. If resetRoutine had removed the routine from the map, advanceRoutine keeps
        // returning false until init runs again.
        guidePrefs.remove("camera_guide_routine");
        guidePrefs.remove("video2gif");
        guidePrefs.remove("whatsapp_dir");
    }

    /**
     * Character groups matched against the device id's first character. 'A' to 'T' match only
     * group 1 and 'U' to 'n' only group 2, while 'o' to 'z', digits, '+' and '/' match both group
     * 2 and group 3.
     */
    private static final char[] codeSetLow = new char[]{'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
    private final static char[] codeSetMid = new char[]{'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
    private final static char[] codeSetUpper = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T'};

    /**
     * whether the first character of the device id lies in the code set of the given type
     * (or, once onGuideEvent forced a group, whether type is that group);
     * only types 1 to 3 are checked, any other type gives false
     */
    public static boolean isInCodeSet(int type) {
        int forced = guidePrefs.getInt("forced_code_set", 0);
        if (forced != 0) {
            return forced == type;
        }
        Context context = GIFMakerApp.getInstance();
        String status = DeviceIdUtils.getDeviceId(context);
        // An empty device id belongs to no group.
        if (status.length() == 0) {
            return false;
        } else {
            char[] set;
            char key = status.charAt(0);
            if (type < 1 || type > 3) {
                return false;
            } else {
                switch (type) {
                    case 1:
                        set = codeSetUpper;
                        break;
                    case 2:
                        set = codeSetMid;
                        break;
                    case 3:
                        set = codeSetLow;
                        break;
                    default:
                        set = codeSetLow;
                        Logger.fatal("cant be this type");
                        break;
                }
            }
            for (char c : set) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }
}
