package com.calrotor.gbr.ui.alarm_files

import androidx.compose.runtime.Composable
import com.calrotor.gbr.ui.theme.components.TopBarBackReload

// Top bar of the files screen: back closes it, reload asks the server again.
internal class AlarmFilesTopBar(private val activity: AlarmFilesActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBarBackReload(
            title = "Файлы тревоги",
            onReload = ReloadHandler(activity),
            onBack = { activity.finish() }
        )
    }
}
