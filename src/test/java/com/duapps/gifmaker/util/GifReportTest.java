package com.duapps.gifmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.mobula.reportsdk.ReportClient;
import com.daldato.dxservice.core.StatsClient;
import com.duapps.giffeed.api.GifStats;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String last(int back) {
        List<JSONObject> events = StatsClient.getInstance(RuntimeEnvironment.getApplication()).getReported();
        JSONObject e = events.get(events.size() - back);
        return e.optString("category") + " " + e.optJSONObject("data");
    }

    private static int lines(File file) throws Exception {
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }

    /** J40: the app's and the feed's events reach the stats client; IplSender hands its encrypted payload to the report client. */
    @Test
    public void eventsReachTheStatsAndReportClients() throws Exception {
        GifReport.homepageSettingsClick();
        assertEquals("homepage {\"action\":\"settings_click\"}", last(1));
        GifStats.logGifPlay(app);
        assertEquals("gif_feed_sdk {\"action\":\"gifsdk_gif_play\"}", last(1));

        // IplSender (made at app start) encrypts on its own thread: a = MD5 of the RSA key,
        // b = the AES key wrapped by 1024-bit RSA, c = the AES/ECB ciphertext of the event.
        ReportClient client = ReportClient.getInstance(app);
        Field field = ReportClient.class.getDeclaredField("file");
        field.setAccessible(true);
        File file = (File) field.get(client);
        // The reports of the app's start go first (same thread): wait until none comes for 300 ms.
        int before = -1;
        for (int now = lines(file); now != before; now = lines(file)) {
            before = now;
            Thread.sleep(300);
        }
        IplSender.reportEventAsync("ipl_alive", "alive");
        long end = System.currentTimeMillis() + 10000;
        while (lines(file) == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String[] line = Files.readAllLines(file.toPath()).get(before).split("\t");
        assertEquals("ipl_ua 0", line[0] + " " + line[1]);
        JSONObject payload = new JSONObject(line[2]);
        assertEquals(3, payload.length());
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi"
                + "+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB";
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")))),
                payload.getString("a"));
        assertEquals(128, Base64.decode(payload.getString("b"), 0).length);
        // {"ipl_alive":"alive","et":<13 digits>,"v":"2.3.2.3"} is 54 bytes: four AES blocks.
        assertEquals(64, Base64.decode(payload.getString("c"), 0).length);
        assertTrue(payload.getString("c").matches("[A-Za-z0-9+/=]+"));
    }
}
