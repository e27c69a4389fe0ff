/*
 * Stand-in for osmbonuspack's Road (see RoadManager and README): the nodes and the points of a
 * computed route.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

public class Road {
    public ArrayList<RoadNode> mNodes = new ArrayList<>();
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<>();
    /** km */
    public double mLength;
    /** s */
    public double mDuration;

    /** "1,2 км, 3 мин" for a length in km and a duration in seconds. */
    public static String getLengthDurationText(Context context, double length, double duration) {
        String len = length >= 1.0
                ? String.format(Locale.getDefault(), "%.1f км", length)
                : Math.round(length * 1000) + " м";
        long minutes = Math.round(duration / 60.0);
        String time = minutes >= 60 ? (minutes / 60) + " ч " + (minutes % 60) + " мин" : minutes + " мин";
        return len + ", " + time;
    }
}
