package com.duapps.gifmaker.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.giffeed.GifFeedActivity;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Puts a home-screen shortcut to the GIF feed (the install-shortcut broadcast before Android O, a
 * pin request from O on).
 */
public class ShortcutHelper {

    public static void createShortcut() {
        Context context = GIFMakerApp.getInstance();
        Intent intent = new Intent(context, GifFeedActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String name = context.getString(R.string.gif_feed_short_cut_name);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "gif_feed")
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, R.drawable.gif_feed_short_cut_icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
