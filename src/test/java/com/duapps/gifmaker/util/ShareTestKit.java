package com.duapps.gifmaker.util;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.view.Surface;

import com.duapps.gifmaker.encoder.impl.FileEncoder;
import com.duapps.screen.recorder.media.DeviceStandIns;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test data for the share, compress, convert and entry-point tests (GIFs made by the app's own
 * FileEncoder, MP4s by DeviceStandIns), and the device stand-ins that let a video decode to a
 * surface under native graphics: use @Config(shadows = {DeviceStandIns.Extractor.class,
 * ShareTestKit.Codec.class, ShareTestKit.TextureSurface.class}) and DeviceStandIns.install().
 */
public final class ShareTestKit {
    private ShareTestKit() {
    }

    /** A GIF of random-noise frames, which LZW hardly shrinks: about 1.4 * w * h bytes a frame. */
    public static File noiseGif(File file, int width, int height, int frames) throws IOException {
        FileEncoder encoder = new FileEncoder();
        encoder.open(width, height, file.getPath());
        Random random = new Random(frames);
        int[] pixels = new int[width * height];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | random.nextInt(0x1000000);
            }
            encoder.addFrame(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), 100);
        }
        encoder.finish();
        return file;
    }

    /** A 64x48 MP4 with a frame every 40 ms over durationMs, and the device's metadata for it. */
    public static File video(File file, int durationMs) throws IOException {
        int n = durationMs / 40;
        long[] pts = new long[n];
        boolean[] sync = new boolean[n];
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pts[i] = i * 40000L;
            sync[i] = true;
            samples.add(new byte[]{0, 0, 1, (byte) i});
        }
        Files.write(file.toPath(), DeviceStandIns.mp4(64, 48, 0, pts, sync, samples));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        return file;
    }

    /** The device's surfaces (native graphics): each remembers the SurfaceTexture it was made on. */
    @Implements(Surface.class)
    public static class TextureSurface extends ShadowNativeSurface {
        static final Map<Long, SurfaceTexture> TEXTURES = new ConcurrentHashMap<>();

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) throws Surface.OutOfResourcesException {
            long handle = ShadowNativeSurface.nativeCreateFromSurfaceTexture(texture);
            TEXTURES.put(handle, texture);
            return handle;
        }
    }

    /** The device's decoder: Robolectric's pass-through codec; a buffer rendered to the output surface reaches its SurfaceTexture. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        private Surface output;

        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, int flags) {
            super.native_configure(keys, values, surface, crypto, flags);
            output = surface;
        }

        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                        IBinder descrambler, int flags) {
            super.native_configure(keys, values, surface, crypto, descrambler, flags);
            output = surface;
        }

        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                                        Object descrambler, int flags) {
            super.native_configure(keys, values, surface, crypto, descrambler, flags);
            output = surface;
        }

        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            super.releaseOutputBuffer(index, render);
            if (render && output != null) {
                SurfaceTexture texture = TextureSurface.TEXTURES.get(ReflectionHelpers.<Long>getField(output, "mNativeObject"));
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }
    }
}
