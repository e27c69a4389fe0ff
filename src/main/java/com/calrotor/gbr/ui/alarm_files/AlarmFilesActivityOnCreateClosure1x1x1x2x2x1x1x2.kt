package com.calrotor.gbr.ui.alarm_files

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal class AlarmFilesActivityOnCreateClosure1x1x1x2x2x1x1x2(private val title: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(title)
    }
}
