/*
 * Tests that a feedback message sent while the server fails is kept and sent again the next time
 * the dialog opens. A loopback HttpServer records each form's message parameter and answers with
 * the shared status, first 503 and later 200. A Google account is added before the settings screen
 * opens, which fills the dialog's contact field. Idling the main looper after clicks and during
 * polling lets posted UI work and toasts run.
 */
package com.duapps.screen.recorder.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.dxservice.core.StatsConfig;
import com.duapps.gifmaker.ui.activity.SettingActivity;
import com.duapps.gifmaker.ui.activity.SettingActivityTest;
import com.duapps.gifmaker.util.EventReporter;
import com.duappsi.gif.emoji.gifmaster.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Set by the test thread and read by the server's handler thread, hence volatile. It starts at
     * 503 so the first send fails.
     */
    private volatile int status = 503;

    private static Dialog open(SettingActivity settings) {
        settings.findViewById(R.id.item_feedback).performClick();
        // Runs the click's posted work so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s, idling the main looper on each pass. It fails
     * if the condition still does not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void failedSendIsKeptAndResentWhenTheDialogNextOpens() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Prefixing "?" turns the form-encoded body into a query that Uri can parse and
            // decode.
            received.add(Uri.parse("?" + form).getQueryParameter("message"));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        try {
            EventReporter.init();
            StatsConfig.setServerUrls(Collections.singletonMap("feedback",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback"));
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account("me@example.com", "com.google"));
            SettingActivity settings = SettingActivityTest.openFromHome();

            // an empty text is refused: Send is off, and a tap keeps the dialog open
            Dialog dialog = open(settings);
            assertEquals("me@example.com", ((EditText) dialog.findViewById(R.id.et_contact_editor)).getText().toString());
            assertFalse(dialog.findViewById(R.id.send_btn).isEnabled());
            dialog.findViewById(R.id.send_btn).performClick();
            assertTrue(dialog.isShowing());

            // the service is down: the send fails and the text is kept
            ((EditText) dialog.findViewById(R.id.input_editor)).setText("stars missing");
            assertTrue(dialog.findViewById(R.id.send_btn).isEnabled());
            dialog.findViewById(R.id.send_btn).performClick();
            // The dialog closes on send whatever the server answers.
            assertFalse(dialog.isShowing());
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // The thanks toast appears even though the server answered 503.
            assertEquals("Thanks for your feedback", ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(R.id.durec_toast_msg)).getText().toString());
            // The message sent is the typed text with the contact appended.
            assertEquals(Collections.singletonList("stars missing Contact:me@example.com"), received);

            // the service is back: opening the dialog again sends the kept text, once
            status = 200;
            // Just opening the dialog triggers the resend, so it is dismissed at once.
            open(settings).dismiss();
            waitFor(() -> received.size() == 2);
            // The resent message is identical to the first one.
            assertEquals(received.get(0), received.get(1));
            open(settings).dismiss();
            // A fixed pause, since nothing should arrive. A second resend would show up as a third
            // entry.
            Thread.sleep(200);
            assertEquals(2, received.size());
        } finally {
            server.stop(0);
        }
    }
}
