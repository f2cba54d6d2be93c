// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): where the SDK hands its
// reports.
package com.ipl.iplclient.delegate;

import com.ipl.iplclient.model.InstallInfo;
import com.ipl.iplclient.model.InstallReferrer;

import org.json.JSONObject;

public interface ISender {
    /** Activity level by days since the first activity: LEVEL_1 on day 0 up to LEVEL_6 from day 5. */
    enum ActiveLevel {LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6}

    void reportEvent(String category, String value);

    void reportJson(JSONObject json);

    void reportStart();

    void reportAlive();

    void reportActive(ActiveLevel level);

    void reportInstallInfo(InstallInfo installInfo);

    void reportInstallReferrer(InstallReferrer installReferrer);

    void reportSign(String sign);

    void reportStage(String stage);

    void reportOrganicStatus();
}
