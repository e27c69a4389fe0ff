/*
 * Stand-in for osmbonuspack's GraphHopperRoadManager (see RoadManager and README).
 */
package org.osmdroid.bonuspack.routing;

public class GraphHopperRoadManager extends RoadManager {
    public GraphHopperRoadManager(String apiKey, boolean alternatives) {
    }
}
