/*
 * Drives FbInterstitialLoader through one cache lifetime on Robolectric's main looper. A first
 * refresh loads two ads, pollAd takes one, a second refresh tops the cache back up, and moving the
 * looper clock past thirty minutes empties it. Placement fills are queued up front with
 * InterstitialAd.supply in the order a, b, a. That lets three loads succeed, and the last refresh,
 * with nothing queued, ends in two errors and loadFailed. Listener callbacks are appended to one
 * string so their order and count can be checked at the end.
 */
package com.duapps.ad.fbinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duapps.ad.AdLoadError;
import com.duapps.ad.AdLoadListener;
import com.duapps.ad.entity.core.AdData;
import com.duapps.ad.interstitial.InterstitialListener;
import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

// Instrumented so that the loader's clock is Robolectric's, which the test moves on.
@Config(instrumentedPackages = "com.duapps.ad.fbinterstitial")
@RunWith(RobolectricTestRunner.class)
public class FbInterstitialLoaderTest {

    /**
     * Polls for up to ten seconds of wall time, draining the main looper each turn. It also waits
     * for isRefreshing to drop, so a batch is wholly finished, not just counted, before the caller
     * goes on.
     */
    private static void waitForCount(FbInterstitialLoader loader, int count) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (loader.getValidCount() != count || loader.isRefreshing) {
            if (System.nanoTime() > end) {
                throw new AssertionError("cache holds " + loader.getValidCount() + ", not " + count);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** J39: refresh fills the cache from the placements up to its size; pollAd hands them out; cached ads expire after 30 min. */
    @Test
    public void cacheFillsPollsAndExpires() throws Exception {
        // The nanoTime suffix gives these placement names values that no earlier test has queued
        // fills under.
        String a = "fbis-a-" + System.nanoTime();
        String b = "fbis-b-" + System.nanoTime();
        InterstitialAd.supply(a);
        InterstitialAd.supply(b);
        InterstitialAd.supply(a);
        FbInterstitialLoader loader = new FbInterstitialLoader(RuntimeEnvironment.getApplication(), 11, 2000, 2,
                Arrays.asList(a, b), "fbis");
        StringBuilder told = new StringBuilder();
        loader.setLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData ad) {
                told.append("loaded ");
            }

            @Override
            public void onError(AdLoadError error) {
                told.append("error ");
            }

            @Override
            public void onClick() {
            }
        });
        loader.refresh(false);
        waitForCount(loader, 2);
        // Two loaded callbacks for the first batch, a then b, which use up two of the three queued
        // fills.
        assertEquals("loaded loaded ", told.toString());
        FbInterstitialWrapper first = (FbInterstitialWrapper) loader.pollAd();
        // pollAd takes the ad it returns out of the cache, so the count drops from 2 to 1.
        assertEquals(1, loader.getValidCount());

        // The next batch goes on with the placements in turn: a again.
        loader.refresh(false);
        waitForCount(loader, 2);

        // The ad handed out before that batch is shown; its own state callback hears it shown and
        // closed, not the newest ad's.
        StringBuilder seen = new StringBuilder();
        first.setStateCallback(new InterstitialListener() {
            @Override
            public void onAdPresent() {
                seen.append("present ");
            }

            @Override
            public void onAdDismissed() {
                seen.append("dismissed");
            }
        });
        first.show(null, null);
        ((InterstitialAd) first.getSourceAd()).close();
        assertEquals("present dismissed", seen.toString());

        // Both cached ads were loaded without the looper clock moving between batches, so they
        // share one age: at 29 minutes both remain, and at 31 both have expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(2, loader.getValidCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, loader.getValidCount());
        assertNull(loader.pollAd());

        // Both placements empty now: no fill.
        loader.refresh(false);
        long end = System.nanoTime() + 10_000_000_000L;
        while (!told.toString().endsWith("error error ") && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Three loads over the two successful batches, then one error per placement for the empty
        // third refresh.
        assertEquals("loaded loaded loaded error error ", told.toString());
        assertEquals(true, loader.loadFailed);
        assertEquals(0, loader.getValidCount());
    }
}
