/*
 * Shows a progress dialog while a GifCompressor shrinks a GIF toward a size limit on a background
 * thread. show starts CompressTask; its progress reaches updateProgress on the UI thread through
 * CompressProgressCallback and CompressProgressRunnable, and its result goes to the
 * CompressListener. Any dismissal, including one triggered through the SystemDialogWatcher
 * registration held between onStart and onStop, calls updateContentMargin, which cancels the
 * compressor.
 */
package com.duapps.gifmaker.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duapps.gifmaker.util.GifCompressor;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.concurrent.DelayedTaskHelper;

import java.io.File;

public class CompressDialog extends DuDialog {
    private final View contentView;
    private TextView sizeText;
    private String appName;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * CompressTask reads these on the background thread, so maxSize, gifFile and listener must be
     * set before show.
     */
    long maxSize;
    GifCompressor compressor;
    CompressListener listener;
    File gifFile;

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public CompressDialog(Context context) {
        super(context);
        setTitle(R.string.dugif_save_setting_dialog_title);
        setCloseButtonVisible(true);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dugif_saving_dialog_width);
        setDialogWidth(width);
        setCanceledOnTouchOutside(true);

        contentView = LayoutInflater.from(context).inflate(R.layout.dugif_transform_dialog, new FrameLayout(context), false);
        sizeText = findViewById(R.id.subtitle);
        progressBar = contentView.findViewById(R.id.transform_progress_bar);
        progressText = contentView.findViewById(R.id.transform_progress_text);
        sizeText = contentView.findViewById(R.id.subtitle);
        setCustomView(contentView);
        setOnDismissListener(new CompressDismissListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        SystemDialogWatcher.register(getContext(), "GifCompressDialog", new CompressCancelCallback(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SystemDialogWatcher.unregister(getContext(), "GifCompressDialog");
    }

    public void setAppName(String appName) {
        this.appName = appName;
        refreshSizeText();
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        refreshSizeText();
    }

    public void setGifFile(File gifFile) {
        this.gifFile = gifFile;
        refreshSizeText();
    }

    /**
     * Each setter re-renders the subtitle from the current file size, app name and limit. Both
     * sizes are rounded up to whole megabytes, e.g. 5,500,000 bytes gives 6.
     */
    private void refreshSizeText() {
        int realTotal = (int) Math.ceil(gifFile.length() / 1024.0 / 1024.0);
        int totalSize = (int) Math.ceil(maxSize / 1024.0 / 1024.0);
        String text = getContext().getString(R.string.dugif_size_over_share_app_limit, realTotal, appName, totalSize);
        sizeText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        updateProgress(0, 100);
        // Each show creates a fresh compressor and task, replacing the previous compressor
        // reference.
        startCompress();
    }

    private void startCompress() {
        compressor = new GifCompressor();
        DelayedTaskHelper.runInBackground(new CompressTask(this));
    }

    /**
     * Touches the views directly, so it is called only on the UI thread, from show and
     * CompressProgressRunnable; e.g. 37 of 50 gives 74%.
     */
    void updateProgress(int i, int total) {
        int progress = (int) (i * 100F / total);
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    public void updateContentMargin() {
        // Cancels only the current compressor; CompressTask still reports through the listener
        // once compress returns.
        compressor.cancel();
    }

    public interface CompressListener {
        void onFailed();

        void onDone(File dst);
    }
}
