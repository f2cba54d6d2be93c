// Stand-in for android-gif-drawable's pl.droidsonroids.gif.InputSource (the real library decodes in
// native code built for Android only). A source here just hands its bytes to GifDecoder/GifDrawable.
package pl.droidsonroids.gif;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class InputSource {

    abstract byte[] readBytes() throws IOException;

    static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A GIF file on disk. */
    public static class FileSource extends InputSource {
        private final File file;

        public FileSource(File file) {
            this.file = file;
        }

        public FileSource(String path) {
            this(new File(path));
        }

        @Override
        byte[] readBytes() throws IOException {
            return readStream(new FileInputStream(file));
        }
    }

    /** A GIF held in memory. */
    public static class ByteArraySource extends InputSource {
        private final byte[] bytes;

        public ByteArraySource(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        byte[] readBytes() throws IOException {
            if (bytes == null) {
                throw new IOException("no data");
            }
            return bytes;
        }
    }
}
