/*
 * Static helpers that turn dp into pixels, read display sizes and the status bar height, and
 * format play times.
 */
package com.sp.hd.mx.videoplayer.Common;

import android.content.Context;

import java.util.Locale;

/**
 * Screen and time helpers for the player.
 */
public class CommonUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel rather than down: 1 dp at density
        // 1.5 is 1.5 + 0.5 = 2.0, giving 2 instead of 1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The system status bar height in pixels, or 0 when the platform does not give one.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Example: 3725000 gives "1:02:05".
     */
    public static String generateTime(long time) {
        // The division drops the leftover milliseconds, so 59999 shows as 00:59.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 25 hours shows as 25:00:00.
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
