/*
 * Finds the top-level moov box by walking box headers in the file, reads only that box into
 * memory, and then walks its children as {payload start, box end} ranges over that buffer.
 * setDataSource clears the track list and reads the movie timescale from mvhd. It then turns each
 * trak with handler, header, media header and sample table boxes, and a video or audio handler,
 * into a Track with its format, edit list, sample table and bitrate. The helpers share one read
 * position in the moov buffer, so each box read begins with setPosition or fullBox. Any failure,
 * including a read past the buffer, reaches the caller as ParseException.
 */
package com.duapps.screen.recorder.media.mp4;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the track list of an MP4 file from its moov box: format, rotation, duration, edit list and
 * the full sample table of each audio and video track. Sample data is not read.
 */
public final class MediaExtractor2 {

    /**
     * Value stored in SampleTable.flags for sync samples; every other sample gets 0.
     */
    private static final int FLAG_SYNC = 1;
    /**
     * Filled by setDataSource in trak order; only video and audio tracks that parsed are added.
     */
    private final List<Track> tracks = new ArrayList<>();

    /**
     * The single exception type setDataSource throws; I/O and runtime errors are wrapped as its
     * cause.
     */
    public static class ParseException extends IOException {
        public ParseException(String message) {
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public void setDataSource(String path) throws ParseException {
        // Cleared first so a new call never keeps tracks from an earlier file.
        tracks.clear();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            ParsableByteArray data = readMoov(file);
            // The buffer holds exactly the moov payload, so the root range runs from 0 to its
            // length.
            int[] moov = {0, data.data.length};
            int[] mvhd = child(data, moov, "mvhd");
            // Stays 0 without mvhd, which turns off the tkhd duration fallback in parseTrak.
            long movieTimescale = 0;
            if (mvhd != null) {
                // After version and flags, mvhd has creation and modification times of 4 bytes
                // each in version 0 and 8 bytes each otherwise, so the timescale sits 8 or 16
                // bytes in.
                data.skipBytes(fullBox(data, mvhd) == 0 ? 8 : 16);
                movieTimescale = data.readUnsignedInt();
            }
            for (int[] trak : children(data, moov, "trak")) {
                Track track = parseTrak(data, trak, movieTimescale);
                if (track != null) {
                    tracks.add(track);
                }
            }
        } catch (ParseException e) {
            // Rethrown as is: ParseException is an IOException, so the multi-catch below would
            // otherwise wrap it a second time.
            throw e;
        } catch (IOException | RuntimeException e) {
            // Truncated or malformed boxes end in an index or state error while reading.
            throw new ParseException("cannot parse " + path, e);
        } finally {
            if (file != null) {
                try {
                    // Close failures are ignored so they cannot hide the parse result or its
                    // error.
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The first video track, or null if there is none.
     */
    public Track getVideoTrack() {
        for (Track track : tracks) {
            if (track.type == Track.TYPE_VIDEO) {
                return track;
            }
        }
        return null;
    }

    private static ParsableByteArray readMoov(RandomAccessFile file) throws IOException {
        // 16 bytes hold a 32-bit size and the type, plus a 64-bit large size when present.
        ParsableByteArray header = new ParsableByteArray(16);
        long length = file.length();
        long pos = 0;
        // Scans top-level boxes from offset 0; at least an 8-byte header must remain for another
        // box to be read.
        while (pos + 8 <= length) {
            file.seek(pos);
            file.readFully(header.data, 0, 8);
            header.setPosition(0);
            long size = header.readUnsignedInt();
            int type = header.readInt();
            int headerSize = 8;
            // Size 1 means a 64-bit size follows the type, making the header 16 bytes.
            if (size == 1) {
                file.readFully(header.data, 8, 8);
                size = header.readUnsignedLongToLong();
                headerSize = 16;
            } else if (size == 0) {
                // Size 0 means the box runs to the end of the file.
                size = length - pos;
            }
            // A size below the header length would stall or reverse pos, so it is rejected.
            if (size < headerSize) {
                throw new ParseException("bad box size " + size + " at " + pos);
            }
            if (type == Util.fourCcToInt("moov")) {
                // The payload must fit in one Java array.
                if (size - headerSize > Integer.MAX_VALUE) {
                    throw new ParseException("moov too large");
                }
                ParsableByteArray moov = new ParsableByteArray((int) (size - headerSize));
                // The file pointer already sits just past the header, so this reads exactly the
                // payload.
                file.readFully(moov.data);
                return moov;
            }
            // Example: a 32-byte box at 0 moves pos to 32, where the next header is read.
            pos += size;
        }
        throw new ParseException("no moov box");
    }

    /**
     * Child boxes of the given type inside parent, each as {payload start, box end}.
     */
    private static List<int[]> children(ParsableByteArray data, int[] parent, String type) throws ParseException {
        int wanted = Util.fourCcToInt(type);
        List<int[]> found = new ArrayList<>();
        int pos = parent[0];
        // Walks sibling boxes inside [parent[0], parent[1]); every box must lie fully inside its
        // parent.
        while (pos + 8 <= parent[1]) {
            data.setPosition(pos);
            long size = data.readUnsignedInt();
            int boxType = data.readInt();
            if (size == 1) {
                // The large size follows the type, so getPosition below already points past a
                // 16-byte header.
                size = data.readUnsignedLongToLong();
            } else if (size == 0) {
                size = parent[1] - pos;
            }
            if (size < 8 || pos + size > parent[1]) {
                // This check also keeps pos + size within int range for the cast below.
                throw new ParseException("bad box size " + size + " at " + pos);
            }
            if (boxType == wanted) {
                // Example: a 24-byte box at 100 with an 8-byte header is recorded as {108, 124}.
                found.add(new int[]{data.getPosition(), (int) (pos + size)});
            }
            pos += size;
        }
        return found;
    }

    /**
     * Follows path one level at a time, taking the first match at each level; returns null as soon
     * as a level is missing.
     */
    private static int[] child(ParsableByteArray data, int[] parent, String... path) throws ParseException {
        int[] box = parent;
        for (String type : path) {
            List<int[]> found = children(data, box, type);
            if (found.isEmpty()) {
                return null;
            }
            box = found.get(0);
        }
        return box;
    }

    /**
     * Positions data after the version and flags of a full box and returns the version.
     */
    private static int fullBox(ParsableByteArray data, int[] box) {
        data.setPosition(box[0]);
        int version = data.readUnsignedByte();
        data.skipBytes(3);
        return version;
    }

    private static long readDuration(ParsableByteArray data, int version) {
        long duration = version == 0 ? data.readUnsignedInt() : data.readLong();
        // In version 0, an all-ones duration means unknown and is reported as -1.
        return (version == 0 && duration == 0xFFFFFFFFL) ? -1 : duration;
    }

    private static Track parseTrak(ParsableByteArray data, int[] trak, long movieTimescale) throws ParseException {
        int[] mdia = child(data, trak, "mdia");
        int[] hdlr = mdia == null ? null : child(data, mdia, "hdlr");
        int[] tkhd = child(data, trak, "tkhd");
        int[] mdhd = mdia == null ? null : child(data, mdia, "mdhd");
        int[] stbl = mdia == null ? null : child(data, mdia, "minf", "stbl");
        // A track that lacks any of these boxes is skipped rather than failing the whole file.
        if (hdlr == null || tkhd == null || mdhd == null || stbl == null) {
            return null;
        }
        fullBox(data, hdlr);
        // Skips hdlr's pre_defined field to reach the handler type; any handler other than video
        // or audio drops the track.
        data.skipBytes(4);
        int type = data.readInt();
        if (type != Track.TYPE_VIDEO && type != Track.TYPE_AUDIO) {
            return null;
        }

        int version = fullBox(data, tkhd);
        // Skips creation and modification times (4 or 8 bytes each) to reach the track id; the 4
        // bytes after it are reserved.
        data.skipBytes(version == 0 ? 8 : 16);
        int id = data.readInt();
        data.skipBytes(4);
        long tkhdDuration = readDuration(data, version);
        // Skips reserved, layer, alternate group and volume fields to reach the matrix; a and b
        // are its first row, and c and d, after skipping u, start the second row.
        data.skipBytes(16);
        int a = data.readInt();
        int b = data.readInt();
        data.skipBytes(4);
        int c = data.readInt();
        int d = data.readInt();
        // one is 1.0 in 16.16 fixed point. Example: a=0, b=65536, c=-65536, d=0 gives 90; any
        // matrix other than these three exact rotations leaves 0.
        int one = 1 << 16;
        int rotation = 0;
        if (a == 0 && b == one && c == -one && d == 0) {
            rotation = 90;
        } else if (a == 0 && b == -one && c == one && d == 0) {
            rotation = 270;
        } else if (a == -one && b == 0 && c == 0 && d == -one) {
            rotation = 180;
        }

        version = fullBox(data, mdhd);
        // mdhd has the same time layout as tkhd, followed by the media timescale and duration.
        data.skipBytes(version == 0 ? 8 : 16);
        long timescale = data.readUnsignedInt();
        long mediaDuration = readDuration(data, version);
        long durationUs;
        // Example: duration 90000 at timescale 30000 gives 3000000 us; without a positive mdhd
        // duration, the tkhd duration in movie timescale is used, and failing that -1.
        if (mediaDuration > 0) {
            durationUs = Util.scaleLargeTimestamp(mediaDuration, 1000000, timescale);
        } else {
            durationUs = tkhdDuration > 0 && movieTimescale > 0
                    ? Util.scaleLargeTimestamp(tkhdDuration, 1000000, movieTimescale) : -1;
        }

        long[][] editList = parseEditList(data, child(data, trak, "edts", "elst"));
        Track.MediaFormat2 format = parseStsd(data, child(data, stbl, "stsd"), type, id, durationUs, rotation);
        Track track = new Track(id, type, timescale, durationUs, movieTimescale, format,
                editList == null ? null : editList[0], editList == null ? null : editList[1]);
        track.sampleTable = parseSampleTable(data, stbl, timescale);
        // Falls back to the span of the sample table when no header duration is known.
        long trackUs = durationUs > 0 ? durationUs : track.sampleTable.durationUs;
        long bytes = 0;
        for (int size : track.sampleTable.sizes) {
            bytes += size;
        }
        // Average bitrate in bits per second; example: 1,000,000 bytes over 4,000,000 us gives
        // 2,000,000, and a non-positive duration gives 0.
        track.trackInfo = new Track.TrackInfo(trackUs <= 0 ? 0 : (int) (bytes * 8 * 1000000L / trackUs), trackUs);
        return track;
    }

    private static long[][] parseEditList(ParsableByteArray data, int[] elst) {
        if (elst == null) {
            return null;
        }
        int version = fullBox(data, elst);
        int count = data.readUnsignedIntToInt();
        long[][] list = new long[2][count];
        for (int i = 0; i < count; i++) {
            // Each entry holds a segment duration and a signed media time, 8 bytes each in version
            // 1 and 4 bytes each otherwise; row 0 holds durations and row 1 media times.
            list[0][i] = version == 1 ? data.readUnsignedLongToLong() : data.readUnsignedInt();
            list[1][i] = version == 1 ? data.readLong() : data.readInt();
            // Skips the media rate integer and fraction.
            data.skipBytes(4);
        }
        return list;
    }

    private static Track.MediaFormat2 parseStsd(ParsableByteArray data, int[] stsd, int type, int id, long durationUs, int rotation) throws ParseException {
        if (stsd == null) {
            // Unlike the boxes checked in parseTrak, a missing stsd fails the whole file.
            throw new ParseException("no stsd in track " + id);
        }
        fullBox(data, stsd);
        // Entry count and the size of the first entry, then its codec.
        data.skipBytes(4 + 4);
        char[] codec = new char[4];
        for (int i = 0; i < 4; i++) {
            codec[i] = (char) data.readUnsignedByte();
        }
        // Reserved bytes and the data reference index of a sample entry.
        data.skipBytes(8);
        if (type == Track.TYPE_VIDEO) {
            // Skips the pre-defined and reserved fields of a visual sample entry to reach width
            // and height.
            data.skipBytes(16);
            int width = data.readUnsignedShort();
            int height = data.readUnsignedShort();
            // Only the first sample entry is read; values it does not supply stay -1 or null.
            return Track.MediaFormat2.createVideoFormat(String.valueOf(id), mimeType(new String(codec)), width, height,
                    durationUs, rotation, -1, null, null);
        }
        // Skips version and reserved fields to the channel count, then sample size and pre-defined
        // fields; the rate read is the integer half of a 16.16 value.
        data.skipBytes(8);
        int channelCount = data.readUnsignedShort();
        data.skipBytes(6);
        int sampleRate = data.readUnsignedShort();
        return Track.MediaFormat2.createAudioFormat(String.valueOf(id), mimeType(new String(codec)), -1, -1,
                durationUs, channelCount, sampleRate, null, -1, -1);
    }

    /**
     * Maps sample entry codes to MIME types; any unknown code is returned unchanged.
     */
    private static String mimeType(String codec) {
        switch (codec) {
            case "avc1":
            case "avc3":
                return "video/avc";
            case "hvc1":
            case "hev1":
                return "video/hevc";
            case "mp4v":
                return "video/mp4v-es";
            case "s263":
            case "h263":
                return "video/3gpp";
            case "vp09":
                return "video/x-vnd.on2.vp9";
            case "mp4a":
                return "audio/mp4a-latm";
            case "samr":
                return "audio/3gpp";
            case "sawb":
                return "audio/amr-wb";
            default:
                return codec;
        }
    }

    private static Track.SampleTable parseSampleTable(ParsableByteArray data, int[] stbl, long timescale) throws ParseException {
        // Sample sizes: stsz, or the compact stz2 with 4, 8 or 16 bit fields.
        int[] sizes;
        int[] stsz = child(data, stbl, "stsz");
        if (stsz != null) {
            fullBox(data, stsz);
            // A non-zero fixed size applies to every sample, and no per-sample list follows.
            int fixedSize = data.readUnsignedIntToInt();
            sizes = new int[data.readUnsignedIntToInt()];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = fixedSize != 0 ? fixedSize : data.readUnsignedIntToInt();
            }
        } else {
            int[] stz2 = child(data, stbl, "stz2");
            if (stz2 == null) {
                throw new ParseException("no sample sizes");
            }
            fullBox(data, stz2);
            // Skips three reserved bytes to reach the field size in bits.
            data.skipBytes(3);
            int fieldSize = data.readUnsignedByte();
            sizes = new int[data.readUnsignedIntToInt()];
            // Fields are packed back to back, so a bit reader over the rest of the payload yields
            // each size in turn.
            BitReader reader = new BitReader(Arrays.copyOfRange(data.data, data.getPosition(), stz2[1]));
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = reader.readBits(fieldSize);
            }
        }
        int count = sizes.length;
        int maxSize = 0;
        for (int size : sizes) {
            maxSize = Math.max(maxSize, size);
        }

        // File offsets: chunks from stco or co64, samples per chunk from stsc.
        int[] stco = child(data, stbl, "stco");
        // wide selects 64-bit offsets from co64 when stco is absent.
        boolean wide = stco == null;
        int[] co = wide ? child(data, stbl, "co64") : stco;
        int[] stsc = child(data, stbl, "stsc");
        if (co == null || stsc == null) {
            throw new ParseException("no chunk table");
        }
        fullBox(data, co);
        long[] chunkOffsets = new long[data.readUnsignedIntToInt()];
        for (int i = 0; i < chunkOffsets.length; i++) {
            chunkOffsets[i] = wide ? data.readUnsignedLongToLong() : data.readUnsignedInt();
        }
        fullBox(data, stsc);
        int entries = data.readUnsignedIntToInt();
        int[] firstChunks = new int[entries];
        int[] samplesPerChunk = new int[entries];
        for (int i = 0; i < entries; i++) {
            // stsc chunk numbers are 1-based; they are stored 0-based so they can index
            // chunkOffsets.
            firstChunks[i] = data.readUnsignedIntToInt() - 1;
            samplesPerChunk[i] = data.readUnsignedIntToInt();
            data.skipBytes(4);
        }
        long[] offsets = new long[count];
        int sample = 0;
        for (int i = 0; i < entries; i++) {
            // Each entry covers the chunks up to the next entry's first chunk, and the last entry
            // runs to the final chunk.
            int lastChunk = i + 1 < entries ? firstChunks[i + 1] : chunkOffsets.length;
            // sample < count stops once every sample has an offset, even if the tables list more.
            for (int chunk = firstChunks[i]; chunk < lastChunk && sample < count; chunk++) {
                long offset = chunkOffsets[chunk];
                for (int k = 0; k < samplesPerChunk[i] && sample < count; k++) {
                    offsets[sample] = offset;
                    // Samples inside a chunk are contiguous. Example: a chunk at 1000 with sizes
                    // 200 and 300 gives offsets 1000 and 1200.
                    offset += sizes[sample++];
                }
            }
        }

        // Decode times from stts, plus composition offsets from ctts.
        int[] stts = child(data, stbl, "stts");
        if (stts == null) {
            throw new ParseException("no stts");
        }
        fullBox(data, stts);
        entries = data.readUnsignedIntToInt();
        long[] timestamps = new long[count];
        long time = 0;
        sample = 0;
        for (int i = 0; i < entries; i++) {
            int n = data.readUnsignedIntToInt();
            long delta = data.readUnsignedInt();
            // time keeps advancing past count, so its final value is the full decode span passed
            // to SampleTable.
            for (int k = 0; k < n; k++, sample++) {
                if (sample < count) {
                    timestamps[sample] = time;
                }
                time += delta;
            }
        }
        long[] ptsOffsets = null;
        int[] ctts = child(data, stbl, "ctts");
        if (ctts != null) {
            fullBox(data, ctts);
            entries = data.readUnsignedIntToInt();
            ptsOffsets = new long[count];
            sample = 0;
            for (int i = 0; i < entries; i++) {
                int n = data.readUnsignedIntToInt();
                // Composition offsets are read as signed values.
                int offset = data.readInt();
                for (int k = 0; k < n && sample < count; k++) {
                    ptsOffsets[sample++] = offset;
                }
            }
            for (int i = 0; i < count; i++) {
                // Offsets are added before scaling, while both values are still in media timescale
                // units.
                timestamps[i] += ptsOffsets[i];
            }
            // Converts the offsets from media timescale to microseconds, the same unit as the
            // timestamps.
            Util.scaleLargeTimestampsInPlace(ptsOffsets, 1000000, timescale);
        }
        Util.scaleLargeTimestampsInPlace(timestamps, 1000000, timescale);

        // Sync samples from stss (1-based numbers); without it every sample is one.
        int[] flags = new int[count];
        long[] syncSamples = null;
        int[] stss = child(data, stbl, "stss");
        if (stss != null) {
            fullBox(data, stss);
            syncSamples = new long[data.readUnsignedIntToInt()];
            for (int i = 0; i < syncSamples.length; i++) {
                // stss sample numbers are 1-based.
                int index = data.readUnsignedIntToInt() - 1;
                flags[index] = FLAG_SYNC;
                // Stores presentation times, which ctts can reorder, hence the sort below.
                syncSamples[i] = timestamps[index];
            }
            Arrays.sort(syncSamples);
        } else {
            // Without stss, every sample is a sync sample.
            Arrays.fill(flags, FLAG_SYNC);
        }
        return new Track.SampleTable(offsets, sizes, maxSize, timestamps, flags,
                Util.scaleLargeTimestamp(time, 1000000, timescale), ptsOffsets, syncSamples);
    }
}
