package com.calrotor.gbr.ui.alarm_files

// The progress dialog stays until the load ends.
internal object ProgressDialogDismissRequest : () -> Unit {
    override fun invoke() {
    }
}
