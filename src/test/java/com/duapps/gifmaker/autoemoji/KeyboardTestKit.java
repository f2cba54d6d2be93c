/*
 * Gives the keyboard tests their shared setup. reset clears static singletons and storage paths,
 * and startServer writes the GIF folders and saves the server's base URL in preferences;
 * NetworkEmojiProviderTest calls them in that order. node and event build accessibility trees and
 * events, and waitFor runs the main looper while it polls a condition. The two Robolectric shadows
 * make node searches and Parcel copies of events work, but only in tests that register them as
 * shadows.
 */
package com.duapps.gifmaker.autoemoji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.briromex.base.storage.StorageUtil;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.autoemoji.cache.MemoryCache;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.autoemoji.usage.EmojiUsageManager;
import com.duapps.gifmaker.stub.EmojiServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared by the GIF keyboard tests: the emoji server's folder, chat-app window content, waits. */
public class KeyboardTestKit {

    /**
     * Device stand-in: the system answers view-id and text searches in a window's node tree
     * (Robolectric leaves them to a connection it does not have).
     */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowWindowNode extends ShadowAccessibilityNodeInfo {
        /**
         * The real node behind this shadow. Searches start from it, so it is itself in the results
         * when it matches.
         */
        @RealObject AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            // The walk is depth-first and pre-order: a parent comes before its children, and
            // children come in index order.
            List<AccessibilityNodeInfo> out = new ArrayList<>();
            collect(node, viewId, null, out);
            return out;
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> out = new ArrayList<>();
            // The query is lowercased once here, and collect lowercases each node's text, so the
            // match is a case-insensitive substring test. For example, "HAP" finds a node whose
            // text is "happy".
            collect(node, null, text.toLowerCase(), out);
            return out;
        }

        /**
         * Callers pass exactly one of id and text. With an id, the view-id name must match
         * exactly. Otherwise the node's text must contain the query, and nodes with no text never
         * match. The method recurses through every child, so the call depth grows with the tree's
         * depth.
         */
        private static void collect(AccessibilityNodeInfo n, String id, String text, List<AccessibilityNodeInfo> out) {
            if (id != null ? id.equals(n.getViewIdResourceName())
                    : n.getText() != null && n.getText().toString().toLowerCase().contains(text)) {
                out.add(n);
            }
            for (int i = 0; i < n.getChildCount(); i++) {
                collect(n.getChild(i), id, text, out);
            }
        }
    }

    /** Device stand-in: an event copied through a Parcel still finds its source node, as on a device. */
    @Implements(AccessibilityEvent.class)
    public static class ShadowParcelledEvent extends ShadowAccessibilityRecord {
        /**
         * The map is keyed by Parcel identity, not equals, so two parcels with equal contents keep
         * separate sources. An entry lives from writeToParcel until the first initFromParcel on
         * the same Parcel object.
         */
        private static final Map<Parcel, AccessibilityNodeInfo> SOURCES = Collections.synchronizedMap(new IdentityHashMap<>());
        @RealObject AccessibilityEvent event;

        @Implementation
        public void writeToParcel(Parcel parcel, int flags) {
            // @Direct runs the framework's own writeToParcel instead of this shadow, so the parcel
            // gets the real fields. The source node travels beside the parcel in SOURCES.
            reflector(EventReflector.class, event).writeToParcel(parcel, flags);
            AccessibilityNodeInfo source = getSource();
            if (source != null) {
                SOURCES.put(parcel, source);
            }
        }

        @Implementation
        public void initFromParcel(Parcel parcel) {
            // Lookup is by identity, so the event must be read from the very Parcel object that
            // was written. Because the entry is removed, a second read from that parcel gets no
            // source.
            reflector(EventReflector.class, event).initFromParcel(parcel);
            AccessibilityNodeInfo source = SOURCES.remove(parcel);
            if (source != null) {
                setSourceNode(source);
            }
        }

        @ForType(AccessibilityEvent.class)
        interface EventReflector {
            @Direct
            void writeToParcel(Parcel parcel, int flags);

            @Direct
            void initFromParcel(Parcel parcel);
        }
    }

    /** Forgets the keyboard's singletons and the storage paths, which outlive one test's Application. */
    public static void reset() {
        // Every class listed must declare a static field named "instance"; ReflectionHelpers
        // throws if one is missing. Clearing them means later lookups cannot return objects built
        // during an earlier test.
        for (Class<?> c : new Class<?>[] {KeyboardAppManager.class, EmojiFloatingWindow.class,
                NetworkEmojiProvider.class, MemoryCache.class, DiskBaseCache.class, EmojiUsageManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The cache and storage paths are separate statics from the singletons. They are cleared
        // as well so that no path worked out in an earlier test survives.
        ReflectionHelpers.setStaticField(MemoryCache.class, "cachedDirPath", null);
        ReflectionHelpers.setStaticField(DiskBaseCache.class, "cacheDirPath", null);
        ReflectionHelpers.setStaticField(StorageUtil.class, "internalPath", null);
        ReflectionHelpers.setStaticField(StorageUtil.class, "externalPath", null);
    }

    /**
     * Starts the emoji server on a folder with tags "happy" (count GIFs) and "sad" (one GIF), each
     * GIF a 12x8 picture of its own colour, and points the app at it.
     */
    public static EmojiServer startServer(File folder, int count) throws Exception {
        // The loop runs count + 1 times. Indexes 0 to count - 1 go to happy/g<i>.gif and the last
        // index goes to sad/g<count>.gif. With count 6 that gives happy/g0 to g5 and sad/g6; with
        // count 0 only the sad GIF is written.
        for (int i = 0; i <= count; i++) {
            File dir = new File(folder, i < count ? "happy" : "sad");
            dir.mkdirs();
            BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            // The colour changes with i so that every GIF differs: i = 0 gives (0, 200, 90) and i
            // = 2 gives (40, 170, 90). java.awt.Color rejects channels above 255, so red = i * 20
            // keeps count at 12 or less: 12 gives red 240, but 13 would give 260.
            g.setColor(new Color(i * 20, 200 - i * 15, 90));
            g.fillRect(0, 0, 12, 8);
            ImageIO.write(image, "gif", new File(dir, "g" + i + ".gif"));
        }
        EmojiServer server = new EmojiServer();
        String base = server.start(folder);
        // commit() writes the preferences synchronously, so the base URL is stored before the
        // method returns.
        GIFMakerApp.getInstance().getSharedPreferences("sp_durecorder", 0).edit().putString("emoji_api_base", base).commit();
        return server;
    }

    /**
     * Children are attached through the shadow because the public API adds children by View, not
     * by node object.
     */
    public static AccessibilityNodeInfo node(String id, String cls, CharSequence text, Rect bounds, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setClassName(cls);
        node.setText(text);
        node.setBoundsInScreen(bounds);
        for (AccessibilityNodeInfo child : children) {
            ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).addChild(child);
        }
        return node;
    }

    public static AccessibilityEvent event(int type, String pkg, String cls, AccessibilityNodeInfo source) {
        // The event comes from the framework's pool. The shadow sets the source because setSource
        // takes a View; with a null source the event has none.
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        event.setClassName(cls);
        if (source != null) {
            ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        }
        return event;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The sleep sits in the loop's update clause. The condition is therefore checked right
        // after the first idle with no delay, and the thread sleeps only after a failed check.
        // Idling first runs the callbacks posted to the main thread, which the condition may
        // depend on; background threads make progress during the sleep.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // fail throws an AssertionError that names what was awaited.
        fail("timed out waiting for " + what);
    }
}
