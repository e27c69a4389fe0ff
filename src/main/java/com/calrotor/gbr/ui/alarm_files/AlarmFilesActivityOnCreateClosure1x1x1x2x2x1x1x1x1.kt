package com.calrotor.gbr.ui.alarm_files

import androidx.compose.runtime.MutableState

internal class AlarmFilesActivityOnCreateClosure1x1x1x2x2x1x1x1x1(private val index: Int, private val tabIndexDelegate: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        tabIndexDelegate.value = index
    }
}
