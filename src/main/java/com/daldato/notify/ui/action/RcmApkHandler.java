/*
 * Handler for items of type "rcmapk", using all inherited dispatch behaviour.
 */
package com.daldato.notify.ui.action;

public class RcmApkHandler extends AbstractNotifyHandler {

    @Override
    public String getType() {
        return "rcmapk";
    }

}
