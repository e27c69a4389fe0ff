/*
 * Lays out the alarm files screen as a Material Scaffold, with AlarmFilesTopBar as the top bar and
 * AlarmFilesScaffoldBodyContent given the Scaffold's inner padding.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

internal class AlarmFilesScaffoldContent(
    private val activity: AlarmFilesActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Scaffold(
            topBar = { AlarmFilesTopBar(activity).invoke() },
            content = { AlarmFilesScaffoldBodyContent(activity).invoke(it) }
        )
    }
}
