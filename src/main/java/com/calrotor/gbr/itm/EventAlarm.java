/*
 * Declares an alarm-event type that has no fields or methods.
 */
package com.calrotor.gbr.itm;

public class EventAlarm {
}
