package com.calrotor.gbr.ui.alarm_files

internal class AlarmFilesActivityOnCreateClosure1x1x1x2x2x2x3(private val activity: AlarmFilesActivity) : () -> Unit {
    override operator fun invoke() {
        activity.viewModel.reload(activity.alarmId)
    }
}
