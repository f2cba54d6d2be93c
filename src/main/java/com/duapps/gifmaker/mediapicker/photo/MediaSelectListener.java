/*
 * Decides on and follows up selection changes in the picker grid. onSelectionRequest shows a toast
 * and returns false to refuse an addition when the limit is already reached or a still image fails
 * to decode, and returns true otherwise. onSelectionHandled mirrors the selected paths into the
 * fragment's selection bar, then passes the event to the fragment's media listener if one is set.
 */
package com.duapps.gifmaker.mediapicker.photo;

import com.daldato.common.notify.NotifyRegistry;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

class MediaSelectListener implements MediaGridAdapter.SelectionListener {
    final PhotoPickerFragment fragment;

    MediaSelectListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSelectionRequest(String path, boolean cancel, List<MediaItem> selectedMedia) {
        int selectedSize = selectedMedia.size();

        if (!cancel) {
            // Checked before adding, so with maxCount 9 and nine items chosen the tenth is
            // refused; a maxCount of 0 refuses every addition.
            if (selectedSize >= fragment.maxCount) {
                ToastUtil.showLongToast(NotifyRegistry.getContext(), fragment.getString(R.string.picker_over_max_count_tips, fragment.maxCount));
                return false;
            }

            // Only still images (not GIF-only) are checked for decodability.
            if (fragment.dataType == 1) {
                if (!fragment.showOnlyGif) {
                    if (!fragment.isValidImage(path)) {
                        ToastUtil.showLongToast(NotifyRegistry.getContext(), fragment.getString(R.string.dugif_bad_image));
                        return false;
                    }
                    GifReport.imageSelect();
                }
            }
        } else {
            // Removals skip all checks and are only reported.
            GifReport.imageSelectCancel();
        }

        return true;
    }

    @Override
    public void onSelectionHandled(String path, boolean cancel, List<MediaItem> selectedMedia) {
        ArrayList<String> data = new ArrayList<String>();
        for (MediaItem item : selectedMedia) {
            data.add(item.getPath());
        }
        fragment.selectionBar.setSelection(data);

        if (fragment.mediaListener != null) {
            fragment.mediaListener.onSelectionHandled(path, cancel, selectedMedia);
        }
    }
}
