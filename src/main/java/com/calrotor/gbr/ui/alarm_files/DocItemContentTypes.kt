/*
 * Supplies a lazy list's per-index content type, which is always null for documents.
 */
package com.calrotor.gbr.ui.alarm_files

import com.calrotor.gbr.rf.RFAlarmFile

class DocItemContentTypes(private val items: List<RFAlarmFile>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // Items carry no content type
        items[index]
        // The lookup above discards its result but still throws for an out-of-range index.
        return null
    }
}
