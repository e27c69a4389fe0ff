/*
 * Holds a single osmdroid GeoPoint, fixed when the object is created.
 */
package com.calrotor.gbr.itm

import org.osmdroid.util.GeoPoint

class EventGeoPoint(
    val geoPoint: GeoPoint
)
