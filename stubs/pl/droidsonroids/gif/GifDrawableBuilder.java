// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawableBuilder (builds the stand-in
// GifDrawable, which decodes through Glide 3.7.0).
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifDrawableBuilder {
    private InputSource source;

    public GifDrawableBuilder from(String filePath) {
        source = new InputSource.FileSource(filePath);
        return this;
    }

    public GifDrawableBuilder from(byte[] bytes) {
        source = new InputSource.ByteArraySource(bytes);
        return this;
    }

    /**
     * Without a source this stub throws IOException, while the library throws
     * NullPointerException.
     */
    public GifDrawable build() throws IOException {
        if (source == null) {
            throw new IOException("no source given");
        }
        return new GifDrawable(source);
    }
}
