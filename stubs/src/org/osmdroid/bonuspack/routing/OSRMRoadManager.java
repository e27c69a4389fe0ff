/*
 * Stand-in for osmbonuspack's OSRMRoadManager (see RoadManager and README).
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

public class OSRMRoadManager extends RoadManager {
    public OSRMRoadManager(Context context) {
    }
}
