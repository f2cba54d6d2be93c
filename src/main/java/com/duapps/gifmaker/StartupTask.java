/*
 * Sends startup analytics from a background thread. It sends a clear-data report when
 * GifReport.isReportDisabled() is true, and on first open an install_time event plus a new-user
 * report. The active report is sent on every run.
 */
package com.duapps.gifmaker;

import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.AppSettings;
import com.ipl.iplclient.basic.IPLLib;

class StartupTask implements Runnable {
    final GIFMakerApp app;

    StartupTask(GIFMakerApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (GifReport.isReportDisabled()) {
            GifReport.reportClearData();
        }
        if (GifReport.isFirstOpen()) {
            IPLLib.reportEvent("install_time", "" + AppSettings.getFirstInstallTime());
            GifReport.reportNewUser();
        }
        GifReport.reportActive();
    }
} // class StartupTask
