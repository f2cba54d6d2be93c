/*
 * Public entry point that opens the record result screen for a file. Since launch passes TYPE_GIF,
 * the file is always treated as a GIF.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.content.Context;

public class RecordResultLauncher {
    public static void launch(Context context, String path) {
        launchWithType(context, path, RecordResultDialog.TYPE_GIF);
    }

    private static void launchWithType(Context context, String path, int type) {
        RecordResultActivity.start(context, path, type);
    }
}
