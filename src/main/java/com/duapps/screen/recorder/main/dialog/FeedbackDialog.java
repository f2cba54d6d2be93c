/*
 * Shows a feedback form with a message box and a contact box prefilled with the device's first
 * Google account name. The send button starts disabled; a text watcher on the message box is
 * handed this dialog. On send, the message, a localized label and the contact are joined into
 * `content`. A new thread then runs FeedbackSendTask, which calls `sendFeedback`, and the result
 * is posted as message 1 or 0 to FeedbackSendHandler, which shows a toast. Opening the dialog also
 * starts sending any cached feedback in the background.
 */
package com.duapps.screen.recorder.main.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.util.FeedbackUtils;
import com.briromex.base.ui.font.TypefaceHelper;
import com.duappsi.gif.emoji.gifmaster.R;

public class FeedbackDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = FeedbackDialog.class.getSimpleName();
    TextView sendButton;
    private TextView titleView;
    private android.widget.TextView cancelButton;
    private EditText contentInput;
    private android.widget.EditText contactInput;
    Context context;
    private String contact;
    /**
     * The handler's no-argument super constructor binds it to the looper of the thread that builds
     * the dialog, so toasts posted from the send thread run on that thread.
     */
    private Handler handler = new FeedbackSendHandler(this);
    String content;
    private ImageView closeButton;

    public FeedbackDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        this.context = context;
        setContentView(R.layout.durec_feedback_dialog);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.context.getString(R.string.dugif_feedback));

        contentInput = (android.widget.EditText) findViewById(R.id.input_editor);
        contentInput.setTypeface(TypefaceHelper.get(getContext(), 1));
        contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
        contactInput = (android.widget.EditText) findViewById(R.id.et_contact_editor);
        contactInput.setText(getAccountName(context));
        contactInput.setTypeface(TypefaceHelper.get(getContext(), 1));
        cancelButton = (android.widget.TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.briromex_feedback_close);
        closeButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        FeedbackUtils.sendCachedFeedbacksAsync(GIFMakerApp.getInstance());
    }

    /**
     * Returns the name of the first account of type "com.google", or an empty string when there is
     * none.
     */
    private String getAccountName(Context context) {
        AccountManager manager = AccountManager.get(this.context);
        Account[] accounts = manager.getAccountsByType("com.google");
        String acc = "";
        if (accounts != null && accounts.length > 0) {
            acc = accounts[0].name;
        }
        return acc;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String content = contentInput.getText().toString();
            String contact = contactInput.getText().toString();
            String contactDistinguish = context.getString(R.string.dugif_feedback_contact_distinguish_title);
            // An empty message does nothing, and the dialog stays open.
            if (content.length() > 0) {
                // Stored in a field because the task on the send thread reads it from there after
                // the thread starts.
                this.content = content + " " + contactDistinguish + contact;
                Thread sendThread = new Thread(new FeedbackSendTask(this));
                sendThread.start();
                // The dialog closes right away; the result arrives later as a toast through the
                // handler.
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    /**
     * Runs on the send thread. Any exception maps to failure, including the one thrown when
     * `getPackageInfo` returns null.
     */
    final void sendFeedback(String feedback) {
        GIFMakerApp app = GIFMakerApp.getInstance();
        try {
            PackageInfo info = getPackageInfo();
            // The version is reported as versionName and versionCode joined by an underscore.
            String version = info.versionName + "_" + info.versionCode;
            boolean isSuccess = FeedbackUtils.sendFeedback(app, info.packageName, version, feedback);
            handler.sendEmptyMessage(isSuccess ? 1 : 0);
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null if this package cannot be found.
     */
    public PackageInfo getPackageInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return info;
    }

}
