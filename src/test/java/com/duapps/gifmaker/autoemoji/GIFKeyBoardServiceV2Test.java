/*
 * Drives GIFKeyBoardServiceV2 as an accessibility service, with node trees and events built by
 * KeyboardTestKit and an EmojiServer serving files from a temporary folder. setUp enables the
 * WHATSAPP package, connects the service, puts the chat tree in the active window and types one
 * letter, which loads the tag list once. Tests then type by setting a box node's text and sending
 * a text-change event for it. Results are read from the EmojiFloatingWindow singleton and its
 * cover window, the share intents started on the application, clicks recorded on nodes and GAv4
 * log lines. waitFor polls for each result, since results arrive after the event that caused them.
 */
package com.duapps.gifmaker.autoemoji;

import static com.duapps.gifmaker.autoemoji.KeyboardTestKit.event;
import static com.duapps.gifmaker.autoemoji.KeyboardTestKit.node;
import static com.duapps.gifmaker.autoemoji.KeyboardTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;
import com.duapps.gifmaker.stub.EmojiServer;
import com.duapps.gifmaker.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KeyboardTestKit.ShadowWindowNode.class, KeyboardTestKit.ShadowParcelledEvent.class})
public class GIFKeyBoardServiceV2Test {
    private static final String WHATSAPP = "com.whatsapp";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private EmojiServer server;
    private GIFKeyBoardServiceV2 service;
    /** WhatsApp's chat screen: the title and the message box the user types into. */
    private final AccessibilityNodeInfo composer = node("com.whatsapp:id/entry", "android.widget.EditText", "", new Rect(0, 1700, 1080, 1800));
    // type() sets text on the same composer object that sits in this tree, so the active window
    // always shows what was typed; the tree spans 1080 × 1920 with the message box at y 1700–1800.
    private final AccessibilityNodeInfo chat = node(null, "android.widget.FrameLayout", null, new Rect(0, 0, 1080, 1920),
            node("com.whatsapp:id/conversation_contact_name", "android.widget.TextView", "Ann", new Rect(0, 0, 500, 100)), composer);

    @Before
    public void setUp() throws Exception {
        // Clears the shared state KeyboardTestKit kept from an earlier test.
        KeyboardTestKit.reset();
        server = KeyboardTestKit.startServer(folder.getRoot(), 6);
        // The package is enabled before the service is built.
        AppSettings.addKeyboardEnabledPackage(WHATSAPP);
        service = Robolectric.setupService(GIFKeyBoardServiceV2.class);
        // The connection callback is called by hand after setupService.
        service.onServiceConnected();
        shadowOf(service).setRootInActiveWindow(chat);
        // WhatsApp's chat comes to the front, and the user starts typing: the tags load.
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, WHATSAPP, "com.whatsapp.Conversation", null));
        type("h");
        // keywordMap is private, so it is read by reflection; two entries means both of the
        // server's tags loaded.
        AtomicReference<Map<?, ?>> tags = ReflectionHelpers.getField(KeyboardAppManager.getInstance(), "keywordMap");
        waitFor("the tags", () -> tags.get() != null && tags.get().size() == 2);
        // Only the tag list has been fetched: one letter loads no pictures.
        assertEquals(Collections.singletonList("/portal/ime/listTags.do?local=en"), server.requests());
    }

    @After
    public void tearDown() {
        // Stops the server after every test.
        server.stop();
    }

    private void feed(AccessibilityEvent event) {
        service.onAccessibilityEvent(event);
    }

    private void type(String text) {
        type(composer, WHATSAPP, text);
    }

    private void type(AccessibilityNodeInfo box, String pkg, String text) {
        // The box is the event's source and carries the new text.
        box.setText(text);
        feed(event(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, pkg, "android.widget.EditText", box));
    }

    /** Taps the strip's first GIF once it shows, and returns the share the send starts with. */
    private Intent tapFirstGif(EmojiFloatingWindow strip) throws InterruptedException {
        // Waits until the strip's first GIF shows, then taps it.
        waitFor("a shown GIF", () -> shownGif(strip) != null);
        shownGif(strip).performClick();
        // A one-slot array lets the lambda keep the intent it takes off the queue, which it could
        // not assign to a local variable.
        Intent[] share = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so only a newly started share ends
        // the wait.
        waitFor("the share", () -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return share[0];
    }

    /**
     * J32: a typed tag (any case, trimmed) shows the strip with the tag's GIFs; other text, leaving
     * the box or a tag with fewer than 5 GIFs closes it; without a network nothing shows.
     */
    @Test
    public void typedTagShowsItsGifs() throws Exception {
        EmojiFloatingWindow strip = EmojiFloatingWindow.getInstance();
        type("Happy ");
        waitFor("the strip's GIFs", () -> strip.isShowing() && strip.emojiList.getAdapter() instanceof EmojiFloatingWindow.EmojiAdapter);
        // The tag's six GIFs fill the adapter.
        assertEquals(6, strip.emojiList.getAdapter().getItemCount());
        // Pictures were fetched for tag id 1, the tag typed here.
        assertTrue(server.requests().contains("/portal/ime/listPics.do?tagId=1"));

        // Extra words after the tag no longer match it.
        type("happy day");
        waitFor("the strip to close", () -> !strip.isShowing());

        type("happy");
        waitFor("the strip", strip::isShowing);
        // Focus moving to a button counts as leaving the box.
        feed(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, WHATSAPP, "android.widget.ImageButton", null));
        waitFor("the strip to close on leaving the box", () -> !strip.isShowing());

        // A tag with fewer than 5 GIFs closes the strip again.
        type("sad");
        // Waiting for the one GIF first shows that the strip closed because of the count, not
        // because nothing had loaded yet.
        waitFor("sad's one GIF", () -> strip.emojis != null && strip.emojis.size() == 1);
        waitFor("the strip to close", () -> !strip.isShowing());

        // Without a network the tag shows nothing.
        type("x");
        // The "x" typed just before makes the next "happy" a change of text; the network is then
        // removed.
        shadowOf((ConnectivityManager) GIFMakerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type("happy");
        // An absence cannot be polled for, so the test waits a fixed 300 ms and runs the main
        // looper once before checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(strip.isShowing());
    }

    /** The strip's first GIF, once its picture shows. */
    private static android.view.View shownGif(EmojiFloatingWindow strip) {
        RecyclerView.ViewHolder holder = strip.emojiList.findViewHolderForAdapterPosition(0);
        // Null until position 0 has a holder of the strip's own type and its image is clickable.
        return holder instanceof EmojiFloatingWindow.EmojiViewHolder && ((EmojiFloatingWindow.EmojiViewHolder) holder).image.isClickable()
                ? ((EmojiFloatingWindow.EmojiViewHolder) holder).image : null;
    }

    private static boolean reported(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Any GAv4 message that contains the text counts.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static AccessibilityNodeInfo clickable(AccessibilityNodeInfo node, List<String> clicks, String name) {
        // Each action performed on the node is logged as name:action; 16 is ACTION_CLICK.
        node.setClickable(true);
        ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).setOnPerformActionListener((action, args) -> clicks.add(name + ":" + action));
        return node;
    }

    /**
     * J33: a tapped GIF is downloaded, copied to de-permanent and shared to WhatsApp, whose contact
     * picker and send screen are clicked through; then a send that gets no answer times out, and
     * one is closed.
     */
    @Test
    public void tappedGifIsSentIntoTheChat() throws Exception {
        EmojiFloatingWindow strip = EmojiFloatingWindow.getInstance();
        type("happy");
        Intent share = tapFirstGif(strip);
        assertFalse(strip.isShowing());
        // While sending, the strip hides and the cover window shows.
        assertTrue(strip.coverWindow.isShowing());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(WHATSAPP + " image/gif", share.getPackage() + " " + share.getType());
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file lies directly in the permanent folder.
        assertEquals(new File(FileUtils.getPermanentDir()), sent.getParentFile());
        // Its bytes equal the server's g0.gif of the happy tag.
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "happy/g0.gif").toPath()), Files.readAllBytes(sent.toPath()));

        // WhatsApp's contact picker opens: the open chat's row is clicked, then the send button.
        List<String> clicks = new CopyOnWriteArrayList<>();
        // The row's text matches the chat title of the chat tree.
        shadowOf(service).setRootInActiveWindow(node(null, "android.widget.ListView", null, new Rect(0, 0, 1080, 1920),
                clickable(node(null, "android.widget.LinearLayout", null, new Rect(0, 0, 1080, 200),
                        node("com.whatsapp:id/contactpicker_row_name", "android.widget.TextView", "Ann", new Rect(0, 0, 500, 200))), clicks, "row")));
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, WHATSAPP, "com.whatsapp.ContactPicker", null));
        feed(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, WHATSAPP, "android.widget.ListView", null));
        waitFor("the row's click", () -> clicks.size() == 1);
        shadowOf(service).setRootInActiveWindow(node(null, "android.widget.FrameLayout", null, new Rect(0, 0, 1080, 1920),
                clickable(node("com.whatsapp:id/send", "android.widget.ImageButton", null, new Rect(900, 1700, 1080, 1800)), clicks, "send")));
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, WHATSAPP, "com.whatsapp.gallerypicker.MediaComposer", null));
        waitFor("the send click", () -> clicks.size() == 2);
        // The row is clicked before the send button, both with ACTION_CLICK.
        assertEquals(Arrays.asList("row:16", "send:16"), clicks);
        // The cover stays until the chat screen comes back.
        assertTrue(strip.coverWindow.isShowing());
        shadowOf(service).setRootInActiveWindow(chat);
        // Returning to the chat screen completes the send.
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, WHATSAPP, "com.whatsapp.Conversation", null));
        waitFor("the success", () -> reported("gif_send_success") && !strip.coverWindow.isShowing());

        // A send that sees no screen of the share fails after 5 s.
        type("x");
        type("happy");
        tapFirstGif(strip);
        // 4,900 ms after the tap the send is still running; 200 ms more passes the 5 s limit at
        // 5,100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(strip.coverWindow.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("the timeout", () -> reported("timeout_com.whatsapp") && !strip.coverWindow.isShowing());
        // The timeout is also reported as a failed send.
        assertTrue(reported("gif_send_fail"));

        // Close on the cover ends the send at once, as interrupted.
        type("x");
        type("happy");
        tapFirstGif(strip);
        // The cover's close button ends the send before any share screen is seen.
        strip.coverWindow.getContentView().findViewById(com.duappsi.gif.emoji.gifmaster.R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(strip.coverWindow.isShowing());
        waitFor("the interruption", () -> reported("InterruptedImplicit_com.whatsapp"));
    }

    /** Messenger's share screen lists the chats, each with a send button: the open chat's is pressed, then Back. */
    @Test
    public void messengerSendPressesTheOpenChatsButton() throws Exception {
        String messenger = "com.facebook.orca";
        // A second package is enabled for this test, on top of setUp's.
        AppSettings.addKeyboardEnabledPackage(messenger);
        AccessibilityNodeInfo box = node("com.facebook.orca:id/edit_text", "android.widget.EditText", "", new Rect(0, 1700, 1080, 1800));
        shadowOf(service).setRootInActiveWindow(node(null, "android.widget.FrameLayout", null, new Rect(0, 0, 1080, 1920),
                node("com.facebook.orca:id/thread_title_name", "android.widget.TextView", "Ann", new Rect(0, 0, 500, 100)), box));
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, messenger, "com.facebook.orca.threadview.ThreadViewActivity", null));
        type(box, messenger, "happy");
        EmojiFloatingWindow strip = EmojiFloatingWindow.getInstance();
        // The share goes to the package whose chat is open.
        assertEquals(messenger, tapFirstGif(strip).getPackage());

        List<String> clicks = new CopyOnWriteArrayList<>();
        AccessibilityNodeInfo[] rows = new AccessibilityNodeInfo[2];
        for (int i = 0; i < 2; i++) {
            String name = i == 0 ? "Bob" : "Ann";
            // Two rows 200 px tall: row 0 holds another name at y 0–200, row 1 holds the chat's
            // title at y 200–400, and each has its own send button at the right.
            rows[i] = node(null, "android.widget.LinearLayout", null, new Rect(0, i * 200, 1080, i * 200 + 200),
                    node(null, "android.widget.TextView", name, new Rect(0, i * 200, 500, i * 200 + 200)),
                    clickable(node("com.facebook.orca:id/single_tap_send_button", "android.widget.Button", null,
                            new Rect(900, i * 200, 1080, i * 200 + 200)), clicks, name));
        }
        shadowOf(service).setRootInActiveWindow(node(null, "android.widget.ListView", null, new Rect(0, 0, 1080, 1920), rows));
        feed(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, messenger, "com.facebook.messenger.intents.ShareIntentHandler", null));
        waitFor("the button's click", () -> clicks.size() == 1);
        // Only the button of the row that matches the chat title is pressed, and only once.
        assertEquals("Ann:16", clicks.get(0));
        feed(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, messenger, "android.widget.ListView", null));
        waitFor("the success", () -> reported("gif_send_success") && !strip.coverWindow.isShowing());
        // The share screen is left with a single Back and no other global action.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }
}
