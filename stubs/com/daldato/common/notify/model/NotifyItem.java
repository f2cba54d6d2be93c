/*
 * Stand-in for a pushed item of the vendor push-notification SDK core: type names the handler
 * that shows it, action how it is shown, rule what its buttons do, image and payload what the
 * dialog shows.
 */
package com.daldato.common.notify.model;

import java.util.List;

public class NotifyItem {
    public String id;
    public String type;
    public NotifyAction action = new NotifyAction();
    public NotifyRule rule = new NotifyRule();
    public final Image image = new Image();
    public final Payload payload = new Payload();
    /** Set once the user has acted on the item or dismissed it. */
    public volatile boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public static class Image {
        public String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Payload {
        /** Splash display time in ms. */
        public int duration;
        public Button button;
        public final Share share = new Share();
    }

    public static class Button {
        public String text;
        public int textColor;
    }

    public static class Share {
        public List<String> channels;
    }
}
