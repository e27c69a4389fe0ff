/*
 * Draws one Tab per title; a tab is selected when its index equals selectedTab, and clicking it
 * writes that index back, so one shared state drives the tab row.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class AlarmFilesTabs(private val tabs: List<String>, private val selectedTab: MutableState<Int>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember(index) keeps one click handler per position across recompositions instead of
        // building it anew.
        tabs.forEachIndexed {index, title ->
            Tab(selected=selectedTab.value == index, onClick=remember(index) { TabClickHandler(index, selectedTab) }, text={ TabTitle(title).invoke() })
        }
    }
}
