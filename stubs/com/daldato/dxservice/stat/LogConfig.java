/*
 * Stand-in for the log switches of the vendor "dxservice" stats SDK (not served anywhere).
 */
package com.daldato.dxservice.stat;

public final class LogConfig {
    public static boolean DEBUG = false;
    public static boolean INFO = false;

    private LogConfig() {}
}
