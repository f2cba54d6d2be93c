// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): the default sender only
// logs each report when Flag.DEBUG_LOG is on; apps override what they send.
package com.ipl.iplclient.delegate;

import android.content.Context;
import android.util.Log;

import com.ipl.iplclient.basic.IPLLib;
import com.ipl.iplclient.model.InstallInfo;
import com.ipl.iplclient.model.InstallReferrer;
import com.ipl.iplclient.utils.Flag;

import org.json.JSONObject;

/**
 * Handles every ISender report by writing it to the debug log under "IPLLibDefaultSender", and
 * only while Flag.DEBUG_LOG is on; it sends nothing anywhere.
 */
public class DefaultSender implements ISender {
    protected final Context context;
    protected final IPLLib.InitParameter parameter;

    public DefaultSender(Context context, IPLLib.InitParameter parameter) {
        this.context = context;
        this.parameter = parameter;
    }

    private static void log(String what, Object value) {
        if (Flag.DEBUG_LOG) {
            Log.d("IPLLibDefaultSender", what + ": " + value);
        }
    }

    @Override
    public void reportEvent(String category, String value) {
        log(category, value);
    }

    @Override
    public void reportJson(JSONObject json) {
        log("json", json);
    }

    @Override
    public void reportStart() {
        log("start", null);
    }

    @Override
    public void reportAlive() {
        log("alive", null);
    }

    @Override
    public void reportActive(ActiveLevel level) {
        log("active", level);
    }

    @Override
    public void reportInstallInfo(InstallInfo installInfo) {
        log("install_info", installInfo.getInstallTimeMillis());
    }

    @Override
    public void reportInstallReferrer(InstallReferrer installReferrer) {
        log("install_referrer", installReferrer.getReferrer());
    }

    @Override
    public void reportSign(String sign) {
        log("sign", sign);
    }

    @Override
    public void reportStage(String stage) {
        log("stage", stage);
    }

    @Override
    public void reportOrganicStatus() {
        log("organic", IPLLib.isOrganicUser());
    }
}
