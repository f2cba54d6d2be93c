/*
 * Static helpers for floating windows: nearest-edge choice, screen size from the default display
 * metrics, a view's on-screen center, turning off system move animation through reflection, and a
 * short vibration. computeNearestEdge combines the two screen-size helpers, and vibrate pairs a
 * start with a delayed cancel task.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.briromex.base.concurrent.DelayedTaskHelper;

import java.lang.reflect.Field;

/**
 * Collection of window utilities.
 */
public class WindowUtils {

    // Returns the nearest screen edge: 0 = top, 1 = left, 2 = right, 3 = bottom.
    public static int computeNearestEdge(Context context, int x, int y) {
        final int screenWidth = getScreenWidth(context);
        final int screenHeight = getScreenHeight(context);
        // Left is the default, and strict comparisons mean ties keep the edge checked first, in
        // the order left, right, top, bottom. Example on 1080x1920 with center (100, 1800): left
        // 100 beats right 980, top 1800 loses, and bottom 120 is not below 100, so 1 (left) is
        // returned.
        int stickTo = 1;
        int minimumValue = x;
        int rightDistance = screenWidth - x;
        if (minimumValue > rightDistance) {
            stickTo = 2;
            minimumValue = rightDistance;
        }
        int topDistance = y;
        if (minimumValue > topDistance) {
            stickTo = 0;
            minimumValue = topDistance;
        }
        int bottomDistance = screenHeight - y;
        if (minimumValue > bottomDistance) {
            stickTo = 3;
        }

        return stickTo;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Get the absolute center location of the view
     */
    public static Point getViewCenter(View view) {
        Point point;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Starts from the top-left corner in screen coordinates and adds half the measured size;
        // before a measure pass this stays at the corner.
        point = new Point(location[0], location[1]);
        point.x += view.getMeasuredWidth() / 2;
        point.y += view.getMeasuredHeight() / 2;
        return point;
    }

    /**
     * Disable the move animation
     */
    public static void disableMoveAnimation(WindowManager.LayoutParams params) {
        // The flag is hidden from the public API, so it is read and set through reflection; any
        // failure is swallowed and params keeps its existing flags.
        try {
            Class<?> cls = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = cls.getField("privateFlags");
            Field field2 = cls.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int precFlags = field.getInt(params);
            int no_move_animation = field2.getInt(params);
            int newFlags = precFlags | no_move_animation;
            field.setInt(params, newFlags);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms and posts a cancel after the same 100 ms.
        vibrator.vibrate(100);
        DelayedTaskHelper.postDelayed(new VibratorCancelTask(vibrator), 100);
    }
}
