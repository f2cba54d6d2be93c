/*
 * Copies a file's bytes into another file in 8 KB chunks; try-with-resources closes both streams
 * even when a read or write throws.
 */
package com.daldato.common.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /**
     * Copies source over target (created or truncated). True once every byte is written.
     */
    public static boolean copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        // Every I/O failure leaves as an IOException, so callers only ever see true or an
        // exception.
        return true;
    }
}
