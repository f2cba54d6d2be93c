/*
 * Opens the media viewer for a GIF tapped in the My GIFs grid on the main screen.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.util.GifReport;

import java.util.List;

/**
 * 实现点击事件回调的逻辑的类
 */
class MyGifsClickListener implements MediaGridAdapter.ItemClickListener{
    final MainActivity activity;

    MyGifsClickListener(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * component被点击了.其中index是点中的item的序号
     *
     * @param view  对应的View
     * @param index 点中的item的序号
     * @param model 文件路径列表
     */
    @Override
    public void onItemClick(View view, int index, List<String> model) {
        // The request carries the "mygifs" source tag, the full path list and the tapped index, so
        // the viewer opens at that item with its neighbours available; it is started from the base
        // context.
        MediaListCache.createBuilder()
                .setFrom("mygifs").setMediaItems(model).setCurrentItem(index).start(activity.getBaseContext());
        // Reports the tap with the same source tag and position as the viewer request.
        GifReport.gifClick("mygifs",index);
    }
}
