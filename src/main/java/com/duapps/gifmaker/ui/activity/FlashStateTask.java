/*
 * Applies a flash result on the UI thread. It shows a toast when turning on the flash failed, and
 * it sets the flash button's selected state.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class FlashStateTask implements Runnable
{
    final CameraCallback callback;
    final boolean success;
    final boolean supported;


    FlashStateTask(CameraCallback callback, boolean success, boolean supported)
    {
        this.callback = callback;
        this.success = success;
        this.supported = supported;
    }


    public void run()
    {
        if (!success) {
            ToastUtil.showToast(R.string.failed_to_turn_on_flash);
        }

        // The selected state follows supported, not success, so it is updated even when the flash
        // call failed.
        callback.activity.flashChangeBtn.setSelected(supported);
    }

}
