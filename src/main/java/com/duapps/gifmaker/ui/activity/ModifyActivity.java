/*
 * Turns selected media into a GIF. onAfterCreate reads the "for_what" type and the "SourcePath"
 * items from the intent and picks a matching decoder. ModifyFilesTask is then handed this
 * activity, which holds those fields plus the encoder, progress bar and output path. The preview
 * button opens the output file in the MediaListCache viewer.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.Decoder;
import com.duapps.gifmaker.decode.DecodeCallback;
import com.duapps.gifmaker.decode.codec.GifFrameDecoder;
import com.duapps.gifmaker.decode.codec.ImageSetDecoder;
import com.duapps.gifmaker.decode.codec.VideoFileDecoder;
import com.duapps.gifmaker.decode.impl.gif.GifSequenceEncoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.util.FileUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

public class ModifyActivity extends BaseActivity {
    List<MediaItem> sourceItems;
    Decoder mediaSource;
    DecodeCallback gifEncoder;
    FrameSource gifTask;
    ProgressBar progressBar;
    /**
     * The file name comes from Math.random, for example <appDir>/0.5371.gif. This field is set
     * during construction, before onCreate runs.
     */
    String outputPath = FileUtils.getAppDir(this) + "/" + Math.random() + ".gif";

    @Override
    protected void onAfterCreate() {
        Intent intent = getIntent();
        // A missing intent or a "for_what" of 0 or absent returns early. In that case the items,
        // the decoder and the encoder all stay null.
        if (intent == null || intent.getIntExtra("for_what", 0) == 0) {
            Logger.error("ModifyActivity", "intent error");
            return;
        }
        // The default of 1 is never used, since 0 was rejected above. 1 selects the video decoder,
        // 2 the image-set decoder with a 1000L argument, and 3 the GIF frame decoder. Any other
        // value leaves mediaSource null.
        switch (intent.getIntExtra("for_what", 1)) {
            case 1:
                sourceItems = intent.getParcelableArrayListExtra("SourcePath");
                mediaSource = new VideoFileDecoder();
                break;
            case 2:
                sourceItems = intent.getParcelableArrayListExtra("SourcePath");
                mediaSource = new ImageSetDecoder(1000L);
                break;
            case 3:
                sourceItems = intent.getParcelableArrayListExtra("SourcePath");
                mediaSource = new GifFrameDecoder();
                break;
        }
        // This runs for every non-zero type, including values that matched no case.
        gifEncoder = new GifSequenceEncoder(10);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_modify);
        progressBar = (ProgressBar) findViewById(R.id.seekbar);
        // With a max of 100, progress values are on a 0–100 scale.
        progressBar.setMax(100);

    }

    @Override
    protected void initData() {
        DelayedTaskHelper.execute(new ModifyFilesTask(this));
    }

    @Override
    public String getActivityAlias2() {
        return "修改页面";
    }

    public void onPreviewOnClick(View view) {
        ArrayList<String> results = new ArrayList<>();
        results.add(outputPath);
        // The list holds only outputPath. The preview opens in mode 0, and its result comes back
        // with request code 927.
        MediaListCache.createBuilder()
                .setMediaItems(results)
                .setMode(0)
                .startForResult(this, 927);
    }
}
