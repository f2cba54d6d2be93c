package com.duapps.giffeed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duapps.giffeed.api.ApiUrlBuilder;
import com.duapps.giffeed.stub.FeedServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The feed tests' folder of GIFs on the feed-server stand-in, and waiting on the main looper. */
public class FeedTestKit {
    private static FeedServer server;

    /** A GIF of a width x height screen holding one 1x1 pixel: a few bytes. */
    public static byte[] gif(int width, int height) {
        return new byte[] {'G', 'I', 'F', '8', '9', 'a', (byte) width, (byte) (width >> 8), (byte) height,
                (byte) (height >> 8), (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, (byte) 0xff,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};
    }

    /** Writes count GIFs of width x height into root/path and returns that folder. */
    public static File gifs(File root, String path, int count, int width, int height) throws IOException {
        File dir = new File(root, path);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Files.write(new File(dir, String.format("%02d.gif", i)).toPath(), gif(width, height));
        }
        return dir;
    }

    /** Serves the folder and points the feed at it. */
    public static void serve(File root) throws IOException {
        server = new FeedServer();
        ApiUrlBuilder.setBaseUrl(server.start(root));
    }

    /** Stops the server and points the feed back at its own host. */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        ApiUrlBuilder.setBaseUrl("https://api.gif.example");
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
