/*
 * Records and replays media through shared state rather than real hardware. MediaMuxer samples
 * build up in a Muxer until stop() hands them to mp4(), and Extractor reads such files back
 * through MediaExtractor2. The encoder path depends on call order: Codec.createInputSurface
 * registers the surface in Codec.INPUTS, EGL14 window surfaces made on it are kept in
 * Egl14.WINDOWS, eglPresentationTimeANDROID stores a time in Egl14.TIMES, and the next
 * eglSwapBuffers queues one sample at that time. On the decoder side, a rendered output buffer is
 * routed to its SurfaceTexture, found through NativeSurface.TEXTURES when native graphics are in
 * use.
 */
package com.duapps.screen.recorder.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.IBinder;
import android.view.Surface;

import com.duapps.screen.recorder.media.mp4.MediaExtractor2;
import com.duapps.screen.recorder.media.mp4.Track;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Device stand-ins (Robolectric shadows) for the media tests of issue 15. Robolectric has no MP4
 * muxer or extractor over real files, no codec input surface, no EGL10, and its surfaces never see
 * a frame. These stand in for the device: MediaMuxer writes a plain MP4 (one video track);
 * MediaExtractor reads one back (boxes through the app's own MP4 parser, samples from the file);
 * MediaCodec is Robolectric's pass-through codec plus an input surface on which each EGL swap
 * queues one sample at the EGL presentation time, and a buffer rendered to an output surface
 * reaches that surface's SurfaceTexture; EGL14/EGLExt keep the window and the time (EGL10: the
 * test-side javax.microedition.khronos.egl.EGLContext). No pixels are made.
 */
public final class DeviceStandIns {

    /** Adds one AVC decoder to the codec list (the encoder is taken by type). */
    public static void install() {
        // The decoder advertises only the surface colour format and sizes up to 1920x1920, so any
        // lookup for "video/avc" decoding finds this entry.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1920))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** A one-track AVC MP4: ftyp, mdat, moov (timescale 1 MHz); the last sample lasts as long as the one before. */
    public static byte[] mp4(int width, int height, int rotation, long[] ptsUs, boolean[] sync, List<byte[]> samples) {
        int n = ptsUs.length;
        // Length of the final sample: the gap between the last two timestamps, or 40 ms when there
        // are fewer than two samples; for ptsUs {0, 40000, 100000} it is 60000.
        long last = n > 1 ? ptsUs[n - 1] - ptsUs[n - 2] : 40000;
        // Total duration in microseconds is the last timestamp plus that final length (100000 +
        // 60000 = 160000 in the example); an empty track has duration 0.
        int duration = (int) (n == 0 ? 0 : ptsUs[n - 1] + last);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // stts body: version/flags word, entry count n, then one (count 1, delta) pair per sample;
        // the example gives deltas 40000, 60000, 60000.
        int[] stts = new int[2 + 2 * n];
        // stsz body: version/flags, uniform size 0 (meaning sizes follow per sample), sample count
        // n, then each sample's size.
        int[] stsz = new int[3 + n];
        stts[1] = n;
        stsz[2] = n;
        List<Integer> syncs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            data.write(samples.get(i), 0, samples.get(i).length);
            stts[2 + 2 * i] = 1;
            stts[3 + 2 * i] = (int) (i + 1 < n ? ptsUs[i + 1] - ptsUs[i] : last);
            stsz[3 + i] = samples.get(i).length;
            if (sync[i]) {
                // stss numbers samples from 1, so sync flags {true, false, true} become entries 1
                // and 3.
                syncs.add(i + 1);
            }
        }
        int[] stss = new int[2 + syncs.size()];
        stss[1] = syncs.size();
        for (int i = 0; i < syncs.size(); i++) {
            stss[2 + i] = syncs.get(i);
        }
        // One in 16.16 fixed point, as the matrix entries and the mvhd rate require.
        int one = 1 << 16;
        // Picks the rotation part of the display matrix; only 90, 180 and 270 are recognised, and
        // any other angle gives the identity.
        int[] m = rotation == 90 ? new int[]{0, one, -one, 0} : rotation == 180 ? new int[]{-one, 0, 0, -one}
                : rotation == 270 ? new int[]{0, -one, one, 0} : new int[]{one, 0, 0, one};
        // A 3x3 matrix written row by row, with the two extra columns and the translation set to
        // zero.
        byte[] matrix = ints(m[0], m[1], 0, m[2], m[3], 0, 0, 0, 0x40000000);
        byte[] ftyp = box("ftyp", "isom".getBytes(), ints(0x200), "isomavc1".getBytes());
        // Width and height are written as 16-bit big-endian values at the place avc1 expects them.
        byte[] avc1 = box("avc1", new byte[6], new byte[]{0, 1}, new byte[16],
                new byte[]{(byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height},
                ints(0x480000, 0x480000, 0), new byte[]{0, 1}, new byte[32], new byte[]{0, 0x18, -1, -1});
        // stsc puts all n samples into a single chunk, and stco places that chunk right after the
        // mdat header: 24 bytes of ftyp plus 8 gives offset 32.
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(stts)), box("stss", ints(stss)),
                box("stsz", ints(stsz)), box("stsc", ints(0, 1, 1, n, 1)),
                box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000000, duration), new byte[]{0x55, (byte) 0xc4, 0, 0}),
                box("hdlr", ints(0, 0), "vide".getBytes(), new byte[13]),
                box("minf", box("vmhd", ints(1, 0, 0)), stbl));
        // tkhd stores width and height in 16.16 fixed point, hence the shift by 16.
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, duration, 0, 0, 0, 0), matrix, ints(width << 16, height << 16));
        // mvhd fields in order: version/flags, two times, timescale, duration, rate 1.0, volume
        // 1.0 in 8.8, reserved bytes, the matrix, predefined bytes and the next track ID.
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000000, duration, one), new byte[]{1, 0}, new byte[10], matrix,
                new byte[24], ints(2));
        // Because ftyp comes first and mdat directly follows it, the stco offset computed above is
        // correct.
        return concat(ftyp, box("mdat", data.toByteArray()), box("moov", mvhd, box("trak", tkhd, mdia)));
    }

    /**
     * A box is a 4-byte size that counts the 8-byte header, followed by the 4-character type and
     * then the body.
     */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(ints(body.length + 8), type.getBytes(), body);
    }

    /**
     * ByteBuffer writes big-endian by default, which is the byte order MP4 uses.
     */
    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            buffer.putInt(v);
        }
        return buffer.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** The device's MP4 muxer: keeps the samples of its one video track and writes the file on stop. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private MediaFormat format;
        private int rotation;
        /**
         * The two lists run in parallel: entry i of infos holds the time and key flag of
         * samples[i].
         */
        private final List<byte[]> samples = new ArrayList<>();
        private final List<long[]> infos = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int outputFormat) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // Only one track is expected: the most recent format is kept and the index returned is
            // always 0.
            this.format = format;
            return 0;
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
            rotation = degrees;
        }

        @Implementation
        protected void start() {
        }

        /**
         * Copies info.size bytes from info.offset through a duplicate, which leaves the caller's
         * buffer position untouched.
         */
        @Implementation
        protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            byte[] bytes = new byte[info.size];
            ByteBuffer copy = buffer.duplicate();
            copy.position(info.offset);
            copy.get(bytes);
            samples.add(bytes);
            // Only the key-frame bit is kept, so a nonzero value means a sync sample.
            infos.add(new long[]{info.presentationTimeUs, info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME});
        }

        /**
         * Needs addTrack to have been called first, because the width and height come from that
         * format.
         */
        @Implementation
        protected void stop() throws IOException {
            long[] pts = new long[infos.size()];
            boolean[] sync = new boolean[infos.size()];
            for (int i = 0; i < pts.length; i++) {
                pts[i] = infos.get(i)[0];
                sync[i] = infos.get(i)[1] != 0;
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(mp4(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT),
                        rotation, pts, sync, samples));
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's extractor: the first video track of an MP4 file. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private String path;
        private Track track;
        /**
         * -1 means no track is selected; selectTrack moves it to the first sample.
         */
        private int sample = -1;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            // Parsing goes through the app's own MP4 reader, which throws when the file has no
            // moov box.
            MediaExtractor2 parser = new MediaExtractor2();
            parser.setDataSource(path);
            this.path = path;
            track = parser.getVideoTrack();
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            setDataSource(uri.getPath());
        }

        @Implementation
        protected int getTrackCount() {
            return track == null ? 0 : 1;
        }

        /**
         * Ignores the index and requires a parsed video track; the rotation key is set only for a
         * nonzero angle.
         */
        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            MediaFormat format = MediaFormat.createVideoFormat(track.format.sampleMimeType, track.format.width, track.format.height);
            format.setLong(MediaFormat.KEY_DURATION, track.durationUs);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, track.sampleTable.maxSampleSize);
            if (track.format.rotationDegrees > 0) {
                format.setInteger(MediaFormat.KEY_ROTATION, track.format.rotationDegrees);
            }
            return format;
        }

        @Implementation
        protected void selectTrack(int index) {
            sample = 0;
        }

        @Implementation
        protected void unselectTrack(int index) {
            sample = -1;
        }

        /**
         * Becomes false before selectTrack, after unselectTrack, and once seeking or advancing
         * moves past the last sample.
         */
        private boolean valid() {
            return track != null && sample >= 0 && sample < track.sampleTable.sampleCount;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return valid() ? 0 : -1;
        }

        @Implementation
        protected long getSampleTime() {
            return valid() ? track.sampleTable.timestamps[sample] : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // A table flag of 1 marks a sync sample, the same test that seekTo uses.
            return valid() && track.sampleTable.flags[sample] == 1 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected boolean advance() {
            if (!valid()) {
                return false;
            }
            // Returns false when this step moves past the last sample, which is how the end of the
            // stream is signalled.
            sample++;
            return valid();
        }

        /**
         * Each call reopens the file and reads the current sample at its table offset. The
         * absolute puts leave the buffer's position unchanged, and -1 is returned when there is no
         * sample.
         */
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) throws IOException {
            if (!valid()) {
                return -1;
            }
            byte[] bytes = new byte[track.sampleTable.sizes[sample]];
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                file.seek(track.sampleTable.offsets[sample]);
                file.readFully(bytes);
            }
            for (int i = 0; i < bytes.length; i++) {
                buffer.put(offset + i, bytes[i]);
            }
            return bytes.length;
        }

        /** Previous, next or closest sync sample, as the mode says. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            long[] ts = track.sampleTable.timestamps;
            int best = -1;
            for (int i = 0; i < ts.length; i++) {
                if (track.sampleTable.flags[i] != 1) {
                    continue;
                }
                // With times 0, 40000 and 100000 and syncs at 0 and 100000, seeking to 50000 goes
                // to 0 for PREVIOUS (the first sync, or the last one at or before the time), to
                // 100000 for NEXT (the first one at or after), and to 0 for CLOSEST, since a tie
                // keeps the earlier sample.
                if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? ts[i] <= timeUs || best < 0
                        : mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? ts[i] >= timeUs && best < 0
                        : best < 0 || Math.abs(ts[i] - timeUs) < Math.abs(ts[best] - timeUs)) {
                    best = i;
                }
            }
            // If no sync sample qualifies, the position is set to one past the end, so valid()
            // reports that no sample remains.
            sample = best < 0 ? ts.length : best;
        }

        @Implementation
        protected void release() {
        }
    }

    /** Robolectric's pass-through codec, with an input surface and rendering to an output surface. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        /**
         * Shared with Egl14: a swap on a window surface queues frames only when that surface is
         * registered here.
         */
        static final Map<Surface, MediaCodec> INPUTS = new ConcurrentHashMap<>();
        @RealObject
        MediaCodec codec;
        /**
         * The surface passed to configure; it stays null when none is given, and then rendering
         * forwards nothing.
         */
        private Surface output;
        /**
         * Time of the last queued frame, reused for the end-of-stream buffer.
         */
        private long lastUs;

        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, int flags) {
            // The base configuration runs first, and then the output surface is recorded,
            // whichever overload gets called.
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

        @Implementation
        protected Surface createInputSurface() {
            // A fresh SurfaceTexture backs each input surface, and the map links it back to this
            // codec.
            Surface surface = new Surface(new SurfaceTexture(0));
            INPUTS.put(surface, codec);
            return surface;
        }

        /** One swap on the input surface: one (empty-picture) sample at the given time. */
        static void frame(Surface surface, long ptsNs) {
            // Converts the EGL nanosecond time to microseconds and queues a 4-byte empty sample
            // flagged as a key frame.
            Codec shadow = Shadow.extract(INPUTS.get(surface));
            shadow.queue(ptsNs / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME, 4);
        }

        private void queue(long ptsUs, int flags, int size) {
            // Waits up to one second for a free input buffer.
            int index = codec.dequeueInputBuffer(1000000);
            codec.getInputBuffer(index).put(new byte[size]);
            codec.queueInputBuffer(index, 0, size, ptsUs, flags);
            lastUs = ptsUs;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // The end-of-stream buffer is empty and carries the previous frame's time.
            queue(lastUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0);
        }

        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            super.releaseOutputBuffer(index, render);
            if (render && output != null) {
                // The old ShadowSurface holds its texture directly; under native graphics the
                // texture is looked up by the surface's native handle.
                Object surface = Shadow.extract(output);
                WeakReference<SurfaceTexture> texture = surface instanceof ShadowSurface
                        ? new WeakReference<>(((ShadowSurface) surface).getSurfaceTexture())
                        : NativeSurface.TEXTURES.get(ReflectionHelpers.<Long>getField(output, "mNativeObject"));
                // Calls SurfaceTexture's static postEventFromNative with the texture reference, so
                // that texture's frame-available listener runs.
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, texture));
            }
        }
    }

    /** With native graphics: remembers which SurfaceTexture each Surface was made from. */
    @Implements(Surface.class)
    public static class NativeSurface extends ShadowNativeSurface {
        /**
         * Keyed by native surface handle; the weak references do not keep textures alive.
         */
        static final Map<Long, WeakReference<SurfaceTexture>> TEXTURES = new ConcurrentHashMap<>();

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) throws Surface.OutOfResourcesException {
            long handle = ShadowNativeSurface.nativeCreateFromSurfaceTexture(texture);
            TEXTURES.put(handle, new WeakReference<>(texture));
            return handle;
        }
    }

    /** EGL14 window surfaces remember their window; a swap on a codec's input surface is one frame. */
    @Implements(EGL14.class)
    public static class Egl14 extends ShadowEGL14 {
        /**
         * WINDOWS links each EGL surface to the window it was created on, and TIMES holds the last
         * presentation time set for that surface.
         */
        static final Map<EGLSurface, Object> WINDOWS = new ConcurrentHashMap<>();
        static final Map<EGLSurface, Long> TIMES = new ConcurrentHashMap<>();
        /**
         * Starts at 100 and each surface takes the next value, so every EGLSurface gets its own
         * handle.
         */
        private static final AtomicLong HANDLES = new AtomicLong(100);

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                           int[] attribs, int offset) {
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                    ClassParameter.from(long.class, HANDLES.incrementAndGet()));
            WINDOWS.put(surface, window);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // A swap on any other window does nothing. A surface that never had a presentation
            // time set produces a frame at time 0.
            Object window = WINDOWS.get(surface);
            if (window instanceof Surface && Codec.INPUTS.containsKey(window)) {
                Codec.frame((Surface) window, TIMES.getOrDefault(surface, 0L));
            }
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            WINDOWS.remove(surface);
            return true;
        }
    }

    /**
     * Stores the presentation time that the next eglSwapBuffers on the same surface will use,
     * which is why it has to be called before the swap.
     */
    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long ns) {
            Egl14.TIMES.put(surface, ns);
            return true;
        }
    }
}
