/*
 * Holds a timed frame entry: its source object, its time range and a consumed flag.
 */
package com.duapps.screen.recorder.video.encode.frame;

import android.util.Pair;

public class FrameConfig<T> {

    public boolean consumed = false;

    public Pair<Long, Long> timeRange;

    public T source;
}
