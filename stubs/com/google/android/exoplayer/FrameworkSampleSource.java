/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/** A SampleSource over the framework's MediaExtractor. */
public final class FrameworkSampleSource implements SampleSource {
    private final Context context;
    private final Uri uri;
    private final Map<String, String> headers;
    private MediaExtractor extractor;

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public boolean prepare(long positionUs) throws IOException {
        if (extractor == null) {
            MediaExtractor e = new MediaExtractor();
            try {
                e.setDataSource(context, uri, headers);
            } catch (IOException | RuntimeException ex) {
                e.release();
                throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
            }
            extractor = e;
        }
        return true;
    }

    @Override
    public int getTrackCount() {
        return extractor == null ? 0 : extractor.getTrackCount();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return extractor.getTrackFormat(track);
    }

    @Override
    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
