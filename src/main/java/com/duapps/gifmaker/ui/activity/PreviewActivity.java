/*
 * Save screen for a GIF preview. The save button's listener calls onActionButtonClick, which
 * encodes the static gifTask to a timestamp-named GIF in the app directory and then opens
 * ResultPageActivity on that file.
 */
package com.duapps.gifmaker.ui.activity;

import android.net.Uri;
import android.widget.Button;

import com.duapps.gifmaker.decode.DecodeCallback;
import com.duapps.gifmaker.decode.impl.gif.GifSequenceEncoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.util.FileUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;

public class PreviewActivity extends BaseActivity {
    private Button saveButton;
    /**
     * This field is static, so every instance of the activity shares one value.
     */
    private static FrameSource gifTask;

    final void onActionButtonClick() {
        DecodeCallback serial = new GifSequenceEncoder(20);
        // The file name is the current time in milliseconds, for example
        // <appDir>/1700000000000.gif, so two saves in the same millisecond would get the same
        // path.
        String destinationPath = FileUtils.getAppDir(this) + File.separator + System.currentTimeMillis() + ".gif";
        serial.onDecoded(gifTask, destinationPath, new PreviewProgressListener(this));
        ResultPageActivity.start(this, Uri.fromFile(new File(destinationPath)));
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_preview);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new PreviewClickListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    public String getActivityAlias2() {
        return "预览界面";
    }
}
