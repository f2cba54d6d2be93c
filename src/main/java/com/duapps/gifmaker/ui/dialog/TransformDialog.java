/*
 * Shows progress while a video is turned into a GIF on a background thread. setSource picks the
 * single input path, and show reads its metadata and starts TransformTask. Frame callbacks report
 * progress through updateProgress. Any dismissal calls updateContentMargin, which sets cancelled
 * and stops the decoder; TransformTask checks that flag after the decoder returns to choose
 * between onStopped and onDone.
 */
package com.duapps.gifmaker.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duapps.gifmaker.util.VideoToImageDecoder;
import com.duapps.screen.recorder.codec2.MediaUtil;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;

import java.io.File;
import java.util.List;

public class TransformDialog extends DuDialog {
    ProgressBar progressBar;
    TextView progressText;
    VideoToImageDecoder transformer;
    String inputPath;
    TransformListener listener;
    /**
     * Volatile because the UI thread writes it and the background task reads it.
     */
    volatile boolean cancelled = false;

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts only type 5 with exactly one path; otherwise it logs the entries and reports
     * fatalIllegalArgument.
     */
    public void setSource(List<String> src, int type) {
        if (type != 5) {
            Logger.fatalIllegalArgument("cant use type " + type);
        }
        if (src.size() != 1) {
            for (String item : src
                    ) {
                Logger.info("GifTransformationDialog", item);
            }
            Logger.fatalIllegalArgument("cant use src.");
        }
        inputPath = src.get(0);

    }

    private final View contentView;
    private TextView subtitleView;

    public TransformDialog(Context context) {
        super(context);
        setTitle(R.string.dugif_save_setting_dialog_title);
        setCloseButtonVisible(true);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dugif_saving_dialog_width);
        setDialogWidth(width);
        setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.dugif_transform_dialog, new FrameLayout(context), false);
        subtitleView = findViewById(R.id.subtitle);
        progressBar = contentView.findViewById(R.id.transform_progress_bar);
        progressText = contentView.findViewById(R.id.transform_progress_text);
        subtitleView = contentView.findViewById(R.id.subtitle);
        subtitleView.setText(R.string.dugif_transforming);
        setCustomView(contentView);
        setOnDismissListener(new TransformDismissListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        SystemDialogWatcher.register(getContext(), "GifTransformationDialog", new TransformCancelCallback(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SystemDialogWatcher.unregister(getContext(), "GifTransformationDialog");
    }

    @Override
    public void show() {
        super.show();
        updateProgress(0, 100);
        startTransform();
    }

    private void startTransform() {
        cancelled = false;
        MediaUtil.VideoMetaData metaData = MediaUtil.getVideoMetaData(inputPath, false);
        int width = metaData.width;
        int height = metaData.height;
        // Sets the progress total for the run, e.g. a duration of 5000 gives 50. The factor 10
        // matches the frame rate that TransformTask sets.
        int delay = metaData.duration * 10 / 1000;
        int frameCount = 0;

        Logger.info("GifTransformationDialog", "use file:" + inputPath);
        transformer = new VideoToImageDecoder();
        // The one-element array is a counter that the frame callback increments in place through
        // TransformTask's final field.
        DelayedTaskHelper.runInBackground(new TransformTask(this, width, height, new int[]{frameCount}, delay));
    }

    void updateProgress(int i, int total) {
        // Can be called from the decoder's thread because the views change only in the posted
        // ProgressUpdater; e.g. 9 of 50 gives 18. A total of 0 yields Infinity or NaN, which the
        // cast turns into Integer.MAX_VALUE or 0.
        int progress = (int) (i * 100F / total);
        DelayedTaskHelper.runOnUiThread(new ProgressUpdater(this, progress));
    }

    public void updateContentMargin() {
        // The flag is set before requestStop, so TransformTask sees it once start returns.
        cancelled = true;
        transformer.requestStop();
    }

    /**
     * onEncoded comes from TransformDoneCallback when the decoder reports an error, and from
     * TransformTask when the transform throws.
     */
    public interface TransformListener {
        /**
         * Called after a cancelled run has deleted its file.
         */
        void onStopped();

        /**
         * Receives the finished GIF's absolute file after progress is set to 100%.
         */
        void onDone(File dst);

        void onEncoded();
    }
}
