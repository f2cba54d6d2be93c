/*
 * Wraps one video file directly as a VideoFrameSequence without re-encoding, so there is nothing
 * to cancel and progress jumps straight to 1 of 1.
 */
package com.duapps.gifmaker.decode.codec;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.Decoder;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.frame.VideoFrameSequence;

/**
 * 视频文件素材的处理者
 */
public class VideoFileDecoder implements Decoder {
    @Override
    public FrameSource decode(String[] paths, ProgressListener callback) {
        if (paths.length != 1) {
            Logger.fatalIllegalArgument("path size not 1, real is" + paths.length);
        }
        // Not an EncodedVideoSource, so releasing it leaves the source video on disk.
        VideoFrameSequence sequence = new VideoFrameSequence(paths[0]);
        callback.onProgress(1, 1);
        return sequence;
    }

    @Override
    public void cancel() {

    }
}
