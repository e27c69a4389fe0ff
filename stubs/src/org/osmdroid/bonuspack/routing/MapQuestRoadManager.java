/*
 * Stand-in for osmbonuspack's MapQuestRoadManager (see RoadManager and README).
 */
package org.osmdroid.bonuspack.routing;

public class MapQuestRoadManager extends RoadManager {
    public MapQuestRoadManager(String apiKey) {
    }
}
