/*
 * Robolectric tests that add items to NotifyRegistry and check what each display mode produces: a
 * dialog activity, status-bar notifications with tap and swipe intents, and a download that shows
 * an ongoing notification and then ends or fails. Results are awaited with waitFor, which polls a
 * condition while advancing the main looper and sleeping, so both looper tasks and other threads
 * can progress. Each item's image is a small GIF in a temporary folder. Downloads are answered by
 * hand through a loopback server socket.
 */
package com.daldato.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldato.common.notify.NotifyConstants;
import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.model.NotifyItem;
import com.daldato.notify.ui.view.NotifyDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotifyBootstrapTest {
    /**
     * Holds the image files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, used to find and count posted notifications.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Fails with AssertionError after 10 seconds. Each round runs main-looper tasks due within
        // 10 ms, then sleeps 10 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** An item of the "open" handler whose main action opens target, with a small GIF as its image. */
    private NotifyItem item(String id, String show, String actionType, String target) throws Exception {
        File image = folder.newFile(id + ".gif");
        // A small GIF file written byte by byte, referenced below by its file URI.
        Files.write(image.toPath(), new byte[] {'G', 'I', 'F', '8', '9', 'a', 40, 0, 20, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0,
                0, 0, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'});
        NotifyItem item = new NotifyItem();
        // A nanoTime suffix keeps item ids distinct between tests.
        item.id = id + System.nanoTime();
        item.type = "open";
        item.action.type = show;
        item.action.display.title = "New stickers";
        item.action.display.content = "Tap to see them";
        item.image.url = Uri.fromFile(image).toString();
        // The null key maps to the action named main, whose type and click target are set next.
        item.rule.actionKeys.put(null, "main");
        item.rule.actionTypes.put("main", actionType);
        item.rule.clickTargets.put("main", target);
        // Derived from the item id, so the download id is distinct too.
        item.rule.downloadId = item.id + "-dl";
        return item;
    }

    private Notification posted(int id) {
        for (Notification n : notifications.getAllNotifications()) {
            // Matches by identity the notification held under id; returns null if none is posted.
            if (notifications.getNotification(id) == n) {
                return n;
            }
        }
        return null;
    }

    /** J38: handlers registered at app start; a dialog item shows its image and button, which runs the item's action. */
    @Test
    public void dialogItemShowsImageAndButton() throws Exception {
        // Handlers must already be registered before any item is added.
        assertEquals("open", NotifyRegistry.getHandler("open").getType());
        assertNotNull(NotifyRegistry.getHandler("rcmapk"));
        NotifyItem item = item("dialog", "dialog", "open", "https://example.org/stickers");
        item.payload.button = new NotifyItem.Button();
        item.payload.button.text = "Get";
        NotifyRegistry.addItem(item);
        // peek leaves the intent in place, so getNextStartedActivity below returns the same one.
        waitFor("the dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyDialogActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the dialog from the captured intent and runs its lifecycle through setup.
        NotifyDialogActivity dialog = Robolectric.buildActivity(NotifyDialogActivity.class, intent).setup().get();
        // A BitmapDrawable background shows that the GIF file was decoded into the image view.
        assertTrue(dialog.findViewById(NotifyResources.IdRes.push_image).getBackground() instanceof BitmapDrawable);
        Button ok = (Button) dialog.findViewById(NotifyResources.IdRes.btn_ok);
        assertEquals("Get", ok.getText().toString());
        ok.performClick();
        // The click finishes the dialog and also starts a VIEW intent for the item's target.
        assertTrue(dialog.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/stickers", opened.getDataString());
    }

    /** J38: a notf item posts a status-bar notification whose tap runs the action and swipe ends the item; notfdialog's tap opens the dialog. */
    @Test
    public void notificationTapAndSwipeReachTheirReceivers() throws Exception {
        NotifyItem item = item("notf", "notf", "open", "https://example.org/pack");
        NotifyRegistry.addItem(item);
        waitFor("the notification", () -> posted(NotifyConstants.NOTIFICATION_ID) != null);
        Notification n = posted(NotifyConstants.NOTIFICATION_ID);
        FrameLayout parent = new FrameLayout(app);
        // The RemoteViews are inflated into a throwaway parent so the title text can be read back.
        TextView title = n.contentView.apply(app, parent).findViewById(NotifyResources.IdRes.notify_notifycationbar_tips_title);
        assertEquals("New stickers", title.getText().toString());
        // Sending contentIntent stands for a tap; idle runs what it posted to the main looper.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/pack", shadowOf(app).getNextStartedActivity().getDataString());

        NotifyItem second = item("swipe", "notfdialog", "open", "https://example.org/other");
        NotifyRegistry.addItem(second);
        // Waits, by identity, for the second item to replace the notification under the same id.
        waitFor("the second notification", () -> posted(NotifyConstants.NOTIFICATION_ID) != n);
        Notification m = posted(NotifyConstants.NOTIFICATION_ID);
        // For notfdialog, the tap opens the dialog activity instead of the target.
        assertEquals(NotifyDialogActivity.class.getName(),
                shadowOf(m.contentIntent).getSavedIntent().getComponent().getClassName());
        // deleteIntent stands for a swipe; the item must end without starting any activity.
        m.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinished());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J38: a none item with a download rule shows the download progress, then ends it; a failed download toasts. */
    @Test
    public void downloadShowsProgressThenEndsOrFails() throws Exception {
        // Backlog 1 on the loopback address; each accept below serves exactly one request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NotifyItem item = item("dl", "none", "download", "http://127.0.0.1:" + server.getLocalPort() + "/pack.apk");
            item.rule.title = "Sticker pack";
            // Counts are compared with the starting size, so notifications already present do not
            // matter.
            int before = notifications.size();
            NotifyRegistry.addItem(item);
            waitFor("the progress notification", () -> notifications.size() == before + 1);
            Notification progress = notifications.getAllNotifications().get(notifications.size() - 1);
            // The progress notification is ongoing, so the user cannot swipe it away.
            assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                // An HTTP/1.0 reply with a five-byte body; closing the socket ends the stream.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes("US-ASCII"));
            }
            // The progress notification is removed once the download ends.
            waitFor("the end of the download", () -> notifications.size() == before);
            // The body is saved under the app's files directory with the file name from the URL.
            assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "notify_download/pack.apk").toPath())));
            assertTrue(item.isFinished());

            NotifyItem failing = item("fail", "none", "download", "http://127.0.0.1:" + server.getLocalPort() + "/gone.apk");
            NotifyRegistry.addItem(failing);
            waitFor("the second progress notification", () -> notifications.size() == before + 1);
            try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                // A 404 with an empty body makes this download fail.
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            }
            // A failed download shows a toast with this fixed text, and its progress notification
            // is also removed.
            waitFor("the failure toast", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before, notifications.size());
        }
    }
}
