/*
 * Callback asking the activity's view model to reload for the activity's alarmId.
 */
package com.calrotor.gbr.ui.alarm_files

internal class ReloadHandler(private val activity: AlarmFilesActivity) : () -> Unit {
    override operator fun invoke() {
        activity.viewModel.reload(activity.alarmId)
    }
}
