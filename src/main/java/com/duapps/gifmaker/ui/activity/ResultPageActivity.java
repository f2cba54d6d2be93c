/*
 * Result screen for a finished GIF. start puts the GIF's Uri under "source_path", onAfterCreate
 * reads it back into sourceUri, and initViews inflates the layout holding the gifPlayer view.
 */
package com.duapps.gifmaker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.duappsi.gif.emoji.gifmaster.R;

public class ResultPageActivity extends BaseActivity {

    private ImageView gifPlayer;
    private Uri sourceUri;

    public static void start(Activity context, Uri gifUri) {
        Intent intent = new Intent(context, ResultPageActivity.class);
        // The Uri is Parcelable and is stored under "source_path", the same key onAfterCreate
        // reads.
        intent.putExtra("source_path", gifUri);
        context.startActivity(intent);
    }

    @Override
    protected void onAfterCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // sourceUri stays null when the activity is launched without this extra.
            sourceUri = intent.getParcelableExtra("source_path");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_result_page);
        gifPlayer = (ImageView) findViewById(R.id.gif_player);
        if (sourceUri == null) {
            return;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public String getActivityAlias2() {
        return "结果页面";
    }
}
