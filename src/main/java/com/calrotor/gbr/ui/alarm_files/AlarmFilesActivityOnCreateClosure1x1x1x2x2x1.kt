package com.calrotor.gbr.ui.alarm_files

import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class AlarmFilesActivityOnCreateClosure1x1x1x2x2x1(private val tabs: List<String>, private val tabIndexDelegate: MutableState<Int>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        tabs.forEachIndexed {index, title ->
            Tab(selected=tabIndexDelegate.value == index, onClick=remember(index) { AlarmFilesActivityOnCreateClosure1x1x1x2x2x1x1x1x1(index, tabIndexDelegate) }, text={ AlarmFilesActivityOnCreateClosure1x1x1x2x2x1x1x2(title).invoke() })
        }
    }
}
