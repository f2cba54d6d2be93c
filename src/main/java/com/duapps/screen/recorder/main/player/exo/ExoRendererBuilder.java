package com.duapps.screen.recorder.main.player.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.a.ag;
import com.google.android.a.n;

import java.io.File;

/**
 * Exactly one of uri and filePath is non-null, depending on the constructor used.
 */
public class ExoRendererBuilder implements ExoMediaPlayer.SourceBuilder {
    private final String userAgent;
    private final Context context;
    private final Uri uri;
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


        com.google.android.a.e.b eventLogger = new com.google.android.a.e.b(player.getHandler(), null);

        com.google.android.a.k dataSource;
        if (uri != null) {
            dataSource = new com.google.android.a.k(context, uri, null);
        } else {
            dataSource = new com.google.android.a.k(context, Uri.fromFile(new File(filePath)), null);
        }

        ag videoRenderer = new SpeedAdjustedVideoRenderer(context, dataSource,
                n.a, 1,
                5000, player.getHandler(), player, 50);

        // The second renderer gets a new data source instead of reusing the one given to the video
        // renderer.
        if (uri != null) {
            dataSource = new com.google.android.a.k(context, uri, null);
        } else {
            dataSource = new com.google.android.a.k(context, Uri.fromFile(new File(filePath)), null);
        }
        com.google.android.a.d.g mediaSource = new com.google.android.a.d.g(dataSource, player,
                player.getHandler().getLooper());
        // Slot 2 stays null, and prepareRenderers turns it into a dummy renderer.
        ag[] renderers = new ag[3];
        renderers[0] = videoRenderer;
        renderers[1] = mediaSource;
        // The event logger is passed in the mediaSource position.
        player.prepareRenderers(renderers, eventLogger);
    }

    @Override
    public void release() {
    }
}
