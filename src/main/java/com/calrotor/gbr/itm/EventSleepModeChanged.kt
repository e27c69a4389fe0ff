/*
 * Holds one read-only flag, doNotSleep, fixed when the object is created.
 */
package com.calrotor.gbr.itm

class EventSleepModeChanged(
    val doNotSleep: Boolean
)
