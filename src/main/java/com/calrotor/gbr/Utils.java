/*
 * Static helpers used across the app: null-safe string handling and truncation, integer parsing
 * that falls back to 0, debug logging under Constants.TAG, an alarm sound URI, a short wake lock,
 * screen width in dp and trimming of date strings.
 */
package com.calrotor.gbr;

import android.app.Application;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class Utils {

    public static String ns(String in) {
        return (in == null) ? "" : in;
    }

    /**
     * Longer input is cut to max-1 characters plus "...", so "abcdef" with max 4 gives "abc...";
     * max must be at least 1 in that case, because of substring(0, max - 1).
     */
    public static String ss(String input, int max) {
        if (input == null) return "";
        return (input.length() > max) ? (input.substring(0, max - 1) + "...") : input;
    }

    /**
     * Null, empty and unparseable input all give 0, and only the unparseable case is logged; "12a"
     * gives 0.
     */
    public static int s2i(String s) {
        if (s == null || s.isEmpty())
            return 0;
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            l("Error s2i of string " + s);
            return 0;
        }
    }

    public static void l(String text) {
        Log.d(Constants.TAG, text);
    }

    /**
     * Builds an android.resource URI to the raw alarm sound and uses the default notification
     * sound if that fails.
     */
    public static Uri getAlarmUri(Application application) {
        Uri uri = null;
        try {
            String path = "android.resource://" + application.getPackageName() + "/" + R.raw.alarm;
            uri = Uri.parse(path);
        } catch (Exception ex) {
            // Ignored: fall back to the default ringtone below
        }
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return uri;
    }

    public static void wakeUp(Application application, String tag) {
        try {
            PowerManager pm = (PowerManager)
                    application.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            // Partial wake lock with a 60 * 1000 ms timeout, so it is released after at most one
            // minute; errors are only logged.
            wakeLock.acquire(60*1000L);
        } catch (Exception ex) {
            l("Error: " + ex.getMessage());
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density, rounded: 1080 px at density 2.75 is 392.7, which gives 393
        // dp.
        return Math.round(outMetrics.widthPixels / outMetrics.density);
    }

    public static String niceStrDate(String s) {
        // Keep only the first 16 characters
        return s.length() > 16 ? s.substring(0, 16) : s;
    }

}
