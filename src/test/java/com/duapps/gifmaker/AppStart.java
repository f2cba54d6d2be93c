/*
 * Runs the app inside Robolectric as a device would, then reports what ends up on screen. start()
 * builds one intent and passes it to launch(). launch() resolves the activity class by name,
 * builds it through its full setup and idles the main looper. follow() then keeps launching
 * whatever each activity started. Every tap repeats the same steps: click, idle the looper,
 * follow, so the activity variable always holds the screen now in front. The final decor view is
 * walked by printTexts(), then measured, laid out and drawn into a bitmap that is written out as
 * PNG.
 */
package com.duapps.gifmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric as the host starts the app from its manifest, the
 * Application and then the launcher activity (or -Dactivity=class with -Dextras=key=value,...),
 * follows the activities it starts, taps the views named in -Dtaps=id,id in turn, then prints the
 * screen's visible texts and writes a PNG screenshot to -Dout (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty or unset activity property means the launcher entry of the app's own manifest;
        // otherwise the class name is taken as given, within the app's package.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Each comma-separated item is split at its first '=' only, so "mode=a=b" gives key "mode"
        // and value "a=b". Items without '=' are ignored, including the single empty item an unset
        // property splits into, and every extra is put as a String.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // The first screen is wherever the launch hands over to, up to five hops; a splash that
        // starts a home activity leaves activity pointing at the home.
        Activity activity = follow(launch(intent));
        for (String id : System.getProperty("taps", "").split(",")) {
            // An unset taps property splits into one empty item, which this skips, as it does the
            // empty items from doubled commas.
            if (id.isEmpty()) {
                continue;
            }
            // The name is looked up as an "id" resource of the app's package and searched only
            // among the current activity's window views.
            View view = activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("tap " + id + (view == null ? ": not on screen" : ""));
            if (view != null) {
                view.performClick();
                // Idling runs what the click posted, such as an activity start, before follow()
                // looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                activity = follow(activity);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        int width = 1080;
        int height = 1920;
        // EXACTLY specs force the decor view to 1080 by 1920 before drawing, whatever size the
        // earlier layout gave it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Real pixels come from the class's native graphics mode; the bitmap takes 1080 × 1920 × 4
        // = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and the parent directory must
        // already exist or the stream throws.
        File out = new File(System.getProperty("out", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The component's class is loaded by name; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts what the activity started, as the host would. */
    private static Activity follow(Activity activity) throws Exception {
        // Five hops at most ends chains of activities that keep starting one another; each hop
        // checks what the newly launched activity started.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit share, stops the chain and leaves
            // the current activity in front.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with their whole subtree, and output runs
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
