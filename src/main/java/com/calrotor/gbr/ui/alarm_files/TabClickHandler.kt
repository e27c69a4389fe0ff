/*
 * Click callback that writes its tab index into the shared selectedTab state, selecting that tab.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.runtime.MutableState

internal class TabClickHandler(private val index: Int, private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = index
    }
}
