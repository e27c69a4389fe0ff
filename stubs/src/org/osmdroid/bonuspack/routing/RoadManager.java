/*
 * Stand-in for osmbonuspack's RoadManager, which no registry here serves (see README). With no
 * routing server to ask, a road is computed from the waypoints themselves: straight legs, one
 * node per leg, their lengths and durations at an assumed city speed, and an arrival node at the
 * last waypoint.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager {
    /** Assumed average speed, km/h. */
    static final double SPEED = 40.0;

    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        Road road = new Road();
        double prevBearing = Double.NaN;
        for (int i = 0; i + 1 < waypoints.size(); i++) {
            GeoPoint from = waypoints.get(i);
            GeoPoint to = waypoints.get(i + 1);
            double bearing = from.bearingTo(to);
            RoadNode node = new RoadNode();
            node.mLocation = from;
            node.mLength = from.distanceToAsDouble(to) / 1000.0;
            node.mDuration = node.mLength / SPEED * 3600.0;
            node.mManeuverType = Double.isNaN(prevBearing) ? RoadNode.CONTINUE : RoadNode.turn(bearing - prevBearing);
            node.mInstructions = "Двигайтесь по азимуту " + Math.round(bearing) + "°";
            road.mNodes.add(node);
            road.mLength += node.mLength;
            road.mDuration += node.mDuration;
            prevBearing = bearing;
        }
        if (!waypoints.isEmpty()) {
            RoadNode arrival = new RoadNode();
            arrival.mLocation = waypoints.get(waypoints.size() - 1);
            arrival.mManeuverType = RoadNode.ARRIVED;
            arrival.mInstructions = "Вы прибыли";
            road.mNodes.add(arrival);
        }
        road.mRouteHigh.addAll(waypoints);
        return road;
    }

    public static Polyline buildRoadOverlay(Road road) {
        Polyline line = new Polyline();
        line.setPoints(road.mRouteHigh);
        return line;
    }
}
