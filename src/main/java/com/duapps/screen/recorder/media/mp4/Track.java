/*
 * Holds what is parsed about one media track: its id, handler type, timescales and edit-list
 * arrays. A MediaFormat2 describes the coded stream, and sampleTable and trackInfo are mutable
 * slots assigned after construction. MediaFormat2 is a value object built through factories that
 * fill unused numeric fields with -1. Its equals and hashCode check the same fields and compare
 * init data by content. SampleTable keeps per-sample parallel arrays and checks that their lengths
 * match.
 */
package com.duapps.screen.recorder.media.mp4;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Track {
    /**
     * Handler types are four-character codes packed into an int, first character in the top byte,
     * so they can be compared directly with an int code read from the data.
     */
    public static final int TYPE_AUDIO = Util.fourCcToInt("soun");
    public static final int TYPE_SUBTITLE = Util.fourCcToInt("subt");
    public static final int TYPE_SUBTITLE_SBTL = Util.fourCcToInt("sbtl");
    public static final int TYPE_TEXT = Util.fourCcToInt("text");
    public static final int TYPE_VIDEO = Util.fourCcToInt("vide");
    /**
     * Edit-list arrays, where index i of each describes the same entry. They are stored as given
     * and may be null.
     */
    public final long[] editListDurations;
    public final long[] editListMediaTimes;
    public final MediaFormat2 format;
    public final int id;
    public final long movieTimescale;
    /**
     * Not set by the constructor; stays null until assigned.
     */
    public SampleTable sampleTable;
    public TrackInfo trackInfo;
    public final long timescale;
    public final int type;
    public final long durationUs;

    public Track(int id, int type, long timescale, long durationUs, long movieTimescale, MediaFormat2 format, long[] editListDurations, long[] editListMediaTimes) {
        this.id = id;
        this.type = type;
        this.timescale = timescale;
        this.durationUs = durationUs;
        this.movieTimescale = movieTimescale;
        this.format = format;
        this.editListDurations = editListDurations;
        this.editListMediaTimes = editListMediaTimes;
    }

    public static final class MediaFormat2 {
        public final String sampleMimeType;

        public final String id;
        public final long durationUs;
        public int width;
        public final  int height;
        public final  int channelCount;
        public final  int sampleRate;
        public final  int pcmEncoding;
        public final  float frameRate;
        public final  int rotationDegrees;
        public final  int stereoMode;
        public final String language;
        public final  long subsampleOffsetUs;
        public final List<byte[]> initializationData;
        public final  boolean forced;
        public final  int encoderDelay;
        public final  int encoderPadding;
        private int cachedHashCode;

        /**
         * Despite its name, this factory takes and stores width, height and frameRate. Rotation,
         * stereo mode, encoder delay and padding are -1, language is null, and subsampleOffsetUs
         * is Long.MAX_VALUE.
         */
        public static MediaFormat2 createAudioFormat(String id, String sampleMimeType, int width, int height, long durationUs, int channelCount, int sampleRate, List<byte[]> initializationData, int pcmEncoding, float frameRate) {
            return new MediaFormat2(id, sampleMimeType, width, height, durationUs, channelCount, sampleRate, pcmEncoding, frameRate, -1, -1, (String) null, Long.MAX_VALUE, initializationData, false, -1, -1);
        }

        /**
         * Leaves channel count, sample rate and PCM encoding at -1 and frame rate at -1.0.
         */
        public static MediaFormat2 createVideoFormat(String id, String sampleMimeType, int width, int height, long durationUs, int rotationDegrees, int stereoMode, List<byte[]> initializationData, String language) {
            return new MediaFormat2(id, sampleMimeType, width, height, durationUs, -1, -1, -1, -1.0f, rotationDegrees, stereoMode, language, Long.MAX_VALUE, initializationData, false, -1, -1);
        }

        public static MediaFormat2 createTextFormat(String id, String sampleMimeType, int width, long durationUs, String language) {
            return createTextFormatWithDuration(id, sampleMimeType, width, durationUs, language, Long.MAX_VALUE);
        }

        /**
         * Text formats get height -1 and no init data, which the constructor turns into an empty
         * list.
         */
        public static MediaFormat2 createTextFormatWithDuration(String id, String sampleMimeType, int width, long durationUs, String language, long subsampleOffsetUs) {
            return new MediaFormat2(id, sampleMimeType, width, -1, durationUs, -1, -1, -1, -1.0F, -1, -1, language, subsampleOffsetUs, null, false, -1, -1);
        }

        MediaFormat2(String id,String sampleMimeType,int width,int height,long durationUs,int channelCount,int sampleRate,int pcmEncoding,float frameRate,int rotationDegrees,int stereoMode,String language,long subsampleOffsetUs,List<byte[]> initializationData,boolean forced,int encoderDelay,int encoderPadding){
            this.id=id;
            this.sampleMimeType=sampleMimeType;
            this.width=width;
            this.height=height;
            this.durationUs=durationUs;
            this.channelCount=channelCount;
            this.sampleRate=sampleRate;
            this.pcmEncoding=pcmEncoding;
            this.frameRate=frameRate;
            this.rotationDegrees=rotationDegrees;
            this.stereoMode=stereoMode;
            this.language=language;
            this.subsampleOffsetUs=subsampleOffsetUs;
            // Null init data becomes an empty list, so hashCode and equals can iterate it without
            // null checks.
            this.initializationData=initializationData==null?Collections.emptyList():initializationData;
            this.forced=forced;
            this.encoderDelay=encoderDelay;
            this.encoderPadding=encoderPadding;
        }

        @Override
        public String toString() {
            return "MediaFormat(" + this.id + ", " + this.sampleMimeType + ", " +  this.width + ", " + this.height + ", " + this.channelCount + ", " + this.sampleRate + ", " + this.pcmEncoding + ", " + this.frameRate + ", " + this.rotationDegrees + ", " + this.stereoMode + ", " + this.language + ", " + this.durationUs + ", " + this.forced + ", " +  this.encoderDelay + ", " + this.encoderPadding + ")";
        }

        @Override
        public int hashCode() {
            int languageHash = 0;
            // Zero marks the hash as not yet computed, so a hash that happens to be zero is
            // recomputed on every call.
            if (this.cachedHashCode == 0) {
                // Uses the 17/31 scheme: 17*31 = 527 seeds the id hash, then each field is folded
                // in. durationUs contributes only its low 32 bits, and forced uses 1231/1237 as
                // Boolean.hashCode does.
                int hashCode = ((((((((((((((((((((((((((((this.id == null ? 0 : this.id.hashCode()) + 527) * 31) + (this.sampleMimeType == null ? 0 : this.sampleMimeType.hashCode())) * 31) + this.width) * 31) + this.height) * 31) + this.channelCount) * 31) + this.sampleRate) * 31) + this.pcmEncoding) * 31) + Float.floatToRawIntBits(this.frameRate)) * 31) + ((int) this.durationUs)) * 31) + (this.forced ? 1231 : 1237)) * 31) + this.encoderDelay) * 31) + this.encoderPadding) * 31) + this.rotationDegrees) * 31) + this.stereoMode) * 31;
                if (this.language != null) {
                    languageHash = this.language.hashCode();
                }
                int result = languageHash + hashCode;
                // Hashes each init-data entry by content, in list order, so formats with equal
                // byte arrays hash alike.
                for (int index = 0; index < this.initializationData.size(); index++) {
                    result = (result * 31) + Arrays.hashCode(this.initializationData.get(index));
                }
                this.cachedHashCode = result;
            }
            return this.cachedHashCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && getClass() == obj.getClass()) {
                MediaFormat2 other = (MediaFormat2) obj;
                // Checks the same fields that hashCode uses; subsampleOffsetUs is in neither.
                // Strings go through TextUtils.equals, which treats two nulls as equal.
                if (this.forced != other.forced || this.width != other.width || this.height != other.height || this.durationUs != other.durationUs || this.channelCount != other.channelCount || this.sampleRate != other.sampleRate || this.pcmEncoding != other.pcmEncoding || this.frameRate != other.frameRate || this.encoderDelay != other.encoderDelay || this.encoderPadding != other.encoderPadding || this.rotationDegrees != other.rotationDegrees || this.stereoMode != other.stereoMode || !TextUtils.equals(this.id, other.id) || !TextUtils.equals(this.language, other.language) || !TextUtils.equals(this.sampleMimeType, other.sampleMimeType) || this.initializationData.size() != other.initializationData.size()) {
                    return false;
                }
                // Lists of equal size are compared element by element, by content and order.
                for (int i = 0; i < this.initializationData.size(); i++) {
                    if (!Arrays.equals(this.initializationData.get(i), other.initializationData.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Per-sample data kept in parallel arrays, where index i describes sample i.
     */
    public static final class SampleTable {
        public final long durationUs;
        public final int[] flags;
        public final long[] offsets;
        public final int[] sizes;
        public final int maxSampleSize;
        public final long[] timestamps;
        public final long[] ptsOffsets;
        /**
         * Ascending timestamps of the sync (key) samples, or null when every sample is one.
         */
        public final long[] syncSamples;
        public final int sampleCount;

        public SampleTable(long[] offsets, int[] sizes, int maxSampleSize, long[] timestamps, int[] flags, long durationUs, long[] ptsOffsets, long[] syncSamples) {
            // offsets, sizes, flags and timestamps must each have one entry per sample. ptsOffsets
            // and syncSamples are not checked and may differ in length or be null.
            if (sizes.length != timestamps.length || offsets.length != timestamps.length || flags.length != timestamps.length) {
                throw new IllegalArgumentException();
            }
            this.offsets = offsets;
            this.sizes = sizes;
            this.maxSampleSize = maxSampleSize;
            this.timestamps = timestamps;
            this.flags = flags;
            this.durationUs = durationUs;
            this.ptsOffsets = ptsOffsets;
            this.syncSamples = syncSamples;
            // After the check above, this equals the length of each checked array.
            this.sampleCount = offsets.length;
        }
    }

    /**
     * Whole-track figures: bitrate in bit/s over the track duration.
     */
    public static final class TrackInfo {
        public final int bitrate;
        public final long durationUs;

        public TrackInfo(int bitrate, long durationUs) {
            this.bitrate = bitrate;
            this.durationUs = durationUs;
        }
    }
}
