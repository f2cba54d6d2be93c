/*
 * Handler for items of type "uninstall", using all inherited dispatch behaviour.
 */
package com.daldato.notify.ui.action;

public class UninstallHandler extends AbstractNotifyHandler {

    @Override
    public String getType() {
        return "uninstall";
    }

}
