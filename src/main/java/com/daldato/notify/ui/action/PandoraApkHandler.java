/*
 * Handler for "pandoraapk" items; the shared dispatch code never posts notifications for them.
 */
package com.daldato.notify.ui.action;

public class PandoraApkHandler extends AbstractNotifyHandler {

    @Override
    public String getType() {
        return "pandoraapk";
    }

}
