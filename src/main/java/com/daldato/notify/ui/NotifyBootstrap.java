package com.daldato.notify.ui;

import android.text.TextUtils;

import com.daldato.common.notify.NotifyConstants;
import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.report.NotifyReporter;
import com.daldato.notify.ui.action.OpenHandler;
import com.daldato.notify.ui.action.PandoraApkHandler;
import com.daldato.notify.ui.action.PandoraJarHandler;
import com.daldato.notify.ui.action.RcmApkHandler;
import com.daldato.notify.ui.action.SplashHandler;
import com.daldato.notify.ui.action.UninstallHandler;

public class NotifyBootstrap {

    /**
     * Registers the six handlers, each under its own getType() key, whatever the config; only the
     * steps after the config check depend on it.
     */
    public static void init(NotifyRegistry.RegistryConfig config) {
        NotifyRegistry.NotifyHandler rcmHandler = new RcmApkHandler();
        NotifyRegistry.registerHandler(rcmHandler.getType(), rcmHandler);

        NotifyRegistry.NotifyHandler openHandler = new OpenHandler();
        NotifyRegistry.registerHandler(openHandler.getType(), openHandler);


        NotifyRegistry.NotifyHandler splashHandler = new SplashHandler();
        NotifyRegistry.registerHandler(splashHandler.getType(), splashHandler);

        NotifyRegistry.NotifyHandler uninstallHandler = new UninstallHandler();
        NotifyRegistry.registerHandler(uninstallHandler.getType(), uninstallHandler);

        NotifyRegistry.NotifyHandler pandoraApkHandler = new PandoraApkHandler();
        NotifyRegistry.registerHandler(pandoraApkHandler.getType(), pandoraApkHandler);

        NotifyRegistry.NotifyHandler pandoraJarHandler = new PandoraJarHandler();
        NotifyRegistry.registerHandler(pandoraJarHandler.getType(), pandoraJarHandler);


        // A null or invalid config stops here: no notifyId override, no applyConfig and no
        // reporter start, though the handlers above stay registered.
        if (config != null && config.isValid()) {
            // A null or empty notifyId leaves the posted notification id as it was.
            if (!TextUtils.isEmpty(config.notifyId)) {
                NotifyConstants.NOTIFICATION_ID = Integer.parseInt(config.notifyId);
            }
            NotifyRegistry.applyConfig(config);

            // Starts only after applyConfig has run, and only for a valid config.
            NotifyReporter.start();
        }

    }
}
