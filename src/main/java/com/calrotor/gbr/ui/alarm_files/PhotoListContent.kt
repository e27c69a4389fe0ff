/*
 * Feeds a lazy column with one entry per photo in the observed photos state.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.calrotor.gbr.rf.RFAlarmFile

internal class PhotoListContent(private val photos: State<List<RFAlarmFile>>, private val activity: AlarmFilesActivity) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Reading photos.value once gives count, content types and item content the same list; key
        // null keys items by their position.
        val list = photos.value
        lazyColumn.items(
            count=list.size,
            key=null,
            contentType=PhotoItemContentTypes(list),
            itemContent={ PhotoItemContent(list, activity).invoke(this, it) }
        )
    }
}
