/*
 * Stand-in for the vendor "mobula" report SDK client (com.baidu.mobula.reportsdk, not served
 * anywhere; obfuscated as "e" with b(Context) and a(String, String, int) in the app). Instead of
 * uploading, each report is appended as one line "type<TAB>flag<TAB>content" to
 * files/mobula/reports.txt.
 */
package com.baidu.mobula.reportsdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class ReportClient {
    private static ReportClient instance;
    private final File file;

    private ReportClient(Context context) {
        File dir = new File(context.getFilesDir(), "mobula");
        dir.mkdirs();
        file = new File(dir, "reports.txt");
    }

    public static synchronized ReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new ReportClient(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void report(String type, String content, int flag) {
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(type + "\t" + flag + "\t" + content + "\n");
        } catch (IOException e) {
            Log.w("ReportClient", "report not kept: " + e);
        }
    }
}
