/*
 * Renders one lazy-list row for a document: the file at the given index becomes a card whose taps
 * go to DocClickHandler, followed by an 8 dp gap.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calrotor.gbr.rf.RFAlarmFile

class DocItemContent(private val items: List<RFAlarmFile>, private val activity: AlarmFilesActivity) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here.
        val doc = items[index]
        activity.DocCard(doc, DocClickHandler(activity))
        Spacer(modifier = Modifier.height(8.dp))
    }
}
