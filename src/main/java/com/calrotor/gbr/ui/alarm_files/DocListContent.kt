/*
 * Feeds a lazy column with one entry per document in the observed docs state.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.calrotor.gbr.rf.RFAlarmFile

internal class DocListContent(private val docs: State<List<RFAlarmFile>>, private val activity: AlarmFilesActivity) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Reading docs.value once gives count, content types and item content the same list; key
        // null keys items by their position.
        val list = docs.value
        lazyColumn.items(
            count=list.size,
            key=null,
            contentType=DocItemContentTypes(list),
            itemContent={ DocItemContent(list, activity).invoke(this, it) }
        )
    }
}
