/*
 * Shows the same share grid as ShareDialog, but inside a DuDialog built through its builder
 * instead of a CommonDialog. Show reuses initList and reportShown from the base class, and dismiss
 * closes the base class's dialogs before this one.
 */
package com.duapps.screen.recorder.main.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

public class ShareDialogWithDialog extends ShareDialog {
    public ShareDialogWithDialog(Context context) {
        super(context);
    }

    private DuDialog duDialog;

    @Override
    public void show() {
        if (filePaths == null || filePaths.size() <= 0) {
            return;
        }
        // A second show while the dialog is still up does nothing, so two sheets are never
        // stacked.
        if (duDialog != null && duDialog.isShowing()) {
            return;
        }
        DuDialog.Builder builder = new DuDialog.Builder(context);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View shareLayout = inflater.inflate(R.layout.durec_share_layout, null);
        initList(shareLayout);
        builder.setCustomView(shareLayout);
        builder.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.dugif_dialog_max_height));
        // Cancels go through CancelDialogListener, which forwards onCancel to the base class's
        // listener.
        builder.setOnCancelListener(new CancelDialogListener(this));
        duDialog = builder.create();
        duDialog.show();
        reportShown();
    }

    @Override
    public void dismiss() {
        // The base dialog field stays null here because show is overridden, so super only closes
        // the compress and transform dialogs.
        super.dismiss();
        duDialog.dismiss();
    }
}
