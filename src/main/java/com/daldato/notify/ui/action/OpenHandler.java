/*
 * Handler for items of type "open", using all inherited dispatch behaviour.
 */
package com.daldato.notify.ui.action;

public class OpenHandler extends AbstractNotifyHandler {

    @Override
    public String getType() {
        return "open";
    }

}
