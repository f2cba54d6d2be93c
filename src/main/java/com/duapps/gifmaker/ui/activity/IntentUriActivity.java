/*
 * Base for screens with no UI that receive a file through an intent. onCreate resolves a Uri,
 * converts it to a file path, lets the subclass validate the path, reports success or failure
 * under the subclass event name, calls the matching hook and then finishes. Subclasses supply only
 * the hooks, the validity check and the event name.
 */
package com.duapps.gifmaker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.util.FileHelper;

public abstract class IntentUriActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri intentUri = resolveIntentUri();
        // A missing Uri and an invalid path both take the same failure branch, with the same
        // report and hook, so a subclass cannot tell them apart.
        if (null != intentUri) {
            String videoPath = FileHelper.getFilePathFromUri(this, intentUri);
            if (isResultValid(videoPath)) {
                GifReport.eventRequested(getEventName(), "result_success");
                onResultSuccess(videoPath);
            } else {
                GifReport.eventRequested(getEventName(), "result_failed");
                onResultFailed();
            }
        } else {
            GifReport.eventRequested(getEventName(), "result_failed");
            onResultFailed();
        }
        // Runs unconditionally after either hook, so any follow-up screen must be started from
        // onResultSuccess or onResultFailed.
        finish();
    }

    private Uri resolveIntentUri() {
        Intent intent = getIntent();
        // The data Uri takes priority; EXTRA_STREAM is read only when getData returns null, which
        // covers both view-style and share-style intents.
        Uri uri = intent.getData();
        if (null == uri) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return uri;
    }

    protected abstract void onResultFailed();

    protected abstract void onResultSuccess(String videoPath);

    protected abstract boolean isResultValid(String videoPath);

    protected abstract String getEventName();
}
