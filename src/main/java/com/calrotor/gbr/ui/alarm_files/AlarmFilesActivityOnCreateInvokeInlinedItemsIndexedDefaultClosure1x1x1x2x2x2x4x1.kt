package com.calrotor.gbr.ui.alarm_files

import com.calrotor.gbr.rf.RFAlarmFile

class AlarmFilesActivityOnCreateInvokeInlinedItemsIndexedDefaultClosure1x1x1x2x2x2x4x1(private val key: (Int, RFAlarmFile) -> Any, private val items: List<RFAlarmFile>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
