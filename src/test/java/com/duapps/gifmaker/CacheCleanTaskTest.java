/*
 * Tests the app's start clean-ups on real files. file() makes a file of an exact length with a
 * backdated modification time and records it in made. emptyCaches() clears the DiskBaseCache
 * singleton and deletes those files before and after each test. The first test reruns onCreate and
 * polls with await, since the clean-up finishes later. The second calls AutoEmojiTask.run directly
 * and changes the MAX_CACHE_BYTE setting between runs.
 */
package com.duapps.gifmaker;

import static com.duapps.gifmaker.StartTests.await;
import static com.duapps.gifmaker.StartTests.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** J4: the clean-up tasks of the app's start: CacheCleanTask (de-permanent) and AutoEmojiTask (emoji cache). */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTaskTest {
    /**
     * Ages are in milliseconds; 25 hours back is 90,000,000 ms before now.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final int KB = 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final GIFMakerApp app = (GIFMakerApp) RuntimeEnvironment.getApplication();
    private final DiskBaseCache cache = DiskBaseCache.getInstance();
    private final List<File> made = new ArrayList<>();

    /** The app's storage outlives one test's Application: the emoji cache starts and ends empty. */
    @Before
    @After
    public void emptyCaches() {
        cache.clear(null);
        // Only files are deleted; directories made by mkdirs stay.
        made.forEach(File::delete);
    }

    private File file(File dir, String name, int size, long hoursOld) throws IOException {
        File file = new File(dir, name);
        // The directory must exist before RandomAccessFile opens the file in rw mode.
        dir.mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the exact byte size without writing any content.
            out.setLength(size);
        }
        // Set after the write, since writing would reset the time to now.
        file.setLastModified(System.currentTimeMillis() - hoursOld * HOUR);
        made.add(file);
        return file;
    }

    /** Puts a file of this size into the emoji disk cache under the key. */
    private void cached(String key, int size) throws IOException {
        cache.save(file(tmp.getRoot(), key, size, 0), key);
        // Confirms the save took, so a later null from getFile means eviction rather than a failed
        // save.
        assertNotNull(cache.getFile(key));
    }

    @Test
    public void startRemovesDayOldFilesAndTrimsEmojiCache() throws Exception {
        File permanent = new File(FileUtils.getPermanentDir());
        File old = file(permanent, "old.gif", 10, 25);
        // 23 and 25 hours old bracket the age cut-off, so one file is kept and the other removed.
        File fresh = file(permanent, "fresh.gif", 10, 23);
        File oldDir = new File(permanent, "sending");
        file(oldDir, "inner.gif", 10, 0);
        // Backdated after inner.gif is made, because adding an entry updates the directory's own
        // time; the directory goes by its own age although its file is new.
        oldDir.setLastModified(System.currentTimeMillis() - 25 * HOUR);
        // A file of the same age in the captured folder is expected to survive.
        File captured = file(new File(FileUtils.getCapturedDir()), "old.gif", 10, 25);
        // 350 KB cached against a 300 KB limit: removing the larger a (200 KB) leaves 150 KB, so b
        // stays.
        settings(app).edit().putLong("MAX_CACHE_BYTE", 300 * KB).commit();
        cached("a", 200 * KB);
        cached("b", 150 * KB);

        // Robolectric ran onCreate before these files existed; running it again lets the clean-up
        // see them.
        app.onCreate();
        await("clean-up tasks", () -> !old.exists() && !oldDir.exists() && cache.getFile("a") == null);
        assertTrue(fresh.exists());
        assertTrue(captured.exists());
        assertNotNull(cache.getFile("b"));
    }

    @Test
    public void trimFreesLargestFilesOver100KB() throws Exception {
        cached("big", 300 * KB);
        cached("mid", 200 * KB);
        cached("small", 120 * KB);
        cached("tiny", 90 * KB);
        // 710 KB over a 400 KB limit: at least 310 KB go, the largest first
        settings(app).edit().putLong("MAX_CACHE_BYTE", 400 * KB).commit();
        // Trace: removing big leaves 410 KB, still over 400; removing mid leaves 210 KB, so small
        // and tiny stay.
        new AutoEmojiTask(app).run();
        assertNull(cache.getFile("big"));
        assertNull(cache.getFile("mid"));
        assertNotNull(cache.getFile("small"));
        // files of 100 KB or less stay, even over the limit
        settings(app).edit().putLong("MAX_CACHE_BYTE", 50 * KB).commit();
        // 210 KB is over 50: small (120 KB) goes, leaving 90 KB, and tiny stays although still
        // over the limit.
        new AutoEmojiTask(app).run();
        assertNull(cache.getFile("small"));
        // The length check shows tiny kept all its bytes.
        assertEquals(90 * KB, cache.getFile("tiny").length());
    }
}
