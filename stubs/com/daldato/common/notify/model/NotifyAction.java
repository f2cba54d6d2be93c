/*
 * Stand-in for how a push item is shown, from the vendor push-notification SDK core.
 * type: "dialog", "notf", "notfdialog" or "none".
 */
package com.daldato.common.notify.model;

public class NotifyAction {
    public String type;
    public final Alert alert = new Alert();
    public final Display display = new Display();

    public static class Alert {
        public boolean sound;
        public boolean vibrate;
    }

    public static class Display {
        public String title;
        public String content;
        public int id;
    }
}
