/*
 * Click handler on a holder's failed overlay; each tap shows the load-failed toast.
 */
package com.duapps.gifmaker.autoemoji;

import android.view.View;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class FailedRetryListener implements View.OnClickListener {

    final EmojiFloatingWindow.EmojiViewHolder holder;
    final EmojiFloatingWindow window;

    FailedRetryListener(EmojiFloatingWindow.EmojiViewHolder holder, EmojiFloatingWindow window) {
        this.holder = holder;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.showToast(R.string.dugif_load_gif_failed);
    }

}
