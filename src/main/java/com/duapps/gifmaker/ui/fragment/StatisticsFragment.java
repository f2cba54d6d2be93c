/*
 * Base fragment that times how long a page is visible. When setUserVisibleHint reports the
 * fragment visible, it sends a screen-view report and starts a timer; when hidden, it reports the
 * elapsed time under getPageName. onDetach also clears the child fragment manager field through
 * reflection.
 */
package com.duapps.gifmaker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.stats.EventReporter;

import java.lang.reflect.Field;

public abstract class StatisticsFragment extends Fragment {
    /**
     * A value of -1 means no visit is being timed.
     */
    private long startTimeMillis = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Throws a RuntimeException if field "mChildFragmentManager" cannot be found or written.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the base fragment's field "mChildFragmentManager" via reflection.
        try {
            Field mChildFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManagerField.setAccessible(true);
            mChildFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected void beginTracking() {
        GifReport.screenView(getPageName());
        startTimeMillis = System.currentTimeMillis();
    }

    protected void endTracking() {
        // Skips reporting if no visit was started or it was already reported. Example:
        // beginTracking at 10000 ms and endTracking at 13500 ms reports 3500 ms and resets the
        // value to -1.
        if (startTimeMillis != -1) {
            long duration = System.currentTimeMillis() - startTimeMillis;
            EventReporter.getInstance().reportDurationOnly(getPageName(), "持续时间", duration);
            startTimeMillis = -1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            beginTracking();
        } else {
            endTracking();
        }
    }

    public abstract String getPageName();
}
