/*
 * Static holders for an event reporter and an ad player controller. The fields are private with no
 * setter declared, so the getters return the fields as they stand, null by default.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.ad.PlayerController;

public class GifServices {

    private static EventReporter reporter;
    private static PlayerController adSource;

    public static PlayerController getAdSource() {
        return adSource;
    }

    public static EventReporter getReporter() {
        return reporter;
    }

    public interface EventReporter {
        public void report(String eventCategory, String eventAction, String eventLabel, long eventValue);

        public void report(String eventCategory, String eventAction,
                           String eventLabel);
    }
}
