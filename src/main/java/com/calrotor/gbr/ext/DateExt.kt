/*
 * Extension functions that read the year, zero-based month and day of month of a Date through a
 * Calendar in the default time zone.
 */
package com.calrotor.gbr.ext

import java.util.Calendar
import java.util.Date

fun Date.extractYear(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.YEAR]
}

fun Date.extractMonth(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.MONTH]
}

fun Date.extractDay(): Int {
    val cal = Calendar.getInstance()
    cal.time = this
    return cal[Calendar.DAY_OF_MONTH]
}
