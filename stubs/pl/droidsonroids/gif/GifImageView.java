// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: an ImageView that shows a
// GIF given by URI as an animated stand-in GifDrawable, anything else as ImageView does.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null) {
            try {
                byte[] bytes;
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    bytes = new InputSource.FileSource(uri.getPath()).readBytes();
                } else {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new IOException("no stream for " + uri);
                    }
                    bytes = InputSource.readStream(in);
                }
                setImageDrawable(new GifDrawable(new InputSource.ByteArraySource(bytes)));
                return;
            } catch (IOException | RuntimeException e) {
                // Not a GIF: shown the plain ImageView way.
            }
        }
        super.setImageURI(uri);
    }
}
