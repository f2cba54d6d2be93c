/*
 * Builds the renderer set for one local file or URI. The video renderer goes in slot 0 and the
 * text renderer in slot 1, and slot 2 is left null for prepareRenderers to fill with a dummy. Each
 * renderer reads its own FrameworkSampleSource on the same media and posts events to the player's
 * handler. The builder holds no resources, so release has nothing to do.
 */
package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import java.io.File;

public class ExoRendererBuilder implements ExoMediaPlayer.SourceBuilder {
    private final String userAgent;
    private final Context context;
    private final Uri uri;
    /**
     * Exactly one of uri and filePath is set, depending on the constructor; prepare checks uri
     * first and otherwise opens filePath as a file URI.
     */
    private final String filePath;

    public ExoRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.filePath = null;
    }

    public ExoRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = null;
        this.filePath = url;
    }

    @Override
    public void prepare(ExoMediaPlayer player) {


        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getHandler(), null);

        FrameworkSampleSource sampleSource;
        if (uri != null) {
            sampleSource = new FrameworkSampleSource(context, uri, null);
        } else {
            sampleSource = new FrameworkSampleSource(context, Uri.fromFile(new File(filePath)), null);
        }

        // Uses MediaCodecSelector.DEFAULT and a 5000 ms allowed joining time, and reports dropped
        // frames to the player once 50 have accumulated.
        TrackRenderer videoRenderer = new SpeedAdjustedVideoRenderer(context, sampleSource,
                MediaCodecSelector.DEFAULT, 1,
                5000, player.getHandler(), player, 50);

        // The text renderer gets a fresh sample source on the same media instead of the video
        // renderer's.
        if (uri != null) {
            sampleSource = new FrameworkSampleSource(context, uri, null);
        } else {
            sampleSource = new FrameworkSampleSource(context, Uri.fromFile(new File(filePath)), null);
        }
        // Cues go to the player's onCues, delivered on the looper of the player's handler.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player,
                player.getHandler().getLooper());
        TrackRenderer[] renderers = new TrackRenderer[3];
        renderers[0] = videoRenderer;
        renderers[1] = textRenderer;
        // The bandwidth meter goes along with the renderers.
        player.prepareRenderers(renderers, bandwidthMeter);
    }

    @Override
    public void release() {
    }
}
