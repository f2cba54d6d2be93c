package com.duapps.gif.encoder;

import android.graphics.Bitmap;

import com.duapps.gif.encoder.frame.FrameEncoder;
import com.duapps.gif.encoder.frame.FrameTask;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.concurrent.ThreadPool;
import com.briromex.base.log.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes a GIF file: header, screen descriptor and loop extension first, then frames encoded in
 * parallel on a pool, then the trailer. One flush thread writes the frames in the order they were
 * added.
 */
public class MultiThreadGifEncoder {

    private ThreadPool executor;
    private int frameCount = 0;
    private int repeatCount;//GIF can set the repeat count

    private Thread flushThread;
    private boolean started = false; // ready to output frames
    OutputStream output;
    LinkedBlockingDeque<FrameTask> tasks;

    ImageSize frameSize;

    /**
     * Once true, workers skip encoding, the flush loop stops and finish returns false.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Sets the loop count written to the NETSCAPE application extension;
     * 0 means play indefinitely. Must be invoked before the file is started.
     *
     * @param repeatCount int loop count; 0 to play for ever
     */
    public void setRepeat(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Gets every FrameEncoder a worker creates. It is synchronized because pool threads add to it
     * concurrently.
     */
    Set<FrameEncoder> encoders;
    int quality;

    /**
     * Sets the sample factor for color quantization passed to every frame
     * encoder. Values below 1 are treated as 1 by the frame encoder.
     *
     * @param quality int greater than 0.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Order matters: open writes the GIF89a header and starts the flush thread, then the screen
     * descriptor and loop extension follow. setRepeat must come before this. started is set only
     * after every step succeeds.
     */
    public boolean startFile(int outputSize, int deviceSize, String outputFileName) {
        boolean ret = open(outputFileName);
        if (ret) {
            try {
                encoders = Collections.synchronizedSet(new HashSet<FrameEncoder>());
                this.frameSize = new ImageSize(outputSize, deviceSize);
                // A table size of 0 gives packed byte 0x70, which means no global color table, so
                // each frame carries a local one.
                writeScreenDescriptor(frameSize.getWidth(), frameSize.getHeight(), 0);
                writeLoopExtension();
                started = true;
            } catch (IOException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns false for a null bitmap or before startFile succeeded, otherwise true, even if
     * interrupted while waiting. The bitmap is recycled after encoding, so the caller must not
     * reuse it.
     */
    public boolean addFrame(Bitmap im, long duration) {
        if ((im == null) || (!started)) {
            return false;
        }
        boolean ret = true;
        final FrameTask task = new FrameTask();
        task.timestamp = duration;
        task.bitmap = im;
        // Queued before submission so the flush thread writes frames in the order they were added.
        tasks.add(task);
        CountDownLatch latch = new CountDownLatch(1);
        Logger.info("AnimatedMultiThreadGifEncoder", "content add,task in queue " + tasks.size());
        executor.execute(new EncodeRunnable(this, latch, task));
        try {
            // Waits only until a pool thread has picked up the task, not until it is encoded.
            latch.await();
        } catch (InterruptedException e) {
            Logger.logException("AnimatedMultiThreadGifEncoder", e);
            Logger.fatal("wait occurs a interrupt.");
        }
        return ret;
    }

    public boolean finish() {
        if (!started || cancelled.get()) return false;
        FrameTask task = new FrameTask();
        // -1 marks the end: FrameEncoder.encode marks it encoded at once, and the flush loop stops
        // when it reaches the head.
        task.timestamp = -1;
        tasks.add(task);

        executor.execute(new FinishTask(this, task));

        try {
            // Returns once every frame queued before the end marker has been written.
            flushThread.join();
        } catch (InterruptedException e) {
            Logger.fatalWithException("cant interrupted here", e);
        }
        executor.shutdown();

        try {
            output.write(0x3b); // gif trailer
            output.flush();
            output.close();
        } catch (IOException e) {
            try {
                output.close();
            } catch (IOException ignored) {
                // already failing
            }
            return false;
        }
        started = false;
        return true;
    }

    /**
     * Opens the result stream, writes the GIF header and starts the flush thread.
     *
     * @param os stream receiving the GIF data
     * @return false if the stream is null or the header could not be written
     */
    public boolean start(OutputStream os) {
        if (os == null)
            return false;
        output = os;
        try {
            writeString("GIF89a"); // header
        } catch (IOException e) {
            return false;
        }

        tasks = new LinkedBlockingDeque<FrameTask>();
        executor = new ThreadPool(new LinkedBlockingQueue<Runnable>(), com.briromex.base.concurrent.PoolConfig.CORE_SIZE * 3, com.briromex.base.concurrent.PoolConfig.CORE_SIZE * 3, 0, 10);
        flushThread = new Thread(new FlushRunnable(this), "FlushThread");
        flushThread.start();

        return true;
    }

    /**
     * Prepares the encoder for writing to the specified output file.
     * Opens a buffered output stream and starts it, which writes the GIF header.
     *
     * @param file String containing output file name.
     * @return false if open or initialization failed; true if ready to write.
     */
    public boolean open(String file) {
        boolean ret = false;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            ret = start(output);
        } catch (IOException e) {
            // ret already false
        }
        return ret;
    }

    /**
     * Writes Netscape application extension to define repeat count.
     */
    private void writeLoopExtension() throws IOException {
        output.write(0x21); // extension introducer
        output.write(0xff); // app extension label
        output.write(11); // block size
        writeString("NETSCAPE2.0"); // app id + auth code
        output.write(3); // sub-block size
        output.write(1); // loop sub-block id
        writeShort(repeatCount); // loop count (extra iterations, 0=repeat
        // forever)
        output.write(0); // block terminator
    }

    /**
     * Writes Logical Screen Descriptor.
     */
    private void writeScreenDescriptor(int width, int height, int colorTableSize) throws IOException {
        writeShort(width);
        writeShort(height);
        output.write(colorTableSize | 0x70);
        output.write(0); // background color index
        output.write(0); // pixel aspect ratio - assume 1:1
    }

    /**
     * Writes unsigned 16-bit value to output stream.
     */
    private void writeShort(int value) throws IOException {
        // Little-endian, low 16 bits only: 320 gives 0x40, 0x01.
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }

    /**
     * Writes string to output stream.
     */
    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low 8 bits, so only ASCII text is written unchanged.
            output.write((byte) s.charAt(i));
        }
    }
}
