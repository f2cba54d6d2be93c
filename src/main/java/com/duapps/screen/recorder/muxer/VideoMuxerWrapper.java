/*
 * Combines the encoded output of at most one video and one audio AbstractEncoder into an MPEG-4
 * file through MediaMuxer. Callers set the output path, add sources, then call prepare and start.
 * Each source reports back through a shared SourceEventHandler: onTrackAdded registers a track and
 * counts it toward startedCount, and the muxer starts only once every added source has done so.
 * Frames that arrive earlier wait in onFrame until the muxer starts or a stop is requested.
 * Samples go to a temporary file in a .recording directory next to the target, which is renamed to
 * the .mp4 path only if each track wrote at least one frame.
 */
package com.duapps.screen.recorder.muxer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.codec.AbstractEncoder;
import com.duapps.screen.recorder.util.FileHelper;
import com.briromex.base.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoMuxerWrapper {
    private static final String TAG = "MediaMuxerWrapper";
    /**
     * Required suffix of the output path; it is stripped and replaced by REC_EXT_NAME to name the
     * temporary file.
     */
    private static final String MAGIC_EXT_NAME = ".mp4";
    private static final String REC_EXT_NAME = ".rec";
    private static final String REC_DIR_NAME = ".recording";
    /**
     * Null before prepare, after a failed prepare, and after the sources stop or are released;
     * start checks it to enforce prepare-first ordering.
     */
    MediaMuxer muxer;
    /**
     * Set by release so that frame callbacks waiting in onFrame stop waiting for the muxer to
     * start.
     */
    boolean stopRequested;

    /**
     * 已收到首帧的轨道数
     */
    private int firstFrameCount = 0;
    /**
     * Presentation time of each track's first written sample in microseconds; -1 means none yet,
     * and the first sample also increments firstFrameCount.
     */
    private long firstVideoTimeUs = -1;
    private long firstAudioTimeUs = -1;
    /**
     * Last reported elapsed time per track in milliseconds; the larger of the two is passed to
     * onSaved as the duration.
     */
    private long lastVideoDurationMs = -1;
    private long lastAudioDurationMs = -1;
    /**
     * Sources that have added their track and not yet stopped; the muxer starts when this reaches
     * trackCount.
     */
    private int startedCount;
    /**
     * Number of added sources, 0 to 2, recomputed by addSource.
     */
    private int trackCount;
    /**
     * 视频源控制
     */
    private AbstractEncoder videoSource;
    /**
     * 音频源控制
     */
    private AbstractEncoder audioSource;
    /**
     * 是否开启音频
     */
    private boolean audioEnabled = true;

    /**
     * True between muxer.start and the final stop; SourceEventHandler reads it to choose between
     * finishing and discarding the recording.
     */
    boolean started;
    private boolean cancelled = false;

    /**
     * Set once by fail; after that, writeSample writes nothing and later failures are not
     * reported.
     */
    private boolean failed = false;
    private String outputPath;
    private String tmpPath;

    private long lastAudioTimeUs = -1;
    private long lastVideoTimeUs = -1;
    /**
     * Set when writing a sample throws; it keeps the temporary file so onSourceStopped can still
     * save what was written before the error.
     */
    boolean muxErrorOccurred = false;


    private final Object lock = new Object();

    private List<MediaBuffer> pendingSamples = new ArrayList<>();

    private MuxerListener muxerListener;
    /**
     * One handler shared by both sources, forwarding encoder callbacks to this instance.
     */
    private AbstractEncoder.EncoderListener sourceListener = new SourceEventHandler(this);


    public interface MuxerListener {
        /**
         * 录制就绪
         */
        void onReady();

        /**
         * 开始编码进度
         *
         * @param timestamp 编码时长
         * @param hasAudio  是否为音频轨道的进度
         */
        void onProgress(long timestamp, boolean hasAudio);

        /**
         * 出现异常
         */
        void onError(Exception e);

        /**
         * 视频编码保存
         *
         * @param fileName 文件名
         * @param duration 视频时长
         */
        void onSaved(String fileName, long duration);

        /**
         * 开始录制
         */
        void onStarted();

        /**
         * 编码取消
         */
        void onAborted();
    }


    public VideoMuxerWrapper(MuxerListener listener) {
        // A null listener is rejected up front because every callback path calls it without a null
        // check.
        if (listener == null) {
            throw new NullPointerException("MediaMuxerListener is null");
        }

        this.startedCount = 0;
        this.trackCount = 0;
        this.started = false;
        this.muxerListener = listener;
    }

    /**
     * 准备混音源
     */
    public boolean prepare() throws IOException {
        // setOutputPath must run first because it also derives tmpPath.
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalStateException("You must set path first!");
        }
        File tmp = new File(tmpPath);
        FileHelper.ensureDirectory(tmp.getParent());
        // A leftover temporary file from an earlier session is removed before MediaMuxer creates a
        // new one.
        FileHelper.deleteRecursively(tmp);

        muxer = new MediaMuxer(tmpPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Per-session counters and flags are reset so the instance can be prepared again.
        firstFrameCount = 0;
        firstVideoTimeUs = -1;
        firstAudioTimeUs = -1;
        lastVideoDurationMs = -1;
        lastAudioDurationMs = -1;
        lastVideoTimeUs = -1;
        lastAudioTimeUs = -1;
        readyCount = 0;

        started = false;
        stopRequested = false;
        cancelled = false;
        failed = false;
        muxErrorOccurred = false;

        boolean resultOK = true;
        // Audio is prepared only if video succeeded or no video source exists; a false from either
        // source leaves resultOK false.
        if (videoSource != null) {
            // source prepared
            resultOK = videoSource.prepare();
        }
        if (resultOK && audioSource != null) {
            // source prepared
            resultOK = audioSource.prepare();
        }
        // If either source fails, the muxer is released and set to null, so a later start
        // throws.
        if (!resultOK) {
            Logger.info(TAG, "prepare sources failed, release muxer");
            FileHelper.deleteRecursively(tmp);
            // failed, resource released
            muxer.release();
            muxer = null;
        }
        return resultOK;
    }

    /**
     * 开始录制：启动各个源
     */
    public synchronized void start() {
        if (muxer == null) {
            throw new IllegalStateException("You must prepare first!");
        }
        // Starting the sources does not start the muxer; that happens in onSourceStarted once each
        // source has added its track.
        if (videoSource != null) {
            videoSource.start();
        }
        if (audioSource != null) {
            audioSource.start();
        }
        muxerListener.onStarted();
    }

    /**
     * 释放混音控制
     */
    public synchronized void release() {
        // Raised first so that frame callbacks blocked in onFrame give up instead of waiting for a
        // muxer start.
        stopRequested = true;

        if (videoSource != null) {
            videoSource.stop();
            videoSource = null;
        }
        if (audioSource != null) {
            audioSource.stop();
            audioSource = null;
        }
    }

    /**
     * 设置是否开启麦克风
     */
    public synchronized void setAudioEnabled(boolean enabled) {
        Logger.info(TAG, "setAudioON " + enabled);
        // The flag is kept even without an audio source so onSourceStarted can apply it again once
        // the muxer starts.
        audioEnabled = enabled;
        if (audioSource != null) {
            if (enabled) {
                audioSource.resume();
            } else {
                audioSource.suspend();
            }
        }
    }

    public void setOutputPath(String outputPath) {
        // Example: "/x/clip.mp4" passes, while "/x/clip.MP4" is rejected because the suffix check
        // is case-sensitive.
        if (TextUtils.isEmpty(outputPath) || !outputPath.endsWith(MAGIC_EXT_NAME)) {
            throw new IllegalArgumentException("The path cannot be null and must end with " + MAGIC_EXT_NAME);
        }
        this.outputPath = outputPath;
        this.tmpPath = buildTmpPath(outputPath);
        Logger.info(TAG, "tmp path: " + tmpPath);
    }

    /**
     * Example: "/x/clip.mp4" yields "/x/.recording/clip.rec", and the .recording directory is
     * created if needed.
     */
    private String buildTmpPath(String outputPath) {
        File file = new File(outputPath);
        String path = file.getParent() + File.separator + REC_DIR_NAME;
        FileHelper.ensureDirectory(path);

        String fileName = file.getName();
        String tmpFile = fileName.substring(0, fileName.length() - MAGIC_EXT_NAME.length()) + REC_EXT_NAME;
        return path + File.separator + tmpFile;
    }

    public void addSource(AbstractEncoder source) {
        if (source == null) {
            throw new IllegalArgumentException("source cannot be null");
        }
        // A second source of the same kind is rejected, so there is at most one track of each
        // kind.
        if (source.isAudio() == false) {
            if (videoSource != null) {
                throw new IllegalStateException("Video source already added.");
            }
            this.videoSource = source;
            source.setListener(sourceListener);
        } else if (source.isAudio()) {
            if (audioSource != null) {
                throw new IllegalStateException("Audio source already added.");
            }
            this.audioSource = source;
            source.setListener(sourceListener);
        } else {
            throw new IllegalArgumentException("unsupported source");
        }
        // The number of sources that must report a track before the muxer can start.
        trackCount = (videoSource != null ? 1 : 0) + (audioSource != null ? 1 : 0);
    }

    /**
     * Source处于开始状态时回调
     */
    final synchronized boolean onSourceStarted() {
        // Reached from onTrackAdded after each track is added. Example: with video and audio, the
        // first call moves startedCount from 0 to 1 and returns false; the second makes it 2,
        // equal to trackCount, starts the muxer, wakes threads waiting in onFrame with notifyAll,
        // and applies the audio setting again.
        Logger.info(TAG, "start:");
        startedCount++;
        if ((trackCount > 0) && (startedCount == trackCount)) {
            if (muxer != null) {
                muxer.start();
                started = true;
            }
            notifyAll();
            Logger.info(TAG, "MediaMuxer started:");
            //设置是否开启了音频
            setAudioEnabled(audioEnabled);

        }
        return started;
    }

    /**
     * Source处于停止状态时回调
     */
    final synchronized void onSourceStopped() {
        Logger.info(TAG, "stop:mStartedCount=" + startedCount);
        // Each stopping source decrements startedCount; only the call that brings it to zero or
        // below finishes the file.
        startedCount--;
        if ((trackCount > 0) && (startedCount <= 0)) {
            if (muxer != null) {
                try {
                    Logger.info(TAG, "stop release!!!!!!");
                    // Stop and release are guarded separately, so a failing stop still releases
                    // the muxer and clears the field.
                    muxer.stop();
                } catch (Exception e) {
                    Logger.errorWithCause(TAG, "failed stopping muxer", e);
                } finally {
                    try {
                        muxer.release();
                    } catch (Exception e) {
                        Logger.errorWithCause(TAG, "failed releasing muxer", e);
                    }
                    muxer = null;

                }
            }
            if (started) {
                if (cancelled) {
                    Logger.info(TAG, "MediaMuxer cancelled:");
                    muxerListener.onAborted();
                } else if (muxErrorOccurred || !failed) {
                    Logger.info(TAG, "stop notify " + firstFrameCount + " " + trackCount + " " + muxErrorOccurred);
                    // Each track must have written a sample, or the file is abandoned with
                    // onAborted. Example: video wrote frames but audio never did, so
                    // firstFrameCount is 1 against a trackCount of 2.
                    if (firstFrameCount == trackCount) {
                        // Any existing file at outputPath is removed first so the rename can take
                        // its place.
                        FileHelper.deleteRecursively(new File(outputPath));
                        if (FileHelper.renameFile(tmpPath, outputPath)) {
                            muxerListener.onSaved(outputPath, Math.max(lastVideoDurationMs, lastAudioDurationMs));
                        } else {
                            fail(new IOException("save file failed. " + outputPath + " <tmp file(" + tmpPath + ")" + (new File(tmpPath).exists() ? "" : " not") + " exists>"));
                        }
                    } else {
                        muxerListener.onAborted();
                    }
                    Logger.info(TAG, "MediaMuxer stopped:");
                }
                started = false;
            } else {
                muxerListener.onAborted();
            }
            // Runs on every path; after a successful rename nothing remains at tmpPath.
            FileHelper.deleteRecursively(new File(tmpPath));
        }
    }

    /**
     * Source处于释放状态时回调
     */
    private synchronized void onSourceReleased(boolean isAudio) {
        // Used when a source stops or fails before the muxer started. Once both source references
        // are null, the muxer is released without being started, the temporary file is removed,
        // and the listener gets onAborted.
        if (isAudio == false) {
            videoSource = null;
        } else {
            audioSource = null;
        }

        if (videoSource == null && audioSource == null) {
            Logger.info(TAG, "softStop release!!!!!!");
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Logger.errorWithCause(TAG, "failed release muxer", e);
                } finally {
                    muxer = null;

                }
            }
            started = false;
            FileHelper.deleteRecursively(new File(tmpPath));
            muxerListener.onAborted();
        }
    }

    /**
     * @return 跟踪编号
     */
    private synchronized int addTrack(final MediaFormat format) {
        // MediaMuxer accepts tracks only before it starts, so a track added after that is refused.
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        // Without a muxer, index 0 is returned and nothing is registered.
        int trackIx = 0;
        if (muxer != null) {
            trackIx = muxer.addTrack(format);
        }

        Logger.info(TAG, "addTrack:trackNum=" + trackCount + ",trackIx=" + trackIx + ",format=" + format);
        return trackIx;
    }

    private synchronized void writeSample(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        try {
            // Samples are silently dropped before start, after the muxer is released, or once any
            // failure has been recorded.
            if (started && muxer != null && !failed) {
                // checkTimestamp throws on a backward timestamp, which the catch turns into a mux
                // error; it returns false for an index that belongs to neither source.
                if (checkTimestamp(trackIndex, bufferInfo.presentationTimeUs)) {
                    muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
                }

                if (videoSource != null && trackIndex == videoSource.getTrackIndex()) {
                    if (firstVideoTimeUs == -1) {
                        firstVideoTimeUs = bufferInfo.presentationTimeUs;
                        firstFrameCount++;
                    }
                    lastVideoTimeUs = bufferInfo.presentationTimeUs;
                    // Elapsed time is measured from the track's first sample. Example: a first
                    // video sample at 2,000,000 us and a current one at 3,500,000 us give
                    // (3,500,000 - 2,000,000) / 1000 = 1500 ms, and onProgress fires only when
                    // this value changes.
                    long duration = (bufferInfo.presentationTimeUs - firstVideoTimeUs) / 1000;
                    if (duration != lastVideoDurationMs) {
                        lastVideoDurationMs = duration;
                        muxerListener.onProgress(duration, false);
                    }
                } else if (audioSource != null && trackIndex == audioSource.getTrackIndex()) {
                    if (firstAudioTimeUs == -1) {
                        firstAudioTimeUs = bufferInfo.presentationTimeUs;
                        firstFrameCount++;
                    }
                    lastAudioTimeUs = bufferInfo.presentationTimeUs;
                    long duration = (bufferInfo.presentationTimeUs - firstAudioTimeUs) / 1000;
                    if (duration != lastAudioDurationMs) {
                        lastAudioDurationMs = duration;
                        muxerListener.onProgress(duration, true);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            String errorMessage = "mux error";
            if (videoSource != null && trackIndex == videoSource.getTrackIndex()) {
                errorMessage = "video mux error: " + started + " " + bufferInfo.presentationTimeUs + " " + bufferInfo.flags + " " + lastVideoTimeUs;
                Log.i(TAG, errorMessage);
            } else if (audioSource != null && trackIndex == audioSource.getTrackIndex()) {
                errorMessage = "audio mux error: " + started + " " + bufferInfo.presentationTimeUs + " " + bufferInfo.flags + " " + lastAudioTimeUs;
                Log.i(TAG, errorMessage);
            }
            // Set only for the first failure, so fail keeps the temporary file for a partial save.
            if (!failed) {
                muxErrorOccurred = true;
            }
            fail(new Exception(errorMessage, e));
        }
    }

    /**
     * Equal timestamps pass; only a time strictly smaller than the track's last written one
     * throws.
     */
    private boolean checkTimestamp(int trackIndex, long timeUs) {
        // 检查时间戳是否递增
        if (videoSource != null && trackIndex == videoSource.getTrackIndex()) {
            if (timeUs < lastVideoTimeUs) {
                throw new IllegalArgumentException("timestampUs " + timeUs + " < lastTimestampUs " + lastVideoTimeUs + " for Video track");
            }
            return true;
        } else if (audioSource != null && trackIndex == audioSource.getTrackIndex()) {
            if (timeUs < lastAudioTimeUs) {
                throw new IllegalArgumentException("timestampUs " + timeUs + " < lastTimestampUs " + lastAudioTimeUs + " for Audio track");
            }
            return true;
        }
        return false;
    }

    private void fail(Exception e) {
        // Only the first failure is reported; the temporary file is kept when a write error caused
        // it.
        if (!failed) {
            this.failed = true;
            if (!muxErrorOccurred) {
                FileHelper.deleteRecursively(new File(tmpPath));
            }
            muxerListener.onError(e);
        }
    }

    private int readyCount;

    /**
     * 所有已开始的源都就绪后通知
     */
    final synchronized void onSourceReady() {
        // Fed by onEos; onReady fires when the number of sources at end of stream equals
        // startedCount. Example: two started sources need two calls.
        readyCount += 1;
        if (startedCount > 0 && readyCount == startedCount) {
            muxerListener.onReady();
        }
    }

    /**
     * The buffer is released right after its sample is written and is not used again.
     */
    private void writePending(MediaBuffer pending) {
        writeSample(pending.trackIndex, pending.buffer, pending.bufferInfo);
        pending.release();
    }

    static class SourceEventHandler implements AbstractEncoder.EncoderListener {

        final VideoMuxerWrapper muxer;

        SourceEventHandler(VideoMuxerWrapper muxer) {
            this.muxer = muxer;
        }

        @Override
        public void onStarted(AbstractEncoder source, boolean isAudio) {
        }

        @Override
        public void onStopped(AbstractEncoder source, boolean isAudio) {
            // Whether the muxer has started decides between finishing the file and discarding it.
            Logger.info(VideoMuxerWrapper.TAG, "onStop " + isAudio);
            if (muxer.started) {
                muxer.onSourceStopped();
            } else {
                muxer.onSourceReleased(isAudio);
            }
        }

        @Override
        public void onError(AbstractEncoder source, boolean isAudio, Exception exception) {
            Logger.info(VideoMuxerWrapper.TAG, "onError " + isAudio);
            // Cleared before fail so that fail deletes the temporary file and onSourceStopped does
            // not save it after a source error.
            muxer.muxErrorOccurred = false;
            muxer.fail(exception);
            if (muxer.started) {
                muxer.onSourceStopped();
            } else {
                muxer.onSourceReleased(isAudio);
            }
        }

        @Override
        public void onFormatChanged(AbstractEncoder source, boolean isAudio, MediaFormat format) {
        }

        @Override
        public int onTrackAdded(AbstractEncoder source, boolean isAudio, MediaFormat format) {
            // A video rotation is applied as an orientation hint, but only for the four values
            // accepted here and only while the muxer exists.
            if (!isAudio && format.containsKey("rotation-degrees")) {
                // Locked on the wrapper because its synchronized methods release the muxer and set
                // the field to null.
                synchronized (muxer) {
                    if (muxer.muxer != null) {
                        int orientation = format.getInteger("rotation-degrees");
                        if (orientation == 0 || orientation == 90 || orientation == 180 || orientation == 270) {
                            muxer.muxer.setOrientationHint(orientation);
                        }
                    }
                }
            }
            // The track must be added before onSourceStarted, because the last source's call
            // starts the muxer and addTrack would then throw.
            int trackIndex = muxer.addTrack(format);
            muxer.onSourceStarted();
            return trackIndex;
        }

        @Override
        public void onFrame(AbstractEncoder source, boolean isAudio, MediaBuffer buffer) {
            // A frame that arrives before every track is added waits on the wrapper's monitor,
            // checking again every 100 ms; notifyAll in onSourceStarted wakes it early.
            if (!muxer.started) {
                synchronized (muxer) {
                    // waiting MediaCodec ready
                    while (!muxer.stopRequested && !muxer.started) {
                        Logger.info(VideoMuxerWrapper.TAG, "wait muxer ready" + " isaudio:" + isAudio);
                        try {
                            muxer.wait(100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                    // If the wait ended through release or an interrupt without a start, the frame
                    // is dropped and its buffer released.
                    if (!muxer.started) {
                        buffer.release();
                        return;
                    }
                }

            }
            muxer.writePending(buffer);
        }

        @Override
        public void onEos(AbstractEncoder source, boolean isAudio) {
            // End of stream counts toward the tally that triggers onReady.
            muxer.onSourceReady();
        }
    }
}
