/*
 * Checks, under Robolectric, that analytics events flow from app start to a local stats endpoint.
 * It also checks that an event sent while that endpoint answers 503 later shows up among accepted
 * requests, and that IplSender writes a three-field encrypted payload to the report client's file.
 * A JDK HttpServer on a free loopback port files each request body under received or refused,
 * according to the shared down flag. StatsConfig is pointed at that server after
 * EventReporter.init() and before the settings screen is opened.
 */
package com.duapps.gifmaker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.mobula.reportsdk.ReportClient;
import com.daldato.dxservice.core.StatsConfig;
import com.duapps.giffeed.api.GifStats;
import com.duapps.gifmaker.ui.activity.SettingActivityTest;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GifReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the lines in the report client's file. A file not yet created counts as 0, so the
     * settle loop can begin before the first report is written.
     */
    private static int lines(File file) throws Exception {
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }

    /**
     * True when any captured body contains the text. An empty list gives false, which keeps the
     * waits polling.
     */
    private static boolean has(List<String> bodies, String text) {
        for (String body : bodies) {
            if (body.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * J40: from the app's start the app's and the feed's events reach the stats server, and wait
     * while it is down; IplSender hands its encrypted payload to the report client.
     */
    @Test
    public void eventsReachTheStatsAndReportClients() throws Exception {
        // These lists are written by the server's handler threads and read by the polling test
        // thread, hence copy-on-write lists.
        List<String> received = new CopyOnWriteArrayList<>();
        List<String> refused = new CopyOnWriteArrayList<>();
        // Shared switch the handler reads on each request: while true, it answers 503 and files
        // the body under refused.
        AtomicBoolean down = new AtomicBoolean();
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/data", exchange -> {
            boolean refuse = down.get();
            (refuse ? refused : received).add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends headers with no response body.
            exchange.sendResponseHeaders(refuse ? 503 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            EventReporter.init();
            StatsConfig.setServerUrls(Collections.singletonMap("data", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/data"));
            SettingActivityTest.openFromHome();
            // Both the start-up "active" event and the settings click must arrive before the
            // outage begins.
            MediaTestKit.waitFor(() -> has(received, "\"active\"") && has(received, "settings_click"), 10000);

            down.set(true);
            GifStats.logGifPlay(app);
            // Waiting for the refusal makes sure the play event was really tried while the server
            // was down.
            MediaTestKit.waitFor(() -> has(refused, "gifsdk_gif_play"), 10000);
            down.set(false);
            // A fresh event after recovery. The following wait passes only once the refused play
            // event appears among the accepted bodies.
            GifReport.homepageSettingsClick();
            MediaTestKit.waitFor(() -> has(received, "gifsdk_gif_play"), 10000);
        } finally {
            server.stop(0);
        }

        // IplSender (made at app start) encrypts on its own thread: a = MD5 of the RSA key,
        // b = the AES key wrapped by 1024-bit RSA, c = the AES/ECB ciphertext of the event.
        ReportClient client = ReportClient.getInstance(app);
        // The client's private file field is read by reflection to find where reports are
        // appended, one per line.
        Field field = ReportClient.class.getDeclaredField("file");
        field.setAccessible(true);
        File file = (File) field.get(client);
        // The reports of the app's start go first (same thread): wait until none comes for 300 ms.
        int before = -1;
        // The loop ends when two reads 300 ms apart match. For example, counts 0, 2, 3, 3 stop
        // with before = 3, so the next report sits at index before.
        for (int now = lines(file); now != before; now = lines(file)) {
            before = now;
            Thread.sleep(300);
        }
        IplSender.reportEventAsync("ipl_alive", "alive");
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s for the async report's line. If none comes, the get(before) below
        // throws.
        while (lines(file) == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Each line is tab-separated: event name, a second field, then the JSON payload.
        String[] line = Files.readAllLines(file.toPath()).get(before).split("\t");
        assertEquals("ipl_ua 0", line[0] + " " + line[1]);
        JSONObject payload = new JSONObject(line[2]);
        // Exactly three keys, a, b and c, are expected.
        assertEquals(3, payload.length());
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi"
                + "+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB";
        // %032x left-pads the unsigned digest to 32 hex digits, so a digest starting with a zero
        // byte still matches.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")))),
                payload.getString("a"));
        // 128 bytes is the block size of a 1024-bit RSA key (1024 / 8).
        assertEquals(128, Base64.decode(payload.getString("b"), 0).length);
        // {"ipl_alive":"alive","et":<13 digits>,"v":"2.3.2.3"} is 54 bytes: four AES blocks.
        assertEquals(64, Base64.decode(payload.getString("c"), 0).length);
        // Only the standard Base64 alphabet (with + and /) is accepted in c.
        assertTrue(payload.getString("c").matches("[A-Za-z0-9+/=]+"));
    }
}
