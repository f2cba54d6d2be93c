/*
 * Wraps an Android Dialog that shows a finished recording with thumbnail, share, delete, edit and
 * close controls. The constructor checks path and mode, then inflates the layout. Inflating wires
 * every click to onClick and starts the thumbnail load. The layout is then placed in the Dialog.
 * Helper tasks in this package read the package-private dialog, path and thumbView fields. dismiss
 * and setDismissListener post their work to the UI thread, while the click handlers dismiss the
 * Dialog directly.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duapps.screen.recorder.util.GifDeleter;
import com.duapps.screen.recorder.main.scene.result.extra.view.NewFunctionView;
import com.duapps.screen.recorder.main.share.ShareDialog;
import com.duapps.screen.recorder.main.share.ShareDialogWithDialog;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class RecordResultDialog implements View.OnClickListener {
    public static final int TYPE_GIF = 1;
    public static final int TYPE_VIDEO = 0;
    private Context context;
    String path;
    private View shareBtn;
    private View deleteBtn;
    private View editBtn;
    Dialog dialog;
    GifImageView thumbView;
    private FrameLayout extraInfoPanel;

    private int mode = TYPE_VIDEO;

    public RecordResultDialog(Context context, String path, int mode) {
        // A null path is rejected here along with an empty one.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is empty");
        }
        if (mode != TYPE_VIDEO && mode != TYPE_GIF) {
            throw new IllegalArgumentException("error record type");
        }
        this.context = context;
        this.path = path;
        // mode must be assigned before createView, which branches on it to pick the thumbnail
        // source.
        this.mode = mode;

        View dialogLayout = createView(context);
        dialog = new Dialog(context, R.style.DurecTheme_CustomDialog);
        // The layout gets the width from the dimension resource, and its height wraps the content.
        int minWidth = context.getResources().getDimensionPixelOffset(R.dimen.dugif_rec_result_dialog_width);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(minWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(dialogLayout, layoutParams);
        // Touching outside cancels, which also dismisses and so triggers the dismiss listener that
        // finishes RecordResultActivity.
        dialog.setCanceledOnTouchOutside(true);

        // After addContentView, the layout's parent is the Dialog's own container. If that
        // container uses LinearLayout parameters, its bottom margin is cleared.
        View dialogContentView = (View) dialogLayout.getParent();
        ViewGroup.LayoutParams rawLP = dialogContentView.getLayoutParams();
        if (rawLP instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) rawLP).bottomMargin = 0;
        }

        // 第一次展示功能提示
        Point screenSize = DeviceUtils.getScreenSize(this.context);
        // The hint shows only in portrait, for example 1080 by 1920, and the setting is then
        // disabled so later dialogs skip it. In landscape the setting stays on, so a later
        // portrait dialog still shows the hint.
        if (AppSettings.isNssttEnabled() && screenSize.x < screenSize.y) {
            showNewFunctionHint();
            AppSettings.disableNsstt();
        }
    }

    private View createView(Context context) {
        // The layout is inflated without a parent; the constructor supplies its layout params
        // through addContentView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.durec_record_result_dialog, null);
        shareBtn = rootView.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        deleteBtn = rootView.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);

        editBtn = rootView.findViewById(R.id.edit_btn);
        extraInfoPanel = (FrameLayout) rootView.findViewById(R.id.extra_info_panel);
        thumbView = (GifImageView) rootView.findViewById(R.id.video_thumb_view);
        thumbView.setOnClickListener(this);
        rootView.findViewById(R.id.close_btn).setOnClickListener(this);

        // Both modes show and wire the edit button. Only the thumbnail source differs: a
        // background frame for video, the file itself for GIF.
        if (mode == TYPE_VIDEO) {
            loadThumbAsync();

            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(this);
        } else if (mode == TYPE_GIF) {
            showImageFromFile();

            editBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(this);
        }

        return rootView;
    }

    private void loadThumbAsync() {
        // FileHelper.getVideoFrame runs in the background; ThumbLoadTask then hands the bitmap
        // back to the UI thread through ThumbSetTask.
        DelayedTaskHelper.runInBackground(new ThumbLoadTask(this));
    }

    private void showImageFromFile() {
        thumbView.setImageURI(Uri.fromFile(new File(path)));
    }

    @Override
    public void onClick(View v) {
        // The close button goes through dismiss, which posts to the UI thread. The other handlers
        // that close the dialog call dialog.dismiss directly.
        switch (v.getId()) {
            case R.id.video_thumb_view:
                onThumbClick();
                break;
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.share_btn:
                onShareClick();
                break;
            case R.id.edit_btn:
                onEditClick();
                break;
            case R.id.delete_btn:
                onDeleteClick();
                break;
        }
    }

    private void onThumbClick() {
        // In GIF mode the single file opens in the media viewer, started from the application
        // context. In both modes the dialog then closes.
        if (mode == TYPE_GIF) {
            GifReport.gifClick("screen", -1);
            ArrayList<String> gifPaths = new ArrayList<>();
            gifPaths.add(path);
            MediaListCache.createBuilder()
                    .setMediaItems(gifPaths)
                    .setCurrentItem(0)
                    .setFrom("screen")
                    .start(GIFMakerApp.getInstance());
        }
        dialog.dismiss();
    }

    public void showNewFunctionHint() {
        NewFunctionView newFunctionView = new NewFunctionView(context);
        extraInfoPanel.addView(newFunctionView);
        extraInfoPanel.setVisibility(View.VISIBLE);
    }

    private void onShareClick() {
        if (mode == TYPE_GIF) {
            ShareDialog dialog = new ShareDialogWithDialog(context);
            // Sharing acts only in GIF mode. The callback reports each completed share.
            dialog.showSingle(4, path, new ShareResultCallback(this));
            dialog.show();
        }
    }

    private void onEditClick() {
        // A video opens the editor with source video2gif and a GIF with gifeditor. The path is
        // passed as a one-element array.
        if (mode == TYPE_VIDEO) {
            VideoEditActivity.start(context, new String[]{path}, "video2gif");
        } else {
            GifReport.gifEdit("screen", "dialog");
            VideoEditActivity.start(context, new String[]{path}, "gifeditor");
        }
        dialog.dismiss();
    }

    private void onDeleteClick() {
        if (mode == TYPE_GIF) {
            GifReport.gifDelete("screen", "dialog");
            ArrayList<String> pathdelete = new ArrayList<>();
            pathdelete.add(path);
            // GifDeleter shows a prompt first. ActionResultCallback closes this dialog only when
            // it receives onRemoved.
            GifDeleter.deleteGifsWithPrompt(context, pathdelete, new ActionResultCallback(this));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Goes through DismissTask on the UI thread rather than dismissing directly.
        DelayedTaskHelper.runOnUiThread(new DismissTask(this));
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Also posted, so the listener is attached only when the UI thread runs the task.
        // RecordResultActivity calls this just before show.
        DelayedTaskHelper.runOnUiThread(new SetDismissListenerTask(this, listener));
    }
}
