/*
 * Routes a tap on one grid cell back to the owning share dialog, carrying the target that was
 * bound to that cell.
 */
package com.duapps.screen.recorder.main.share;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ShareDialog.ShareAdapter adapter;
    final ShareTarget target;

    ItemClickListener(ShareDialog.ShareAdapter adapter, ShareTarget target) {
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The adapter's shareDialog field is the enclosing ShareDialog, so every cell reaches the
        // same onTargetClicked.
        adapter.shareDialog.onTargetClicked(target);
    }
}
