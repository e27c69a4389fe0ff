/*
 * Stand-in for osmbonuspack's RoadNode (see RoadManager and README): one step of a route.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

public class RoadNode {
    static final int CONTINUE = 1;
    static final int ARRIVED = 24;

    public GeoPoint mLocation;
    public String mInstructions;
    /** km */
    public double mLength;
    /** s */
    public double mDuration;
    /** 1 straight on, 3..5 slight, plain and sharp left, 6..8 the same to the right, 24 arrived */
    public int mManeuverType;

    /** The maneuver for a change of heading, in degrees. */
    static int turn(double change) {
        double a = ((change % 360) + 540) % 360 - 180;
        double abs = Math.abs(a);
        if (abs < 20) return CONTINUE;
        int kind = abs < 60 ? 0 : abs < 135 ? 1 : 2;
        return (a < 0 ? 3 : 6) + kind;
    }
}
