/*
 * Runs one modify job. It collects the paths of the activity's source items, decodes them through
 * mediaSource with a ModifyProgressListener, stores the returned task on the activity, then passes
 * it to gifEncoder with the output path and a SaveProgressListener. Both listeners reach the
 * activity through this task.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.mediapicker.MediaItem;

import java.util.ArrayList;
import java.util.List;

class ModifyFilesTask implements Runnable {

    final ModifyActivity activity;

    ModifyFilesTask(ModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reads the first item for the log, so sourceItems must not be empty or get(0) throws
        // before any decoding starts.
        Logger.error("ModifyActivity", "the file path = " + activity.sourceItems
                .get(0).getPath());

        // The paths keep the order of sourceItems, and that is the order in which they are passed
        // to decode.
        List<String> paths = new ArrayList<>(activity.sourceItems.size());
        for (MediaItem mi : activity.sourceItems) {
            paths.add(mi.getPath());
        }
        // gifTask is assigned before onDecoded reads it; decode returns before encoding starts.
        activity.gifTask = activity.mediaSource.decode(paths
                .toArray(new String[0]), new ModifyProgressListener(this));

        Logger.error("ModifyActivity", "duration = " + activity.gifTask.getDuration());

        // Encoding starts only after decode has returned, on the same call, so it works on the
        // task just stored on the activity.
        activity.gifEncoder.onDecoded(activity.gifTask, activity.outputPath,
                new SaveProgressListener(this));
    }
}
