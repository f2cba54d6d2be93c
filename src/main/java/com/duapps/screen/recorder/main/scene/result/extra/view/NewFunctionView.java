/*
 * Hint panel that RecordResultDialog adds to its extra area on the first portrait showing. The
 * constructor inflates the new-function layout and then looks up the icon and title views in it.
 */
package com.duapps.screen.recorder.main.scene.result.extra.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class NewFunctionView extends BaseResultView {

    private ImageView iconView;
    private TextView titleView;

    public NewFunctionView(Context context) {
        super(context);
        setContentView(R.layout.durec_record_result_dialog_new_funtion);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleView = (TextView) findViewById(R.id.title_tv);
    }
}
