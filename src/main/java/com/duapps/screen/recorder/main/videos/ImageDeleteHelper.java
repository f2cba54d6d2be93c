/*
 * Confirms and carries out the deletion of a list of image files. setConfig must be called first
 * to supply the paths, the callback and the two string resources. showDeleteDialog then shows a
 * confirmation dialog whose positive button passes imagePaths to deleteFiles. The delete loop is
 * started with DelayedTaskHelper.run, while each per-file result and the final toast are sent back
 * with DelayedTaskHelper.post. For each path the callback gets onRemoved after a successful
 * delete, or onFailed for an empty or undeletable path.
 */
package com.duapps.screen.recorder.main.videos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.concurrent.DelayedTaskHelper;

import java.util.ArrayList;

public class ImageDeleteHelper {

    private Context context;
    ArrayList<String> imagePaths;
    DeleteCallback callback;
    private int messageResId;
    int successResId;

    public ImageDeleteHelper(Context context) {
        this.context = context;
    }

    /**
     * messageResId is the dialog body text; successResId is the toast shown when at least one path
     * was deleted. The list is kept by reference, so changes made to it before confirmation change
     * what gets deleted.
     */
    public void setConfig(ArrayList<String> paths, DeleteCallback deleteCallback, int messageResId, int successResId) {
        this.imagePaths = paths;
        this.callback = deleteCallback;
        this.messageResId = messageResId;
        this.successResId = successResId;
    }

    public void showDeleteDialog() {
        DuDialog duDialog = new DuDialog(this.context);
        duDialog.setTitleText(null);
        duDialog.setCanceledOnTouchOutside(true);

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) rootView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_delete_dialog_icon);
        // The layout's title is hidden, so only the icon and message show.
        rootView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.emoji_message)).setText(this.messageResId);
        duDialog.setCustomView(rootView);

        duDialog.setPositiveButton(R.string.dugif_delete, new ConfirmDeleteListener(this));
        duDialog.setNegativeButton(R.string.dugif_cancel, null);
        duDialog.show();
        logDeleteDialog();
    }

    synchronized void deleteFiles(ArrayList<String> arrayList) {
        DelayedTaskHelper.run(new DeleteFilesRunnable(this, arrayList));
    }

    void removeFile(String filePath) {
        DelayedTaskHelper.post(new RemoveFileRunnable(this, filePath));
    }

    final void onDeleteFailed() {
        DelayedTaskHelper.post(new NotifyDeleteRunnable(this));
    }

    void showDeleteResult(boolean isSuccess) {
        DelayedTaskHelper.post(new DeleteResultRunnable(this, isSuccess));
    }

    /**
     * Sends a local, in-process broadcast with the REMOVE_IMAGE action and the path under
     * key_image_path, so receivers in this app can drop that image.
     */
    final void broadcastRemove(String path) {

        Intent intent = new Intent("com.duapps.screen.recorder.action.REMOVE_IMAGE");
        intent.putExtra("key_image_path", path);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private void logDeleteDialog() {
        GifReport.screenView("删除弹框");
    }

    /**
     * Each method is called once per affected path from a posted runnable, and only when a
     * callback was set.
     */
    public interface DeleteCallback {

        void onRemoved();

        void onFailed();
    }

}
