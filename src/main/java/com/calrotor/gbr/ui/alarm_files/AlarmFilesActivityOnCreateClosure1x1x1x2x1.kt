package com.calrotor.gbr.ui.alarm_files

// The progress dialog stays until the load ends.
internal object AlarmFilesActivityOnCreateClosure1x1x1x2x1 : () -> Unit {
    override fun invoke() {
    }
}
