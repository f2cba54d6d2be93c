/*
 * Runnable that shows a short "download failed" toast through the registry context;
 * DownloadNotifier posts it through DelayedTaskHelper.
 */
package com.daldato.notify.ui.action;

import android.widget.Toast;

import com.daldato.common.notify.NotifyRegistry;

class DownloadFailedToast implements Runnable {
    final DownloadNotifier owner;

    DownloadFailedToast(DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(NotifyRegistry.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }
}
