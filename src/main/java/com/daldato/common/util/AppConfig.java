/*
 * Static flags; debug, and with it debugLogging, start false because the two compared literals
 * differ.
 */
package com.daldato.common.util;

public class AppConfig {
    public static String env = "dev";

    public static boolean debug = "release".equals("debug");

    public static boolean debugLogging = debug;

    public static boolean enabled = true;
}
