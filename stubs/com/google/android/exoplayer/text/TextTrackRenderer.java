/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer), which no reachable registry serves.
 * Only the members the app calls; a plain player that keeps its state (prepare, play/pause, seek,
 * position, duration read from the file) and calls the listeners and renderers registered with it.
 * It decodes no media.
 */
package com.google.android.exoplayer.text;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;

import java.util.Collections;
import java.util.List;

/**
 * The text renderer. The stand-in parses no subtitles: the cues shown are cleared on every seek and
 * when the renderer is disabled.
 */
public final class TextTrackRenderer extends SampleSourceTrackRenderer {
    private final TextRenderer textRenderer;
    private final Handler textRendererHandler;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
        this.textRenderer = textRenderer;
        this.textRendererHandler = textRendererLooper == null ? null : new Handler(textRendererLooper);
    }

    @Override
    protected boolean handlesTrack(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        return mime != null && (mime.startsWith("text/") || mime.equals("application/x-subrip"));
    }

    @Override
    protected void onDiscontinuity(long positionUs) {
        clearCues();
    }

    @Override
    protected void onDisabled() {
        clearCues();
    }

    private void clearCues() {
        final List<Cue> cues = Collections.emptyList();
        if (textRendererHandler == null) {
            textRenderer.onCues(cues);
            return;
        }
        textRendererHandler.post(new Runnable() {
            @Override
            public void run() {
                textRenderer.onCues(cues);
            }
        });
    }
}
