/*
 * VideoFrameSequence over an encoder-produced file whose release first frees the extractor and
 * grabber, then deletes the file and asks FileHelper to rescan its path.
 */
package com.duapps.gifmaker.frame;

import com.duapps.screen.recorder.util.FileHelper;

import java.io.File;

/**
 * 对于编码生成的文件的封装,比封装的源文件，要多一个删除时清理文件的机制
 */
public class EncodedVideoSource extends VideoFrameSequence {
    /**
     * 指定源文件
     *
     * @param path
     */
    public EncodedVideoSource(String path) {
        super(path);
    }

    @Override
    public void release() {
        super.release();
        deleteFile();
    }

    private void deleteFile() {
        String path = getUri().getPath();
        new File(path).delete();
        FileHelper.scanPath(path);
    }

}
