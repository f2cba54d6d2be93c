/*
 * Stand-in for the constants of the vendor push-notification SDK core (not served anywhere).
 */
package com.daldato.common.notify;

public final class NotifyConstants {
    /** Id of the status-bar notification the handlers post; set from RegistryConfig.notifyId. */
    public static int NOTIFICATION_ID = 20000;

    private NotifyConstants() {}
}
