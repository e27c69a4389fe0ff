/*
 * Maps a list index to key(index, items[index]); an index outside the list throws.
 */
package com.calrotor.gbr.ui.alarm_files

import com.calrotor.gbr.rf.RFAlarmFile

class PhotoItemKeys(private val key: (Int, RFAlarmFile) -> Any, private val items: List<RFAlarmFile>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
