/*
 * Gates a pager page's first load and its GIF playback on the page being shown. Subclasses set
 * viewCreated and call loadIfReady, and setUserVisibleHint calls it too, so loadData(true) runs on
 * whichever of the two events comes second. Visibility also starts or stops playback and logs one
 * category-show event.
 */
package com.duapps.giffeed.fragment;

import android.support.v4.app.Fragment;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;

public abstract class BaseFeedFragment extends Fragment {
    protected String title;
    protected int targetId = 0;
    /**
     * Only ever set to true here, so the show event fires at most once per fragment instance.
     */
    protected boolean statsSent = false;
    protected boolean dataLoaded = false;
    protected boolean viewCreated = false;
    protected boolean visibleToUser = false;

    /**
     * All three flags must line up. A subclass that clears dataLoaded and viewCreated when its
     * view is destroyed gets a fresh load once a new view exists and the page is visible.
     */
    protected void loadIfReady () {
        if (viewCreated && visibleToUser && !dataLoaded) {
            loadData(true);
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            DuLog.info("BaseFeedFragment","fragment"+title+"visibleToUser");
            loadIfReady();
            // The pager shows its first page before the fragment is attached; the rest waits for
            // an activity.
            if (getActivity() == null) {
                return;
            }
            if(CommonUtils.isImageLoadAllowed(getContext())) {
                DuLog.info("BaseFeedFragment","fragment"+title+",visibleToUser start play gif");
                startPlayback();
            } else {
                stopPlayback();
            }
            if (!statsSent) {
                GifStats.logCategoryShow(getContext(), targetId, title);
                statsSent = true;
            }
        } else {
            visibleToUser = false;
            DuLog.info("BaseFeedFragment","fragment"+title+", inVisibleToUser");
            stopPlayback();
        }

    }

    public abstract void startPlayback();
    public abstract void stopPlayback();
    public abstract void loadData(boolean l);
}
