/*
 * Tests NetworkEmojiProvider against the local EmojiServer. Each test first calls start, which
 * resets the singletons and fills the server's folder, then fetches through the provider's
 * callbacks. fetch turns a callback into a return value by running the main looper, and served
 * counts exact paths in the server's request log, which tells network hits from cache hits.
 * tearDown stops the server, so each test must call start before anything else.
 */
package com.duapps.gifmaker.autoemoji.network;

import static com.duapps.gifmaker.autoemoji.KeyboardTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.KeyboardTestKit;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.model.Label;
import com.duapps.gifmaker.autoemoji.usage.EmojiUsageManager;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.stub.EmojiServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class NetworkEmojiProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private EmojiServer server;
    /**
     * The label's text, "en", appears as local=en in the request paths that the assertions count.
     */
    private final Label label = new Label();

    private EmojiServer start(int count) throws Exception {
        KeyboardTestKit.reset();
        label.setText("en");
        // The server is kept in a field so that tearDown can stop it.
        return server = KeyboardTestKit.startServer(folder.getRoot(), count);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one fetch of the provider and returns what its callback got. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T fetch(Consumer<ResultCallback> call) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back a value, and any non-null value
        // ends the wait. An error becomes the string "error <msg>", so it does not hang the test
        // but fails later at the caller. A success with null never ends the wait, so the test
        // times out.
        Object[] result = new Object[1];
        call.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                result[0] = t;
            }

            @Override
            public void onError(String errMsg) {
                result[0] = "error " + errMsg;
            }
        });
        waitFor("the result", () -> result[0] != null);
        // The cast is unchecked. If the type is wrong, for example an error string where a list
        // was expected, a ClassCastException appears where the caller assigns the result.
        return (T) result[0];
    }

    private long served(String path) {
        // Paths must match exactly, query string included, so "/files/7/small.gif" counts no other
        // file.
        return server.requests().stream().filter(path::equals).count();
    }

    /** J34: tags, a tag's pictures and their files come from the server once, then from the caches; preload once an hour. */
    @Test
    public void servesTagsPicturesAndPreloads() throws Exception {
        start(6);
        NetworkEmojiProvider provider = NetworkEmojiProvider.getInstance();
        List<EmojiCategory> tags = fetch(cb -> provider.fetchTags(label, cb));
        // The server gives the ids in folder order: 1 to happy and 2 to sad.
        assertEquals("happy 1, sad 2", tags.get(0).getName() + " " + tags.get(0).getId() + ", " + tags.get(1).getName() + " " + tags.get(1).getId());
        List<EmojiItem> items = fetch(cb -> provider.fetchItems(tags.get(0), cb));
        assertEquals(6, items.size());
        EmojiItem first = items.get(0);
        assertEquals(12, first.getBigPic().getWidth());
        File big = fetch(cb -> provider.fetchFile(first.getBigPic().getUrl(), cb));
        // The downloaded file must be byte for byte the same as the source GIF.
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "happy/g0.gif").toPath()), Files.readAllBytes(big.toPath()));
        Bitmap still = fetch(cb -> provider.fetchBitmap(first.getSmallStillPic().getUrl(), cb));
        assertEquals(12, still.getWidth());

        // The same again comes from the caches: nothing more is asked of the server.
        int asked = server.requests().size();
        assertEquals(tags, fetch(cb -> provider.fetchTags(label, cb)));
        assertEquals(6, ((List<?>) fetch(cb -> provider.fetchItems(tags.get(0), cb))).size());
        assertEquals(big, fetch(cb -> provider.fetchFile(first.getBigPic().getUrl(), cb)));
        assertNotNull(fetch(cb -> provider.fetchBitmap(first.getSmallStillPic().getUrl(), cb)));
        assertEquals(asked, server.requests().size());

        // Preload: hot tags, then each hot tag's pictures and the stills and small GIFs of its first three.
        provider.preload();
        // Item ids are list index + 1, as the ids assertion in cacheRules shows, so happy's six
        // GIFs are ids 1 to 6 and sad's single GIF is 7. File 7 is the first picture of tag 2 and
        // file 3 is happy's third picture. Since file 4 is happy's fourth, it must not be fetched.
        waitFor("the preload", () -> served("/files/7/small.gif") == 1 && served("/files/3/small.gif") == 1);
        assertEquals(1, served("/portal/ime/listHots.do?local=en"));
        assertEquals(1, served("/portal/ime/listPics.do?tagId=2"));
        assertEquals(0, served("/files/4/small.gif"));
        // A second preload straight away, and another after 59 minutes of looper time, must not
        // request listHots again. The 300 ms sleep gives a background request time to show up in
        // the log if one were started.
        provider.preload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        provider.preload();
        Thread.sleep(300);
        assertEquals(1, served("/portal/ime/listHots.do?local=en"));
        // Two more minutes make 61 in all, past the hour, so the main-looper task due at that
        // point runs and preloadRunning becomes false. The next preload then requests listHots a
        // second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor("the hour to pass", () -> !provider.preloadRunning.get());
        provider.preload();
        waitFor("the next hour's preload", () -> served("/portal/ime/listHots.do?local=en") == 2);
    }

    /**
     * A JSON cache read from disk after a restart is fresh 12 h; an older one is asked again on
     * Wi-Fi only. A strip gets at most 3 recently used GIFs and 10 in all. Trimming deletes the
     * largest files over 100 KB until half the limit is freed.
     */
    @Test
    public void cacheRules() throws Exception {
        start(12);
        // This first fetch writes the JSON cache file that DiskBaseCache keeps under the key "en".
        List<EmojiCategory> tags = fetch(cb -> NetworkEmojiProvider.getInstance().fetchTags(label, cb));
        File saved = DiskBaseCache.getInstance().getFile("en");
        // Each pass clears the singletons and then backdates the file. No Wi-Fi network is active
        // yet, so even the 13-hour-old file is served from disk and listTags stays at one request.
        for (int hours : new int[] {11, 13}) {
            KeyboardTestKit.reset();
            saved.setLastModified(System.currentTimeMillis() - hours * 3600_000L);
            assertEquals(2, ((List<?>) fetch(cb -> NetworkEmojiProvider.getInstance().fetchTags(label, cb))).size());
        }
        assertEquals(1, served("/portal/ime/listTags.do?local=en"));
        ConnectivityManager cm = (ConnectivityManager) GIFMakerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is now registered. The file is still 13 hours old, so
        // this fetch goes to the server again and returns equal tags.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(tags, fetch(cb -> NetworkEmojiProvider.getInstance().fetchTags(label, cb)));
        assertEquals(2, served("/portal/ime/listTags.do?local=en"));

        // GIFs 1, 5, 6, 10 and 6 again used: the last three kept, newest first; then the server's, to ten in all.
        List<EmojiItem> items = fetch(cb -> NetworkEmojiProvider.getInstance().fetchItems(tags.get(0), cb));
        // The happy tag has twelve GIFs, but a strip holds ten.
        assertEquals(10, items.size());
        for (int i : new int[] {0, 4, 5, 9, 5}) {
            EmojiUsageManager.getInstance().recordUsage(items.get(i), tags.get(0));
        }
        List<Integer> ids = new ArrayList<>();
        for (EmojiItem item : (List<EmojiItem>) fetch(cb -> NetworkEmojiProvider.getInstance().fetchItems(tags.get(0), cb))) {
            ids.add(item.getId());
        }
        // The recent GIFs are ordered by latest use: 6 was used last, then 10, then 5. GIF 1 falls
        // out as the fourth most recent. The server's list fills the rest in its own order without
        // the three already shown, so 1, 2, 3, 4, 7, 8 and 9 make ten in all.
        assertEquals("[6, 10, 5, 1, 2, 3, 4, 7, 8, 9]", ids.toString());

        DiskBaseCache cache = DiskBaseCache.getInstance();
        // Files of 150, 120, 110 and 1 KB are stored under the keys k150, k120, k110 and k1.
        for (int kb : new int[] {150, 120, 110, 1}) {
            File file = folder.newFile("f" + kb);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[kb * 1024]);
            }
            cache.save(file, "k" + kb);
        }
        // The files total 381 KB against a 300 KB limit. Deleting the 150 KB file leaves 231 KB,
        // and deleting the 120 KB file leaves 111 KB. The 110 KB and 1 KB files stay, as the
        // assertions below require.
        cache.trim(300 * 1024);
        assertNull(cache.getFile("k150"));
        assertNull(cache.getFile("k120"));
        assertNotNull(cache.getFile("k110"));
        assertNotNull(cache.getFile("k1"));
        // The file that survives is still whole, not cut short.
        assertEquals(110 * 1024, cache.getFile("k110").length());
    }
}
