// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): its global switches.
package com.ipl.iplclient.utils;

public class Flag {
    public static String ENV = "prod";
    public static boolean ENABLE_FACEBOOK;
    public static boolean DEBUG_LOG;
}
