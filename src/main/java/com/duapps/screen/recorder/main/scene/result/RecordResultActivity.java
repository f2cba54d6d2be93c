/*
 * Hosts the record result dialog. start puts a file path and a record type into the intent.
 * onAfterCreate reads them into fields, and initViews uses those fields to build and show the
 * dialog, with a listener that finishes this activity on dismiss. The dialog constructor throws
 * IllegalArgumentException if the path is empty or the type is neither video nor GIF.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.content.Context;
import android.content.Intent;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.GifReport;

public class RecordResultActivity extends BaseActivity {
    private int recordType;
    private String filePath;

    public static void start(Context context, String filePath, int type) {
        Intent intent = new Intent(context, RecordResultActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("type", type);
        // NEW_TASK lets callers start this from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getActivityAlias2() {
        return "录屏结果页";
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        filePath = intent.getStringExtra("path");
        // A missing type falls back to video.
        recordType = intent.getIntExtra("type", RecordResultDialog.TYPE_VIDEO);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        RecordResultDialog resultDialog = new RecordResultDialog(this, filePath, recordType);
        resultDialog.setDismissListener(new FinishOnDismissListener(this));
        resultDialog.show();

        GifReport.finishDialogShow();
    }
}
