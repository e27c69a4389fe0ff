package com.calrotor.gbr.ui.alarm_files

import com.calrotor.gbr.rcApplication

internal object AlarmFilesActivityAppClosure2 : () -> rcApplication {
    override fun invoke(): rcApplication = rcApplication.getInstance()
}
